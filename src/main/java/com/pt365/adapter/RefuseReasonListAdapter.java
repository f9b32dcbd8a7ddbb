package com.pt365.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvilin.pt.delivery.BaseListAdapter;
import com.fenvilin.pt.delivery.ToastUtils;
import com.pt365.utils.Util;
import com.fenvilin.pt.delivery.R;

import java.util.List;

public class RefuseReasonListAdapter extends BaseListAdapter<String> implements TextWatcher, View.OnFocusChangeListener {
    private Dialog dialog;
    private int selectPosition=-1;
    private String otherReason ="";
    public RefuseReasonListAdapter(Context mContext, List<String> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RefuseItemHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_refuse_reason, null);
            mHolder = new RefuseItemHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (RefuseItemHolder) convertView.getTag();
        }
        mHolder.txt_refuseItem_reason.setText(dataList.get(position));
        mHolder.ic_refuseItem_check.setSelected(position==selectPosition);
        mHolder.edt_refuseItem.setText(otherReason);
        if (position==getCount()-1) {
            mHolder.edt_refuseItem.setVisibility(View.VISIBLE);
            if (mHolder.ic_refuseItem_check.isSelected()){
                mHolder.edt_refuseItem.setEnabled(true);
                mHolder.edt_refuseItem.setFocusable(true);
                mHolder.edt_refuseItem.setFocusableInTouchMode(true);
                mHolder.edt_refuseItem.setCursorVisible(true);
                mHolder.edt_refuseItem.requestFocus();
                mHolder.edt_refuseItem.setText(otherReason);
                if (!TextUtils.isEmpty(otherReason))
                mHolder.edt_refuseItem.setSelection(otherReason.length()); //将光标移至文字末尾
                Util.controlKeyboard(mContext,mHolder.edt_refuseItem,true);
                if (dialog != null) {
                    final Window wm = dialog.getWindow();
                    if(wm!=null){
                        wm.clearFlags(
                                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        wm.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
                mHolder.edt_refuseItem.addTextChangedListener(this);
            }else {
                mHolder.edt_refuseItem.setEnabled(false);
                Util.controlKeyboard(mContext,mHolder.edt_refuseItem,false);
                mHolder.edt_refuseItem.removeTextChangedListener(this);
            }
        }else
            mHolder.edt_refuseItem.setVisibility(View.GONE);

        mHolder.btn_refuseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPosition!=position) {
                    otherReason ="";
                    if (position!=getCount()-1)
                        mHolder.edt_refuseItem.setText("");
                    selectPosition =position;
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        otherReason =editable.toString();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus&&dialog!=null) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public String getReason() {
        if (selectPosition==-1){
            ToastUtils.showToast(mContext,"请选择原因");
            return "";
        }
        if (selectPosition==getCount()-1){
            if (!TextUtils.isEmpty(otherReason))
                return otherReason;
            else {
                ToastUtils.showToast(mContext, "请输入原因");
                return "";
            }
        }
        return dataList.get(selectPosition);
    }


    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    private class RefuseItemHolder {
        private ImageView ic_refuseItem_check;
        private TextView txt_refuseItem_reason;
        private LinearLayout btn_refuseItem;
        private EditText edt_refuseItem;

        RefuseItemHolder(View itemView) {
            ic_refuseItem_check = (ImageView) itemView.findViewById(R.id.ic_refuseItem_check);
            txt_refuseItem_reason = (TextView) itemView.findViewById(R.id.txt_refuseItem_reason);
            btn_refuseItem = (LinearLayout) itemView.findViewById(R.id.btn_refuseItem);
            edt_refuseItem = (EditText) itemView.findViewById(R.id.edt_refuseItem);
            edt_refuseItem.setOnFocusChangeListener(RefuseReasonListAdapter.this);
        }
    }
}
