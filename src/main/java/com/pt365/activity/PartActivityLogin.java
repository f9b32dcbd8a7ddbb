/*
 * Runs the login screen. onCreate fills in the saved user name, wires the buttons and text
 * watchers, then starts three independent tasks: an update check, an ad fetch and a permission
 * request. The login button submits only after afterTextChanged has marked it selected, meaning
 * both fields are non-empty. A successful login stores the session id in memory and preferences,
 * reports the location, caches the login data and replaces the task with the main screen. The
 * update dialogs are kept in fields so that the storage-permission paths can later start the
 * download on whichever dialog was created.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.pt365.common.bean.ADListBean;
import com.pt365.common.bean.CheckUpdateBean;
import com.pt365.common.bean.LoginBean;
import com.pt365.common.view.ClearEditText;
import android.support.v4.app.ActivityCompat;
import com.fenvilin.pt.delivery.ActivityStack;
import com.pt365.common.pop.ADDialog;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.ApkUpdateDialog;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.AppVersionInfo;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.CancelOrderDialog2;
import android.support.v4.content.ContextCompat;
import com.fenvilin.pt.delivery.ConstantPrefs;
import io.reactivex.disposables.Disposable;
import com.fenvilin.pt.delivery.LocationReporter;
import com.fenvilin.pt.delivery.LoginManager;
import android.support.annotation.NonNull;
import com.fenvilin.pt.delivery.PermissionUtils2;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登陆界面
 */
public class PartActivityLogin extends BaseActivity implements TextWatcher, View.OnClickListener {

    // 用户名、密码、登陆
    private ClearEditText userNameInput,passwordInput;
    /**
     * Its selected state is the "both fields filled" flag: afterTextChanged sets it and onClick
     * reads it.
     */
    private Button loginButton;
    /**
     * Captured when the user submits, so the success handler saves exactly the credentials that
     * were sent.
     */
    private String username, password;
    /**
     * Set only when the update check returns upgrade flag 0. installUpdateWithPermission checks
     * this dialog before the optional one.
     */
    private ApkUpdateDialog forcedUpdateDialog;
    /**
     * Set when the update check returns any upgrade flag other than 0.
     */
    private ApkUpdateDialog optionalUpdateDialog;
    /**
     * Becomes "1" once any kept ad has infoFlag "1" and is never reset. It decides whether the ad
     * dialog opens.
     */
    private String adShownFlag = "";

    /**
     * Stays true for about one second after the first back press, then a background thread clears
     * it.
     */
    private boolean exitPending = false;// 是否正在退出

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls that follow, or they find no views.
        setContentView(R.layout.part_activity_login);
        setStatusBarWhite();
        // 输入框
        userNameInput = (ClearEditText) findViewById(R.id.edt_login_userName);// 用户名
        passwordInput = (ClearEditText) findViewById(R.id.edt_login_pwd);// 密码
        loginButton = (Button) findViewById(R.id.btn_login_signIn);// 登陆按钮

