/*
 * Attaches itself to an EditText and keeps at most maxDecimalDigits digits after the last '.',
 * passing each TextWatcher event on to an optional listener. When an edit leaves too many
 * decimals, it drops the final character and rewrites the field, which runs the watcher again on
 * the shorter text.
 */
package com.fenvilin.pt.delivery;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MoneyInputWatcher implements TextWatcher {
    /** 最大小数位数 */
    private int maxDecimalDigits;
    private EditText editText;
    private String lastText;
    private TextChangeListener textChangeListener;

    public MoneyInputWatcher(EditText editText, int maxDecimalDigits) {
        this.editText = editText;
        this.maxDecimalDigits = maxDecimalDigits;
        editText.addTextChangedListener(this);
    }

    public MoneyInputWatcher(EditText editText, int maxDecimalDigits, TextChangeListener textChangeListener) {
        this.editText = editText;
        this.maxDecimalDigits = maxDecimalDigits;
        this.textChangeListener = textChangeListener;
        editText.addTextChangedListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Saved before every change. The setText in afterTextChanged also passes through here, so
        // when setSelection runs, lastText holds the over-long text.
        lastText = editText.getText().toString();
        if (textChangeListener != null)
            textChangeListener.beforeTextChanged(charSequence, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (textChangeListener != null)
            textChangeListener.onTextChanged(charSequence, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String etstring = editText.getText().toString();
        // Example with maxDecimalDigits 2: "12.345" has length 6 and its last '.' at index 2, so 6
        // - 2 - 1 = 3 > 2. The text becomes "12.34", and lastText ("12.345", length 6) puts the
        // cursor at 5, the end. The last character is removed wherever the digit was typed.
        if (etstring.contains(".") && etstring.length() - etstring.lastIndexOf(".") - 1 > maxDecimalDigits) {
            etstring = etstring.substring(0, etstring.length() - 1);
            editText.setText(etstring);
            editText.setSelection(lastText.length() - 1);
            // The listener is not told about the rejected text; the nested pass started by setText
            // reports the trimmed text.
            return;
        }
        if (textChangeListener != null)
            textChangeListener.afterTextChanged(editable);
    }

    public void setListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    public interface TextChangeListener {
        void beforeTextChanged(CharSequence charSequence, int start, int count, int after);

        void onTextChanged(CharSequence charSequence, int start, int before, int count);

        void afterTextChanged(Editable editable);
    }
}
