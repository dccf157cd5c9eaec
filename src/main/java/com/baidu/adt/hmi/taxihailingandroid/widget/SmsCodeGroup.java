/*
 * Row of digit boxes for entering an SMS code without an EditText: the row itself takes focus and
 * key events, fills the boxes left to right and keeps the typed digits in result. MyKeyListener
 * routes key-downs for 0–9 to onNumberSet and the delete key to onNumberDel, and both move
 * currentIdx and the selected box together. setContent feeds a string through the same onNumberSet
 * path. When the last box is filled, the listener receives the whole code. Touches and window
 * focus changes show or hide the soft keyboard.
 */
package com.baidu.adt.hmi.taxihailingandroid.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.R;
import com.blankj.utilcode.util.SizeUtils;

public class SmsCodeGroup extends LinearLayout {
    /**
     * Box sizes are converted from dp to pixels once, when the class loads.
     */
    public static final int DEFAULT_WIDTH = SizeUtils.dp2px(44);
    public static final int DEFAULT_HEIGHT = SizeUtils.dp2px(50);
    public static final int DEFAULT_COUNT = 6;

    public StringBuilder result;
    public InputMethodManager input;
    /**
     * Index of the selected box, where the next digit goes or where the next delete acts.
     */
    public int currentIdx = 0;
    public int count;

    public OnNumberFilledListener onNumberFilledListener;

    public SmsCodeGroup(Context context) {
        this(context, null);
    }

    public SmsCodeGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmsCodeGroup(Context context, AttributeSet attrs, int defInt) {
        super(context, attrs, defInt);
        initView();
    }

    private void initView() {
        this.setOrientation(HORIZONTAL);
        count = DEFAULT_COUNT;
        input = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.setOnKeyListener(new MyKeyListener());
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.result = new StringBuilder();
        this.requestFocus();
        addChildren();
    }

    private void addChildren() {
        // Removing the existing boxes first lets setCount rebuild the row at the new size.
        this.removeAllViews();
        // Every box has weight 1 so the boxes share the row's width. All boxes except the first
        // also get a 10dp left margin, which puts gaps only between boxes.
        LayoutParams params = new LayoutParams(DEFAULT_WIDTH, DEFAULT_HEIGHT, 1);
        params.leftMargin = SizeUtils.dp2px(10);

        LayoutParams focusParams = new LayoutParams(DEFAULT_WIDTH, DEFAULT_HEIGHT, 1);
        for (int i = 0; i < count; i++) {
            TextView childView = getTextView();
            if (i == 0) {
                childView.requestFocus();
                childView.setSelected(true);
                this.addView(childView, focusParams);
            } else {
                this.addView(childView, params);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.requestFocus();
            // Returning true on the down event keeps the following touch events coming to this
            // view.
            input.showSoftInput(this, InputMethodManager.SHOW_FORCED);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private TextView getTextView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setBackground(this.getResources().getDrawable(R.drawable.sms_view_empty_bg));
        textView.setTextColor(this.getResources().getColor(R.color.white));
        textView.setTextSize(24);
        return textView;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            input.hideSoftInputFromWindow(getWindowToken(), 0);
        } else {
            input.showSoftInput(this, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Asks the keyboard for a numeric layout with a Done action.
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        return super.onCreateInputConnection(outAttrs);
    }

    public void reset() {
        this.currentIdx = 0;
        this.result = new StringBuilder();
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView textView = (TextView) this.getChildAt(i);
            textView.setText("");
            textView.setBackground(this.getResources().getDrawable(R.drawable.sms_view_empty_bg));
            textView.setSelected(false);
        }
        // Child 0 must exist here, so count has to be at least 1.
        getChildAt(0).setSelected(true);
        getChildAt(0).requestFocus();
    }

    public void setCount(int count) {
        this.count = count;
        addChildren();
    }


    public void setOnNumberFilledListener(OnNumberFilledListener onNumberFilledListener) {
        this.onNumberFilledListener = onNumberFilledListener;
    }

    /**
     * Ignored once all count boxes hold a digit; currentIdx is clamped to count - 1 after
     * filling, so the guard counts the digits in result.
     */
    private void onNumberSet(int number) {
        if (result.length() >= count) {
            return;
        }
        //set result
        TextView currentTextView = (TextView) this.getChildAt(currentIdx);
        currentTextView.setSelected(false);
        currentTextView.setText(String.valueOf(number));
        currentTextView.setBackground(this.getResources().getDrawable(R.drawable.sms_view_filled_bg));
        this.result.append(number);

        //change idx
        this.currentIdx++;
        // Example with count 6: the sixth digit moves currentIdx to 6, which is clamped back to 5.
        // The listener then gets the six-digit result, and box 5 is selected again below.
        if (currentIdx >= count) {
            this.currentIdx = count - 1;
            if (onNumberFilledListener != null) {
                onNumberFilledListener.onSmsFinished(this.result.toString());
            }
        }
        // change next focus
        TextView nextTv = (TextView) this.getChildAt(currentIdx);
        nextTv.requestFocus();
        nextTv.setSelected(true);
    }

    private void onNumberDel() {
        TextView currentTextView = (TextView) this.getChildAt(currentIdx);
        currentTextView.setSelected(false);
        currentTextView.setBackground(this.getResources().getDrawable(R.drawable.sms_view_empty_bg));
        // An empty current box means the digit to delete sits in the previous box, so the index
        // steps back and that box is cleared. Otherwise the current box's own digit is cleared and
        // the index stays where it is.
        if (TextUtils.isEmpty(currentTextView.getText())) {
            fixIdxIfNeed();
            TextView preTextView = (TextView) this.getChildAt(currentIdx);
            preTextView.requestFocus();
            preTextView.setSelected(true);
            preTextView.setText("");
            preTextView.setBackground(this.getResources().getDrawable(R.drawable.sms_view_empty_bg));
        } else {
            currentTextView.setSelected(true);
            currentTextView.setText("");
        }
        // Removes the digit at the final index. Example: after typing 1, 2, 3 the index is 3 and
        // box 3 is empty, so the index becomes 2, box 2 is cleared and result goes from "123" to
        // "12".
        this.result.replace(currentIdx, currentIdx + 1, "");
    }

    private void fixIdxIfNeed() {
        currentIdx = currentIdx - 1;
        // Clamping at 0 makes a delete on the first box clear that box without moving further
        // left.
        if (currentIdx < 0) {
            currentIdx = 0;
        }
    }

    public class MyKeyListener implements OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                //set input
                if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    onNumberSet(keyCode - KeyEvent.KEYCODE_0);
                }
                //del input
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    onNumberDel();
                }
                // Every key-down is consumed, digit or not, so none is passed on from this view.
                return true;
            }
            return false;
        }
    }

    public interface OnNumberFilledListener {
        void onSmsFinished(String value);
    }

    public void setContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        char[] ca = content.toCharArray();
        for (char item : ca) {
            // Each character takes the same path as a typed key, so characters beyond the box
            // count are ignored once result is full.
            onNumberSet(Character.getNumericValue(item));
        }
    }
}