        // 获取登录用户名
        userNameInput.setText(LoginManager.getUserName(this));
        // The watchers are attached after the saved name is filled in, so afterTextChanged does
        // not run for it. The button stays unselected until the user types.
        bindListeners();
        // The update check and the ad fetch run side by side; neither waits for the other.
        update();
        loadAdvertisements();
        // 运行中检查权限
        checkStartupPermission();
    }

    /**
     * 绑定各种点击监听器
     */
    private void bindListeners() {
        findViewById(R.id.btn_login_signUp).setOnClickListener(this);
        findViewById(R.id.btn_login_forgetPwd).setOnClickListener(this);
        findViewById(R.id.btn_login_signIn).setOnClickListener(this);
        userNameInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
    }

    /**
     * 运行中检查权限
     */
    private void checkStartupPermission() {
        // Uses request code 2. The granted callback is empty, so the result does not change what
        // this screen does next.
        PermissionUtils2.requestPermissions(this, PermissionUtils2.ALL_PERMISSIONS, 2, new PermissionUtils2.PermissionGrantedCallback() {
            @Override
            public void onGranted() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login_signUp:// 立即注册
                startActivity(new Intent(this, PartActivityRegister.class));
                break;
            case R.id.btn_login_forgetPwd:// 忘记密码
                // Opens the same screen as sign-up; the extra "from" = 1 lets that screen tell
                // forgotten-password apart from registration.
                Intent intent = new Intent(this, PartActivityRegister.class);
                // 标志位 ，用于区分：【立即注册】【忘记密码】
                intent.putExtra("from", 1);
                this.startActivity(intent);
                break;
            case R.id.btn_login_signIn:// 登陆
                // Clicks on an unselected button are ignored without a message. The empty checks
                // below are a second guard on the values read at click time.
                if (loginButton.isSelected()) {
                    // 用户名密码合法连接
                    this.username = userNameInput.getText().toString();
                    this.password = passwordInput.getText().toString();
                    if (TextUtils.isEmpty(username)) {
                        ToastUtils.showToast(this, "请输入账号");
                    } else if (TextUtils.isEmpty(password)) {
                        ToastUtils.showToast(this, "请输入密码");
                    } else {
                        // 没有定位数据且没有定位权限时申请权限
                        if (((AppConfig.longitude == 0) || (AppConfig.latitude == 0))
                                && ContextCompat.checkSelfPermission(this,
                                   "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                            ActivityCompat.requestPermissions(this,new String[] { "android.permission.ACCESS_COARSE_LOCATION" }, 123);
                            CancelOrderDialog2 cancelOrderDialog = new CancelOrderDialog2(this);
                            cancelOrderDialog.show();
                            cancelOrderDialog.setContent("请允许APP定位");
                            cancelOrderDialog.setButtonText("知道了");
                            return;
                        }
                        // 调用登陆接口
                        showLoading(false);
                        ApiRequests.applySchedulers(LoginManager.loginRequest
                                (this, username, password, 1))
                                .subscribe(new Observer() {

                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        handleLoginBean((LoginBean) o);
                                    }

                                    public void handleLoginBean(LoginBean data) {
                                        if (data != null) {
                                            // Only errorcode 100 takes the success path; any other
                                            // code shows the server's message.
                                            if (data.errorcode == 100) {
                                                // 在全局变量中存储sessionId,供其他组件存取
                                                AppConfig.sessionId = data.sessionid;
                                                ConstantPrefs.putPrefString(PartActivityLogin.this, "sessionId", data.sessionid);
                                                // 上报地址
                                                LocationReporter.reportLocation(
                                                        PartActivityLogin.this, AppConfig.longitude, AppConfig.latitude);
                                                // 对象缓存入本地
                                                LoginManager.saveLoginInfo(PartActivityLogin.this,
                                                        data.data, PartActivityLogin.this.username, PartActivityLogin.this.password,
                                                        JSON.parseObject(JSON.toJSONString(data)), 1);
                                                // 界面跳转
                                                Intent loginIntent = new Intent(PartActivityLogin.this, PartActivityP111Main.class);
                                                // NEW_TASK | CLEAR_TASK empties the back stack, so
                                                // pressing back on the main screen cannot return
                                                // here. finish() also closes this activity.
                                                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                PartActivityLogin.this.startActivity(loginIntent);
                                                PartActivityLogin.this.finish();
                                            } else {
                                                ToastUtils
                                                        .showToast(PartActivityLogin.this, data.message);
                                            }
                                        } else {//服务器返回为null
                                            ToastUtils
                                                    .showToast(PartActivityLogin.this, "登录失败,请重试");
                                        }
                                        // Runs after success, after a server error and after a
                                        // null response alike.
                                        dismissLoading();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        dismissLoading();
                                        // Failed requests are passed to the shared error display
                                        // rather than shown with a toast here.
                                        ApiRequests.showError(PartActivityLogin.this, e);
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载广告
     */
    private void loadAdvertisements() {
        // The two literal codes are passed through unchanged; only the area id comes from
        // AppConfig.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getAdServer()
                .getAdList("4201", "2602",
                        AppConfig.areaId, ""))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleAdList((ADListBean) o);
                    }

                    public void handleAdList(ADListBean data) {
                        // Example of filtering: an ad with displayNum "3", touchNum "1", a stored
                        // show count of 3 and a click count of 0 is kept, because 0 < 1. An ad
                        // with displayNum "0" is dropped whatever its clicks. The counters are
                        // read from preferences under "<advertId>_look" and "<advertId>_click" and
                        // default to 0.
                        if (data != null && data.errorcode == 100 && data.data != null && data.data.size() > 0) {
                            // 有广告页图片
                            List<ADListBean.ADBean> showAdList = new ArrayList<>();
                            ADListBean.ADBean ad;
                            for (int i = 0; i < data.data.size(); i++) {
                                ad = data.data.get(i);
                                // 最大展示次数
                                int maxShowCount = Integer.parseInt(ad.displayNum);
                                // 最大展示次数为0时直接跳过
                                if (maxShowCount == 0) {
                                    continue;
                                }
                                int showCount = ConstantPrefs.getPrefInt(PartActivityLogin.this,
                                        String.format("%s_look", ad.advertId), 0);
                                int clickCount = ConstantPrefs.getPrefInt(PartActivityLogin.this,
                                        String.format("%s_click", ad.advertId), 0);
                                if (showCount < maxShowCount || clickCount < Integer.parseInt(ad.touchNum)) {
                                    showAdList.add(ad);
                                }
                            }

                            // Only ads that passed the filter are scanned, and one ad with
                            // infoFlag "1" is enough to set the flag.
                            for (int i = 0; i < showAdList.size(); i++) {
                                ad = showAdList.get(i);

                                if ("1".equals(ad.infoFlag)) {
                                    adShownFlag = ad.infoFlag;
                                }
                            }

                            // 首次登录展示所有的广告
                            if ("1".equals(adShownFlag)) {
                                if (showAdList.size() > 0) {
                                    new ADDialog(PartActivityLogin.this, showAdList).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 更新
     */
    private void update() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getAdServer()
                .checkUpdate(AppConfig.appTypeCode,
                        AppConfig.appCode, "2602"))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleUpdateInfo((CheckUpdateBean) o);
                    }

                    public void handleUpdateInfo(CheckUpdateBean data) {
                        dismissLoading();
                        // Stops before any dialog is built if the activity has already been
                        // destroyed when the response arrives.
                        if (isDestroy) {
                            return;
                        }
                        // An update is offered only when errorcode is 100 and result is "1";
                        // otherwise nothing happens.
                        if (100 == data.errorcode && "1".equals(data.data.result)) {
                            // 需要更新
                            AppVersionInfo info = new AppVersionInfo();
                            info.setRemark(data.data.remark);
                            info.setAppUrl(data.data.appUrl);
                            info.setVersion(data.data.appVer);
                            info.setUpgradeFlag(Integer.parseInt(data.data.upgradeFlag));
                            // Upgrade flag 0 builds the forced dialog; any other number builds the
                            // optional one. Both update buttons lead to
                            // installUpdateWithPermission.
                            if (info.getUpgradeFlag() == 0) {
                                // 强制更新
                                forcedUpdateDialog = new ApkUpdateDialog(
                                        PartActivityLogin.this, PartActivityLogin.this, data.data.remark, info);

                                forcedUpdateDialog.getUpdateView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //需获取写入权限
                                        installUpdateWithPermission();
                                    }
                                });
                            } else {
                                // 选择更新
                                optionalUpdateDialog = new ApkUpdateDialog(PartActivityLogin.this, PartActivityLogin.this, data.data.remark, info);
                                optionalUpdateDialog.getUpdateView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //需获取写入权限
                                        installUpdateWithPermission();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-press exit. A press at 0 ms and a second at 600 ms close every activity in
        // ActivityStack. Presses at 0 ms and 1500 ms only show the hint twice, because the thread
        // has cleared the flag by then.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!exitPending) {
                AlertUtils.showToast(this, "请再点一次，退出程序");
                exitPending = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An interruption is swallowed; the flag is still cleared right after.
                            Thread.currentThread().sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        exitPending = false;
                    }
                }).start();
                return false;
            } else {
                ActivityStack.finishAll();
                return true;
            }
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                  int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // One watcher serves both fields, so each change rereads both of them rather than only the
        // edited one.
        String userNameText = userNameInput.getText().toString();
        String passwordText = passwordInput.getText().toString();
        boolean userNameEmpty = TextUtils.isEmpty(userNameText);
        boolean passwordEmpty = TextUtils.isEmpty(passwordText);
        loginButton.setSelected(!userNameEmpty && !passwordEmpty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlertUtils.onActivityResume(this);
    }

    /**
     * Asks for storage write access with request code 113. When granted, the download starts on
     * the forced dialog if one exists, otherwise on the optional one.
     */
    private void installUpdateWithPermission() {
        // 判断sdcard读写权限
        PermissionUtils2.requestPermissions(this,
                "android.permission.WRITE_EXTERNAL_STORAGE", 113, new PermissionUtils2.PermissionGrantedCallback() {
                    @Override
                    public void onGranted() {
                        // 显示进度框
                        if (forcedUpdateDialog != null) {
                            forcedUpdateDialog.showProgressAndDownload();
                        } else if (optionalUpdateDialog != null) {
                            optionalUpdateDialog.showProgressAndDownload();
                        }
                    }
                });
    }

    /**
     * 处理请求权限回调事件
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The superclass handles the result first; this method adds handling only for code 113.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Repeats the same forced-before-optional choice as installUpdateWithPermission for
        // request code 113. Codes 2 and 123 get only the superclass handling.
        if (requestCode == 113) {
            // 写入权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 显示进度框
                if (forcedUpdateDialog != null) {
                    forcedUpdateDialog.showProgressAndDownload();
                } else if (optionalUpdateDialog != null) {
                    optionalUpdateDialog.showProgressAndDownload();
                }
            } else {
                ToastUtils.showToast(this, "请开启权限");
            }
        }
    }
}
