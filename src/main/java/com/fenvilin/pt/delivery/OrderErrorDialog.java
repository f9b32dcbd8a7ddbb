/*
 * Shows one app-wide blocking error dialog and, when the user acknowledges it, tries to recover by
 * sending a request built from the given action. The dialog and the class name of the activity
 * that opened it live in static fields. This lets repeated errors from the same activity class
 * reuse the visible dialog instead of stacking new ones. A successful request clears the static
 * dialog, so the next error builds a fresh one.
 */
package com.fenvilin.pt.delivery;

import io.reactivex.Observer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.pt365.activity.PartActivityLogin;
import com.pt365.common.BaseBean;
import io.reactivex.disposables.Disposable;

public class OrderErrorDialog {

    /**
     * A static reference to an activity-bound dialog, hence the lint suppression; it is reset to
     * null after a successful refresh.
     */
    @SuppressLint("StaticFieldLeak")
    private static CancelOrderDialog2 dialog;
    private static String lastActivityName = "";

    public static void showErrorDialog(Activity activity, String action, String message) {
        String currentActivityName = activity.getClass().getName();
        // If the dialog is showing for the same activity class, the new message is dropped; for a
        // different class, the old dialog is dismissed and replaced.
        if (dialog != null && dialog.isShowing()){
            if (lastActivityName.equals(currentActivityName)){
                return;
            }else {
                // Any exception from dismissing the old dialog is ignored, so the new dialog still
                // appears.
                try {
                    dialog.dismiss();
                }catch (Exception e){}
            }
        }

        lastActivityName = currentActivityName;


        dialog = new CancelOrderDialog2(activity);

        // The dialog is not cancelable, so the back key and outside taps cannot close it; only the
        // button can.
        dialog.setCancelable(false);
        dialog.show();
        dialog.setTitle("");
        dialog.setContent(message);
        dialog.setButtonText("知道了");
        dialog.getButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no top activity, or the login screen on top, the button only closes
                        // the dialog; otherwise the dialog stays open and the refresh request is
                        // sent.
                        if (ActivityStack.getTopActivity() == null ||
                                ActivityStack.getTopActivity() instanceof PartActivityLogin){
                            dialog.dismiss();
                        }else {
                            refreshLogin(activity, action);
                        }

                    }
                });

            }
        });
    }


    /**
     * The activity must be a BaseActivity, because it is cast to show and hide the loading
     * indicator.
     */
    private static void refreshLogin(Activity activity, String action) {

        ((BaseActivity)activity).showLoading(false);

        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().buildParams(action))
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean stringBaseBean) {
                        // Only errorcode 100 closes and clears the dialog; any other code shows
                        // the server message and leaves the dialog up so the button can be pressed
                        // again.
                        if (100 == stringBaseBean.errorcode){
                            if (dialog != null) dialog.dismiss();
                            dialog = null;
                        }else {
                            ToastUtils.showToast(activity, stringBaseBean.message);
                        }
                        ((BaseActivity)activity).dismissLoading();

                    }

                    @Override
                    public void onError(Throwable e) {
                        ((BaseActivity)activity).dismissLoading();
                        // Request errors also leave the dialog open, after the loading indicator
                        // is removed.
                        ApiRequests.showError(activity, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
