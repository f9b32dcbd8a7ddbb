package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Bottom input popup of the forum setup screen. type 1 edits the nickname, type 2 a custom
 * identity; content prefills the input and tipStr is shown under it (hidden when empty).
 * Confirming a non-empty text hands it to the OnInputListener and closes the popup.
 */
public class InputDialog extends PopupWindow {

    public InputDialog(final Context context, int type, String content, String tipStr, final OnInputListener listener) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.pop_input, null);
        TextView titleView = root.findViewById(R.id.txt_input_title);
        final EditText inputEdit = root.findViewById(R.id.edt_input_content);
        TextView tipView = root.findViewById(R.id.txt_input_tip);
        // Any type other than 1 is treated as the identity input.
        titleView.setText(type == 1 ? "修改昵称" : "自定义身份");
        inputEdit.setHint(type == 1 ? "请输入昵称" : "请输入身份");
        if (!TextUtils.isEmpty(content)) {
            inputEdit.setText(content);
            // Puts the cursor after the prefilled text.
            inputEdit.setSelection(inputEdit.getText().length());
        }
        if (TextUtils.isEmpty(tipStr)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setText(tipStr);
        }
        root.findViewById(R.id.btn_input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.btn_input_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces is rejected and the popup stays
                // open.
                String text = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showToast(context, "内容不能为空");
                    return;
                }
                // With no listener, a valid confirm still closes the popup.
                if (listener != null) listener.onInput(text);
                dismiss();
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the EditText take keyboard input inside the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for outside touches to dismiss the popup on older platform
        // versions.
        setBackgroundDrawable(new ColorDrawable());
    }

    public interface OnInputListener {
        void onInput(String inputContent);
    }
}
