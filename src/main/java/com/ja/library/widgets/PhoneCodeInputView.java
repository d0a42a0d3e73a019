/*
 * A row of six EditTexts for entering a verification code, built in initViews and kept in
 * editTexts in display order. Typing into any box calls advanceFocus, which focuses the first
 * empty box. Once all six hold text, it passes their joined text to the registered
 * OnCodeFinishListener and hides the keyboard. A delete key press is consumed and clears the last
 * non-empty box instead. Each constructor creates editTexts before initViews, because initViews
 * adds to it.
 */
package com.ja.library.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ja.sdk.util.KeyboardUtils;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 验证码输入框
 */
public class PhoneCodeInputView extends LinearLayout {

    /**
     * Receives the text of all six boxes joined in order.
     */
    public interface OnCodeFinishListener {
        void onCodeFinish(String code);
    }

    public Context context;
    public ArrayList<EditText> editTexts;
    /**
     * May be null, in which case getResult skips the callback.
     */
    public OnCodeFinishListener codeFinishListener;

    public PhoneCodeInputView(Context context) {
        super(context);
        editTexts = new ArrayList<>();
        this.context = context;
        initViews();
    }

    public PhoneCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editTexts = new ArrayList<>();
        this.context = context;
        initViews();
    }

    public PhoneCodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        editTexts = new ArrayList<>();
        this.context = context;
        initViews();
    }

    /**
     * Uses the passed context, not the stored field, to reach the input method service, and asks
     * for the keyboard on the first box.
     */
    public void showKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editTexts.get(0), InputMethodManager.SHOW_FORCED);
        // 开启软键盘
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public final void initViews () {
        // Exactly six boxes are built, and getResult and advanceFocus rely on that count by index.
        for (int i = 0; i < 6; i++) {
            View view = LayoutInflater.from(context).inflate(
                    ResourceUtils.getLayoutId(context, "ja_item_phone_code_input"), null);
            EditText editText = (EditText) view.findViewById(ResourceUtils.getIdId(context, "ja_et_code_phone_code"));
            try {
                // Sets TextView's private cursor drawable field by reflection to a named drawable.
                // If the field is absent or access is refused, the exception is swallowed and the
                // default cursor stays.
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                field.set(editText, ResourceUtils.getDrawableId(context, "jasdk_phone_code_input_cursor"));
            } catch (Exception ignored) {
            }
            setupEditText(editText, i);
            editTexts.add(editText);
            addView(view);
        }
    }

    public final void setupEditText(EditText editText, int position) {
        // Keeps the input method from switching to its full-screen extract editor.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text advances, so the setText("") in clearLastEntry does not push
                // focus forward again.
                if (s.length() != 0) advanceFocus();
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 删除键按下时清除最后一位输入，并消费该键，避免输入框再删除自身的一位
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onDeleteKey(PhoneCodeInputView.this);
                    return true;
                }
                // Returns false so the EditText still handles other keys itself.
                return false;
            }
        });
    }

    /**
     * Example: boxes 0 to 2 are filled and box 3 is empty. The cursors of boxes 0 to 2 are hidden,
     * and box 3 gets focus with a visible cursor. Only when no box is empty does the loop fall
     * through to completion.
     */
    public void advanceFocus() {
        for (int i=0; i<editTexts.size(); i++){
            EditText editText = editTexts.get(i);
            String entry = editText.getText().toString();
            if (entry.length() < 1) {
                editText.setCursorVisible(true);
                editText.requestFocus();
                return;
            } else {
                editText.setCursorVisible(false);
            }
        }
        // Completion: the code is reported first, then the keyboard is hidden.
        if (editTexts.get(5).getText().length() > 0) {
            getResult();
            hideInput();
        }
    }

    /**
     * Called by every box's key listener; it only delegates to clearLastEntry on the given view.
     */
    public static void onDeleteKey(PhoneCodeInputView inputView) {
        inputView.clearLastEntry();
    }

    public final void clearLastEntry() {
        // Walks backwards and clears only the first non-empty box it finds, then focuses it so the
        // next digit lands there. If all boxes are empty, nothing happens.
        for (int i=editTexts.size()-1; i>=0; i--) {
            EditText editText = editTexts.get(i);
            if (editText.getText().length() >= 1) {
                editText.setText("");
                editText.setCursorVisible(true);
                editText.requestFocus();
                return;
            }
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener onCodeFinishListener) {
        this.codeFinishListener = onCodeFinishListener;
    }

    /**
     * Joins boxes 0 to 5 in order, so boxes holding 1 through 6 give "123456".
     */
    private void getResult() {
        StringBuffer result = new StringBuffer();
        for(int i=0; i<6; i++) {
            result.append(editTexts.get(i).getText());
        }
        if(null != codeFinishListener) {
            codeFinishListener.onCodeFinish(result.toString());
        }
    }

    /**
     * Hides each box's cursor and asks KeyboardUtils to hide the keyboard once per box.
     */
    public void hideInput() {
        for (int i=0; i<editTexts.size(); i++){
            EditText editText = editTexts.get(i);
            editText.setCursorVisible(false);
            KeyboardUtils.hideKeyboard(editText, this.context);
        }
    }

}
