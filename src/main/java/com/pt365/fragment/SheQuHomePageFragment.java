/*
 * Builds a rider home page that shows ad pages, today's order count and earnings, rotating news
 * tips, an on/off work toggle and a list of partner sellers. onCreateView binds the views and an
 * adapter over the shared seller list, and onViewCreated loads ads and builds the top info page
 * that holds the order and earnings text views. onResume and setUserVisibleHint both call
 * loadHomePageInfo, which fills the counts, tips, toggle state and list from one response. A
 * tapped tip is mapped by link code to a screen, and a Handler rotates the tips every 3 seconds
 * until onDestroy.
 */
package com.pt365.fragment;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.pt365.activity.AchievementActivity;
import com.pt365.activity.ChangePasswordActivity;
import com.pt365.activity.ChangePhoneStepOneActivity;
import com.pt365.activity.InviteActivity;
import com.pt365.activity.LevelExplainActivity;
import com.pt365.activity.MistakeRecordActivity;
import com.pt365.activity.PartActivityP113Message;
import com.pt365.activity.PartActivityP241MyOrder;
import com.pt365.activity.PartActivityP242MyOrderDetal;
import com.pt365.activity.PartActivityP351MyWallet;
import com.pt365.activity.PartActivityP352MyWalletRecharge;
import com.pt365.activity.PartActivityP353MyWalletWithdraw;
import com.pt365.activity.PartActivityP355MyWalletDetal;
import com.pt365.activity.PartActivityP57MyTask;
import com.pt365.activity.PartActivityP8111Setup;
import com.pt365.common.BaseFragment;
import com.pt365.common.bean.EmpDayInfoBean;
import com.pt365.common.bean.SqADListBean;
import com.pt365.common.bean.SqEmpDayInfoBean;
import android.support.annotation.NonNull;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ViewListPagerAdapter;
import com.fenvilin.pt.delivery.PartnerListAdapter;
import com.fenvilin.pt.delivery.BannerPagerAdapter;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.LoadingDialog;
import com.pt365.common.pop.GuidePop;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.DensityUtils;
import io.reactivex.disposables.Disposable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener, but onClick only handles the work toggle button; tip views get
 * their own anonymous listeners.
 */
public class SheQuHomePageFragment extends BaseFragment implements View.OnClickListener {

    private View                mView;
    private Context             mContext;
    private ViewPager           adPager;
    private ViewPager           topInfoPager;
    private ViewAnimator        bannerTips;
    private TextView            workControlButton;
    private TextView            dayOrderText;
    private TextView            dayEarnText;
    private LoadingDialog       loadingDialog;
    private ListView            partnerList;//合作伙伴列表
    private TextView            partnerCountText;//合作伙伴列表中标题
    private PartnerListAdapter partnerAdapter;

    /**
     * The same list instance is passed to partnerAdapter, so loadHomePageInfo changes it in place
     * and then notifies the adapter; replacing the reference would leave the adapter showing stale
     * rows.
     */
    private List<SqEmpDayInfoBean.Data.SellerInfoBean> list=new ArrayList<>();


