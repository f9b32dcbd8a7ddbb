package com.pt365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pt365.common.bean.OnlineCheckFlagBean;
import com.fenvilin.pt.delivery.ApiManager;
import io.reactivex.Observer;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.VerifyAuditInfoDialog;

import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 实名认证 step one: opened from the Home tab's auth button when the server has no face-check page
 * for the rider yet (checkOnlineFlag answered "00"). The rider enters real name and ID-card
 * number, confirms them in VerifyAuditInfoDialog (name, bound phone, ID card), and they are
 * submitted. The reply carries the face-recognition page in data, which opens in WebViewActivity
 * exactly as the Home tab opens it; "00" means nothing more is needed.
 */
public class AuditStepOneActivity extends BaseActivity {
    private EditText nameEdit;
    private EditText idCardEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_step_one);
        setStatusBarWhite();
        initTitle_V2("实名认证");
        nameEdit = (EditText) findViewById(R.id.edt_audit_name);
        idCardEdit = (EditText) findViewById(R.id.edt_audit_idCard);
        findViewById(R.id.btn_audit_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed values are both the ones checked and the ones submitted.
                final String name = nameEdit.getText().toString().trim();
                final String idCard = idCardEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(AuditStepOneActivity.this, "请输入真实姓名");
                    return;
                }
                // Mainland ID-card numbers have 18 characters (the last may be X).
                if (idCard.length() != 18) {
                    ToastUtils.showToast(AuditStepOneActivity.this, "请输入正确的身份证号");
                    return;
                }
                // submit runs only when the rider confirms in the dialog; cancelling leaves the
                // form as it is.
                new VerifyAuditInfoDialog(AuditStepOneActivity.this, name, idCard, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        submit(name, idCard);
                        return Unit.INSTANCE;
                    }
                }).show();
            }
        });
    }

    private void submit(String name, String idCard) {
        showLoading(false);
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().submitAuditInfo(AppConfig.userId, name, idCard))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((OnlineCheckFlagBean) o);
                    }

                    // Not an Observer callback; only onNext calls it.
                    public void handleResult(OnlineCheckFlagBean result) {
                        dismissLoading();
                        // On a null reply or an errorcode other than 100, the screen stays open so
                        // the rider can correct the input and resubmit.
                        if (result == null) {
                            ToastUtils.showToast(AuditStepOneActivity.this, "提交失败，请重试");
                            return;
                        }
                        if (result.errorcode != 100) {
                            ToastUtils.showToast(AuditStepOneActivity.this, result.message);
                            return;
                        }
                        // data is a face-check page address unless it is empty or "00". In either
                        // of those cases only the server message is shown.
                        if (!TextUtils.isEmpty(result.data) && !"00".equals(result.data)) {
                            Intent intent = new Intent(AuditStepOneActivity.this, WebViewActivity.class);
                            intent.putExtra("title", "实名认证");
                            intent.putExtra("url", result.data);
                            intent.putExtra("exitTipMsg", "退出既表示此次人脸识别失败");
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(AuditStepOneActivity.this, result.message);
                        }
                        // Both successful branches close the form, so going back never returns to
                        // it.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network or parse error the loading is hidden and the form stays
                        // open.
                        dismissLoading();
                        ApiRequests.showError(AuditStepOneActivity.this, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
