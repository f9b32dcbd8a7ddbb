/*
 * Shows a QR code for the user invitation page and forwards activity results to UMShareAPI. The
 * code is drawn once in onCreate from SERVER_ADDRESS_WEIXIN_INVITE_USER, and xUtils binds the
 * share button to onShareClick, which calls invateUser.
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
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.part_activity_p6_8_3_inviter)
public class PartActivityP683ShareUser extends BaseActivity {
    @ViewInject(R.id.qrcode)
    private ImageView qrcodeImg;

    @ViewInject(R.id.shareuser)
    private Button shareuserBtn;
    public static final String SERVER_ADDRESS_WEIXIN_INVITE_USER = "http://share.example/portal/pages/share_new/share1.jsp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("用户邀请");
        initQrcode();
    }

    private void initQrcode() {
        // Encodes the invitation page address at 300 by 300, passing the launcher icon bitmap to
        // QrCodeUtils as the last argument.
        String url = SERVER_ADDRESS_WEIXIN_INVITE_USER;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Bitmap bmp1 = QrCodeUtils.createQrCode(url, 300, 300, bmp);
        qrcodeImg.setImageBitmap(bmp1);
    }

    @Event(R.id.shareuser)
    private void onShareClick(View view) {
        this.invateUser();
    }

    private void invateUser() {

        try {
            SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so UMShareAPI can finish any share or authorization flow started from
        // this screen.
        UMShareAPI.get(PartActivityP683ShareUser.this).onActivityResult(requestCode, resultCode, data);
    }
}
