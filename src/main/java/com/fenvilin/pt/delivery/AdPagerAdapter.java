/*
 * Turns each advert into a full-size image page for a ViewPager and decides what a tap does. For
 * an advert whose touchFlag is "1", a tap increments a per-advert click counter in preferences. If
 * connectAddress starts with the "*pageFlag*" marker, handlePageFlag maps the code that follows it
 * to an in-app screen. Any other non-empty address opens in WebViewActivity and is reported to the
 * server through recordAdvertClick. Pages are built on demand and removed on destroy, and the page
 * view itself serves as the pager's key object.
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
import com.pt365.common.bean.ADListBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.image.ImageOptions;
import org.xutils.x;
import io.reactivex.disposables.Disposable;
import android.support.v4.view.PagerAdapter;

public class AdPagerAdapter extends PagerAdapter {
    private List<ADListBean.ADBean> adList;
    private Context mContext;
    /**
     * Built once and shared by every page: images stretch to fill the page, and the launcher icon
     * is shown when loading fails.
     */
    private ImageOptions imageOptions;

    public AdPagerAdapter(Context context, List<ADListBean.ADBean> adList) {
        this.mContext = context;
        this.adList = adList;
        imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setFailureDrawableId(R.mipmap.ic_launcher).build();
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager shows nothing instead of failing.
        return adList == null ? 0 : adList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the ImageView itself, so identity comparison is enough to match
        // a page to its key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ADListBean.ADBean adBean = adList.get(position);
        // A new ImageView is made for each page; destroyItem removes it, and no views are
        // recycled.
        ImageView iv = new ImageView(mContext);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        x.image().bind(iv, adBean.imageAddress, imageOptions);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any touchFlag other than "1", including null, makes the tap do nothing.
                if ("1".equals(adBean.touchFlag)) {
                    if (adBean.advertId != null) {
                        // The key is the advert id with "_click" appended, e.g. id "A7" gives
                        // "A7_click". It is counted before the URL is checked, so taps on adverts
                        // with an empty address or a page flag still count.
                        int clickCount = ConstantPrefs.getPrefInt(mContext, String.format("%s_click", adBean.advertId), 0);
                        clickCount++;
                        ConstantPrefs.putPrefInt(mContext, String.format("%s_click", adBean.advertId), clickCount);
                    }
                    String url = adBean.connectAddress;
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // For example "*pageFlag*=4408" becomes "4408" and opens the wallet screen. If
                    // the "=" is missing, nothing is stripped, the whole string matches no code,
                    // and nothing opens. Page-flag taps are not reported through
                    // recordAdvertClick.
                    if (url.startsWith("*pageFlag*")) {
                        String pageFlag = url.replace("*pageFlag*=", "");
                        handlePageFlag(pageFlag);
                    } else {
                        recordAdvertClick(adBean.advertId);
                        Intent it = new Intent(mContext, WebViewActivity.class);
                        it.putExtra("title", adBean.description);
                        it.putExtra("url", adBean.connectAddress);
                        // The share extras are added only when shareFlag is "1", so the web screen
                        // gets showShare only in that case.
                        if ("1".equals(adBean.shareFlag)) {
                            it.putExtra("showShare", true);
                            it.putExtra("shareTitle", adBean.shareTitle);
                            it.putExtra("shareMessage", adBean.shareMessage);
                            it.putExtra("shareIconUrl", adBean.shareIconUrl);
                        }
                        mContext.startActivity(it);
                    }
                }

            }
        });
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Maps a numeric page code to a screen; an unknown code leaves intent null, so nothing is
     * started.
     */
    private void handlePageFlag(String pageFlag) {
        if (TextUtils.isEmpty(pageFlag)) {
            return;
        }
        Intent intent = null;
        switch (pageFlag) {
            case "4404":
                intent = new Intent(mContext, PartActivityP113Message.class);
                break;
            case "4406":
                intent = new Intent(mContext, PartActivityP241MyOrder.class);
                break;
            case "4407":
                // Passes today's date as "yyyy-MM-dd" under "dateTime", so the order detail screen
                // opens on the current day.
                SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                intent = new Intent(mContext, PartActivityP242MyOrderDetal.class);
                intent.putExtra("dateTime", formatDay.format(new Date()));
                break;
            case "4408":
                intent = new Intent(mContext, PartActivityP351MyWallet.class);
                break;
            case "4409":
                intent = new Intent(mContext, PartActivityP355MyWalletDetal.class);
                break;
            case "4410":
                intent = new Intent(mContext, PartActivityP352MyWalletRecharge.class);
                break;
            case "4411":
                intent = new Intent(mContext, PartActivityP353MyWalletWithdraw.class);
                break;
            case "4412":
                intent = new Intent(mContext, AchievementActivity.class);
                break;
            case "4413":
                // Maps the stored level codes 3301, 3302 and 3303 to tab index 1, 2 and 3. Any
                // other code leaves level at -1, so no "index" extra is added, but the raw
                // empLevel is still passed.
                int level = -1;
                switch (AppConfig.empLevel) {
                    case 3302:
                        level = 2;
                        break;
                    case 3301:
                        level = 1;
                        break;
                    case 3303:
                        level = 3;
                        break;
                }
                intent = new Intent(mContext, LevelExplainActivity.class);
                if (level != -1) {
                    intent.putExtra("index", level);
                }
                intent.putExtra("empLevel", AppConfig.empLevel);
                intent.putExtra("cavalierName", AppConfig.cavalierName);
                break;
            case "4414":
                intent = new Intent(mContext, MistakeRecordActivity.class);
                break;
            case "4415":
                intent = new Intent(mContext, InviteActivity.class);
                break;
            case "4416":
                intent = new Intent(mContext, PartActivityP57MyTask.class);
                break;
            case "4420":// 模块：设置
                intent = new Intent(mContext, PartActivityP8111Setup.class);
                intent.putExtra("hasNewVersion", AppConfig.hasNewVersion);
                break;
            case "4419":
                intent = new Intent(mContext, ChangePasswordActivity.class);
                break;
            case "4421":
                intent = new Intent(mContext, ChangePhoneStepOneActivity.class);
                break;
            case "4422":
                // This code opens its page through ApiRequests instead of building an intent, and
                // mContext must be an Activity for the cast to succeed.
                ApiRequests.openActionUrl((Activity) mContext, "empAboutUs", "关于我们");
                break;
        }
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    /**
     * Sends the click report and ignores the reply, any error and completion; the subscription
     * handle is not kept, so the request cannot be cancelled from here.
     */
    private void recordAdvertClick(String advertId) {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getAdvert(AppConfig.userId, advertId)).subscribe(new Observer() {

            @Override
            public void onNext(Object o) {
                handleResult((String) o);
            }

            public void handleResult(String result) {
                // the response is not used
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSubscribe(Disposable handle) {
            }
        });
    }
}
