/*
 * Registers a CrashHandler as the process-wide default uncaught exception handler; a null argument
 * is ignored.
 */
package com.talvivex.android.libtc;

public class CrashHandlerInstaller {

    /**
     * 将传入的异常捕获器设为全局默认的未捕获异常处理器
     */
    public static void install(CrashHandler handler) {
        if (handler != null) {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
