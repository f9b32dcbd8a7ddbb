/*
 * Installs one shared default uncaught-exception handler that fans each crash out to registered
 * callbacks before delegating to whatever handler it replaced. register and unregister find the
 * hub by checking the current default handler, so nested hubs are not created. Callbacks are held
 * as weak keys, so a callback no longer referenced elsewhere may be collected and stop receiving
 * crashes.
 */
package com.fenvilin.pt.delivery;

import android.os.Looper;

import java.util.WeakHashMap;

/**
 * 在默认异常处理句柄中插入自定的处理方法
 */
public class UncaughtHandlerHub implements Thread.UncaughtExceptionHandler {
    private WeakHashMap<UncaughtCallback, Boolean> listeners;
    private Thread.UncaughtExceptionHandler previousHandler;

    private UncaughtHandlerHub(Thread.UncaughtExceptionHandler prev) {
        listeners = new WeakHashMap<>();
        this.previousHandler = prev;
    }

    public static void register(UncaughtCallback callback) {
        UncaughtHandlerHub hub;
        Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();

        if (prev instanceof UncaughtHandlerHub) {
            hub = (UncaughtHandlerHub) prev;
        } else {
            hub = new UncaughtHandlerHub(prev);
            Thread.setDefaultUncaughtExceptionHandler(hub);
        }
        hub.listeners.put(callback, true);
    }

    public static void unregister(UncaughtCallback callback) {
        Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
        if (prev instanceof UncaughtHandlerHub) {
            UncaughtHandlerHub hub = (UncaughtHandlerHub) prev;
            hub.listeners.remove(callback);

            // Removing the last callback puts the replaced handler back as the default.
            if (hub.listeners.size() == 0) {
                Thread.setDefaultUncaughtExceptionHandler(hub.previousHandler);
            }
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Callbacks run first, before the chained handler gets a chance to end the process.
        for (UncaughtCallback c : listeners.keySet()) {
            c.onUncaught(t, e);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        } else {
            System.err.printf("Exception in thread \"%s\" \n", t.getName());
            e.printStackTrace(System.err);
        }

        // When chained to a non-platform handler that has returned, a crash on the main thread
        // forces the process down; mmThreadId is 0 when there is no main looper.
        if (previousHandler != null && !previousHandler.getClass().getName().equals("com.android.internal.os.RuntimeInit$UncaughtHandler")) {
            long mmThreadId = Looper.getMainLooper() != null ? Looper.getMainLooper().getThread().getId() : 0L;
            if (t.getId() == mmThreadId) {
                android.os.Process.killProcess(android.os.Process.myPid());
                //退出进程
                System.exit(10);
            }
        }
    }
}
