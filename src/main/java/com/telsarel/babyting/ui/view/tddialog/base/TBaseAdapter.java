package com.telsarel.babyting.ui.view.tddialog.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsarel.babyting.ui.view.tddialog.TDialog;

import java.util.List;

/**
 * The list of a list dialog: one row of the given layout per item, filled by {@link #onBind};
 * a tap on a row goes to the item click listener with its dialog.
 */
public abstract class TBaseAdapter<T> extends RecyclerView.Adapter<BindViewHolder> {

    private final int mLayoutRes;
    private List<T> mDatas;
    private OnAdapterItemClickListener<T> mOnItemClickListener;
    private TDialog mDialog;

    public TBaseAdapter(int layoutRes, List<T> datas) {
        mLayoutRes = layoutRes;
        mDatas = datas;
    }

    protected abstract void onBind(BindViewHolder holder, int position, T t);

    @Override
    public BindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BindViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(final BindViewHolder holder, final int position) {
        onBind(holder, position, mDatas.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, position, mDatas.get(position), mDialog);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Shows these items instead.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Hands row taps to the listener, with the dialog that shows the list.
     */
    public void setOnAdapterItemClickListener(OnAdapterItemClickListener<T> listener, TDialog dialog) {
        mOnItemClickListener = listener;
        mDialog = dialog;
    }

    public interface OnAdapterItemClickListener<T> {
        void onItemClick(BindViewHolder holder, int position, T t, TDialog tDialog);
    }
}
