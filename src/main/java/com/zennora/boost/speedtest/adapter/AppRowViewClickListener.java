/*
 * Row click handler made when a holder is created; it forwards the holder's adapter position, read
 * at click time, to the adapter's item click listener and does nothing while none is registered.
 */
package com.zennora.boost.speedtest.adapter;

import android.view.View;

class AppRowViewClickListener implements View.OnClickListener {
    final AppListAdapter.AppViewHolder holder;
    final AppListAdapter adapter;
    final View itemView;
    AppRowViewClickListener(AppListAdapter.AppViewHolder holder, AppListAdapter adapter, View itemView) {

        this.holder = holder;
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(itemView, holder.getAdapterPosition());
        }
    }
}
