package com.pt365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ToastUtils;

/**
 * Second step of changing the bound phone: started for result by ChangePhoneStepOneActivity with
 * "oldPhone" once the old account was checked. The user enters the new number; step three
 * (extras "oldPhone", "newPhone") sends the SMS code and submits the change. Its result 1001 is
 * passed back, so step one closes as well.
 */
public class ChangePhoneStepTwoActivity extends BaseActivity {
    private String oldPhone;
    private EditText newPhoneEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_step_two);
        setStatusBarWhite();
        initTitle_V2("更换手机号");
        oldPhone = getIntent().getStringExtra("oldPhone");
        newPhoneEdit = (EditText) findViewById(R.id.edt_changePhone_newPhone);
        findViewById(R.id.btn_changePhone_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPhone = newPhoneEdit.getText().toString().trim();
                // Only the length is checked: exactly 11 characters after trimming.
                if (TextUtils.isEmpty(newPhone) || newPhone.length() != 11) {
                    ToastUtils.showToast(ChangePhoneStepTwoActivity.this, "请输入正确手机号!");
                    return;
                }
                // If the "oldPhone" extra was missing, equals is false and any 11-character number
                // passes.
                if (newPhone.equals(oldPhone)) {
                    ToastUtils.showToast(ChangePhoneStepTwoActivity.this, "新手机号不能与原手机号相同");
                    return;
                }
                Intent intent = new Intent(ChangePhoneStepTwoActivity.this, ChangePhoneStepThreeActivity.class);
                intent.putExtra("oldPhone", oldPhone);
                intent.putExtra("newPhone", newPhone);
                // Request code 0 is never read back; only the result code matters.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 means step three changed the number. Passing it on makes step one close too. Any
        // other result keeps this screen with the number still entered.
        if (resultCode == 1001) {
            setResult(1001);
            finish();
        }
    }
}
