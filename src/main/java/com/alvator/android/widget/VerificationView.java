/*
 * Shows a six-digit numeric code as six bordered boxes, while a transparent EditText laid over
 * them takes the keyboard input. Each change to that EditText's text is copied character by
 * character into the boxes. The change is then reported to the Listener with the full text and
 * whether it has reached six characters. The boxes array is filled once in the constructor and
 * only read afterwards.
 */
package com.alvator.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 *@desc  6 位数字验证码输入框：每个格子显示一位，输入变化时回调 (验证码, 是否输满)
 */
public class VerificationView extends FrameLayout {
    /**
     * Number of boxes, and also the input length cap given to the LengthFilter.
     */
    private static final int LENGTH = 6;
    private final TextView[] boxes = new TextView[LENGTH];
    private Listener listener;

    public interface Listener {
        /**
         * complete is true only when code has exactly LENGTH characters; this is called after
         * every edit, deletions included.
         */
        void onChanged(String code, boolean complete);
    }

    public VerificationView(Context context) {
        this(context, null);
    }

    public VerificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            // The stroke width is density truncated to int, so 1dp rounds down, e.g. 1px at
            // density 1.5 and 3px at density 3.
            border.setStroke((int) density, Color.parseColor("#CCCCCC"));
            border.setCornerRadius(4 * density);
            box.setBackground(border);
            // Zero width with weight 1 splits the row's width evenly among the six boxes; each box
            // is 44dp tall.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (44 * density), 1f);
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            row.addView(box, params);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 透明输入框盖在格子上，接收键盘输入
        EditText input = new EditText(context);
        input.setBackground(null);
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter keeps the text at six characters or fewer, so code.length() never exceeds the
        // number of boxes.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                for (int i = 0; i < LENGTH; i++) {
                    // Boxes past the end of the text are cleared, so deleting a digit blanks the
                    // last filled box; e.g. "123" fills boxes 0 to 2 and empties 3 to 5.
                    boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
                }
                // Without a listener the boxes still update, but changes are not reported.
                if (listener != null) {
                    listener.onChanged(code, code.length() == LENGTH);
                }
            }
        });
        // Added after the row, so the FrameLayout draws it on top and it gets the taps that bring
        // up the keyboard.
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
