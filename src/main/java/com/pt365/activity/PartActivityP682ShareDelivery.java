/*
 * Shows an invitation QR code and shares an invitation web link through the Umeng share panel.
 * initQrcode draws the code once when the screen is created, and the share button builds and opens
 * the panel. onActivityResult hands results back to UMShareAPI so the share flow can complete.
 */
package com.pt365.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.QrCodeUtils;
import com.fenvilin.pt.delivery.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.part_activity_p6_8_2_inviter)
public class PartActivityP682ShareDelivery extends BaseActivity {
    @ViewInject(R.id.qrcode)
    private ImageView qrcodeImg;

    @ViewInject(R.id.sharedelivery)
    private Button sharedeliverBtn;
    private UMShareListener umShareListener;
    public static final String SERVER_ADDRESS_WEIXIN_INVITE_EMPLOEE = "http://share.example/portal/pages/share_new/share2.jsp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("骑士邀请");
        initQrcode();
    }

    /**
     * 生成二维码
     */
    private void initQrcode() {
        // Encodes this fixed string at 300 by 300, passing the launcher icon bitmap to QrCodeUtils
        // as the last argument.
        String url = "www.baidu.com";
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Bitmap bmp1 = QrCodeUtils.createQrCode(url, 300, 300, bmp);
        qrcodeImg.setImageBitmap(bmp1);
    }

    /**
     * 分享邀请
     *
     * @param view
     */
    @Event(R.id.sharedelivery)
    private void onShareClick(View view) {
        this.invateDelivery();
    }

    private void invateDelivery() {

        try {
            // The panel offers only WeChat chat and WeChat Moments as targets.
            SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
            };

            //分享的链接地址
            UMWeb web = null;

            String strUrl = "www.baidu.com";
            web = new UMWeb(strUrl);
            // UMWeb 网页分享
            web.setTitle("This is music title");
            web.setThumb(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))); //App图标
            web.setTitle("365自由骑士");
            // The shared card carries the link, its title, the app icon thumbnail and this text.
            // Any exception while building or sharing is only printed, so a failure leaves the
            // user on this screen with no message.
            new ShareAction(this).setDisplayList(displaylist)
                    .withText("空闲时间来赚钱，等你一起")
                    .withMedia(web)
                    .share();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(PartActivityP682ShareDelivery.this).onActivityResult(requestCode, resultCode, data);
    }

}
