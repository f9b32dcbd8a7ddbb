/*
 * Full-screen three-second countdown for taking an order. onCreate stamps PrefKeys.lastTimeMillis,
 * finds the ring and label, binds clicks and starts a background thread. That thread advances
 * count in 20 ms steps, posts progress and a seconds label to the UI thread, and closes the dialog
 * when time runs out. The button calls the finish listener before closing, a tap on the blank area
 * only closes, and dismiss pushes count to its end.
 */
package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pt365.common.view.CircleSeekBar;

/**
 * 骑士接单倒计时弹窗
 */

public class ReceiveOrderCountDialog extends Dialog implements View.OnClickListener {

    /**
     * Milliseconds elapsed, written by both the countdown thread and dismiss.
     */
    private int count = 0;
    /**
     * Bound to the looper of the thread that builds the dialog, so posted updates run on that
     * thread.
     */
    private Handler handler = new Handler();
    private CircleSeekBar progressBar;
    private TextView counterText;
    private CountdownListener finishListener;
    public String orderId;


    public ReceiveOrderCountDialog(Context context, String id) {
        super(context, R.style.Dialog);
        this.orderId = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_receive_order_count);
        PrefKeys.lastTimeMillis = System.currentTimeMillis();
        if(getWindow() != null) {
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        progressBar = findViewById(R.id.progress_dialog);
        counterText = findViewById(R.id.txt_dialog_counter);
        bindClickListeners();
        startCountdown();
    }

    /**
     * 绑定点击监听
     */
    private void bindClickListeners() {
        findViewById(R.id.layout_dialog_counter).setOnClickListener(this);
        findViewById(R.id.btn_dialog_counter).setOnClickListener(this);
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        progressBar.setProgressAndAnimate(3000, false);
        (new Thread(new Runnable() {
            @Override
            public void run() {
                while (count <= 3000) {
                    count += 20;
                    final String label;
                    // Labels by elapsed time: up to 1000 ms shows 3秒, 1001 to 2000 ms shows 2秒,
                    // and above 2000 ms shows 1秒; for example, count 1500 shows 2秒.
                    if (count > 2000) {
                        label = "1秒";
                    } else if (count > 1000) {
                        label = "2秒";
                    } else {
                        label = "3秒";
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads count when the post runs rather than when it was queued, while
                            // the label was fixed for this tick.
                            progressBar.setProgress(3000 - count);
                            counterText.setText(label);
                        }
                    });
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                handler.post(new Runnable() { // 自动关闭弹框
                    @Override
                    public void run() {
                        // A tap may already have closed the dialog, so it is dismissed only if it
                        // is still showing.
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                });
            }
        })).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_counter:
                finishListener.onCountdownFinish();
                dismiss();
                break;
            case R.id.layout_dialog_counter: // 点击区域空白处关闭弹框
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // Setting count to 3000 makes the loop exit after at most one more step, so the thread
        // stops soon after the dialog closes.
        count = 3000;
        try{
            super.dismiss();
        }catch (Exception e){

        }
    }

    /**
     * 设置倒计时回调
     */
    public void setFinishListener(CountdownListener listener) {
        this.finishListener = listener;
    }

    /**
     * 倒计时回调
     */
    public interface CountdownListener {
        void onCountdownFinish();
    }
}
