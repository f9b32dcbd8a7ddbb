/*
 * Shows a payment dialog for one order. The constructor appends the order id to a base URL, and
 * onCreate inflates the layout, finds its views and draws that URL as a QR code; the cancel button
 * dismisses it. Once payment is known, the caller switches the dialog to its received state with
 * showReceived and can hook up the button returned by getKnownButton. Both read views, so they
 * need onCreate to have run.
 */
package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pt365.common.http.HttpAddressValues;
import android.support.annotation.NonNull;

/**
 * 收款弹窗
 */

public class OrderProgressView extends Dialog {

    private String url = HttpAddressValues.baseUrl+"dispatchOrderTimeUpdateController/payDispatchOrder.do?orderId=";
    private ImageView qrImage;
    private LinearLayout qrLayout;
    private LinearLayout receivedLayout;

    public OrderProgressView(@NonNull Context context, String orderId) {
        super(context, R.style.Dialog);
        // The id is appended as given, without encoding; for example, id 1001 yields a URL ending
        // in orderId=1001, which is what the QR code encodes.
        url = url.concat(orderId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_receive_money);
        qrLayout = findViewById(R.id.layout_receiveMoney_qrCode);
        receivedLayout = findViewById(R.id.layout_receiveMoney_received);
        qrImage = findViewById(R.id.img_receiveMoney_qrCode);
        findViewById(R.id.btn_receive_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
         });
        createQrCode();
    }

    /**
     * 创建二维码
     */
    private void createQrCode() {
        Bitmap bitmap = QrCodeUtils.createQrCode(url, 300, 300, null);
        qrImage.setImageBitmap(bitmap);
    }

    /**
     * 显示已收款画面
     */
    public void showReceived(String money) {
        // Hiding the QR layout and showing the received layout replaces the code with the result
        // in the same dialog, so the window does not need to be rebuilt.
        qrLayout.setVisibility(View.GONE);
        receivedLayout.setVisibility(View.VISIBLE);
        TextView moneyText = findViewById(R.id.txt_receive_money);
        // Prefixes the amount text with the yuan sign, so "12.50" is shown as ¥12.50; the string
        // is not parsed as a number.
        moneyText.setText(String.format("¥%s", money));
    }

    /**
     * 返回我知道了按钮
     */
    public View getKnownButton() {
        return findViewById(R.id.btn_receive_iKnow);
    }
}