    /**
     * Keeps the attached context, which is later used for inflating tip views, building intents
     * and showing errors.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_shequ_home_page, container, false);
        //广告
        adPager = (ViewPager) mView.findViewById(R.id.pager_homepage_add);
        //上班打卡按钮
        workControlButton = (TextView) mView.findViewById(R.id.btn_homepage_workControl);
        //banner条滚动广告
        bannerTips = (ViewAnimator) mView.findViewById(R.id.layout_bannerTips_main);
        topInfoPager = (ViewPager) mView.findViewById(R.id.pager_homepage_topInfo);
        //合作伙伴列表
        partnerList= (ListView) mView.findViewById(R.id.lv_hezuo);
        //合作伙伴数量（已合作商家）
        partnerCountText= (TextView) mView.findViewById(R.id.tv_huozuo_num);
        // The adapter starts over the empty shared list, so the partner list shows no rows until
        // the first home page response arrives.
        partnerAdapter=new PartnerListAdapter(getActivity(),list);
        partnerList.setAdapter(partnerAdapter);



        bindClickListeners();
        return mView;
    }

    @Override
    public void onViewCreated(View view, @NonNull Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadAdInfo();
        setupTopInfo();
    }

    private void bindClickListeners() {
        workControlButton.setOnClickListener(this);
    }

    /**
     * The ad result replaces the pager adapter each time it runs; here it runs once, after the
     * view is created.
     */
    private void loadAdInfo() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getSheQuServer()
                .queryAds("riderPageController/adInfo", "6900", AppConfig.areaId))
                .subscribe(new Observer(){

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object object) {
                        // The raw Observer hands onNext an Object, so the cast assumes queryAds
                        // emits SqADListBean.
                        handleAdResponse((SqADListBean) object);
                    }

                    public void handleAdResponse(SqADListBean jsonResponse) {
                        dismissLoading();
                        // Ads are shown only when errorcode is 100 and adverInfo has at least one
                        // entry; any other result, including a null response, hides the pager.
                        if (jsonResponse != null && jsonResponse.errorcode==100
                                && jsonResponse.data.adverInfo != null && jsonResponse.data.adverInfo.size() > 0){
                            // The offscreen limit equals the ad count, so every ad page stays
                            // built; with 4 ads the limit is 4.
                            adPager.setOffscreenPageLimit(jsonResponse.data.adverInfo.size());
                            adPager.setAdapter(new BannerPagerAdapter(getActivity(), jsonResponse.data.adverInfo));
                        }else{
                            adPager.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // Errors are shown against getActivity(), while the other requests use
                        // mContext.
                        ApiRequests.showError(getActivity(), e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void setupTopInfo() {
        // Makes the work section visible whenever the top info page is built.
        mView.findViewById(R.id.layout_homepage_work).setVisibility(View.VISIBLE);
        List<View> views = new ArrayList<>();
        //用户信息
        views.add(LayoutInflater.from(mContext).inflate(R.layout.item_homepage_user_info, topInfoPager, false));
        dayOrderText = (TextView) views.get(0).findViewById(R.id.txt_homepage_dayOrder);
        dayEarnText = (TextView) views.get(0).findViewById(R.id.txt_homepage_dayEarn);
        // Hides the ll_km block inside the user info page.
        LinearLayout ll = (LinearLayout) views.get(0).findViewById(R.id.ll_km);
        ll.setVisibility(View.GONE);
        topInfoPager.setAdapter(new ViewListPagerAdapter(views));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHomePageInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 对用户可见的时候开始下载数据
        if (isVisibleToUser) {
            // Any exception from showing the popup or from starting the load is discarded, so a
            // failure here leaves the page unchanged.
            try {
                // The guide popup appears while the "showGuide" preference is true or has never
                // been set, since the default is true, and only while the fragment is not
                // detached.
                if (ConstantPrefs.getPrefBoolean(mContext, "showGuide", true) && !isDetached()) {
                    GuidePop guidePopup = new GuidePop(mContext);
                    guidePopup.showAtLocation(mView, Gravity.CENTER, 0, 0);
                }
                // Becoming visible triggers a fetch in addition to the one in onResume, so the
                // page can load twice in a row.
                loadHomePageInfo();
            }catch (Exception e){
                // 忽略异常
            }
        }
    }

    /**
     * Refreshes every part of the page except the ads; results that are not successes leave the
     * views as they were.
     */
    public void loadHomePageInfo() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getSheQuServer()
                .requestWithArea("riderPageController/riderHomePage", AppConfig.areaId))
                .subscribe(new Observer(){

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object object) {
                        handleHomePageInfo((SqEmpDayInfoBean) object);
                    }

                    public void handleHomePageInfo(SqEmpDayInfoBean jsonResponse) {
                        // Updates happen only when errorcode is 100 and data is present.
                        if (jsonResponse != null && jsonResponse.errorcode==100 && jsonResponse.data != null) {
                                // The null check covers a response that arrives before
                                // setupTopInfo has created the text views; the counts are skipped
                                // in that case but the rest still updates.
                                if (dayOrderText != null) {
                                    // getOrderCount must be a decimal integer string, for example
                                    // "12" becomes "12单"; parseInt throws on anything else.
                                    dayOrderText.setText(String.format(Locale.CHINA, "%d单", Integer.parseInt(jsonResponse.data.getOrderCount())));
                                    // getTotalCost is parsed as a float, for example "12.5"
                                    // becomes 12.5f, and passed to DensityUtils.formatPrice before
                                    // "元" is appended.
                                    dayEarnText.setText(String.format(Locale.CHINA, "%s元", DensityUtils.formatPrice(Float.parseFloat(jsonResponse.data.getTotalCost()))));
                                }
                                List<SqEmpDayInfoBean.Data.NewsInfoBean> listNewsInfo = jsonResponse.data.getNewsInfo();//获取banner数据
                                // Each news item is copied into a DataBean with only dispMessage
                                // set, so the type and link fields read by the tip click listener
                                // keep their defaults.
                                List<EmpDayInfoBean.Data.DataBean> dataBeanList = new ArrayList<>();
                                for (int i = 0; i < listNewsInfo.size(); i++) {
                                    String newsContent = listNewsInfo.get(i).getNewsContent();//拿到返回数据中的jsonarray中的每一条内容
                                    EmpDayInfoBean.Data.DataBean dataBean = new EmpDayInfoBean.Data.DataBean();
                                    dataBean.dispMessage = newsContent;//将内容赋值给类中对应等属性
                                    dataBeanList.add(dataBean);//再加入实例化对象中
                                }
                            showBanners(dataBeanList);//banner数据
                            // Status "7000" selects the toggle, which the code comments mark as on
                            // shift; any other status deselects it.
                            if (jsonResponse.data.getEmpStatus().equals("7000")){
                                //上班
                                workControlButton.setSelected(true);
                            }else {
                                //下班
                                workControlButton.setSelected(false);
                            }

                            partnerCountText.setText("已合作商家（"+jsonResponse.data.getSigningCount()+")");//合作商家数量
                            // Clearing before addAll keeps repeated refreshes from onResume and
                            // setUserVisibleHint from duplicating sellers.
                            list.clear();//清除之前的数据，以免多次冗余
                            list.addAll(jsonResponse.data.getSellerInfo());//获取所有合作商家信息
                            partnerAdapter.notifyDataSetChanged();//刷新适配器

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the error is shown; earlier data remains on screen.
                        ApiRequests.showError(mContext, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * An empty or null tip list makes the banner INVISIBLE rather than GONE, so it still takes up
     * its space in the layout.
     */
    private void showBanners(final List<EmpDayInfoBean.Data.DataBean> tips) {
        if (tips != null && tips.size() > 0){
            mView.findViewById(R.id.layout_homepage_banner).setVisibility(View.VISIBLE);
            // Old tip views are removed so each refresh rebuilds the animator from scratch instead
            // of appending to it.
            bannerTips.removeAllViews();
            for (final EmpDayInfoBean.Data.DataBean tip: tips) {
                //将条目布局填充为一个view
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_tips_normal, null);
                TextView iconTv = (TextView) view.findViewById(R.id.txt_item_tips_content);
                //将内容设置给界面
                iconTv.setText(tip.dispMessage);
                bannerTips.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String link=tip.linkEmployee;
                        // Only tips of type "02" whose link starts with "*pageFlag*" navigate; for
                        // example "*pageFlag*=4408" becomes "4408", which opens the wallet.
                        if ("02".equals(tip.type) && link.startsWith("*pageFlag*")) {
                            link = link.replace("*pageFlag*=", "");
                            handleLinkPage(link);
                        }
                    }
                });
            }
            // Pending rotations are removed before one is reposted, so repeated refreshes keep a
            // single 3000 ms chain; a single tip stays still.
            handler.removeCallbacks(bannerRunnable);
            if (tips.size() > 1){
                handler.postDelayed(bannerRunnable, 3000);
            }
        }else {
            mView.findViewById(R.id.layout_homepage_banner).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The Handler is created with the field initialisers, so it uses the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler();
    private Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
            // The runnable reposts itself, so rotation continues every 3000 ms until
            // removeCallbacks stops it in showBanners or onDestroy.
            handler.postDelayed(bannerRunnable, 3000);
        }
    };

    public void showNext() {
        // Guards against a call made before onCreateView has bound the animator.
        if (bannerTips == null) {
            return;
        }
        // The slide animations are set on each step before advancing; ViewAnimator wraps from the
        // last tip back to the first.
        bannerTips.setOutAnimation(mContext, R.anim.slide_out_up);
        bannerTips.setInAnimation(mContext, R.anim.slide_in_down);
        bannerTips.showNext();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_homepage_workControl:
                // 上班下班按钮点击
                if (workControlButton.isSelected()) {
                    changeWorkStatus("7001");
                } else {
                    changeWorkStatus("7000");
                }
                break;
        }
    }

    /**
     * Set while a status change is in flight; cleared on both the success path and the error path.
     */
    private boolean requesting = false;

    private void changeWorkStatus(final String status) {
        // Taps made while a request is still pending are ignored, so the same change cannot be
        // sent twice.
        if (requesting) return;
        showLoading();
        requesting = true;
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getSheQuServer()
                .changeStatus("riderPageController/riderStatus", status))
                .subscribe(new Observer(){

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object object) {
                        handleStatusResponse((JSONObject) object);
                    }

                    public void handleStatusResponse(JSONObject jsonResponse) {
                        // errorcode is compared as the string "100"; any other code leaves the
                        // toggle and AppConfig.workStatus unchanged, but the loading dialog and
                        // the flag are still reset below.
                        if(jsonResponse.getString("errorcode").equals("100")){
                            if(loadingDialog!=null){
                                loadingDialog.dismiss();
                            }
                            if ("7000".equals(jsonResponse.getJSONObject("data").getString("empStatus"))) {
                                // The confirmed status is also stored in AppConfig.workStatus, so
                                // other code reading that field sees the server's value, not the
                                // value that was requested.
                                AppConfig.workStatus = "7000";
                                workControlButton.setSelected(true);
                            }else {
                                AppConfig.workStatus = "7001";
                                // The deselect is posted to the handler's queue and so runs on a
                                // later loop pass, while the select branch applies at once.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        workControlButton.setSelected(false);
                                    }
                                });
                            }
                        }

                        // Runs whether or not errorcode was 100, so the dialog never stays open
                        // after a response.
                        dismissLoading();
                        requesting = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiRequests.showError(mContext, e);
                        dismissLoading();
                        requesting = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroy() {
        // Removes the pending rotation so the self-reposting runnable stops once the fragment is
        // destroyed.
        handler.removeCallbacks(bannerRunnable);
        super.onDestroy();
    }

    private void handleLinkPage(String link) {
        // Null or empty codes are ignored, and codes with no matching case also do nothing.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        switch (link) {
            case "4404":
                // 系统消息界面
                startActivity(new Intent(mContext, PartActivityP113Message.class));
                break;

            case "4406":
                // 订单管理
                startActivity(new Intent(mContext, PartActivityP241MyOrder.class));
                break;

            case "4407":
                // 今日跑单数据
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                Intent todayIntent = new Intent(mContext, PartActivityP242MyOrderDetal.class);
                todayIntent.putExtra("dateTime", today);
                startActivity(todayIntent);
                break;

            case "4408":
                // 我的钱包
                Intent moneyIntent = new Intent(mContext, PartActivityP351MyWallet.class);
                startActivity(moneyIntent);
                break;

            case "4409":
                // 交易明细
                Intent wallIntent = new Intent(mContext, PartActivityP355MyWalletDetal.class);
                startActivity(wallIntent);
                break;

            case "4410":
                // 我要充值
                startActivity(new Intent(mContext, PartActivityP352MyWalletRecharge.class));
                break;

            case "4411":
                // 我要提现
                startActivity(new Intent(mContext, PartActivityP353MyWalletWithdraw.class));
                break;

            case "4412":
                startActivity(new Intent(mContext, AchievementActivity.class));
                break;

            case "4413":
                // 等级说明界面
                int currLevelIndex=-1;

                // Levels 3301, 3302 and 3303 map to indexes 1, 2 and 3; any other level sends no
                // "index" extra, though empLevel itself is always sent.
                int empLevel = AppConfig.empLevel;
                switch (empLevel){
                    case 3301:
                        currLevelIndex=1;
                        break;
                    case 3302:
                        currLevelIndex=2;
                        break;
                    case 3303:
                        currLevelIndex=3;
                        break;
                }
                Intent levelIntent2 =new Intent(mContext, LevelExplainActivity.class);
                if(currLevelIndex!=-1){
                    levelIntent2.putExtra("index",currLevelIndex);
                }
                levelIntent2.putExtra("empLevel",empLevel);
                levelIntent2.putExtra("cavalierName", AppConfig.cavalierName);

                startActivity(levelIntent2);
                break;

            case "4414":
                // 免罚言
                startActivity(new Intent(mContext, MistakeRecordActivity.class));
                break;

            case "4415":
                // 邀请有礼
                startActivity(new Intent(mContext, InviteActivity.class));
                break;

            case "4416":
                // 每日任务
                startActivity(new Intent(mContext, PartActivityP57MyTask.class));
                break;

            case "4420":
                // 设置
                Intent setupIntent = new Intent(mContext, PartActivityP8111Setup.class);
                // Passes along the current AppConfig.hasNewVersion value.
                setupIntent.putExtra("hasNewVersion", AppConfig.hasNewVersion);
                startActivity(setupIntent);
                break;

            case "4419":
                // 修改登录密码
                startActivity(new Intent(mContext, ChangePasswordActivity.class));
                break;

            case "4421":
                // 更换手机号码
                startActivity(new Intent(mContext, ChangePhoneStepOneActivity.class));
                break;

            case "4422":
                // 关于我们界面
                ApiRequests.openActionUrl((Activity) mContext, "empAboutUs", "关于我们");
                break;

            // Codes 4423, 4424 and 4425 are matched but perform no action.
            case "4423":

                break;

            case "4424":

                break;

            case "4425":
                break;
        }
    }

}
