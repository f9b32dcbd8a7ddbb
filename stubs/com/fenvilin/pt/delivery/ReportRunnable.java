// Stand-in for a Bugtags SDK internal (ANR watchdog task, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;

/**
 * One watchdog round: posts a tick to the main thread and waits 5 s; when the tick has not run,
 * the main thread is reported as not responding, with the process error state if the system has
 * one.
 */
public class ReportRunnable implements Runnable {
    private final Application application;
    private final ExceptionReporter reporter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ticked;

    public ReportRunnable(Application application, ExceptionReporter reporter) {
        this.application = application;
        this.reporter = reporter;
    }

    @Override
    public void run() {
        ticked = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ticked = true;
            }
        });
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            return;
        }
        if (!ticked) {
            reporter.reportAnr(findErrorState(), AppNotRespondingError.createForMainThread());
        }
    }

    private ActivityManager.ProcessErrorStateInfo findErrorState() {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.ProcessErrorStateInfo> states = am != null ? am.getProcessesInErrorState() : null;
        if (states != null) {
            for (ActivityManager.ProcessErrorStateInfo state : states) {
                if (state.pid == Process.myPid() && state.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    return state;
                }
            }
        }
        return null;
    }
}
