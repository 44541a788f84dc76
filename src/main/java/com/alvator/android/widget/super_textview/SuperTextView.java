/*
 * A TextView with centred text whose background ShapeBuilder rebuilds as a pressed/normal selector
 * of solid rounded shapes. The builder lives as long as the view and keeps its colours between
 * into calls. It takes its corner radius from the view's background the first time into runs.
 */
package com.alvator.android.widget.super_textview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 居中文字 + 纯色/按压色背景的 TextView
 */
public class SuperTextView extends AppCompatTextView {
    private final ShapeBuilder shapeBuilder = new ShapeBuilder();

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    public String getCenterString() {
        return getText().toString();
    }

    public void setCenterString(String string) {
        setText(string);
    }

    /**
     * The builder keeps the colours of earlier calls, so a later call may change only one of them.
     */
    public ShapeBuilder getShapeBuilder() {
        return shapeBuilder;
    }

    public static class ShapeBuilder {
        private int solidColor;
        /**
         * normalColor and pressedColor fall back to solidColor while they are 0, so a colour value
         * of 0 is treated as unset.
         */
        private int normalColor;
        private int pressedColor;
        /**
         * -1 means not yet read; it is filled on the first into call and reused after that.
         */
        private float cornerRadius = -1;

        public ShapeBuilder setShapeSolidColor(int color) {
            solidColor = color;
            return this;
        }

        public ShapeBuilder setShapeSelectorNormalColor(int color) {
            normalColor = color;
            return this;
        }

        public ShapeBuilder setShapeSelectorPressedColor(int color) {
            pressedColor = color;
            return this;
        }

        // 按下用按压色，其余状态用常态色（未设常态色时用填充色）；圆角沿用布局里 shape 背景的圆角
        public void into(SuperTextView view) {
            // Read only once because into replaces the background with a StateListDrawable, after
            // which no GradientDrawable radius could be found; any other background gives square
            // corners.
            if (cornerRadius < 0) {
                cornerRadius = view.getBackground() instanceof GradientDrawable
                        ? ((GradientDrawable) view.getBackground()).getCornerRadius() : 0;
            }
            StateListDrawable drawable = new StateListDrawable();
            // The pressed state is added first because a StateListDrawable uses the first matching
            // entry, and the empty state set that follows matches every state.
            drawable.addState(new int[]{android.R.attr.state_pressed}, solid(pressedColor != 0 ? pressedColor : solidColor));
            drawable.addState(new int[]{}, solid(normalColor != 0 ? normalColor : solidColor));
            view.setBackground(drawable);
        }

        private GradientDrawable solid(int color) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(color);
            gradientDrawable.setCornerRadius(cornerRadius);
            return gradientDrawable;
        }
    }
}
