package com.mitatix.utils.diy;

import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter for CoverFlowView: one view holder is made and bound per position.
 */
public abstract class ACoverFlowAdapter<VH extends ACoverFlowAdapter.ViewHolder> {

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    /** Makes and binds the view for position. */
    View createView(ViewGroup parent, int position) {
        VH holder = onCreateViewHolder(parent, 0);
        onBindViewHolder(holder, position);
        return holder.itemView;
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
