/*
 * Reads the response body as text, updating progress and checking for cancellation between chunks.
 * It then passes the whole string through the string filters and delivers it to the listener on
 * the main thread if none matched. The caller closes the returned reader after reading.
 */
package com.talvivex.android.libtc.network.task;

import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.libtc.network.filter.NetworkTag;
import com.talvivex.android.libtc.network.listener.LoadListener;
import com.talvivex.android.libtc.network.filter.text.StringNetworkFilter;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextNetworkTask<T extends LoadListener> extends NetworkTask<T> {

    public TextNetworkTask(String url) {
        super(url);
    }

    public TextNetworkTask(String url, T callback) {
        super(url, callback);
    }

    @Override
    protected Closeable handleInputStream(int contentLength, InputStream inputStream) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        InputStreamReader reader = new InputStreamReader(bufferedInputStream);
        char[] buffer = new char[8192];
        StringBuilder sb = new StringBuilder();
        int length, hasRead = 0;
        while ((length = reader.read(buffer)) > 0) {
            if (isCanceled) {
                postCanceled();
                // Returning here skips filtering and delivery; run still posts done afterwards.
                return reader;
            }

            sb.append(buffer, 0, length);
            if (mResultCallback != null && contentLength > 0) {
                hasRead += length;
                // Progress is a percent of Content-Length, e.g. 4096 read of 8192 gives 50; it is
                // tracked only when a length is known and a callback exists.
                mProgress = (int) (hasRead * 100f / contentLength);
                // A false return stops reading early; the partial text is still filtered and
                // delivered.
                if (!mResultCallback.networkInProgress(this)) {
                    break;
                }
            }
        }

        boolean isFiltered = false;
        String content = sb.toString();
        // Every string filter is called, even after one has matched.
        for (NetworkTag networkFilter : WebApp.sharedInstance().networkClient().getRequestHandlers()) {
            if (networkFilter instanceof StringNetworkFilter) {
                boolean filter = ((StringNetworkFilter) networkFilter).matches(this, content);
                if (!isFiltered && filter) {
                    isFiltered = true;
                }
            }
        }
        if (!isFiltered) {
            postResult(content);
        }

        return reader;
    }

    protected void postResult(String text) {
        mMainHandler.post(new LoadNotifier(this, text));
    }
}
