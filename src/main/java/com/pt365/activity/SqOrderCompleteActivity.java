/*
 * Shows the result screen after an order is finished. It reads the order's cost JSON and order ID
 * from the launching intent, shows the income, and offers continue, cost detail, comment and share
 * actions. Sharing runs as a chain: the share dialog checks that the WEIXIN app is installed,
 * fetchPlatformUserInfo requests the user's profile through UMShareAPI, uploadShareOrder sends it
 * with orderId to the server, and shareWebLink shares the link the server returns. A loading
 * indicator spans these asynchronous steps, and the error, cancel and result handlers dismiss it.
 * onActivityResult forwards results to UMShareAPI and marks the comment button done when a type 1
 * result comes back.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pt365.common.bean.OrderCompleteDetailBean;
import com.pt365.common.bean.ShareOrderBean;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.OrderDetailPopup;
import com.fenvilin.pt.delivery.ShareDialog;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.DensityUtils;
import com.fenvilin.pt.delivery.StatusBarUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import io.reactivex.disposables.Disposable;
import android.support.v4.content.ContextCompat;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Listens for clicks on its own buttons, so onClick dispatches by view ID.
 */
public class SqOrderCompleteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order ID from the intent's orderId extra, sent with the share-order request.
     */
    private String orderId;
    /**
     * Parsed once in onCreate from the intent's data extra. Both the income text and the cost
     * detail popup read its nested data object, so that object must be present.
     */
    private JSONObject jsonResponse;

    /**
     * Kept as a field because the cost detail popup anchors under it. commentButton is kept so
     * onActivityResult can mark it done.
     */
    private FrameLayout mDetailButton;
    private TextView commentButton;
    private TextView continueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sq_order_complete);

        // Dark status bar icons and translucency are applied only when the device model string
        // lacks the checked marker; otherwise the default status bar stays.
        if (!Build.MODEL.contains("OPPO")) {
            StatusBarUtil.setMarshmallowDarkIcon(getWindow());
            StatusBarUtil.setTranslucentStatus(this, 0.0F);
        }

        final Intent intent = getIntent();
        jsonResponse = JSON.parseObject(intent.getStringExtra("data"));
        orderId = intent.getStringExtra("orderId");

        final TextView valueTv = findViewById(R.id.txt_orderComplete_income);
        mDetailButton = findViewById(R.id.btn_orderComplete_checkDetail);
        commentButton = findViewById(R.id.btn_orderComplete_comment);
        continueButton = findViewById(R.id.btn_orderComplete_continue);
        // Shows data.empReceiveCost with a suffix appended. The same suffix is passed as the span
        // target, sized to 12 dp converted to pixels and tinted with mainFontColor.
        valueTv.setText(DensityUtils.buildSuffixSpan(jsonResponse.getJSONObject("data").getString("empReceiveCost") + "\u5143", "\u5143", (int) DensityUtils.dpToPx(this, 12.0F), DensityUtils.getColor(this, R.color.mainFontColor)));
        bindClickListeners();

        // Sets the readOrderOpen preference to true each time this screen is created.
        ConstantPrefs.putPrefBoolean(SqOrderCompleteActivity.this, "readOrderOpen", true);

    }

    private void bindClickListeners() {
        continueButton.setOnClickListener(this);
        mDetailButton.setOnClickListener(this);
        // The share button is not kept as a field, since only its click is needed.
        findViewById(R.id.btn_orderComplete_share).setOnClickListener(this);
        commentButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_orderComplete_continue) {
            // Broadcasts with action MainReceiver and SqselectTabOne set to true, so a receiver
            // registered for that action can react, and then this screen closes.
            Intent intent = new Intent();
            intent.setAction("MainReceiver");
            intent.putExtra("SqselectTabOne",true);
            sendBroadcast(intent);

            this.finish();
        } else if (id == R.id.btn_orderComplete_checkDetail) {
            // Builds two rows. The first label wraps data.distance in the escaped prefix and
            // closing mark, with data.distanceCost as its amount. The second row carries
            // data.otherCost. All values stay as strings.
            List<OrderCompleteDetailBean.OrderCompleteItem> tempList = new ArrayList<>();
            OrderCompleteDetailBean.OrderCompleteItem orderItem = new OrderCompleteDetailBean.OrderCompleteItem();
            orderItem.content = "\u57fa\u7840\u8ddd\u79bb\u8d39\uff08" + jsonResponse.getJSONObject("data").getString("distance") + "\uff09";
            orderItem.subPoint = jsonResponse.getJSONObject("data").getString("distanceCost");
            OrderCompleteDetailBean.OrderCompleteItem orderItem2 = new OrderCompleteDetailBean.OrderCompleteItem();
            orderItem2.content = "\u6ea2\u4ef7\u8d39";
            orderItem2.subPoint = jsonResponse.getJSONObject("data").getString("otherCost");
            tempList.add(orderItem);
            tempList.add(orderItem2);

            final OrderDetailPopup detailPopup = new OrderDetailPopup(this, tempList);
            // The popup appears directly below the detail button.
            detailPopup.showAsDropDown(mDetailButton);
        } else if (id == R.id.btn_orderComplete_share) {
            final ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.show();
            shareDialog.setShareListener(new ShareDialog.ShareListener() {
                @Override
                public void onWeChatShare() {
                    // The flow continues and the dialog closes only when WEIXIN is installed.
                    // Otherwise a toast is shown and the dialog stays open for another choice.
                    if (UMShareAPI.get(SqOrderCompleteActivity.this).isInstall(SqOrderCompleteActivity.this, SHARE_MEDIA.WEIXIN)) {
                        fetchPlatformUserInfo(SHARE_MEDIA.WEIXIN);
                        shareDialog.dismiss();
                    } else {
                        ToastUtils.showToast(SqOrderCompleteActivity.this, "\u624b\u673a\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u8bf7\u5b89\u88c5\u540e\u91cd\u8bd5");
                    }
                }

                @Override
                public void onWeChatCircleShare() {
                    // This variant checks the same WEIXIN install but forwards WEIXIN_CIRCLE,
                    // which is used only as the share target in shareWebLink.
                    if (UMShareAPI.get(SqOrderCompleteActivity.this).isInstall(SqOrderCompleteActivity.this, SHARE_MEDIA.WEIXIN)) {
                        fetchPlatformUserInfo(SHARE_MEDIA.WEIXIN_CIRCLE);
                        shareDialog.dismiss();
                    } else {
                        ToastUtils.showToast(SqOrderCompleteActivity.this, "\u624b\u673a\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u8bf7\u5b89\u88c5\u540e\u91cd\u8bd5");
                    }
                }
            });
        }
    }

    /**
     * Shows loading and always asks UMShareAPI for WEIXIN profile data, whatever shareMedia is;
     * shareMedia is only carried on to the upload and share steps. On success loading is not
     * dismissed here, because uploadShareOrder keeps it up.
     */
    private void fetchPlatformUserInfo(final SHARE_MEDIA shareMedia) {
        showLoading();
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // 获取用户信息成功，上传分享订单所需数据
                uploadShareOrder(data, shareMedia);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, final Throwable t) {
                // The dismissal and toast are posted to the UI thread, so they run there whatever
                // thread the callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        ToastUtils.showToast(SqOrderCompleteActivity.this, t.getMessage());
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        ToastUtils.showToast(SqOrderCompleteActivity.this, "\u6388\u6743\u53d6\u6d88");
                    }
                });
            }
        });
    }

    private void uploadShareOrder(final Map<String, String> data, final SHARE_MEDIA shareMedia) {
        showLoading();
        // A missing or empty screen_name yields an empty name; otherwise the name passes through
        // sanitizeName before upload.
        String name = data.get("screen_name");
        if (!TextUtils.isEmpty(name)) {
            name = DensityUtils.sanitizeName(name);
        } else {
            name = "";
        }
        // Random transaction ID of 32 hex digits. For example,
        // 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
        final String transactionID = UUID.randomUUID().toString().replace("-", "");

        // The request carries the transaction ID, the user ID, the cleaned name,
        // profile_image_url, this orderId, the area ID and a fixed code. profile_image_url is null
        // if the map lacks it.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().createShareOrderRequest(transactionID,
                AppConfig.userId, name, data.get("profile_image_url"), orderId,
                AppConfig.areaId, "1702"))
            .subscribe(new Observer() {
                @Override
                public void onNext(Object result) {
                    // The raw Observer delivers Object, so the result is cast to the expected
                    // bean.
                    final ShareOrderBean shareOrderBean = (ShareOrderBean) result;
                    handleShareOrder(shareOrderBean);
                }

                public void handleShareOrder(final ShareOrderBean shareOrderBean) {
                    if (shareOrderBean != null) {
                        // Only errorcode 100 counts as success and starts the share with the
                        // server's url, title, content and logo. Any other code shows the server's
                        // message.
                        if (shareOrderBean.errorcode == 100) {
                            // 分享生成订单成功，可以进行分享
                            ShareOrderBean.DataBean dataBean = shareOrderBean.data;
                            shareWebLink(shareMedia, shareOrderBean.data.url, dataBean.title, dataBean.content, dataBean.logo);
                        } else {
                            // 分享生成订单失败
                            ToastUtils.showToast(SqOrderCompleteActivity.this, shareOrderBean.message);
                        }
                    } else {
                        // 服务器没有返回数据
                        ToastUtils.showToast(SqOrderCompleteActivity.this, "\u63d0\u4ea4\u5931\u8d25,\u8bf7\u91cd\u8bd5");
                    }
                    // Reached on all three paths, so the indicator closes even after shareWebLink
                    // has been started. The share callbacks also dismiss it.
                    dismissLoading();
                }

                @Override
                public void onError(Throwable e) {
                    // Request failures close the loading indicator and leave the message to
                    // ApiRequests.showError.
                    dismissLoading();
                    ApiRequests.showError(SqOrderCompleteActivity.this, e);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onSubscribe(Disposable d) {
                }
            });
    }

    private void shareWebLink(final SHARE_MEDIA shareMedia, final String url, final String title, final String desc, final String logo) {
        // The server url is wrapped as UMVideo media with a title, a description and a thumbnail
        // loaded from the logo URL.
        UMVideo web = new UMVideo(url);
        web.setTitle(title);
        web.setDescription(desc);
        web.setThumb(new UMImage(this, logo));

        // Shares to the platform chosen in the dialog. The result, error and cancel handlers each
        // dismiss loading and show their own toast.
        new ShareAction(this).setPlatform(shareMedia).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                dismissLoading();
                ToastUtils.showToast(SqOrderCompleteActivity.this, "\u5206\u4eab\u6210\u529f");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                dismissLoading();
                ToastUtils.showToast(SqOrderCompleteActivity.this, "\u5206\u4eab\u5931\u8d25");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                dismissLoading();
                ToastUtils.showToast(SqOrderCompleteActivity.this, "\u5206\u4eab\u53d6\u6d88");
            }
        }).share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so UMShareAPI receives the results of the auth and share screens it opens,
        // which the callbacks above depend on.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17 && resultCode == 100) {
            int appealPosition = data.getIntExtra("appealPosition", -1);
        } else if (requestCode == 18 && resultCode == 101) {
            boolean isAllClear = data.getBooleanExtra("isAllClear", false);
            int appealPosition = data.getIntExtra("appealPosition", -1);
        } else if (resultCode == 1 && data != null) {
            String type = data.getStringExtra("type");
            if (type.equals("1")) {
                commentButton.setClickable(false);
                commentButton.setSelected(true);
                commentButton.setText("\u5df2\u8bc4\u4ef7");
            }
        }
    }

    private int parseColorOrDefault(String colorStr) {
        try {
            return Color.parseColor("#" + colorStr);
        } catch (Exception e) {
            return ContextCompat.getColor(this, R.color.orangeFontColor);
        }
    }
}
