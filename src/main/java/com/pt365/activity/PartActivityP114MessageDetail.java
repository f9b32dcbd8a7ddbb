/*
 * Shows one message's detail screen. The title, time and content come from the launching Intent's
 * "title", "time" and "content" extras, and xUtils injects the views before onCreate fills them.
 */
package com.pt365.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.part_activity_p1_1_4_message_detail)
public class PartActivityP114MessageDetail extends BaseActivity {
    @ViewInject(R.id.textView59)
    private TextView titleView; //消息 标题
    @ViewInject(R.id.txt_messageDetail_time)
    private TextView timeView;  //发布时间
    @ViewInject(R.id.txt_messageDetail_content)
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarWhite();
        initTitle_V2("消息详情");
        titleView.setText(getIntent().getStringExtra("title"));

        // When StringUtil.isNotEmpty rejects the time extra, the current device time is shown
        // instead, formatted as year-month-day hour:minute:second.
        if(StringUtil.isNotEmpty(getIntent().getStringExtra("time"))){
            timeView.setText(getIntent().getStringExtra("time"));
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeView.setText(format.format(new Date()));
        }

        contentView.setText(getIntent().getStringExtra("content"));
    }


}
