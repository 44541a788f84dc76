/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * text, and empties itself when a tap ends on that icon. Focus changes and text changes both call
 * updateClearIcon. Clearing through setText fires the watcher, which then hides the icon.
 */
package com.alvator.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 *@desc  有内容且获得焦点时右侧显示清除按钮，点击清空
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher {
    private final Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the normal EditText look when the view is inflated.
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        // setCompoundDrawables needs explicit bounds; sizing the icon to the text size makes it as
        // tall as one line of text.
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(this);
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        // The left, top and bottom drawables are passed back unchanged, so only the right one is
        // swapped.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    // 抬起点落在清除图标范围内时清空
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: width 300, right padding 10 and a 40 px icon give total right padding 50, so a
        // release at x from 250 to 290 clears the text. The null check makes this area inert while
        // the icon is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight() && event.getX() <= getWidth() - getPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * beforeTextChanged and onTextChanged are required by TextWatcher; only afterTextChanged does
     * work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearIcon();
    }
}
