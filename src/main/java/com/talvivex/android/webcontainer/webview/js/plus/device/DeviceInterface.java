/*
 * Bridge object registered under the script name "AndroidDevice"; it adds no callable methods
 * beyond those inherited from PlusImpl.
 */
package com.talvivex.android.webcontainer.webview.js.plus.device;

import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.js.plus.PlusImpl;

public class DeviceInterface extends PlusImpl {
    public DeviceInterface(CustomWebViewFrame webView) {
        super(webView);
    }

    @Override
    public String obj() {
        return "AndroidDevice";
    }
}
