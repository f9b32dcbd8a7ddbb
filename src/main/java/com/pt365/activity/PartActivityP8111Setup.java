package com.pt365.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AskDialog;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.LoginManager;
import com.fenvilin.pt.delivery.R;

/**
 * 设置. Opened from the drawer (for result) and by page flag 4420, with the boolean extra
 * "hasNewVersion" (the drawer's new-version dot), shown here next to the version.
 * Rows: sound alerts (pref "isVoiceOpen", which the order-step screens check), change password,
 * change phone, personal-information list, SDK list, about us (web "empAboutUs").
 * Log out asks first. When the screen was started for result it answers 1001, and the main screen
 * clears the login and opens the login screen; otherwise it does that itself.
 */
public class PartActivityP8111Setup extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        setStatusBarWhite();
        initTitle_V2("设置");
        // A missing extra gives false, so the new-version dot stays hidden.
        boolean hasNewVersion = getIntent().getBooleanExtra("hasNewVersion", false);
        findViewById(R.id.tv_setup_newVersion).setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_setup_version)).setText(getVersionName());

        Switch voiceSwitch = (Switch) findViewById(R.id.switch_setup_voice);
        // The default is true, so sound alerts are on until the user turns them off.
        voiceSwitch.setChecked(ConstantPrefs.getPrefBoolean(this, "isVoiceOpen", true));
        // The listener is attached after the initial setChecked, so restoring the stored state
        // does not write the pref back.
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConstantPrefs.putPrefBoolean(PartActivityP8111Setup.this, "isVoiceOpen", isChecked);
            }
        });
        findViewById(R.id.ly_setup_changePwd).setOnClickListener(this);
        findViewById(R.id.ly_setup_changePhone).setOnClickListener(this);
        findViewById(R.id.ly_setup_personInfo).setOnClickListener(this);
        findViewById(R.id.ly_setup_sdkInfo).setOnClickListener(this);
        findViewById(R.id.ly_setup_aboutUs).setOnClickListener(this);
        findViewById(R.id.btn_setup_logout).setOnClickListener(this);
    }

    private String getVersionName() {
        try {
            // For example, versionName "2.3.1" is shown as "V2.3.1".
            return "V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version label is left blank instead of crashing the
            // screen.
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_setup_changePwd:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.ly_setup_changePhone:
                startActivity(new Intent(this, ChangePhoneStepOneActivity.class));
                break;
            case R.id.ly_setup_personInfo:
                startActivity(new Intent(this, PersonInformationActivity.class));
                break;
            case R.id.ly_setup_sdkInfo:
                startActivity(new Intent(this, SdkInformationActivity.class));
                break;
            case R.id.ly_setup_aboutUs:
                ApiRequests.openActionUrl(this, "empAboutUs", "关于我们");
                break;
            case R.id.btn_setup_logout:
                askLogout();
                break;
        }
    }

    private void askLogout() {
        final AskDialog askDialog = new AskDialog(this);
        askDialog.show();
        askDialog.setTitle("提示");
        askDialog.setContent("确定退出登录吗？");
        askDialog.setConfirmText("退出");
        askDialog.setCancelText("取消");
        askDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before logout() finishes this activity, so the dialog does not outlive
                // it.
                askDialog.dismiss();
                logout();
            }
        });
    }

    private void logout() {
        // getCallingActivity() is non-null only when this screen was started for result, which is
        // the drawer's case.
        if (getCallingActivity() != null) {
            // The caller (the main screen) clears the login and opens the login screen.
            setResult(1001);
        } else {
            LoginManager.clearLoginState(this);
            Intent intent = new Intent(this, PartActivityLogin.class);
            // Clearing the task keeps Back from returning to screens that belong to the cleared
            // login.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}
