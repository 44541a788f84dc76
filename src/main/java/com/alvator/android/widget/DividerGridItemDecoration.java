/*
 * Reserves gaps around grid cells in getItemOffsets and paints the decorated area around each
 * child in onDraw. Column gaps are split between neighbouring cells by span index, and every item
 * past the first spanCount positions gets a top gap. Items in the last row get a bottom gap only
 * when showLastLine is set.
 */
package com.alvator.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 *@desc  网格分割线：列之间 horizontalSpace，行之间 verticalSpace，用 color 填充（Grid / StaggeredGrid）
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;
    private final Paint paint = new Paint();
    // 最后一行下面是否也留一条
    protected boolean showLastLine;

    public DividerGridItemDecoration(Context context, int horizontalSpace, int verticalSpace, int color) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any other layout manager is treated as one column: no side gaps, and a top gap on every
        // item after the first.
        int spanCount = 1;
        int column = 0;
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
            column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
            column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        // Example with 3 columns and horizontalSpace 30: column 0 gets left 0 and right 20, column
        // 1 gets 10 and 10, column 2 gets 20 and 0. Every cell loses 20 px of width, and
        // neighbours sit 30 px apart.
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Example: 10 items in 3 columns leave 1 in the last row, so that row starts at 9; with 9
        // items the last row is full and starts at 6.
        int lastRowStart = count - (count % spanCount == 0 ? spanCount : count % spanCount);
        // 列间距平均分到两侧，使每列宽度相同
        outRect.set(column * horizontalSpace / spanCount,
                position >= spanCount ? verticalSpace : 0,
                horizontalSpace - (column + 1) * horizontalSpace / spanCount,
                showLastLine && position >= lastRowStart ? verticalSpace : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int l = manager.getDecoratedLeft(child), t = manager.getDecoratedTop(child);
            int r = manager.getDecoratedRight(child), b = manager.getDecoratedBottom(child);
            // Fills the left, right, top and bottom strips between the decorated bounds and the
            // child's own bounds. The side strips span the full decorated height; the top and
            // bottom strips span only the child's width.
            c.drawRect(l, t, child.getLeft(), b, paint);
            c.drawRect(child.getRight(), t, r, b, paint);
            c.drawRect(child.getLeft(), t, child.getRight(), child.getTop(), paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), b, paint);
        }
    }
}
