/*
 * Shows servers as rows with a name, a spinner and an icon. The list passed in is used directly
 * and changed in place by addItem, replaceItem and removeItem, each of which sends RecyclerView
 * change notifications. Binding picks the row's look from the server id: -1 shows the spinner, 0
 * shows the icon dimmed.
 */
package com.zennora.boost.speedtest.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennora.boost.speedtest.model.server.ServerInfo;
import com.wifimaster.R;

import java.util.List;

public class SignalAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ServerInfo> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder comes from createSignalViewHolder, so the cast holds.
        SignalViewHolder holder = (SignalViewHolder) viewHolder;
        bindSignalViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createSignalViewHolder(viewGroup, viewType);
    }

    public SignalAdapter(Context context, List<ServerInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void addItem(int position, ServerInfo serverInfo) {
        // Names are compared with equals, so getServerName must not return null for items already
        // in the list.
        boolean isExist = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getServerName().equals(serverInfo.getServerName())) {
                isExist = true;
                break;
            }
        }
        // Items with a name already present are dropped, and a new item is appended at the end
        // whatever position is; position only sets where the notifications start, and they are
        // sent even when nothing was added.
        if(!isExist) items.add(serverInfo);
        notifyItemRangeInserted(position, getItemCount() - position);
        notifyItemChanged(position);
        notifyItemRangeChanged(position, getItemCount() - position);

    }
    public void replaceItem(int position, ServerInfo info, ServerInfo fallback) {
        // A position at or past the end appends fallback when it is not null. With 3 items and
        // position 3, fallback becomes index 3 and is then overwritten with info below. With
        // position 5, fallback is appended and the set is skipped.
        if(position >= items.size() && fallback != null) {
            items.add(fallback);
            notifyItemInserted(items.size() - 1);
        }
        if(position < items.size())  {
            items.set(position, info);
            notifyItemRangeChanged(position, getItemCount() - position, info);
            notifyItemChanged(position);
        }
    }

    public void removeItem(int position) {
        // List.remove throws IndexOutOfBoundsException for a position outside the list.
        items.remove(position);
        notifyItemRemoved(position);
        // After the removal, rows from position to the new end are redrawn too.
        notifyItemChanged(position);
        notifyItemRangeChanged(position, getItemCount() - position);
    }



    public void bindSignalViewHolder(SignalViewHolder holder, int position) {
        ServerInfo info = items.get(position);
        holder.text.setText(info.getServerName());
        // Ids other than -1 and 0 set no visibility or alpha, so the row keeps what the holder
        // showed for its earlier item.
        if (info.getServerId() == -1) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            holder.icon.setAlpha(1.0f);
            holder.text.setAlpha(1.0f);
            holder.progressBar.setAlpha(1.0f);
        } else if (info.getServerId() == 0) {
            holder.progressBar.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setAlpha(0.6f);
            holder.text.setAlpha(0.6f);
        }
    }

    public SignalViewHolder createSignalViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout.
        SignalViewHolder vh = null;
        View row = LayoutInflater.from(context).inflate(R.layout.item_signal_boost, parent, false);
        vh = new SignalViewHolder(row);
        return vh;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the three row views, looked up once per inflated row.
     */
    class SignalViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        ImageView icon;
        TextView text;
        public SignalViewHolder(View row) {
            super(row);
            progressBar = row.findViewById(R.id.item_signal_progress);
            icon = row.findViewById(R.id.item_signal_img);
            text = row.findViewById(R.id.item_signal_text);
        }
    }
}
