/*
 * Holds a row whose only cached view is a nested RecyclerView, found by id once at construction
 * and exposed as a public field.
 */
package com.alvator.android.mvp.view.adapter.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvator.android.R;

public class RvViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView mRv;

    public RvViewHolder(@NonNull View itemView) {
        super(itemView);
        mRv = (RecyclerView) itemView.findViewById(R.id.rv);
    }
}
