package com.talvivex.android.libtc.network.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;

import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.libtc.b.DeviceInfo;
import com.talvivex.android.libtc.network.listener.NetworkBody;
import com.talvivex.android.libtc.network.listener.NetworkListener;
import com.talvivex.android.libtc.network.security.SslConfig;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * All network request is encapsulated in this class, with a delegate pattern to pass result to client code. </br>
 * Generic parameter <T> is constrained to be subclass of NetworkListener, which is the root delegate interface.
 */
public abstract class NetworkTask<T extends NetworkListener> implements Runnable {

    /**
     * Shared by all tasks so that every callback runs on the main thread, in the order it was
     * posted.
     */
    protected static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static final int NetworkTaskModeGet = 100;
    public static final int NetworkTaskModePost = 101;

    public Object tag;

    protected URL mUrl;
    protected Map<String, String> mHeaders;
    protected T mResultCallback;
    protected NetworkBody mPostDelegate;

    protected int mTaskMode = NetworkTaskModeGet;
    protected int mConnectionTimeout = 30000;
    protected int mReadTimeout = 30000;

    /**
     * Volatile because cancel() is usually called from another thread while run() and
     * handleInputStream poll this flag.
     */
    protected volatile boolean isCanceled;

    protected String mErrorMsg;
    protected int mErrorCode;
    protected int mProgress;


    /**
     * Initialize a NetworkTask instance without set the result callback instance.
     *
     * @param url url connection string
     */
    public NetworkTask(String url) {
        this(url, null);
    }

    /**
     * Initialize a NetworkTask instance with url connection string.
     *
     * @param url      url connection string
     * @param callback result callback instance
     */
    public NetworkTask(String url, T callback) {
        // Set before the URL is parsed so that a failure posted from this constructor can still
        // reach the callback.
        mResultCallback = callback;

        try {
            this.mUrl = new URL(url);

        } catch (MalformedURLException e) {
            // mUrl stays null. A later run() then fails inside createConnection and reports it as
            // -98.
            postFailed(-100, "Abnormal url!");
        }

        mHeaders = new HashMap<>();
        // Default headers are added only for a parsed URL. addHeader can replace them, because
        // later puts overwrite.
        if (this.mUrl != null) {
            mHeaders.put("User-Agent", DeviceInfo.getUserAgent());
            mHeaders.put("Host", mUrl.getHost());
        }
    }

    /**
     * NetworkTask run method. The request runs on the calling thread; NetworkTask don't spawn a new thread itself.
     */
    @Override
    public void run() {
        // A task canceled before it starts only logs; no callback of any kind is posted.
        if (!isCanceled) {
            if (WebApp.sharedInstance().networkClient().getNetworkStatus().isNetworkAvailable()) {
                HttpURLConnection connection;
                try {
                    connection = createConnection();
                    // Null means networkWillStart returned false, the protocol is neither http nor
                    // https, or -101 was already posted.
                    if (connection == null) {
                        throw new Exception("Connection is null!");
                    }
                    connection.setConnectTimeout(mConnectionTimeout);
                    connection.setReadTimeout(mReadTimeout);

                } catch (Exception e) {
                    // A -101 that createConnection posted stays the task's only failure.
                    if (mErrorCode != -101) postFailed(-98, e.getMessage());
                    postDone();
                    return;
                }

                // Headers go in before the Cookie header, so a stored cookie replaces any "Cookie"
                // entry from mHeaders.
                for (String key : mHeaders.keySet()) {
                    connection.setRequestProperty(key, mHeaders.get(key));
                }
                CookieManager cookieManager = CookieManager.getInstance();
                String cookieUrl = connection.getURL().toString();
                String cookie = cookieManager.getCookie(cookieUrl);
                if (cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }
                // The body must be written before getHeaderFields(), which sends the request and
                // waits for the response.
                writePostBody(connection);

                // A cancel during the body write posts only canceled. Done is not posted on this
                // path.
                if (!isCanceled) {
                    List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
                    if (cookies == null || cookies.size() == 0) {
                        // Set-Cookie2 is consulted only when Set-Cookie is absent or empty; the
                        // two are never merged.
                        cookies = connection.getHeaderFields().get("Set-Cookie2");
                    }
                    if (cookies != null) {
                        for (String setCookie : cookies) {
                            cookieManager.setCookie(cookieUrl, setCookie);
                        }
                    }
                    readResponse(connection);
                    connection.disconnect();
                    // Posted after readResponse, so on the FIFO main handler done always follows
                    // any result or failure.
                    postDone();

                } else {
                    connection.disconnect();
                    postCanceled();
                }

            } else {
                postFailed(-99, "网络不可用.");
                postDone();
            }

        } else {
            Log.e("NetworkTask", "Task is already canceled!");
        }
    }

