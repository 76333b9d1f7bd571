/*
 * Shows a Wi-Fi list in which headers and dividers are WifiNetwork entries marked by a password of
 * "+head" or "+split". getItemViewType maps each entry to a type, createItemViewHolder inflates
 * the layout for that type, and bindItemViewHolder fills it. Headers get a string from titleId;
 * network rows get the SSID, a saved-status line, a signal icon, and a title color and spinner for
 * the connection state. Row clicks and long clicks are forwarded with the holder's adapter
 * position to the listeners set through the two setters.
 */
package com.zennora.boost.speedtest.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennora.boost.speedtest.BoosterApplication;
import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.model.wifilist.SpeedSample;
import com.zennora.boost.speedtest.model.wifilist.WifiNetwork;
import com.wifimaster.R;

import java.util.Locale;

public class WifiListAdapter extends BaseRecyclerAdapter<WifiNetwork, RecyclerView.ViewHolder> {

    /**
     * Holds the divider row; the line view is looked up, but binding sets nothing on it.
     */
    private static class DividerViewHolder extends RecyclerView.ViewHolder {
        private View divider = null;

        public DividerViewHolder(View row) {
            super(row);
            divider = row.findViewById(
                    R.id.line);
        }
    }

    /**
     * Used for both header layouts; only the title text is bound.
     */
    private static class HeadViewHolder extends RecyclerView.ViewHolder {
        private TextView title = null;

        public HeadViewHolder(View row) {
            super(row);
            title = row.findViewById(R.id.text);
        }
    }

    /**
     * Non-static, so its constructor can pass WifiListAdapter.this to the row listeners.
     */
    class WifiViewHolder extends RecyclerView.ViewHolder {
        private TextView title = null;
        private ImageView level = null;
        private TextView status = null;
        private ProgressBar progress = null;
        private TextView savedStatus = null;//已保存

        public WifiViewHolder(View row) {
            super(row);
            title = row.findViewById(
                    R.id.tv_ssid);
            level = row.findViewById(
                    R.id.iv_level);
            status = row.findViewById(
                    R.id.iv_status);
            savedStatus = row.findViewById(
                    R.id.tv_saved_status);
            progress = row.findViewById(R.id.progress);
            // Each holder wires its row's click and long click once, and the listeners read the
            // position when fired, so rebinding need not replace them.
            row.setOnClickListener(new WifiRowClickListener(this,WifiListAdapter.this,row));
            row.setOnLongClickListener(new WifiRowLongClickListener(this,WifiListAdapter.this,row));
        }
    }





    public WifiListAdapter(Context context) {
        super(context);
    }

    public interface WifiListItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * Null until set; the long-click listener class checks for null before calling it.
     */
    WifiListItemLongClickListener itemLongClickListener = null;

