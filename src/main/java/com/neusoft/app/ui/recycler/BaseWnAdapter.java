/*
 * Maps adapter positions onto three stored parts: header views in mHeaders, data items in mData,
 * and at most one trailing row in mFooter, so a data index is always the adapter position minus
 * mHeaders.size(). Headers and the trailing row get their own view types and wrap the stored view
 * in a DefaultViewHolder. Data rows all get type 0, a holder from the subclass, and a click
 * listener. appendData and setFooterView are package-private so that WnRecyclerView drives paging:
 * it shows the loading row, then removes it and appends the page.
 */
package com.neusoft.app.ui.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a WnRecyclerView: header views first, then the data items, then the loading row
 * while a load-more runs. Positions passed to getItem and to the item click listeners are indexes
 * into the data, not adapter positions.
 */
public abstract class BaseWnAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Header types count up from Integer.MIN_VALUE, one per header, so a type also gives the
     * header's index: with two headers, they are MIN_VALUE and MIN_VALUE + 1.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * The trailing row's type sits apart from the header range and from the data type 0.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    protected Context mContext;
    private List mData = new ArrayList();
    private List<View> mHeaders = new ArrayList<View>();
    /**
     * Null while no trailing row is shown; when set, it sits at the position just past the last
     * data item.
     */
    private View mFooter;
    private List<OnItemClickListener> mClickListeners = new ArrayList<OnItemClickListener>();

    public BaseWnAdapter(Context context) {
        mContext = context;
    }

    /**
     * Called only for data rows, so viewType is 0 here.
     */
    protected abstract BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType);

    public View inflateItemView(int layoutId, ViewGroup parent) {
        // The false argument means parent only supplies layout params; RecyclerView attaches the
        // row itself.
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    public void addOnItemClickListener(OnItemClickListener l) {
        mClickListeners.add(l);
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        // The new header is last in the header block, so its adapter position is the new header
        // count minus one.
        notifyItemInserted(mHeaders.size() - 1);
    }

    /**
     * The data list, empty before any load.
     */
    public List getData() {
        return mData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getItem(int position) {
        return (T) mData.get(position);
    }

    /**
     * Replaces the data; null leaves the list empty.
     */
    @SuppressWarnings("unchecked")
    public void resetData(List data) {
        // The caller's items are copied into mData, so later changes to the passed list do not
        // reach the adapter.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    void appendData(List data) {
        // New items start just after the old data. WnRecyclerView removes the loading row first,
        // so this is free. Example: 1 header, 20 items and a page of 10 insert at positions 21 to
        // 30.
        int start = mHeaders.size() + mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * Shows the given row after the data, or removes it for null.
     */
    void setFooterView(View footer) {
        // The same view twice, including null twice, posts no notification.
        if (mFooter == footer) {
            return;
        }
        int position = mHeaders.size() + mData.size();
        if (mFooter != null) {
            // The field is cleared before notifying, so getItemCount already counts one fewer row
            // when RecyclerView asks.
            mFooter = null;
            notifyItemRemoved(position);
        }
        if (footer != null) {
            mFooter = footer;
            notifyItemInserted(position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 5 items and a trailing row give 8.
        return mHeaders.size() + mData.size() + (mFooter == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            return TYPE_HEADER + position;
        }
        // Any position past the headers and the data is the trailing row: with 2 headers and 5
        // items, position 7 gives TYPE_FOOTER.
        if (position - mHeaders.size() >= mData.size()) {
            return TYPE_FOOTER;
        }
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new DefaultViewHolder(mFooter);
        }
        // This checks the header range so that viewType - TYPE_HEADER gives a valid header index.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaders.size()) {
            return new DefaultViewHolder(mHeaders.get(viewType - TYPE_HEADER));
        }
        final BaseViewHolder holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, since rows may have moved since the holder
                // was created.
                int position = holder.getAdapterPosition() - mHeaders.size();
                // This drops clicks while the holder has no position (getAdapterPosition gives -1)
                // and clicks on rows outside the data.
                if (position < 0 || position >= mData.size()) {
                    return;
                }
                for (OnItemClickListener l : mClickListeners) {
                    l.onItemClick(holder, position);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int index = position - mHeaders.size();
        // Header and trailing rows fall outside the data range and are not bound; their stored
        // views are shown as they are.
        if (index >= 0 && index < mData.size()) {
            holder.setData(mData.get(index));
        }
    }
}
