/*
 * Wraps one full-width numeric password EditText in a LinearLayout and limits it to six digits. It
 * tells a listener once six have been entered, and getPassword reads the current text at any time.
 */
package com.brilavik.helper.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 6位数字支付密码输入,输满6位回调InputCompleteListener
 */
public class ItemPasswordLayout extends LinearLayout {

    /**
     * May stay null, in which case completion is ignored.
     */
    private InputCompleteListener inputCompleteListener;
    private final EditText editText;

    public ItemPasswordLayout(Context context) {
        this(context, null);
    }

    public ItemPasswordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Replaces any default filters. With the length filter the text can never exceed six, so
        // the check below sees exactly six only when the field is full.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        editText.setGravity(Gravity.CENTER);
        editText.setHint("请输入6位支付密码");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves six characters, so replacing a digit while
                // full calls the listener again. Nothing fires for fewer.
                if (s.length() == 6 && inputCompleteListener != null) {
                    inputCompleteListener.inputComplete();
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public String getPassword() {
        return editText.getText().toString();
    }

    public interface InputCompleteListener {
        void inputComplete();
    }
}
