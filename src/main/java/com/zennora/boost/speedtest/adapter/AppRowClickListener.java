/*
 * Row click handler tied to one app: it reports the holder's adapter position, read at click time,
 * to the adapter's item click listener, then swaps the checkbox listener for one bound to this
 * app.
 */
package com.zennora.boost.speedtest.adapter;

import android.view.View;

import com.zennora.boost.speedtest.model.app.AppInfo;

class AppRowClickListener implements View.OnClickListener {
    final AppListAdapter adapter;
    final AppListAdapter.AppViewHolder holder;
    final AppInfo app;
    AppRowClickListener(AppListAdapter adapter, AppListAdapter.AppViewHolder holder, AppInfo info) {
       this.adapter = adapter;
       this.holder = holder;
       this.app = info;
    }

    @Override
    public void onClick(View view) {
        int position = holder.getAdapterPosition();
        adapter.itemClickListener.onItemClick(holder.itemView, position);
        holder.checkBox.setOnCheckedChangeListener(new AppRowCheckedListener(this));
    }
}
