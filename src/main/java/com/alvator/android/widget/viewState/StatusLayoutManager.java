/*
 * Swaps one of three views into the content view's slot in its parent: the content itself, an
 * empty view or an error view, recording which one is in place in currentLayout. The empty and
 * error views are each inflated and wired on their first show, then reused. The manager keeps the
 * Builder, so the click listener is read at click time. The empty text and action-view visibility
 * are read only on that first inflation.
 */
package com.alvator.android.widget.viewState;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvator.android.R;

/**
 *@desc  在内容 View 的位置上切换显示 空布局 / 错误布局 / 内容
 */
public class StatusLayoutManager {
    private final Builder builder;
    private View emptyLayout;
    private View errorLayout;
    /**
     * The view now in the parent's slot; starts as the content view.
     */
    private View currentLayout;

    private StatusLayoutManager(Builder builder) {
        this.builder = builder;
        this.currentLayout = builder.contentLayout;
    }

    public void showSuccessLayout() {
        showLayout(builder.contentLayout);
    }

    public void showEmptyLayout() {
        if (emptyLayout == null) {
            emptyLayout = inflate(R.layout.layout_status_empty);
            // With no text set, the text from the layout stays.
            if (builder.emptyText != null) {
                ((TextView) emptyLayout.findViewById(R.id.status_empty_text)).setText(builder.emptyText);
            }
            bindClick(emptyLayout.findViewById(R.id.status_empty_click), builder.emptyClickViewVisible, true);
        }
        showLayout(emptyLayout);
    }

    public void showErrorLayout() {
        if (errorLayout == null) {
            errorLayout = inflate(R.layout.layout_status_error);
            bindClick(errorLayout.findViewById(R.id.status_error_click), builder.errorClickViewVisible, false);
        }
        showLayout(errorLayout);
    }

    private View inflate(int layoutId) {
        // Inflated with the content view's context and no parent; showLayout supplies the layout
        // params.
        return LayoutInflater.from(builder.contentLayout.getContext()).inflate(layoutId, null);
    }

    private void bindClick(View clickView, boolean visible, final boolean empty) {
        clickView.setVisibility(visible ? View.VISIBLE : View.GONE);
        clickView.setOnClickListener(v -> {
            if (builder.listener != null) {
                // empty chooses which callback fires; clicks are dropped while no listener is set.
                if (empty) {
                    builder.listener.onEmptyChildClick(v);
                } else {
                    builder.listener.onErrorChildClick(v);
                }
            }
        });
    }

    /**
     * Puts layout where the shown view stands, with the content view's layout params. Without a
     * parent (content not yet attached) nothing changes.
     */
    private void showLayout(View layout) {
        ViewGroup parent = (ViewGroup) currentLayout.getParent();
        // Showing the view already in place does nothing.
        if (layout == currentLayout || parent == null) {
            return;
        }
        // Example: with content at index 2 of a LinearLayout, showEmptyLayout removes it and
        // inserts the empty view at 2. A later showSuccessLayout puts the content back at 2, so
        // sibling order never changes.
        int index = parent.indexOfChild(currentLayout);
        parent.removeViewAt(index);
        // The content view's params are reused for every status view, so each takes the same size
        // and position rules.
        parent.addView(layout, index, builder.contentLayout.getLayoutParams());
        currentLayout = layout;
    }

    public static class Builder {
        private final View contentLayout;
        private String emptyText;
        /**
         * Both action views are shown unless turned off.
         */
        private boolean emptyClickViewVisible = true;
        private boolean errorClickViewVisible = true;
        private OnStatusChildClickListener listener;

        public Builder(View contentLayout) {
            this.contentLayout = contentLayout;
        }

        public Builder setDefaultEmptyText(String emptyText) {
            this.emptyText = emptyText;
            return this;
        }

        public Builder setDefaultEmptyClickViewVisible(boolean visible) {
            this.emptyClickViewVisible = visible;
            return this;
        }

        public Builder setDefaultErrorClickViewVisible(boolean visible) {
            this.errorClickViewVisible = visible;
            return this;
        }

        public Builder setOnStatusChildClickListener(OnStatusChildClickListener listener) {
            this.listener = listener;
            return this;
        }

        public StatusLayoutManager build() {
            return new StatusLayoutManager(this);
        }
    }
}
