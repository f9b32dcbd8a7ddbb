/*
 * Launch screen that, after a 2-second delay, routes to the main screen when logged in, otherwise
 * to the guide pages on first run or to the login screen. On first launch an agreement dialog must
 * be accepted before the delay starts, and declining finishes the screen. When the launcher starts
 * it on top of an existing task, it finishes at once so the running task is shown instead.
 */
package com.pt365.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import android.support.v7.app.AppCompatActivity;
import com.fenvilin.pt.delivery.AgreementDialog;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.LoginManager;
import com.fenvilin.pt.delivery.StatusBarUtil;
import com.fenvilin.pt.delivery.R;

/**
 * Title  : 启动页
 */
public class PartActivitySplash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.part_activity_splash);
        if (!this.isTaskRoot()) {//判断该Activity是不是任务空间的源Activity
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;//finish()之后该活动会继续执行后面的代码，加return避免继续执行
                }
            }
        }

        StatusBarUtil.fitContentToStatusBar2(this);
        StatusBarUtil.setTranslucentStatus(this, 0F);
        StatusBarUtil.fitContentToStatusBar2(this);
        Log.d(getClass().getName(), "==onCreate: " + System.currentTimeMillis());
        // "acceptAgreement" defaults to true and is written false after agreement, so true here
        // means the dialog is still needed.
        boolean isFirst = ConstantPrefs.getPrefBoolean(this, "acceptAgreement", true);

        if (isFirst) {
            final AgreementDialog agreementDialog = new AgreementDialog(this);
            agreementDialog.show();
            agreementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (agreementDialog.isAgree()) {
                        new Handler().postDelayed(new LaunchNextRunnable(), 2000);
                        ConstantPrefs.putPrefBoolean(PartActivitySplash.this, "acceptAgreement", false);
                    } else {
                        finish();
                    }
                }
            });
        } else {
            new Handler().postDelayed(new LaunchNextRunnable(), 2000);
        }
    }

    /**
     * Picks the next screen, then finishes the splash so Back does not return to it; the "flag"
     * extra from the launching intent is forwarded to the main screen.
     */
    class LaunchNextRunnable implements Runnable {
        @Override
        public void run() {
            // getClass() here is the inner runnable's class, so this log tag differs from the one
            // in onCreate.
            Log.d(getClass().getName(), "==runnable: " + System.currentTimeMillis());
            boolean isLoggedIn = LoginManager.isLoggedIn(PartActivitySplash.this);
            if (isLoggedIn) {
                Intent intent = new Intent(PartActivitySplash.this, PartActivityP111Main.class);
                intent.putExtra("flag", getIntent().getStringExtra("flag"));
                startActivity(intent);
            } else {
                boolean isFirst = ConstantPrefs.getPrefBoolean(PartActivitySplash.this, "welcome_first", true);
                if (isFirst) {
                    startActivity(new Intent(PartActivitySplash.this, PartActivityGuidepager.class));
                } else {
                    startActivity(new Intent(PartActivitySplash.this, PartActivityLogin.class));
                }

            }
            Log.d(getClass().getName(), "==runnableFinish: " + System.currentTimeMillis());
            finish();
        }
    }
}
