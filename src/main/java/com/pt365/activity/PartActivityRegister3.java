/*
 * Final registration step for setting a password, in two modes picked by the "from" extra. With
 * from == 1 it resets the password for user_phone and closes. Otherwise it also needs a city
 * chosen from a server-loaded picker. The two password fields drive the submit button's selected
 * state, and clicks are ignored until both are non-empty. In the default mode a successful
 * setPasswordAndCity call sets passwordSet and then logs in through doRegister, which stores the
 * session and replaces the task with the main screen.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pt365.common.BaseBean;
import com.pt365.common.bean.LoginBean;
import com.pt365.common.bean.OpenAreaListBean;
import com.pt365.common.view.ClearEditText;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.CityPickerDialog;
import io.reactivex.disposables.Disposable;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.LocationReporter;
import com.fenvilin.pt.delivery.LoginManager;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.R;

public class PartActivityRegister3 extends BaseActivity implements TextWatcher, View.OnClickListener {


    /**
     * Phone number from the "user_phone" extra, sent with both the password call and the login
     * call.
     */
    private String userPhone = "";
    private Button submitButton;
    /**
     * Mode from the "from" extra: 1 means password reset with the city row hidden, and anything
     * else means registration; it is 0 when the extra is absent.
     */
    private int fromType = 0;
    /**
     * Becomes true only after the server accepts password and city, so a later submit skips that
     * call and repeats only the login.
     */
    private boolean passwordSet = false;
    private TextView cityText;
    /**
     * cityCode and cityId hold the last confirmed picker choice and are passed back to the next
     * picker as its preselection; cityId must be non-empty before a registration submit.
     */
    private String cityCode = "";
    private String cityId = "";
    ClearEditText pwdConfirmEditText;
    ClearEditText pwdEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.part_activity_register3);
        setStatusBarWhite();
        initTitle_V2("");
        // init and bindListeners run before the mode branch below, which needs cityText and
        // submitButton already looked up.
        fromType = getIntent().getIntExtra("from", 0);
        init();

        bindListeners();
        if (fromType == 1) {
            findViewById(R.id.tv_register3_cityTitle).setVisibility(View.GONE);
            findViewById(R.id.line_register3_city).setVisibility(View.GONE);
            cityText.setVisibility(View.GONE);
            submitButton.setText("确 定");
        }else{
            TextView titleView = findViewById(R.id.tv_register3_title);
            titleView.setText("设置密码并选择接单城市");
        }
    }

    private void init() {
        userPhone = getIntent().getStringExtra("user_phone");
        submitButton = (Button) findViewById(R.id.btn_signUp_submit);
        pwdEditText = (ClearEditText) findViewById(R.id.edt_signUp_pwd);
        pwdConfirmEditText = (ClearEditText) findViewById(R.id.edt_signUp_pwdConfirm);
        cityText = (TextView) findViewById(R.id.tv_register3_city);
    }

    private void bindListeners() {
        pwdEditText.addTextChangedListener(this);
        pwdConfirmEditText.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        cityText.setOnClickListener(this);
    }


    /**
     * Logs in with the phone and typed password; on errorcode 100 it saves the session id in
     * AppConfig and preferences, reports the location, saves login info and starts the main screen
     * with NEW_TASK | CLEAR_TASK so the registration screens leave the back stack. Any other code
     * shows the server message.
     */
    private void doRegister() {
        showLoading(false);
        final ApiRequestParams request = LoginManager.buildLoginRequest(this, userPhone, pwdEditText.getText().toString(), 1);
        ApiRequests.postRequestFromActivity(this, request, new JsonCallback(this, request, false) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // canContinue is inherited callback state read after super.onSuccess; when it is
                // false the result is dropped unparsed and dismissLoading below is not reached.
                if (!canContinue) {
                    return;
                }

                LoginBean loginBean = JSON.parseObject(result, LoginBean.class);
                if (loginBean != null) {
                    if (loginBean.errorcode == 100) {
                        AppConfig.sessionId = loginBean.sessionid;
                        //保存登陆数据
                        ConstantPrefs.putPrefObject(PartActivityRegister3.this, "sessionId", loginBean.sessionid);
                        LocationReporter.reportLocation(PartActivityRegister3.this, AppConfig.longitude, AppConfig.latitude);
                        LoginManager.saveLoginInfo(PartActivityRegister3.this, loginBean.data, userPhone, pwdEditText.getText().toString(), JSON.parseObject(result), 1);
                        Intent intent = new Intent(PartActivityRegister3.this, PartActivityP111Main.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtils.showToast(PartActivityRegister3.this, loginBean.message);
                    }
                }

                // Reached for success, server error and a null parse result alike, so the loading
                // view closes in each of those cases.
                dismissLoading();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                ToastUtils.showToast(PartActivityRegister3.this, "登陆失败,请重试");
                dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signUp_submit:
                // Selected, not enabled, marks readiness: the button still receives clicks, and
                // this check ignores them until afterTextChanged has seen both fields non-empty.
                if(submitButton.isSelected()){
                    if (passwordSet) {
                        doRegister();
                    } else {
                        checkAndSubmit();
                    }
                }
                break;
            case R.id.tv_register3_city:
                showCityPicker();
                break;
        }
    }

    /**
     * Loads the open-area list on every tap of the city row; loading shows on subscribe and is
     * dismissed when the list arrives or on error.
     */
    private void showCityPicker() {
        ((ApiRequests.applySchedulers(ApiManager.INSTANCE.getOpenApiServer().getOpenAreaList()))).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                handleAreaList((OpenAreaListBean) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                showLoading();
            }

            public void handleAreaList(OpenAreaListBean bean) {
                dismissLoading();
                final CityPickerDialog cityDialog = new CityPickerDialog(PartActivityRegister3.this, bean.data, cityCode, cityId);
                cityDialog.show();
                // Only a confirmed dismissal updates the stored selection and label; cancelling
                // keeps the previous choice.
                cityDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (cityDialog.isConfirmed()) {
                            cityCode = cityDialog.getSelectedProvince();
                            cityId = cityDialog.getSelectedCityId();
                            cityText.setText(cityDialog.getSelectedCityName());
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtils.showToast(PartActivityRegister3.this,"获取数据失败请重试");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The two fields must match exactly first; then registration mode also requires a chosen city,
     * while reset mode skips that check.
     */
    private void checkAndSubmit() {
        if (!pwdEditText.getText().toString().equals(pwdConfirmEditText.getText().toString())) {
            ToastUtils.showToast(this, "二次输入密码不一致请确认");
            return;
        }
        if (fromType == 1) {
            resetPassword();
        } else {
            if (TextUtils.isEmpty(cityId)) {
                ToastUtils.showToast(this, "请选择接单城市");
                return;
            }
            submitPasswordAndCity();
        }

    }

    /**
     * On errorcode 100 the screen finishes; the server message is toasted for success and failure
     * alike.
     */
    private void resetPassword() {
        showLoading();
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().resetPassword(userPhone, pwdEditText.getText().toString())).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseBean) o);
            }

            public void handleResult(BaseBean bean) {
                dismissLoading();
                if (bean.errorcode == 100) {
                    finish();
                }
                ToastUtils.showToast(PartActivityRegister3.this, bean.message);
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ApiRequests.showError(PartActivityRegister3.this, e);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });


    }

    /**
     * On errorcode 100 passwordSet is marked before doRegister runs, so if that login fails the
     * next submit repeats only the login. The server message is toasted either way.
     */
    private void submitPasswordAndCity() {
        showLoading(false);
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().setPasswordAndCity(userPhone, pwdEditText.getText().toString(), cityId)).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseBean) o);
            }

            public void handleResult(BaseBean bean) {
                dismissLoading();
                if (bean.errorcode == 100) {
                    passwordSet = true;
                    doRegister();
                }
                ToastUtils.showToast(PartActivityRegister3.this, bean.message);
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ApiRequests.showError(PartActivityRegister3.this, e);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }


    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Both fields share this watcher, so it rereads both instead of using s; e.g. "abc" and ""
     * leave the button unselected, while "abc" and "x" select it, since matching is checked only
     * on submit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String pwd = pwdEditText.getText().toString();
        String pwd2 = pwdConfirmEditText.getText().toString();
        boolean isEnable = !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwd2);
        submitButton.setSelected(isEnable);
    }

}
