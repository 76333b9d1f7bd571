/*
 * Click handler made once per Wi-Fi row holder; each click reads the holder's current adapter
 * position and passes it with the row view to the adapter's click listener, doing nothing if none
 * is set.
 */
package com.zennora.boost.speedtest.adapter;

import android.view.View;

class WifiRowClickListener implements View.OnClickListener {
    final WifiListAdapter.WifiViewHolder holder;
    final WifiListAdapter adapter;
    final View itemView;

    WifiRowClickListener(WifiListAdapter.WifiViewHolder wifiViewHolder, WifiListAdapter wifiListAdapter, View row) {
        this.holder = wifiViewHolder;
        this.adapter = wifiListAdapter;
        this.itemView = row;
    }

    @Override
    public void onClick(View view) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(itemView, holder.getAdapterPosition());
        }
    }
}
