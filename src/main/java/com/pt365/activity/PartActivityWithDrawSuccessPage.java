/*
 * Confirmation screen after a withdrawal that shows the "message" extra and closes when the finish
 * button is tapped.
 */
package com.pt365.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.part_activity_withdraw_success)
public class PartActivityWithDrawSuccessPage extends BaseActivity{

    @ViewInject(R.id.textView53) private String message;
    @ViewInject(R.id.textView53) private TextView contentText;
    @ViewInject(R.id.finish) private Button finishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle_V2("提现成功");
        // contentText and finishButton are used without findViewById, so they rely on the xUtils
        // annotation injection having run during super.onCreate.
        message = getIntent().getStringExtra("message");
        contentText.setText(message);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
