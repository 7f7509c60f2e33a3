// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library): a RecyclerView
// adapter that inflates one row layout per item, binds it through the subclass's convert() and
// reports row clicks.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, each shown in a row inflated from one layout.
 * Holders are created as plain {@link BaseViewHolder}s.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * Called when a row is clicked.
     */
    public interface OnItemClickListener {
        @SuppressWarnings("rawtypes")
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    private final List<T> mData;
    private final int mLayoutResId;
    private OnItemClickListener mOnItemClickListener;
    /** Load animation chosen by {@link #openLoadAnimation(int)}; 0 shows rows without one. */
    private int mAnimationType;
    /** Rows up to this position have had their load animation. */
    private int mLastAnimatedPosition = -1;

    /**
     * @param layoutResId the row layout
     * @param data the items, shown in list order (null is an empty list)
     */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Binds one item to its row.
     */
    protected abstract void convert(K helper, T item);

    /**
     * Turns on the load animation: each row fades in the first time it shows. This stand-in has
     * one animation, whatever the type.
     */
    public void openLoadAnimation(int animationType) {
        mAnimationType = animationType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Inflates the row layout into a new holder.
     */
    @SuppressWarnings("unchecked")
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        return (K) new BaseViewHolder(view);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        final K holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (mAnimationType != 0 && position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
        }
    }
}
