/*
 * Dialog for collecting payment on an order. It shows a QR code encoding the payment URL for the
 * given order id, and on success swaps to a received view with the amount. The owner calls showSuc
 * once payment is known and uses getIKnowBtn to attach its own handler to the acknowledgement
 * button; both need onCreate to have run.
 */
package com.pt365.common.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pt365.common.http.HttpAddressValues;
import com.fenvilin.pt.delivery.QrCodeUtils;
import com.fenvilin.pt.delivery.R;

public class ReceiveMoneyDialog extends Dialog {
    private String url = HttpAddressValues.APP_INTERFACE_SERVER_ADDRESS + "dispatchOrderTimeUpdateController/payDispatchOrder.do?orderId=";

    public ReceiveMoneyDialog(@NonNull Context context, String orderId) {
        super(context, R.style.Dialog);
        // The id is appended once at construction; String.concat throws on a null id.
        url = url.concat(orderId);
    }

    private LinearLayout layout_receiveMoney_qrCode, layout_receiveMoney_received;
    private ImageView img_receiveMoney_qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_receive_money);
        layout_receiveMoney_qrCode = (LinearLayout) findViewById(R.id.layout_receiveMoney_qrCode);
        layout_receiveMoney_received = (LinearLayout) findViewById(R.id.layout_receiveMoney_received);
        img_receiveMoney_qrCode = (ImageView) findViewById(R.id.img_receiveMoney_qrCode);
        findViewById(R.id.btn_receive_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceiveMoneyDialog.this.dismiss();
            }
        });
        showQrCodeDialog();
    }

    private void showQrCodeDialog() {
        // The QR bitmap is generated once per onCreate, at 300 by 300, from the full URL including
        // the order id.
        Bitmap resultBitMap = QrCodeUtils.createQrCode(url, 300, 300, null);
        img_receiveMoney_qrCode.setImageBitmap(resultBitMap);

    }

    public void showSuc(String money) {
        layout_receiveMoney_qrCode.setVisibility(View.GONE);
        layout_receiveMoney_received.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.txt_receive_money)).setText(String.format("¥%s",money));
    }

    public View getIKnowBtn(){
        return findViewById(R.id.btn_receive_iKnow);
    }
}