    /**
     * Provide a protocol dependent instance of HttpURLConnection.
     */
    private synchronized HttpURLConnection createConnection() {
        String protocol = mUrl.getProtocol();

        try {
            // A null callback always proceeds. A false from networkWillStart skips the connection
            // without posting -101.
            if (mResultCallback == null || mResultCallback.networkWillStart(this)) {
                if ("http".equals(protocol)) {
                    return (HttpURLConnection) mUrl.openConnection();

                } else if ("https".equals(protocol)) {
                    HttpsURLConnection connection = (HttpsURLConnection) mUrl.openConnection();
                    SslConfig sslConfig = WebApp.sharedInstance().networkClient().getSslConfig();
                    connection.setSSLSocketFactory(sslConfig.getSslSocketFactory());
                    connection.setHostnameVerifier(sslConfig.getHostnameVerifier());
                    return connection;
                }
            }

        } catch (Exception e) {
            postFailed(-101, "服务连接失败!");
        }

        return null;
    }

    /**
     * If the connection task mode is post, write http body from the given data source.
     */
    private synchronized void writePostBody(HttpURLConnection connection) {
        // GET sends no body. POST with a null mPostDelegate enables output but writes nothing.
        if (mTaskMode == NetworkTaskModePost) {
            connection.setDoInput(true);
            connection.setDoOutput(true);

            Closeable closeable = null;
            try {
                if (mPostDelegate != null) {
                    OutputStream outputStream = connection.getOutputStream();
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
                    closeable = bufferedOutputStream;

                    mPostDelegate.write(this, bufferedOutputStream);
                    bufferedOutputStream.flush();
                }

            } catch (IOException e) {
                postFailed(-103, "Post data error!");

            } finally {
                // Closing the buffered wrapper also closes the connection's output stream.
                closeStream(closeable);
            }
        }
    }

    /**
     * Process the http input stream, reply on {@link #handleInputStream(int, InputStream)} to response the client result.
     */
    private void readResponse(HttpURLConnection connection) {
        Closeable closeable = null;
        try {
            // The returned Closeable is closed below. If handleInputStream throws, nothing is
            // returned, so nothing is closed here.
            closeable = handleInputStream(connection.getContentLength(), connection.getInputStream());

        } catch (SocketTimeoutException e) {
            postFailed(-104, "连接超时!");

        } catch (IOException e) {
            postFailed(-102, "处理数据失败!");

        } finally {
            closeStream(closeable);
        }
    }

    /**
     * Inner utility to safely close a stream.
     */
    protected void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a key-value pair of string type in the request headers.
     *
     * @param key   key text
     * @param value value text
     */
    public void addHeader(String key, String value) {
        // A null key or null value is ignored silently rather than stored.
        if (key == null || value == null) {
            return;
        }
        mHeaders.put(key, value);
    }

    /**
     * Adds the body data with a {@link NetworkBody} interface, from which the Content-Type and Content-Length headers are taken.
     *
     * @param postDelegate body data writer
     */
    public void addBody(NetworkBody postDelegate) {
        // Switches to POST even for a null delegate, which then adds no Content-Type or
        // Content-Length.
        mTaskMode = NetworkTaskModePost;
        mPostDelegate = postDelegate;

        if (postDelegate != null) {
            addHeader("Content-Type", postDelegate.contentType());
            // This header is taken from dataLength(), so write() must emit exactly that many
            // bytes.
            addHeader("Content-Length", String.valueOf(postDelegate.dataLength()));
        }
    }

    /**
     * Marks the task as canceled.
     */
    public void cancel() {
        isCanceled = true;
    }

    /**
     * Result callback of failed case, message and error code is set for debugging.
     */
    protected void postFailed(int errorCode, String msg) {
        // Stored before posting so the notifier and the getters see this error. A later failure
        // overwrites it.
        mErrorCode = errorCode;
        mErrorMsg = msg;

        // Without a callback the error is kept only in mErrorCode and mErrorMsg.
        if (mResultCallback != null) {
            mMainHandler.post(new FailedNotifier(this));
        }
    }

    /**
     * Result callback of done case, any cleanup code should be handled in this method.
     */
    protected void postDone() {
        if (mResultCallback != null) {
            mMainHandler.post(new DoneNotifier(this));
        }
    }

    /**
     * Result callback of canceled case, but the difference between {@link #postDone()} is it only happened when a connection task is canceled by other code.
     */
    protected void postCanceled() {
        if (mResultCallback != null) {
            mMainHandler.post(new CanceledNotifier(this));
        }
    }

    /**
     * Template method to process input stream, this method is called after post body is done. </br>
     * To notify the postFailed(-102, "处理数据失败!") case correctly, just throw an IOException.
     */
    protected abstract Closeable handleInputStream(int contentLength, InputStream inputStream) throws IOException;

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public int getProgress() {
        return mProgress;
    }
}
