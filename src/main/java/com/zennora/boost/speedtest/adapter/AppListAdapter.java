/*
 * Shows apps in a RecyclerView, one row each with icon, name, a size figure in MB, a bar scaled
 * against the first app, and a lock checkbox. The item count is one more than the list, and that
 * extra last row is bound hidden. Row clicks reach the registered AppListItemClickListener through
 * separate listener classes that read the holder's adapter position at click time. Checkbox
 * changes are written back into the bound AppInfo.
 */
package com.zennora.boost.speedtest.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennora.boost.speedtest.model.app.AppInfo;
import com.wifimaster.R;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Static, so each constructor call replaces the list that every instance of the adapter reads.
     */
    private static List<AppInfo> apps;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppViewHolder(parent, viewType);
    }


    //创建接口
    public interface AppListItemClickListener{
        void onItemClick(View view, int position);
    }

    AppListItemClickListener itemClickListener;
    //提供set方法
    public void setOnItemClickListener(AppListItemClickListener listener){
        this.itemClickListener = listener;
    }

    public AppListAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        if(parent == null) return null;
        View row = LayoutInflater.from(context).inflate(R.layout.item_boost_app_list, parent, false);
        AppViewHolder viewHolder = new AppViewHolder(row);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof AppViewHolder) {
            final AppViewHolder holder = (AppViewHolder) viewHolder;
            // The extra last row stays hidden
            if (getItemCount() > 0 && position == getItemCount() - 1) {
                holder.itemView.setVisibility(View.GONE);
                return;
            }
            // position is below apps.size() here, as the extra last position has already returned.
            final AppInfo appInfo = apps.get(position);
            if (appInfo == null) return;

            holder.itemView.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(appInfo.getIcon());
            holder.name.setText(appInfo.getAppName());
            // Divides usage by 1024 and rounds to two places in the default locale, e.g. 3072
            // gives "3.00".
            String m = String.format("%.2f", appInfo.getUsageTime() * 1.0 / 1024);
            // Comparing against 0.0 formatted the same way keeps the test right whatever decimal
            // separator the locale uses; any value under 0.005, such as 4 (0.0039), shows as
            // 0.01MB instead of zero.
            if (m.equals(String.format("%.2f", 0.0))) {
                holder.memory.setText("0.01MB");
            } else {
                holder.memory.setText(m + "MB");
            }


            holder.progressBar.setMax(100);
            // The first row is the full-bar reference and the others are scaled against it, e.g.
            // 512 against a first value of 2048 gives 25.
            if (position == 0) {
                holder.progressBar.setProgress(100);
            } else {
                holder.progressBar.setProgress((int) (appInfo.getUsageTime() * 1.0 / apps.get(0).getUsageTime() * 100));
            }


            // The new listener is attached before setChecked, so on a recycled holder the state
            // change lands on this row's app and not the previous one; setChecked then writes the
            // app's own lock state back into it.
            holder.checkBox.setOnCheckedChangeListener(new AppCheckChangeListener(this,appInfo));

            holder.checkBox.setChecked(appInfo.isLockEnabled());
            if (itemClickListener != null) {
                // A view holds one click listener, so this replaces the one set in the holder's
                // constructor once an item click listener is registered.
                holder.itemView.setOnClickListener(new AppRowClickListener(this,holder,appInfo));
            }
        }
    }

    @Override
    public int getItemCount() {
        return apps != null ? apps.size() + 1 : 0;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView memory;
        CheckBox checkBox;
        ProgressBar progressBar;
        View rootView;

        public AppViewHolder(View row) {
            super(row);
            rootView = row;
            icon = row.findViewById(R.id.item_app_icon);
            name = row.findViewById(R.id.item_app_name);
            checkBox = row.findViewById(R.id.item_app_check);
            memory = row.findViewById(R.id.item_app_memory);
            progressBar = row.findViewById(R.id.item_app_percent_mem);
            // Forwards row clicks to itemClickListener when one is set; onBindViewHolder may
            // replace this listener later.
            row.setOnClickListener(new AppRowViewClickListener(this,AppListAdapter.this,row));
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }
    }

    @Override
    public void onClick(View view) {
        //注意这里使用getTag方法获取数据
        itemClickListener.onItemClick(view, (int) view.getTag());
    }

    public void removeItem(int position) {
        // Indexes outside the app list, the hidden extra row included, are ignored.
        if (position >= apps.size() || position < 0) return;
        apps.remove(position);
        notifyItemRemoved(position);
    }
}
