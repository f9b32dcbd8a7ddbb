/*
 * First step of changing the phone number: the user enters the current phone and password, and
 * these are checked through the login endpoint. On success it opens ChangePhoneStepTwoActivity
 * with the phone in the "oldPhone" extra. When a later step returns result 1001, this activity
 * passes 1001 to its own caller and finishes, so the screens close as a chain.
 */
package com.pt365.activity;

import io.reactivex.Observer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.pt365.common.BaseBean;
import com.pt365.common.view.ClearEditText;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.BaseActivity;
import io.reactivex.disposables.Disposable;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ToastUtils;

public class ChangePhoneStepOneActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private ClearEditText phoneNumEdit;
    private ClearEditText pwdEdit;
    /**
     * Its selected state, set in afterTextChanged, decides whether a click does anything.
     */
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        setStatusBarWhite();
        initTitle_V2("");
        // bindViews must run first, because bindListeners registers the watcher on the fields it
        // assigns.
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        phoneNumEdit = findViewById(R.id.edt_changePhone_phoneNum);
        pwdEdit = findViewById(R.id.edt_changePhone_pwd);
        loginButton = findViewById(R.id.btn_changePhone_login);
    }

    private void bindListeners() {
        // The click listener is attached through a separate lookup of the same id that loginButton
        // holds, so both refer to the same view.
        findViewById(R.id.btn_changePhone_login).setOnClickListener(this);
        phoneNumEdit.addTextChangedListener(this);
        pwdEdit.addTextChangedListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_changePhone_login:
                // Clicks arrive even when the button is not selected; they are dropped until both
                // fields are non-empty.
                if (!loginButton.isSelected()) {
                    return;
                }
                // The phone is final because the observer below captures it to pass on as the
                // "oldPhone" extra.
                final String phone = phoneNumEdit.getText().toString();
                String pwd = pwdEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(this, "手机号不能为空!");
                    return;
                }
                showLoading(false);

                ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().login(phone, pwd)).subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleLoginResult((BaseBean) o);
                    }

                    public void handleLoginResult(BaseBean result) {
                        dismissLoading();
                        // A null result is treated as failure with a generic retry toast;
                        // errorcode 100 is success and any other code shows the server message.
                        if (result != null) {
                            if (result.errorcode == 100) {
                                Intent intent = new Intent(ChangePhoneStepOneActivity.this, ChangePhoneStepTwoActivity.class);
                                intent.putExtra("oldPhone", phone);
                                // Request code 0 is not checked in onActivityResult, which acts on
                                // the result code alone.
                                startActivityForResult(intent, 0);
                            } else {
                                ToastUtils.showToast(ChangePhoneStepOneActivity.this, result.message);
                            }
                        } else {
                            ToastUtils.showToast(ChangePhoneStepOneActivity.this, "验证失败请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures show the error through a helper that is given a fallback text,
                        // and then dismiss the loading view.
                        ApiRequests.showErrorMessage(ChangePhoneStepOneActivity.this, e, "验证失败请重试");
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Selected only when both the phone and the password are non-empty.
        loginButton.setSelected(!TextUtils.isEmpty(phoneNumEdit.getText().toString())
                && !TextUtils.isEmpty(pwdEdit.getText().toString()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only 1001 is passed on; any other result, such as the user backing out of the next step,
        // leaves this screen open.
        if (resultCode == 1001) {
            setResult(1001);
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
