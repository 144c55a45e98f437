/*
 * Holds one app's shared HTTP pieces and hands tasks to a TaskExecutor unless a filter claims
 * them. The constructor builds the SSL settings and network status from the context and installs a
 * process-wide in-memory cookie manager. execute runs every registered filter in list order and
 * submits the task only when none accepts it.
 */
package com.talvivex.android.libtc.network;

import android.content.Context;

import com.talvivex.android.libtc.network.filter.NetworkFilter;
import com.talvivex.android.libtc.network.filter.NetworkTag;
import com.talvivex.android.libtc.network.security.MemoryCookieStore;
import com.talvivex.android.libtc.network.security.SslConfig;
import com.talvivex.android.libtc.network.task.NetworkTask;
import com.talvivex.android.libtc.network.task.TaskExecutor;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class NetworkClient {

    private Context appContext;
    private TaskExecutor executor; // 请求执行器
    private List<NetworkFilter> interceptors; // 请求拦截器
    private List<NetworkTag> requestHandlers;

    private SslConfig sslConfig; // Https请求Ssl配置
    private NetworkStatus networkStatus; // 网络状态

    public NetworkClient(Context context) {
        if (context == null)
            throw new IllegalArgumentException("Context should not be null!");

        // Keeps the application context rather than the one passed in, and filters receive this
        // context in execute.
        appContext = context.getApplicationContext();
        executor = new TaskExecutor();
        interceptors = new ArrayList<NetworkFilter>(16);
        requestHandlers = new ArrayList<NetworkTag>(16);

        sslConfig = new SslConfig(context);
        networkStatus = new NetworkStatus(context);
        MemoryCookieStore store = new MemoryCookieStore();
        // Replaces the JVM-wide default CookieHandler each time a client is built, so a second
        // client moves every default-handler user onto a new, empty store.
        CookieHandler.setDefault(new CookieManager(store, CookiePolicy.ACCEPT_ALL));
    }

    public SslConfig getSslConfig() {
        return sslConfig;
    }

    public NetworkStatus getNetworkStatus() {
        return networkStatus;
    }
    
    /**
     * Returns the field itself, so callers change this client's list directly.
     */
    public List<NetworkTag> getRequestHandlers() {
		return requestHandlers;
	}

    /**
     * Returns null both for a null task and for a task a filter took over, so the return value
     * alone does not tell these cases apart.
     */
    public Future execute(NetworkTask task) {
        if (task == null)
            return null;

        // 任一拦截器接管请求时不再提交
        for (NetworkFilter interceptor : interceptors) {
            if (interceptor.accept(appContext, task))
                return null;
        }

        return executor.submit(task);
    }

}
