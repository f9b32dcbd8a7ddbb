/*
 * Turns a CountDownTimer into Handler messages: while counting, arg1 is 0 and obj holds the
 * remaining milliseconds as a Long; at the end, arg1 is 1 and obj holds "--".
 */
package com.fenvilin.pt.delivery;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

public class HandlerCountDownTimer extends CountDownTimer {
    Handler handler;
    public HandlerCountDownTimer(long millisInFuture, long countDownInterval,Handler handler) {
        super(millisInFuture, countDownInterval);
        this.handler=handler;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Message message=new Message();
        //在arg1里传递0：表示正在倒计时
        message.arg1=0;
        message.obj=millisUntilFinished;
        // handleMessage is called directly, not sent, so the handler runs at once on the timer's
        // callback thread instead of passing through its message queue.
        handler.handleMessage(message);
    }

    @Override
    public void onFinish() {
        Message message=new Message();
        //在arg1里传递1：表示倒计时结束
        message.arg1=1;
        message.obj="--";
        handler.handleMessage(message);
    }
}
