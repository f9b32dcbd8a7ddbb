/*
 * Drives the side drawer menu of the main screen. It inflates one of two layouts by the stored
 * user flag, wires every menu entry and the start and end work buttons, and fills the header from
 * three server calls. onCreateView binds the views first, then asks for today's attendance state
 * and the support phone number. onResume refreshes the achievement figures, name and score each
 * time the page returns. Attendance state is kept in step in three places:
 * AppConfig.attendanceStatus, the "AttendanceStatus" preference, and the text colour of the two
 * buttons, which the click handlers read back to decide whether a tap does anything.
 */
package com.pt365.activity.common;

import com.fenvilin.pt.delivery.AppConfig;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pt365.activity.AchievementActivity;
import com.pt365.activity.InviteActivity;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP1Train;
import com.pt365.activity.PartActivityP241MyOrder;
import com.pt365.activity.PartActivityP351MyWallet;
import com.pt365.activity.PartActivityP57MyTask;
import com.pt365.activity.PartActivityP8111Setup;
import com.pt365.activity.PartActivityP91CheckWorkAttendance;
import com.pt365.activity.WebViewActivity;
import com.pt365.activity.PartDialogTraffic;
import com.pt365.common.AppSession;
import com.pt365.common.BaseFragment;
import com.pt365.common.Constants;
import com.pt365.common.bean.GetMyAchievementBean;
import com.pt365.common.http.HttpCallback;
import com.pt365.common.http.HttpCommonParams;
import com.pt365.common.http.HttpUtil;
import com.pt365.common.pop.AskDialog;
import com.fenvilin.pt.delivery.LocationReporter;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.R;

public class DrawerMenuFragment extends BaseFragment implements View.OnClickListener {

    private TextView scoreTv;
    private TextView rankTv;
    private TextView totalOrderText;
    private TextView totalMileageText;
    private TextView totalIncomeText;
    private TextView orderRedDot;
    /**
     * Dot on the settings row; its visibility also serves as the new-version flag passed to the
     * settings screen.
     */
    private TextView point_setting;
    /**
     * Replaced on each traffic tap or start tap, so it only ever holds the most recently created
     * traffic dialog.
     */
    PartDialogTraffic dialog;
    TextView nameTv;
    private RelativeLayout markLayout;
    /**
     * Root of the inflated drawer layout, kept so getMyAchievement can look up the title labels
     * and avatar after its request returns.
     */
    private View view;
    private Button startBtn, endBtn;
    /**
     * Support number text from getPhoneNum; it stays null until that request succeeds, and the
     * support entry checks this before showing the call dialog.
     */
    private String phoneNum;

