/*
 * Turns broadcasts from the floating button into actions on the activity resumed most recently: a
 * screenshot or file handed to the editor activity, a login screen or account dialog, or a
 * restart-logging dialog. That activity is held in a weak reference, updated by lifecycle
 * callbacks on API 14 and up, or otherwise by the host calling onActivityResumed and
 * onActivityPaused. Dialog, lifecycle and upload events are reported back as numbered states
 * through FabStateNotifier. start must run first, since it sets the config that later paths read.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ReportController implements EventHandler, UploadTask.Callback2, UploadTask.ResultListener {

    private AgentConfig environment;

    /**
     * Weak, so holding the last resumed activity does not keep it from being garbage collected;
     * most uses check get() for null first.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Null below API 14; the public onActivityPaused and onActivityResumed handle events
     * themselves only while it is null.
     */
    private ActivityLifecycleAdapter lifecycleCallbacks;
    private BroadcastReceiver actionReceiver;

    /**
     * With no live activity the event still gets onCaptured(null), so the caller always receives a
     * callback.
     */
    @Override
    public void onEvent(ScreenCapture.Event event) {
        if (activityRef != null && activityRef.get() != null) {
            ScreenCapture.capture(activityRef.get(), event);
        } else {
            if (event != null) {
                event.onCaptured(null);
            }
        }
    }

    public void start(AgentConfig config) {
        this.environment = config;
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (SdkInfo.getCaptureAction().equals(action)) {
                    String filePath = intent.getStringExtra("file_path");
                    handleCapturedFile(filePath);
                } else if (SdkInfo.getUserAction().equals(action)) {
                    showAccountDialog();
                } else if (SdkInfo.getRestartLogAction().equals(action)) {
                    showRestartDialog();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(SdkInfo.getCaptureAction());
        filter.addAction(SdkInfo.getUserAction());
        filter.addAction(SdkInfo.getRestartLogAction());
        // On API 33 and up the receiver is registered as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            config.getApplication().registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            config.getApplication().registerReceiver(actionReceiver, filter);
        }
        registerActivityCallbacks();
    }

    private void registerActivityCallbacks() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            lifecycleCallbacks = new ActivityLifecycleAdapter() {
                @Override
                public void onActivityResumed(final Activity activity) {
                    handleResume(activity);
                }

                @Override
                public void onActivityPaused(final Activity activity) {
                    handlePause(activity);
                }
            };
            environment.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * A null path means take a screenshot of the current activity; a non-null path means copy that
     * file into a new screenshot file and edit the copy. Orientation is read now, before
     * capturing, and passed along. Nothing happens if there is no activity, the target file could
     * not be created, or either file is missing.
     */
    private void handleCapturedFile(final String filePath) {
        if (activityRef == null || activityRef.get() == null) return;
        final Activity activity = activityRef.get();
        final int orientation = activity.getResources().getConfiguration().orientation;
        if (filePath == null) {
            ScreenCapture.capture(activity, new ScreenCapture.Event() {
                @Override
                public void onCaptured(String path) {
                    startEditorActivity(activity, orientation, path);
                }
            });
        } else {
            String targetFile = null;
            try {
                targetFile = ScreenCapture.createScreenshotFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (targetFile != null) {
                final File source = new File(filePath);
                final File target = new File(targetFile);
                if (!(source.exists() && target.exists())) return;
                // The copy runs on a background task, after the pause noted below, and then opens
                // the editor with the copied file's path.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            try {
                                //当前线程睡眠0.4秒后再处理文件.
                                Thread.sleep(400);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            FileUtil.copy(source, target);
                            startEditorActivity(activity, orientation, target.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Passes type 100, the image path, the orientation as ori, and the location flag from the
     * config.
     */
    private void startEditorActivity(Activity activity, int orientation, final String path) {
        Intent intent = new Intent(activityRef.get(), environment.getActivityClass());
        intent.putExtra("type", 100);
        intent.putExtra("file_path", path);
        intent.putExtra("ori", orientation);
        intent.putExtra("location_needed", environment.isLocationNeeded());
        activity.startActivity(intent);
    }

    /**
     * Both buttons call cancel(), so the cancel listener sends state 5 and then 1 whether the user
     * confirms, declines or touches outside; state 4 is sent once the dialog is shown.
     */
    private void showRestartDialog() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        final Activity activity = activityRef.get();
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.BtgAlertDialog));
        builder.setMessage(R.string.btg_restart_log_title).setPositiveButton(R.string.btg_global_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                AgentHolder.getAgent().restartLog();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (activityRef == null || activityRef.get() == null) return;
                Activity activity = activityRef.get();
                FabStateNotifier.sendState(activity, 5);
                FabStateNotifier.sendState(activity, 1);
            }
        }).setNegativeButton(R.string.btg_global_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        }).show().setCanceledOnTouchOutside(true);
        FabStateNotifier.sendState(activity, 4);
    }

    private void showAccountDialog() {
        if (activityRef == null || activityRef.get() == null)
            return;
        final Activity activity = activityRef.get();
        // An empty or null token opens the editor activity with type 300 instead of showing the
        // dialog.
        if (TextUtils.isEmpty(SdkInfo.getUserToken())) {
            Intent intent = new Intent(activity, environment.getActivityClass());
            intent.putExtra("type", 300);
            intent.putExtra("location_needed", environment.isLocationNeeded());
            activity.startActivity(intent);
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.BtgAlertDialog));
            builder.setMessage(R.string.btg_logout_title).setPositiveButton(R.string.btg_logout_my_issue, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    // Without page URLs in the remote config the click only closes the dialog;
                    // otherwise the "my" URL is opened with a VIEW intent.
                    if (RemoteConfig.getInstance().getPageUrls() != null) {
                        String pageUrl = RemoteConfig.getInstance().getPageUrls().optString("my");
                        if (activityRef == null || activityRef.get() == null)
                            return;
                        activityRef.get().startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse(pageUrl)));
                    }
                }
            }).setNeutralButton(R.string.btg_logout_do, new DialogInterface.OnClickListener() {
                // This button does not call cancel, so closing through it skips states 5 and 1;
                // the logout dialog it opens sends its own state 4.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logout();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (activityRef == null || activityRef.get() == null) return;
                    Activity activity = activityRef.get();
                    FabStateNotifier.sendState(activity, 5);
                    FabStateNotifier.sendState(activity, 1);
                }
            }).setNegativeButton(R.string.btg_global_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            }).show().setCanceledOnTouchOutside(true);
            FabStateNotifier.sendState(activity, 4);
        }
    }

    /**
     * Confirming clears the stored token, the passport and members caches, the user info and the
     * session, then restarts the service with start_type 100 and an empty update_logo_url.
     */
    private void logout() {
        if (activityRef == null || activityRef.get() == null) return;
        final Activity activity = activityRef.get();
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.BtgAlertDialog));
        builder.setMessage(R.string.btg_logout_confirm).setPositiveButton(R.string.btg_global_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // The token is cleared only when the config has an application.
                if (environment.getApplication() != null) {
                    SdkInfo.setUserToken("", environment.getApplication());
                }
                RequestDispatcher.clearCache(ApiEndpoint.PASSPORT.getCacheKey());
                RequestDispatcher.clearCache(ApiEndpoint.MEMBERS.getCacheKey());
                AgentHolder.getAgent().clearUserInfo();
                AgentHolder.getAgent().clearSession();
                // The service restart needs a live activity; without one the clearing above still
                // stands.
                if (activityRef == null || activityRef.get() == null) return;
                Activity activity = activityRef.get();
                Intent intent = new Intent(activity, environment.getServiceClass());
                intent.putExtra("start_type", 100);
                intent.putExtra("update_logo_url", "");
                activity.startService(intent);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (activityRef == null || activityRef.get() == null) return;
                Activity activity = activityRef.get();
                FabStateNotifier.sendState(activity, 5);
                FabStateNotifier.sendState(activity, 1);
            }
        }).setNegativeButton(R.string.btg_global_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show().setCanceledOnTouchOutside(true);
        FabStateNotifier.sendState(activity, 4);
    }

    /**
     * Entry for hosts on devices without lifecycle callbacks; when callbacks are registered it
     * only tracks, so the pause is not handled twice.
     */
    public void onActivityPaused(final Activity activity) {
        ActivityTracker.track(activity, lifecycleCallbacks);
        if (lifecycleCallbacks == null) {
            handlePause(activity);
        }
    }

    public void onActivityResumed(final Activity activity) {
        ActivityTracker.track(activity, lifecycleCallbacks);
        if (lifecycleCallbacks == null) {
            handleResume(activity);
        }
    }

    /**
     * Sends state 2; the stored reference is kept and still points to the paused activity until
     * another one resumes.
     */
    private void handlePause(Activity activity) {
        ActivityTracker.track(activity, lifecycleCallbacks);
        if (activity != null) {
            FabStateNotifier.sendState(activity, 2);
        }
    }

    /**
     * Each resume replaces the weak reference, so dialogs and captures go to the activity resumed
     * most recently; it also sends state 1.
     */
    private void handleResume(Activity activity) {
        ActivityTracker.track(activity, lifecycleCallbacks);
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
            FabStateNotifier.sendState(activity, 1);
        }
    }

    @Override
    public void onUploadStart(UploadTask task) {
        ActivityTracker.trackReference(activityRef);
        notifyState(6);
    }

    /**
     * Success and failure both report state 7, while a start reports 6.
     */
    @Override
    public void onUploadSuccess(UploadTask task) {
        ActivityTracker.trackReference(activityRef);
        notifyState(7);
    }

    @Override
    public void onUploadFailure(UploadTask task) {
        ActivityTracker.trackReference(activityRef);
        notifyState(7);
    }

    /**
     * Skipped outside the main process; prefers the tracked activity as the context and falls back
     * to the application.
     */
    private void notifyState(int state) {
        if (!environment.isMainProcess()) {
            return;
        }
        if (activityRef != null && activityRef.get() != null) {
            FabStateNotifier.sendState(activityRef.get(), state);
        } else if (environment.getApplication() != null) {
            FabStateNotifier.sendState(environment.getApplication(), state);
        }
    }
}
