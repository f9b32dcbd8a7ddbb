/*
 * Shows a dialog for an order's receive code, with either a QR code made from the "url" argument
 * or the text of the "message" argument, plus a code entry field and a button that asks for a new
 * password. The arguments bundle supplies a Serializable callback, a showCode flag, the url and
 * the message. A completed code entry goes to callback.onCodeConfirmed, and the request button
 * starts a 61-second countdown and calls onRejected. All view lookups go through findCachedView,
 * whose cache is emptied in onDestroyView, and dismiss hides the keyboard and cancels any running
 * countdown.
 */
package com.pt365.common.pop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pt365.common.view.ItemPasswordLayout;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.CodeInputCallback;
import com.fenvilin.pt.delivery.QrCodeUtils;
import com.fenvilin.pt.delivery.DensityUtils;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;

//收货码dialog
public final class OrderReceiveCodePop extends DialogFragment implements View.OnClickListener {
    /**
     * Read from the "callback" argument in onViewCreated and may stay null, in which case code
     * entry and the request button notify nobody.
     */
    private CodeInputCallback callback;
    /**
     * Assigned only in startCounter; dismiss cancels it so ticks stop touching the views after the
     * dialog closes.
     */
    private CountDownTimer counter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = this.getDialog().getWindow();
        if (window != null) {
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            window.setBackgroundDrawable((Drawable) (new ColorDrawable(ContextCompat.getColor(this.getContext(), R.color.transparent))));
        }

        window = this.getDialog().getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                // 30 dp of horizontal padding on the decor view keeps the dialog inset from both
                // screen edges.
                decorView.setPadding((int) DensityUtils.dp2px(this.getContext(), 30.0F), 0, (int) DensityUtils.dp2px(this.getContext(), 30.0F), 0);
            }
        }

        return inflater.inflate(R.layout.dialog_order_receive_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bitmap bitmap;
        super.onViewCreated(view, savedInstanceState);
        ((Button) this.findCachedView(R.id.btn_dialog_getPwd)).setOnClickListener(this);

        ((ImageButton) this.findCachedView(R.id.btn_receiveCode_close)).setOnClickListener(this);

        this.callback = (CodeInputCallback) (this.getArguments() != null ? this.getArguments().getSerializable("callback") : null);
        // Stays true unless the arguments exist and showCode is set, so a missing bundle or a
        // false flag both lead to the message branch below.
        boolean reload = true;
        if (this.getArguments() != null) {
            if (this.getArguments().getBoolean("showCode")) {
                reload = false;
                // Builds a 500 by 500 pixel QR bitmap from the url and passes in the user logo
                // resource as the overlay image.
                bitmap = QrCodeUtils.createQrCode(this.getArguments() != null ? this.getArguments().getString("url") : null, 500, 500, BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_logo_user));
                ((ImageView) this.findCachedView(R.id.img_receiveCode_qrCode)).setImageBitmap(bitmap);
            }
        }

        // No QR code to show: hide it and display the message instead
        if (reload) {
            ImageView qrCodeView = (ImageView) this.findCachedView(R.id.img_receiveCode_qrCode);
            // 8 is View.GONE, so the image takes no space; 0 on the next view is View.VISIBLE.
            qrCodeView.setVisibility(8);
            TextView errorMsgView = (TextView) this.findCachedView(R.id.img_getCode_errorMsg);
            errorMsgView.setVisibility(0);
            errorMsgView = (TextView) this.findCachedView(R.id.img_getCode_errorMsg);
            errorMsgView.setText((CharSequence) (this.getArguments() != null ? this.getArguments().getString("message") : null));
        }

        ((ItemPasswordLayout) this.findCachedView(R.id.edt_dialog_getPwd)).setInputCompleteListener((ItemPasswordLayout.InputCompleteListener) (new ItemPasswordLayout.InputCompleteListener() {
            @Override
            public final void onInputComplete() {
                // Reads the field once so the null check and the call use the same reference.
                CodeInputCallback callback = OrderReceiveCodePop.this.callback;
                if (callback != null) {
                    ItemPasswordLayout passwordLayout = (ItemPasswordLayout) OrderReceiveCodePop.this.findCachedView(R.id.edt_dialog_getPwd);
                    String password = passwordLayout.getStrPassword();
                    // Passes the dialog itself so the receiver can dismiss it once the code is
                    // handled.
                    callback.onCodeConfirmed(password, OrderReceiveCodePop.this);
                }

            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_getPwd:
                Button button = (Button) this.findCachedView(R.id.btn_dialog_getPwd);
                // Disabled right away, before the first tick, so a quick second tap cannot start
                // another timer or another onRejected call.
                button.setEnabled(false);
                this.startCounter();
                if (this.callback != null) {
                    this.callback.onRejected();
                }
                break;
            case R.id.btn_receiveCode_close:
                this.dismiss();
                break;
            default:
                return;
        }

    }

    @Override
    public void dismiss() {
        // Hides the keyboard for the password field before the window goes away.
        DensityUtils.setSoftInputVisible(this.getContext(), (ItemPasswordLayout) this.findCachedView(R.id.edt_dialog_getPwd), false);
        if (this.counter != null) {
            this.counter.cancel();
        }

        super.dismiss();
    }

    private final void startCounter() {
        // 61000 ms with 1000 ms ticks; the first tick fires almost at once with slightly under
        // 61000 ms left, and integer division shows it as 60s.
        this.counter = (CountDownTimer) (new CountDownTimer(61000L, 1000L) {
            @Override
            public void onFinish() {
                // The timer can outlive the view, and findCachedView then returns null, so the
                // tick or finish is skipped.
                if ((Button) OrderReceiveCodePop.this.findCachedView(R.id.btn_dialog_getPwd) == null) {
                    return;
                }

                Button button = (Button) OrderReceiveCodePop.this.findCachedView(R.id.btn_dialog_getPwd);
                // Re-enables the button once the countdown ends and labels it for a retry.
                button.setEnabled(true);
                button = (Button) OrderReceiveCodePop.this.findCachedView(R.id.btn_dialog_getPwd);
                button.setText((CharSequence) "重新获取密码");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if ((Button) OrderReceiveCodePop.this.findCachedView(R.id.btn_dialog_getPwd) == null) {
                    return;
                }

                Button button = (Button) OrderReceiveCodePop.this.findCachedView(R.id.btn_dialog_getPwd);
                button.setEnabled(false);
                Button countdownButton = (Button) OrderReceiveCodePop.this.findCachedView(R.id.btn_dialog_getPwd);
                // For example, 45300 ms remaining becomes 45300 / 1000 = 45, shown as a 45-second
                // countdown.
                countdownButton.setText((CharSequence) ("重新获取" + millisUntilFinished / 1000L + "s"));
            }
        });
        if (this.counter != null) {
            this.counter.start();
        }

    }

    /**
     * Commits with state loss allowed, so showing after the host has saved its state does not
     * throw; a null manager shows nothing.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft;
        if (manager != null) {
            ft = manager.beginTransaction();
        } else {
            ft = null;
        }

        if (ft != null) {
            ft.add((Fragment) this, tag);
        }

        if (ft != null) {
            ft.commitAllowingStateLoss();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so the cache is cleared to force fresh
        // lookups when the view is created again.
        clearViewCache();
    }

    private HashMap viewCache;

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Creates the cache on first use, looks the id up in the fragment's root view on a miss and
     * stores the result; returns null whenever there is no root view yet or any longer.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }
}
