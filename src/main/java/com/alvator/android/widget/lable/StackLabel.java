/*
 * Lays out one rounded TextView per label entry from left to right, starting a new row whenever
 * the next label would pass the available width. The same gap separates labels within a row and
 * rows from each other. setLabels rebuilds every child and starts an icon load for each entry with
 * a picture. onMeasure and onLayout walk the children with the same wrapping rule, so the rows
 * measured are the rows placed.
 */
package com.alvator.android.widget.lable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvator.android.mvp.entity.LabelEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

/**
 *@desc  流式标签：一行放不下就换行，标签有图（pic）时图标显示在文字左侧
 */
public class StackLabel extends ViewGroup {
    /**
     * Gap in pixels, 10dp, used both between labels in a row and between rows.
     */
    private final int space = (int) (10 * getResources().getDisplayMetrics().density);
    private OnLabelClickListener onLabelClickListener;

    public StackLabel(Context context) {
        super(context);
    }

    public StackLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StackLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

    public void setLabels(List<LabelEntity> labels) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // labels must not be null; an empty list leaves no children.
        for (int i = 0; i < labels.size(); i++) {
            // Captured as finals so each click lambda and icon callback keeps its own label and
            // index.
            final int position = i;
            final LabelEntity label = labels.get(i);
            final TextView textView = new TextView(getContext());
            textView.setText(label.message);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
            textView.setCompoundDrawablePadding((int) (3 * density));
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#F5F5F5"));
            background.setCornerRadius(14 * density);
            textView.setBackground(background);
            textView.setOnClickListener(v -> {
                // The listener is read at tap time, so one set after setLabels still receives
                // taps.
                if (onLabelClickListener != null) {
                    onLabelClickListener.onClick(position, v, label);
                }
            });
            if (!TextUtils.isEmpty(label.pic)) {
                // The icon's side in pixels equals the text size, e.g. 26px for 13sp at density 2
                // with the default font scale, keeping the icon as tall as the text.
                int size = (int) textView.getTextSize();
                // Glide is asked for an image scaled to size by size; it arrives later, after the
                // view has already been added.
                Glide.with(getContext()).load(label.pic).into(new CustomTarget<Drawable>(size, size) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Bounds must be set because setCompoundDrawables, unlike its
                        // WithIntrinsicBounds variant, draws with the drawable's own bounds.
                        resource.setBounds(0, 0, size, size);
                        textView.setCompoundDrawables(resource, null, null, null);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // When Glide clears the target, the icon is removed so the released
                        // drawable is no longer drawn.
                        textView.setCompoundDrawables(null, null, null, null);
                    }
                });
            }
            addView(textView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width available for labels inside the horizontal padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each label may be at most the available width, so an overlong one is cut short with
            // an ellipsis; its height is unconstrained.
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // x > 0 keeps the first label of a row on that row even if it is wider than the row,
            // and x already includes the gap after the previous label. Example with width 300, gap
            // 10 and label widths 120, 150, 80: 120 goes at x 0 and 150 at x 130 (130+150=280
            // fits). Then 290+80=370 exceeds 300, so 80 starts a new row.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + space;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + space;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Width is always the size in the spec. Height is the last row's top plus its tallest
        // label plus padding, fitted to the height spec by resolveSize; with no children it is
        // just the padding.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final width rather than the measure spec, so the rows match onMeasure as long
        // as the two widths agree.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Same wrap rule as onMeasure.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + space;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + space;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
