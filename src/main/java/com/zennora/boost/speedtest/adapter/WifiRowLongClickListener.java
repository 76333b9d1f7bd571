/*
 * Long-click handler made once per Wi-Fi row holder; it forwards the row view and the holder's
 * current adapter position to the adapter's long-click listener when one is set.
 */
package com.zennora.boost.speedtest.adapter;

import android.view.View;

class WifiRowLongClickListener implements View.OnLongClickListener {
    final WifiListAdapter.WifiViewHolder holder;
    final WifiListAdapter adapter;
    final View itemView;

    WifiRowLongClickListener(WifiListAdapter.WifiViewHolder holder, WifiListAdapter adapter, View itemView) {
        this.holder = holder;
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public boolean onLongClick(View view) {
        if (adapter.itemLongClickListener != null) {
            adapter.itemLongClickListener.onItemLongClick(itemView, holder.getAdapterPosition());
        }
        // Returning true consumes the long press even with no listener, so no ordinary click
        // follows it.
        return true;
    }
}
