/*
 * Feeds a ViewPager with one full-size ImageView per advert and turns taps on those images into
 * navigation. instantiateItem builds each page, attaches it to the container and installs its
 * click handler, and destroyItem detaches it again; isViewFromObject works because the page key is
 * the view itself. A tap on a tappable advert increments a per-advert counter in preferences, then
 * follows the advert's link. A link carrying the page-flag marker opens a local screen through
 * openPageByFlag; any other link is reported through reportAdClick and opened in WebViewActivity.
 * The list is held by reference, so later changes to it reach the pager only through
 * notifyDataSetChanged.
 */
package com.fenvilin.pt.delivery;

import io.reactivex.Observer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.pt365.activity.WebViewActivity;
import com.pt365.common.bean.SqADListBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.image.ImageOptions;
import org.xutils.x;
import io.reactivex.disposables.Disposable;
import android.support.v4.view.PagerAdapter;

public class BannerPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<SqADListBean.DataBean.AdverInfoBean> adverts;
    /**
     * Built once in the constructor and reused for every page: it stretches the image to fill the
     * view and shows the launcher icon when loading fails.
     */
    private ImageOptions imageOptions;

    public BannerPagerAdapter(Context context, List<SqADListBean.DataBean.AdverInfoBean> adverts) {
        mContext = context;
        this.adverts = adverts;
        imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages instead of throwing.
        return adverts == null ? 0 : adverts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the very ImageView it adds, so identity is enough for the pager
        // to match a page view to its key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager asks only for positions from 0 to getCount() - 1, so the list is non-null and
        // the index is in range here.
        final SqADListBean.DataBean.AdverInfoBean advert = adverts.get(position);
        final ImageView view = new ImageView(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        x.image().bind(view, advert.imageAddress, imageOptions);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the string "1" makes an advert react to taps; any other touchFlag, null
                // included, leaves the tap ignored because equals is called on the literal.
                if ("1".equals(advert.touchFlag)) {
                    if (advert.advertId != null) {
                        // The key is the advert id plus "_click", so id "A7" uses "A7_click"; a
                        // missing key reads as 0, so the first tap stores 1.
                        int clickCount = ConstantPrefs.getPrefInt(mContext, String.format("%s_click", advert.advertId), 0);
                        clickCount++;
                        ConstantPrefs.putPrefInt(mContext, String.format("%s_click", advert.advertId), clickCount);
                    }
                    String url = advert.connectAddress;
                    // With a null or empty link the tap has already been counted above, but
                    // nothing is opened.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (url.startsWith("*pageFlag*")) {
                        //页面连接标识
                        String pageFlag = url.replace("*pageFlag*=", "");
                        openPageByFlag(pageFlag);
                    } else {
                        //http地址
                        reportAdClick(advert.advertId);
                        Intent webIntent = new Intent(mContext, WebViewActivity.class);
                        webIntent.putExtra("title", advert.description);
                        webIntent.putExtra("url", advert.connectAddress);
                        // Share extras are sent only when shareFlag is "1"; otherwise the web
                        // screen receives no showShare extra at all.
                        if ("1".equals(advert.shareFlag)) {
                            webIntent.putExtra("showShare", true);
                            webIntent.putExtra("shareTitle", advert.shareTitle);
                            webIntent.putExtra("shareMessage", advert.shareMessage);
                            webIntent.putExtra("shareIconUrl", advert.shareIconUrl);
                        }
                        mContext.startActivity(webIntent);
                    }
                }
            }
        });
        // The page must be added to the container here, because the pager displays only views the
        // adapter attaches itself.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem for this position, so the cast
        // to View holds.
        container.removeView((View) object);
    }

    private void openPageByFlag(String pageFlag) {
        // A null or empty flag opens nothing, and a flag that matches no case runs through the
        // switch without starting any screen.
        if (!TextUtils.isEmpty(pageFlag)) {
            switch (pageFlag) {
                case "4401":
                    break;
                case "4404":
                    //消息中心
                    mContext.startActivity(new Intent(mContext, PartActivityP113Message.class));
                    break;
                case "4406":
                    //我的订单
                    mContext.startActivity(new Intent(mContext, PartActivityP241MyOrder.class));
                    break;
                case "4407":
                    //今日办单
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Intent todayOrderListIntent = new Intent(mContext, PartActivityP242MyOrderDetal.class);
                    todayOrderListIntent.putExtra("dateTime", format.format(new Date()));
                    mContext.startActivity(todayOrderListIntent);
                    break;
                case "4408":
                    //我的钱包
                    Intent walletIntent = new Intent(mContext, PartActivityP351MyWallet.class);
                    mContext.startActivity(walletIntent);
                    break;
                case "4409":
                    //收支明细
                    mContext.startActivity(new Intent(mContext, PartActivityP355MyWalletDetal.class));
                    break;
                case "4410":
                    //充值
                    mContext.startActivity(new Intent(mContext, PartActivityP352MyWalletRecharge.class));
                    break;
                case "4411":
                    //提现
                    mContext.startActivity(new Intent(mContext, PartActivityP353MyWalletWithdraw.class));
                    break;
                case "4412":
                    //我的业绩
                    mContext.startActivity(new Intent(mContext, AchievementActivity.class));
                    break;
                case "4413":
                {
                    //骑士等级
                    int empLevel = AppConfig.empLevel;
                    int index = -1;
                    if (empLevel == 3301) {
                        index = 1;
                    } else if (empLevel == 3302) {
                        index = 2;
                    } else if (empLevel == 3303) {
                        index = 3;
                    }

                    Intent levelIntent = new Intent(mContext, LevelExplainActivity.class);
                    if (index != -1) {
                        levelIntent.putExtra("index", index);
                    }
                    levelIntent.putExtra("empLevel", empLevel);
                    levelIntent.putExtra("cavalierName", AppConfig.cavalierName);
                    mContext.startActivity(levelIntent);
                    break;
                }
                case "4414":
                    //错误记录
                    mContext.startActivity(new Intent(mContext, MistakeRecordActivity.class));
                    break;
                case "4415":
                    //邀请好友
                    Intent inviteIntent = new Intent(mContext, InviteActivity.class);
                    mContext.startActivity(inviteIntent);
                    break;
                case "4416":
                    //我的任务
                    mContext.startActivity(new Intent(mContext, PartActivityP57MyTask.class));
                    break;
                case "4417":
                    break;
                case "4420":
                    //设置
                    Intent setupIntent = new Intent(mContext, PartActivityP8111Setup.class);
                    // The target screen receives the current hasNewVersion value from AppConfig as
                    // an extra.
                    setupIntent.putExtra("hasNewVersion", AppConfig.hasNewVersion);
                    mContext.startActivity(setupIntent);
                    break;
                case "4419":
                    //修改密码
                    Intent pwdIntent = new Intent(mContext, ChangePasswordActivity.class);
                    mContext.startActivity(pwdIntent);
                    break;
                case "4421":
                    //修改手机号
                    Intent phoneIntent = new Intent(mContext, ChangePhoneStepOneActivity.class);
                    mContext.startActivity(phoneIntent);
                    break;
                case "4422":
                    //关于我们
                    ApiRequests.openActionUrl((Activity) mContext, "empAboutUs", "关于我们");
                    break;
                case "4423":
                    break;
                case "4424":
                    break;
                case "4425":
                    break;
            }
        }
    }

    private void reportAdClick(String advert_id) {
        // Builds the click-report request from the current user id and the advert id and
        // subscribes to it; each emitted item is cast to String in onNext, so the request must
        // emit strings.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getAdClickReport(AppConfig.userId,
                advert_id)).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object o) {
                handleResult((String) o);
            }

            public void handleResult(String res) {

            }
        });
    }
}