    public void setOnItemLongClickListener(WifiListItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public interface WifiListItemClickListener {
        void onItemClick(View view, int position);
    }

    WifiListItemClickListener itemClickListener = null;

    public void setOnItemClickListener(WifiListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent,
                                                    int viewType) {
        // Stays null for a viewType outside 0 to 3, and getItemViewType returns only those four.
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case 0: {
                // Type 0 is the header at position 0.
                View row = inflater.inflate(R.layout.layout_wifi_list_head, parent, false);
                vh = new HeadViewHolder(row);
                break;
            }
            case 1: {
                View row = inflater.inflate(R.layout.layout_wifi_list_item, parent, false);
                vh = new WifiViewHolder(row);
                break;
            }
            case 2: {
                View row = inflater.inflate(R.layout.layout_wifi_list_split, parent, false);
                vh = new DividerViewHolder(row);
                break;
            }
            case 3: {
                // Type 3 is any header after the first, with its own layout.
                View row = inflater.inflate(R.layout.layout_wifi_list_head2, parent, false);
                vh = new HeadViewHolder(row);
                break;
            }
        }

        return vh;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and divider rows are also WifiNetwork entries.
        final WifiNetwork data = getItem(position);
        // Type 2 has no case, so divider rows bind nothing even though their entry is fetched.
        switch (holder.getItemViewType()) {
            case 0: {
                final HeadViewHolder headHolder = (HeadViewHolder) holder;
                // For header markers, titleId must be a valid string resource id, or getString
                // throws. Both header types bind the same way and differ only in layout.
                headHolder.title.setText(BoosterApplication.getInstance().getString(
                        data.titleId));
                return;
            }
            case 3:{
                final HeadViewHolder headHolder = (HeadViewHolder) holder;
                headHolder.title.setText(BoosterApplication.getInstance().getString(
                        data.titleId));
                return;
            }

            case 1: {
                final WifiViewHolder wifiHolder = (WifiViewHolder) holder;
                wifiHolder.title.setText(data.getSsid());

                // Only entries with a network id get a saved-status line; others hide it, which
                // also clears a line left by a recycled holder.
                if (data.hasNetworkId()) {
                    SpeedSample sample = data.sample;
                    StringBuilder builder = new StringBuilder();
                    Resources res = getContext().getResources();
                    // -1 stands for no sample, so a sample whose rate is exactly -1 also shows no
                    // speed.
                    double rate = (sample != null) ? sample.getRate() : -1;
                    if (rate != -1) {
                        if (builder.length() != 0) {
                            builder.append(", ");
                        }
                        // Example: a rate of 12.345 shows as the speed label, then 12.35, then the
                        // unit string, with the default locale's decimal separator.
                        builder.append(res.getString(R.string.result_single_speed) + String.format(
                                        Locale.getDefault(), "%.2f", rate)
                                        + res.getString(R.string.result_mbps));
                    }
                    // When wrongPassword is true, this fixed string takes the place of the speed text.
                    if (data.wrongPassword) {
                        wifiHolder.savedStatus.setVisibility(View.VISIBLE);
                        wifiHolder.savedStatus.setText(BoosterApplication.getInstance().getString(R.string.wifi_connection_failure));
                    } else if (!TextUtils.isEmpty(builder.toString())) {
                        wifiHolder.savedStatus.setVisibility(View.VISIBLE);
                        wifiHolder.savedStatus.setText(builder.toString());
                    } else {
                        wifiHolder.savedStatus.setVisibility(View.GONE);
                    }
                } else {
                    wifiHolder.savedStatus.setVisibility(View.GONE);
                }
                // The icon set is chosen by open first, then usable, then password-protected.
                // Within each set, rssi (a level from 0 to 2) picks the icon of that level.
                if (data.isOpen()) {
                    // Any rssi other than 0 or 1, values above 2 and below 0 included, falls to
                    // the level-2 icon.
                    if (data.getRssi() == 0) {
                        wifiHolder.level.setImageResource(R.drawable.ic_wifi_free_level0);
                    } else if (data.getRssi() == 1) {
                        wifiHolder.level.setImageResource(R.drawable.ic_wifi_free_level1);
                    } else {
                        wifiHolder.level.setImageResource(R.drawable.ic_wifi_free_level2);
                    }
                } else if (data.isUsable()) {
                    if (data.getRssi() == 0) {
                        wifiHolder.level.setImageResource(R.drawable.ic_wifi_connected_level0);
                    } else if (data.getRssi() == 1) {
                        wifiHolder.level.setImageResource(R.drawable.ic_wifi_connected_level1);
                    } else {
                        wifiHolder.level.setImageResource(R.drawable.ic_wifi_connected_level2);
                    }
                } else {
                    if (data.getRssi() == 0) {
                        wifiHolder.level.setImageResource(R.drawable.ic_wifi_password_level0);
                    } else if (data.getRssi() == 1) {
                        wifiHolder.level.setImageResource(R.drawable.ic_wifi_password_level1);
                    } else {
                        wifiHolder.level.setImageResource(R.drawable.ic_wifi_password_level2);
                    }
                }
                // capabilities must not be null, as equals is called on it; only "connecting" and
                // "connected" get their own look, and any other value shows the plain color with
                // spinner and status icon hidden.
                if (data.capabilities.equals("connecting")) {
                    wifiHolder.title.setTextColor(BoosterApplication.getInstance().getResources().getColor(R.color.bottom_navigation_checked));
                    // Visibility is checked first so the log line is written only when the spinner
                    // actually appears.
                    if (wifiHolder.progress.getVisibility() != View.VISIBLE)  {
                        wifiHolder.progress.setVisibility(View.VISIBLE);
                        Logger.logVerbose("connecting "+wifiHolder.progress.getVisibility() );
                    }
                    // Spinner and status icon are never shown together: connecting shows only the
                    // spinner, connected only the status icon.
                    wifiHolder.status.setVisibility(View.GONE);
                } else if (data.capabilities.equals("connected")) {
                    Logger.logVerbose("connected "+wifiHolder.progress.getVisibility() );
                    wifiHolder.progress.setVisibility(View.GONE);
                    if (wifiHolder.status.getVisibility() != View.VISIBLE) {
                        wifiHolder.status.setVisibility(View.VISIBLE);
                    }
                    wifiHolder.title.setTextColor(BoosterApplication.getInstance().getResources().getColor(R.color.wifi_list_item_checked));
                } else {
                    wifiHolder.title.setTextColor(BoosterApplication.getInstance().getResources().getColor(R.color.black_75));
                    wifiHolder.progress.setVisibility(View.GONE);
                    wifiHolder.status.setVisibility(View.GONE);
                }
                return;
            }
        }
    }

    /**
     * Puts the entry at the given position and redraws only that row.
     */
    public void updateItem(int position, WifiNetwork item) {
        // List.set throws IndexOutOfBoundsException for a position outside the list; the redraw
        // asks getItemViewType again, so a marker entry may be swapped for a network entry.
        items.set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a position outside it falls back to a network row instead of throwing.
        if ((items == null) || (position < 0) || (position >= items.size())) {
            return 1;
        }

        WifiNetwork data = items.get(position);
        // "+head" gives type 0 at position 0 and 3 elsewhere, "+split" gives 2, and any other
        // password, empty included, gives 1. Example: head, A, split, head, B give 0, 1, 2, 3, 1.
        if (!TextUtils.isEmpty(data.password)) {
            if (data.password.equals("+head")) {
                return position == 0 ? 0 : 3;
            } else if (data.password.equals("+split")) {
                return 2;
            }
        }

        return 1;
    }


}
