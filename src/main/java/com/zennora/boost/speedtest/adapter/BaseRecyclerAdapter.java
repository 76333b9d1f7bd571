package com.zennora.boost.speedtest.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Advanced base adapter for {@link RecyclerView}.
 */

public abstract  class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * This list is never reassigned: replaceItems refills it in place, and getItems hands out this
     * same list. Edits made through getItems change what the adapter shows, with no notification
     * sent.
     */
    protected List<T> items = new ArrayList<T>();
    public LayoutInflater inflater;

    /**
     * Instantiates a new Advanced recycler adapter.
     */
    private BaseRecyclerAdapter(){

    }
    /**
     * Instantiates a new Advanced recycler adapter.
     *
     * @param context the context
     */
    public BaseRecyclerAdapter(Context context) {
        this();
        // The inflater also backs getContext, so the context must not be null.
        inflater = LayoutInflater.from(context);

    }

    private void addAllItems(List<T> newItems) {
        items.addAll(newItems);
    }

    /**
     * A null list is ignored and the current items are kept. This method sends no change
     * notification, so the caller must notify the RecyclerView.
     */
    public void replaceItems(List<T> newItems) {
        if(newItems != null) {
            items.clear();
            addAllItems(newItems);
        }
    }

    public Context getContext() {
        return inflater.getContext();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever rows before it are inserted or
        // removed.
        return position;
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for any position outside 0 to size-1.
        return items.get(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItemViewHolder(holder, position);
    }
    /**
     * Creates VH which represents a view of current item.
     *
     * @param parent   the parent view group
     * @param viewType the view type
     * @return the view holder
     */
    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Bind view holder.
     *
     * @param viewHolder the view holder
     * @param position   the position
     */
    protected abstract void bindItemViewHolder(VH viewHolder, int position);



}
