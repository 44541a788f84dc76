/*
 * Builds a DividerGridItemDecoration from resource ids. getDimensionPixelSize turns spacings into
 * pixels and ContextCompat resolves the color; the private constructor passes them on and sets
 * showLastLine, so the Builder is the only way to create one.
 */
package com.alvator.android.widget;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

/**
 *@desc  网格分割线，间距与颜色取自资源
 */
public class GridItemDecoration extends DividerGridItemDecoration {

    private GridItemDecoration(Builder builder) {
        super(builder.context, builder.horizontalSpan, builder.verticalSpan, builder.color);
        // Set after super because the field belongs to the base class and is not a constructor
        // argument.
        showLastLine = builder.showLastLine;
    }

    public static class Builder {
        private final Context context;
        /**
         * Spacings and color left unset stay 0, which means no gap and a fully transparent color.
         */
        private int horizontalSpan;
        private int verticalSpan;
        private int color;
        /**
         * Defaults to true here, while the base class field defaults to false.
         */
        private boolean showLastLine = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHorizontalSpan(@DimenRes int resId) {
            horizontalSpan = context.getResources().getDimensionPixelSize(resId);
            return this;
        }

        public Builder setVerticalSpan(@DimenRes int resId) {
            verticalSpan = context.getResources().getDimensionPixelSize(resId);
            return this;
        }

        public Builder setColorResource(@ColorRes int resId) {
            color = ContextCompat.getColor(context, resId);
            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