    @Override
    public void onResume() {
        // Runs on every resume, so the achievement figures and red dots are fetched again each
        // time, while the name and score come from values already stored locally with no request.
        super.onResume();
        getMyAchievement();
        nameTv.setText(AppConfig.cavalierName);
        scoreTv.setText(ConstantPrefs.getPrefString(getActivity(), "empEvaluateLevel"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // userFlag "1702" inflates the part layout and "1701" the full layout; both layouts must
        // contain the same view ids because initView looks them all up. Inflating with a null
        // parent leaves the root without the container's layout params.
        if ("1702".equals(ConstantPrefs.getPrefString(getActivity(), "userFlag"))) {
            view = inflater.inflate(R.layout.part_common_drawer_layout_part_new, null);
        } else if ("1701".equals(ConstantPrefs.getPrefString(getActivity(), "userFlag"))) {
            view = inflater.inflate(R.layout.part_common_drawer_layout_full_new, null);
        }
        // Views must be bound before the two requests start, because the attendance callback
        // restyles startBtn and endBtn.
        initView(view);
        queryCurrDayWorkAttendance();
        getPhoneNum();
        return view;
    }

    private void queryCurrDayWorkAttendance() {
        // Asks the server for today's attendance of AppConfig.userId and mirrors the answer into
        // AppConfig, the preferences and the button styling.
        HttpCommonParams params = new HttpCommonParams("http://api.courier.example:8290/PartTimeAppServer/tWorkAttendance/queryCurrDayWorkAttendance.do");
        params.addBodyParameter("emp_id", AppConfig.userId);
        HttpUtil.doPost(getActivity(), params, new HttpCallback(getActivity(), params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The response can arrive after the fragment is detached, when getResources and
                // getActivity are no longer usable, so the callback stops here.
                if (!isAdded()) {
                    return;
                }
                // errorcode is read from obj, the parsed body the base HttpCallback exposes after
                // super.onSuccess; any code other than "100" leaves the stored state and the
                // buttons untouched.
                if ("100".equals(obj.getString("errorcode"))) {
                    JSONObject data = obj.getJSONObject("data");
                    AppConfig.attendanceStatus = data.getString("attendanceStatus");
                    ConstantPrefs.putPrefString(getActivity(), "AttendanceStatus", data.getString("attendanceStatus"));
                    // "1901" is the status the start button sends, so the start button gets the
                    // filled white background and orange text. Any other status, including null,
                    // marks the end button instead. The orange text is the marker the click
                    // handlers test.
                    if("1901".equals(data.getString("attendanceStatus"))) {
                        startBtn.setBackgroundResource(R.drawable.common_white_btn);
                        startBtn.setTextColor(getResources().getColor(R.color.orangeFontColor));
                        endBtn.setBackgroundResource(R.drawable.white_stroke_btn);
                        endBtn.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        endBtn.setBackgroundResource(R.drawable.common_white_btn);
                        endBtn.setTextColor(getResources().getColor(R.color.orangeFontColor));
                        startBtn.setBackgroundResource(R.drawable.white_stroke_btn);
                        startBtn.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex,isOnCallback);
            }
        });
    }


    private void getPhoneNum() {
        // Fetches the support phone number for AppConfig.areaId; the string in
        // data.sideFunctionBeans is used directly as the number to show and dial.
        HttpCommonParams params = new HttpCommonParams("http://api.courier.example:8290/PartTimeAppServer/mSideFunction/mSideFunction.do");
        params.addBodyParameter("areaId", AppConfig.areaId);
        HttpUtil.doPost(getActivity(), params, new HttpCallback(getActivity(), params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if ("100".equals(obj.getString("errorcode"))) {
                    JSONObject data = obj.getJSONObject("data");
                    phoneNum = data.getString("sideFunctionBeans");
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex,isOnCallback);
            }
        });
    }

    public synchronized void getMyAchievement() {
        // Loads the rider's totals, level and red-dot flags and writes them into the drawer header
        // and the host activity's dot. The synchronized lock covers only building and posting the
        // request, not the callback that runs later.
        HttpCommonParams params = new HttpCommonParams("http://api.courier.example:8290/PartTimeAppServer/mAchievementEmployeeRule/getMyAchievement.do");
        params.addBodyParameter("emp_id", AppConfig.userId);
        HttpUtil.doPost(getActivity(), params, new HttpCallback(getActivity(), params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // canContinue is a flag set by the base callback; when it is false the result is
                // not parsed at all.
                if(!canContinue){
                    return;
                }

                GetMyAchievementBean getMyAchievementBean = JSON.parseObject(result, GetMyAchievementBean.class);
                // A null parse, an errorcode other than 100, or missing data all leave the
                // previous figures on screen.
                if(getMyAchievementBean == null || getMyAchievementBean.errorcode != 100 || getMyAchievementBean.data == null){
                    return;
                }
                ((TextView) view.findViewById(R.id.txt_menu_title1)).setText(getMyAchievementBean.data.totalOrderCode);
                ((TextView) view.findViewById(R.id.txt_menu_title2)).setText(getMyAchievementBean.data.totalMileageCode);
                ((TextView) view.findViewById(R.id.txt_menu_title3)).setText(getMyAchievementBean.data.totalIncomeCode);
                totalOrderText.setText(getMyAchievementBean.data.totalOrder);
                totalMileageText.setText(getMyAchievementBean.data.totalMileage);
                totalIncomeText.setText(getMyAchievementBean.data.totalIncome);
                rankTv.setText(getMyAchievementBean.data.empLevelName);
                int empLevel = getMyAchievementBean.data.empLevel;
                // The level is copied into AppConfig.empLevel as well as choosing the avatar
                // below.
                AppConfig.empLevel = empLevel;
                ImageView cavalierAvatar = (ImageView) view.findViewById(R.id.imageView5);
                // The four level constants each pick a matching avatar; any level matching none of
                // them falls back to the first avatar.
                if (empLevel == Constants.CAVALIER_LEVEL_1) {
                    cavalierAvatar.setImageResource(R.mipmap.ic_achievement_avatar_1);
                } else if (empLevel == Constants.CAVALIER_LEVEL_2) {
                    cavalierAvatar.setImageResource(R.mipmap.ic_achievement_avatar_2);
                } else if (empLevel == Constants.CAVALIER_LEVEL_3) {
                    cavalierAvatar.setImageResource(R.mipmap.ic_achievement_avatar_3);
                } else if (empLevel == Constants.CAVALIER_LEVEL_4) {
                    cavalierAvatar.setImageResource(R.mipmap.ic_achievement_avatar_4);
                } else {//默认
                    cavalierAvatar.setImageResource(R.mipmap.ic_achievement_avatar_1);
                }
                //处理红点
                //新版本那个点
                ((PartActivityP111Main)getActivity()).hideReadDot();
                // The host activity's dot was hidden just before this and is shown again if either
                // the version flag or the order flag is "1", so it ends visible only when this
                // response sets at least one. The cast means this fragment works only inside
                // PartActivityP111Main.
                if("1".equals(getMyAchievementBean.data.resultVersion)){
                    // resultVersion "1" sets AppConfig.hasNewVersion and shows the settings dot,
                    // whose visibility is later handed to the settings screen.
                    AppConfig.hasNewVersion = true;
                    point_setting.setVisibility(View.VISIBLE);
                    ((PartActivityP111Main)getActivity()).showReadDot();
                }
                else{
                    point_setting.setVisibility(View.GONE);
                }
                //订单提示红点
                if("1".equals(getMyAchievementBean.data.resultOrder)){
                    orderRedDot.setVisibility(View.VISIBLE);
                    ((PartActivityP111Main)getActivity()).showReadDot();
                }
                else{
                    // The order dot is made INVISIBLE rather than GONE when cleared, so it keeps
                    // its space in the layout.
                    orderRedDot.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex,isOnCallback);
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initView(View view) {
        // Every menu row routes its taps to this fragment's onClick, which switches on the view
        // id.
        view.findViewById(R.id.common_drawer_achievement_layout).setOnClickListener(this);
        view.findViewById(R.id.common_drawer_message_layout).setOnClickListener(this);
        view.findViewById(R.id.common_drawer_order_layout).setOnClickListener(this);
        view.findViewById(R.id.common_drawer_task_layout).setOnClickListener(this);
        view.findViewById(R.id.common_drawer_my_layout).setOnClickListener(this);
        view.findViewById(R.id.common_drawer_recruit_layout).setOnClickListener(this);
        view.findViewById(R.id.common_drawer_day_layout).setOnClickListener(this);
        view.findViewById(R.id.common_drawer_code_layout).setOnClickListener(this);
        view.findViewById(R.id.common_drawer_traffic_layout).setOnClickListener(this);
        view.findViewById(R.id.common_operation_notice).setOnClickListener(this);
        view.findViewById(R.id.common_drawer_kefu_layout).setOnClickListener(this);
        // The training row is kept in a field because its visibility depends on checkFlag at the
        // end of this method.
        markLayout = (RelativeLayout) view.findViewById(R.id.common_drawer_make_layout);
        markLayout.setOnClickListener(this);

        scoreTv = (TextView) view.findViewById(R.id.score);
        rankTv = (TextView) view.findViewById(R.id.rank);
        this.startBtn = (Button) view.findViewById(R.id.startBtn);
        this.endBtn = (Button) view.findViewById(R.id.endBtn);
        nameTv = (TextView) view.findViewById(R.id.textView20);
        totalOrderText = (TextView) view.findViewById(R.id.fen1);
        totalMileageText = (TextView) view.findViewById(R.id.fen2);
        totalIncomeText = (TextView) view.findViewById(R.id.fen3);
        orderRedDot = (TextView) view.findViewById(R.id.dian1);
        point_setting = (TextView) view.findViewById(R.id.point_setting);

        // 上班（橙色文字表示当前已处于该状态）
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the button's text is already orange, meaning that state
                // is already active; this relies on both success handlers setting exactly
                // R.color.orangeFontColor.
                if (startBtn.getCurrentTextColor() != getResources().getColor(R.color.orangeFontColor)) {
                    if ("2402".equals(ConstantPrefs.getPrefString(getActivity(), "checkFlag"))) {
                        // The traffic dialog opens and the start request is posted together; the
                        // request does not wait for anything chosen in the dialog.
                        dialog = new PartDialogTraffic(getActivity());
                        dialog.showDialog();
                        addCurrDayWorkAttendance("1901");
                    } else {
                        AlertUtils.showToast(getActivity(), ConstantPrefs.getPrefString(getActivity(), "checkMsg"));
                    }
                }
            }
        });
        // 下班
        endBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endBtn.getCurrentTextColor() != getResources().getColor(R.color.orangeFontColor)) {
                    if ("2402".equals(ConstantPrefs.getPrefString(getActivity(), "checkFlag"))) {
                        // Ending work posts status "1900" without showing any dialog.
                        addCurrDayWorkAttendance("1900");
                    } else {
                        AlertUtils.showToast(getActivity(), ConstantPrefs.getPrefString(getActivity(), "checkMsg"));
                    }
                }
            }
        });

        // When checkFlag is "2402" the training row is hidden, so the training page can only be
        // reached while checkFlag holds another value.
        if ("2402".equals(ConstantPrefs.getPrefString(getActivity(), "checkFlag"))) {
            markLayout.setVisibility(View.GONE);
        }
    }

    private void addCurrDayWorkAttendance(final String date) {
        // Posts a start or end of work for today; the parameter carries the status code, not a
        // date. Employee type, transport and the current AppConfig coordinates go with it, with
        // the coordinates turned into text by concatenating an empty string.
        HttpCommonParams params = new HttpCommonParams("http://api.courier.example:8290/PartTimeAppServer/tWorkAttendance/addCurrDayWorkAttendance.do");
        params.addBodyParameter("emp_type", AppConfig.empType);
        params.addBodyParameter("emp_transport", AppConfig.transportType);
        params.addBodyParameter("emp_id", AppConfig.userId);
        params.addBodyParameter("attendance_status", date);
        params.addBodyParameter("attendance_lon", AppConfig.longitude + "");
        params.addBodyParameter("attendance_lan", AppConfig.latitude + "");
        HttpUtil.doPost(getActivity(), params, new HttpCallback(getActivity(), params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if ("100".equals(obj.getString("errorcode"))) {
                    // Only starting work changes AppConfig.workStatus, setting it to "1801";
                    // ending work leaves it as it was.
                    if ("1901".equals(date)) { // 上班
                        AppConfig.workStatus = "1801";
                        startBtn.setBackgroundResource(R.drawable.common_white_btn);
                        startBtn.setTextColor(getResources().getColor(R.color.orangeFontColor));
                        endBtn.setBackgroundResource(R.drawable.white_stroke_btn);
                        endBtn.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        endBtn.setBackgroundResource(R.drawable.common_white_btn);
                        endBtn.setTextColor(getResources().getColor(R.color.orangeFontColor));
                        startBtn.setBackgroundResource(R.drawable.white_stroke_btn);
                        startBtn.setTextColor(getResources().getColor(R.color.white));
                    }
                    // The sent status is stored in AppConfig and the preferences in the same way
                    // queryCurrDayWorkAttendance stores the server's answer. After that, the
                    // current position is reported once.
                    AppConfig.attendanceStatus = date;
                    ConstantPrefs.putPrefString(getActivity(), "AttendanceStatus", date);
                    LocationReporter.reportLocation(getActivity(), AppConfig.longitude, AppConfig.latitude);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex,isOnCallback);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The achievement, order, wallet, task, attendance, recruit and traffic entries open only
        // when checkFlag is "2402"; otherwise a tap shows the stored checkMsg instead. Training,
        // the manual, settings and support are not gated.
        switch (v.getId()) {
            /**成绩**/
            case R.id.common_drawer_achievement_layout:
                if ("2402".equals(ConstantPrefs.getPrefString(getActivity(), "checkFlag"))) {
                    startActivity(new Intent(getContext(), AchievementActivity.class));
                } else {
                    AlertUtils.showToast(getActivity(), ConstantPrefs.getPrefString(getActivity(), "checkMsg"));
                }
                break;
            /** 我的订单 **/
            case R.id.common_drawer_order_layout:
                if ("2402".equals(ConstantPrefs.getPrefString(getActivity(), "checkFlag"))) {
                    Intent intentorder = new Intent(getActivity(), PartActivityP241MyOrder.class);
                    getActivity().startActivity(intentorder);
                } else {
                    AlertUtils.showToast(getActivity(), ConstantPrefs.getPrefString(getActivity(), "checkMsg"));
                }
                break;
            /** 我的钱包 **/
            case R.id.common_drawer_my_layout:
                if ("2402".equals(ConstantPrefs.getPrefString(getActivity(), "checkFlag"))) {
                    startActivity(new Intent(getActivity(), PartActivityP351MyWallet.class));
                } else {
                    AlertUtils.showToast(getActivity(), ConstantPrefs.getPrefString(getActivity(), "checkMsg"));
                }
                break;
            /** 我的任务 **/
            case R.id.common_drawer_task_layout:
                if ("2402".equals(ConstantPrefs.getPrefString(getActivity(), "checkFlag"))) {
                    Intent intenttask = new Intent(getActivity(), PartActivityP57MyTask.class);
                    getActivity().startActivity(intenttask);
                } else {
                    AlertUtils.showToast(getActivity(), ConstantPrefs.getPrefString(getActivity(), "checkMsg"));
                }
                break;
            /** 培训 **/
            case R.id.common_drawer_make_layout:
                startActivity(new Intent(getActivity(), PartActivityP1Train.class));
                break;
            /** 出勤统计 **/
            case R.id.common_drawer_day_layout:
                if ("2402".equals(ConstantPrefs.getPrefString(getActivity(), "checkFlag"))) {
                    startActivity(new Intent(getActivity(), PartActivityP91CheckWorkAttendance.class));
                } else {
                    AlertUtils.showToast(getActivity(), ConstantPrefs.getPrefString(getActivity(), "checkMsg"));
                }
                break;
            /** 招募 **/
            case R.id.common_drawer_recruit_layout:
                if ("2402".equals(ConstantPrefs.getPrefString(getActivity(), "checkFlag"))) {
                    startActivity(new Intent(getActivity(), InviteActivity.class));
                } else {
                    AlertUtils.showToast(getActivity(), ConstantPrefs.getPrefString(getActivity(), "checkMsg"));
                }
                break;
            /** 交通 **/
            case R.id.common_drawer_traffic_layout:
                if ("2402".equals(ConstantPrefs.getPrefString(getActivity(), "checkFlag"))) {
                    dialog = new PartDialogTraffic(getActivity());
                    dialog.showDialog();
                } else {
                    AlertUtils.showToast(getActivity(), ConstantPrefs.getPrefString(getActivity(), "checkMsg"));
                }
                break;
            case R.id.common_operation_notice:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The manual opens in WebViewActivity, with the page title and address passed as
                // the title and url extras.
                intent.putExtra("title", "骑士手册");
                intent.putExtra("url", "http://api.courier.example:9200/AdvertInfoServer/html/empRule/main.html");
                startActivity(intent);
                break;
            case R.id.common_drawer_code_layout:
                Intent settingIntent = new Intent(getActivity(), PartActivityP8111Setup.class);
                settingIntent.putExtra("hasNewVersion", point_setting.getVisibility() == View.VISIBLE);
                // startActivityForResult is called on the activity, not the fragment, so the
                // result for request code 0 is delivered to the host activity's onActivityResult.
                // The extra tells the settings screen whether the new-version dot is showing.
                getActivity().startActivityForResult(settingIntent, 0);
                break;
            case R.id.common_drawer_kefu_layout:
                // If the number has not loaded yet, the tap shows a loading toast and retries the
                // request; the user must tap again once it arrives.
                if(TextUtils.isEmpty(phoneNum)) {
                    ToastUtils.showToast(getContext(), "加载中,请稍后");
                    getPhoneNum();
                }else {
                    final AskDialog askDialog = new AskDialog(getContext());
                    askDialog.show();
                    askDialog.setTitle(phoneNum);
                    askDialog.setConfirmText("呼叫");
                    // The dialog's body text is hidden, leaving only the number as the title and
                    // the call button.
                    askDialog.getTxt_askDialog_content().setVisibility(View.GONE);
                    askDialog.getBtn_askDialog_confirm().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL only opens the dialer with the number filled in and
                            // needs no call permission; the dialog closes after the intent is
                            // started.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            askDialog.dismiss();
                        }
                    });
                }
                break;
        }
    }
}
