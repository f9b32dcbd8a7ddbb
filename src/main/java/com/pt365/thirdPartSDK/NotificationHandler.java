/*
 * Routes a tap on a notification to a screen chosen by the "flag" string extra. When ActivityStack
 * reports a main activity, the flag picks a target activity and its extras. Two flags open a web
 * page through ApiRequests.openActionUrl instead, and an unlisted flag opens nothing. Without a
 * main activity, the flag is forwarded unchanged to the splash activity. No layout is ever shown,
 * and onCreate finishes the activity on every path.
 */
package com.pt365.thirdPartSDK;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pt365.activity.AchievementActivity;
import com.pt365.activity.ChangePasswordActivity;
import com.pt365.activity.ChangePhoneStepOneActivity;
import com.pt365.activity.InviteActivity;
import com.pt365.activity.LevelExplainActivity;
import com.pt365.activity.MistakeRecordActivity;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP241MyOrder;
import com.pt365.activity.PartActivityP242MyOrderDetal;
import com.pt365.activity.PartActivityP351MyWallet;
import com.pt365.activity.PartActivityP352MyWalletRecharge;
import com.pt365.activity.PartActivityP353MyWalletWithdraw;
import com.pt365.activity.PartActivityP355MyWalletDetal;
import com.pt365.activity.PartActivityP57MyTask;
import com.pt365.activity.PartActivityP8111Setup;
import com.pt365.activity.PartActivitySplash;
import com.fenvilin.pt.delivery.ActivityStack;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 根据通知的 flag 跳转到对应页面
 */
public class NotificationHandler extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取参数
        String flag = getIntent().getStringExtra("flag");

        // A missing or empty flag ends the activity at once with nothing started.
        if (TextUtils.isEmpty(flag)) {
            finish();
            return;
        }


        // Target screens are opened directly only when the main activity is already in the stack.
        if (ActivityStack.hasMainActivity()) {
            Log.d("NotificationReceiver", "==the app process is alive");
            // Stays null for the two web-page flags and for any flag not listed, which sends the
            // code below to finish without starting an activity.
            Intent i = null;

            switch (flag) {
                case "16":
                    i = new Intent(this, PartActivityP57MyTask.class);
                    break;

                case "4402":
                    // For these flags the main screen is opened and receives the same flag back as
                    // an extra.
                    i = new Intent(this, PartActivityP111Main.class);
                    i.putExtra("flag", "4402");
                    break;
                case "4403":
                    i = new Intent(this, PartActivityP111Main.class);
                    i.putExtra("flag", "4403");
                    break;
                case "4408":    // 跳转 我的钱包
                    i = new Intent(this, PartActivityP351MyWallet.class);
                    break;

                case "4416":    // 跳转 任务列表
                    i = new Intent(this, PartActivityP57MyTask.class);
                    break;
                case "4410":    // 跳转 充值
                    i = new Intent(this, PartActivityP352MyWalletRecharge.class);
                    break;
                case "4411":    // 跳转 提现
                    i = new Intent(this, PartActivityP353MyWalletWithdraw.class);
                    break;
                // Flags "9" and "4409" lead to the same screen.
                case "9":
                case "4409":    // 跳转 钱包明细
                    i = new Intent(this, PartActivityP355MyWalletDetal.class);
                    break;
                case "4415":    // 跳转 邀请记录
                    i = new Intent(this, InviteActivity.class);
                    break;
                case "4407":    // 今日订单
                    // 求出目标日期
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    i = new Intent(this, PartActivityP242MyOrderDetal.class);
                    i.putExtra("dateTime", format.format(new Date()));
                    break;

                case "4406":    // 跳转 我的订单
                    i = new Intent(this, PartActivityP241MyOrder.class);
                    break;

                case "4412":    // 跳转 成就
                    i = new Intent(this, AchievementActivity.class);
                    break;

                case "4413":    // 跳转 等级说明
                    // 获取当前等级
                    int index = -1;
                    switch (AppConfig.empLevel) {
                        case 3301:
                            index = 1;
                            break;
                        case 3302:
                            index = 2;
                            break;
                        case 3303:
                            index = 3;
                            break;
                    }
                    i = new Intent(this, LevelExplainActivity.class);
                    if (index != -1) {
                        i.putExtra("index", index);
                    }
                    i.putExtra("empLevel", AppConfig.empLevel);
                    i.putExtra("cavalierName", AppConfig.cavalierName);

                    break;

                case "4414":    // 跳转 我的错题
                    i = new Intent(this, MistakeRecordActivity.class);
                    break;
                case "4418":
                    i = new Intent(this, PartActivityP111Main.class);
                    i.putExtra("flag", "4418");
                    break;
                case "4419":    // 跳转 修改密码
                    i = new Intent(this, ChangePasswordActivity.class);
                    break;
                case "4426":
                	i = new Intent(this, PartActivityP111Main.class);
        			i.putExtra("flag", "4426");
                    break;

                case "4010":    // 跳转 骑士保险
                    // The page is opened here and i stays null, so no second screen is launched
                    // afterwards.
                    ApiRequests.openActionUrl(this, "empInsurance", "骑士保险");
                    break;
                case "4420":    // 跳转 我的设置页面
                    i = new Intent(this, PartActivityP8111Setup.class);
                    i.putExtra("hasNewVersion", AppConfig.hasNewVersion);
                    break;
                case "4421":    // 跳转 切换手机
                    i = new Intent(this, ChangePhoneStepOneActivity.class);
                    break;
                case "4422":    // 跳转 关于我们
                    ApiRequests.openActionUrl(this, "empAboutUs", "关于我们");

                    break;
            }
            // A null i means either that no case matched or that a web page was already opened.
            if (i != null) {
                startActivity(i);
            } else {
                finish();
            }
        } else {
            // The splash screen receives the original flag as its own "flag" extra.
            Intent i = new Intent(this, PartActivitySplash.class);
            i.putExtra("flag", flag);
            startActivity(i);
        }

        // Finishing right after startActivity keeps this activity off the back stack in both
        // branches.
        finish();
    }
}
