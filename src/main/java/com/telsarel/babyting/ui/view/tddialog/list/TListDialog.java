/*
 * Builds a TDialog subclass that shows a RecyclerView list in the home_dialog layout. The nested
 * Builder creates one dialog instance up front and writes each setting straight into its fields,
 * so create() only hands that instance back. In the bindView override, the list gets a linear
 * layout manager, and the adapter receives the item click listener and the dialog before it is
 * attached to the list. setAdapter must be called before the view is bound, because bindView calls
 * the adapter without a null check.
 */
package com.telsarel.babyting.ui.view.tddialog.list;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.view.tddialog.TDialog;
import com.telsarel.babyting.ui.view.tddialog.base.BindViewHolder;
import com.telsarel.babyting.ui.view.tddialog.base.TBaseAdapter;
import com.telsarel.babyting.ui.view.tddialog.listener.OnBindViewListener;
import com.telsarel.babyting.ui.view.tddialog.listener.OnViewClickListener;

/**
 * A dialog with a list: the home page's welfare window (home_dialog), whose coupons the adapter
 * shows in its list.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TListDialog extends TDialog {

    private TBaseAdapter mAdapter;
    private TBaseAdapter.OnAdapterItemClickListener mOnAdapterItemClickListener;

    @Override
    protected void bindView(BindViewHolder holder) {
        // The layout set by the Builder must contain a RecyclerView with this id, or the cast and
        // the calls below fail.
        RecyclerView list = (RecyclerView) holder.getView(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.setOnAdapterItemClickListener(mOnAdapterItemClickListener, this);
        list.setAdapter(mAdapter);
    }

    /**
     * Sets up a list dialog; sizes are shares of the screen's.
     */
    public static class Builder {

        private final TListDialog mDialog = new TListDialog();

        public Builder(FragmentManager fragmentManager) {
            mDialog.mFragmentManager = fragmentManager;
            // The layout is fixed here, and the Builder has no setter to change it.
            mDialog.mLayoutRes = R.layout.home_dialog;
        }

        public Builder setScreenWidthAspect(Context context, float aspect) {
            // The width is in pixels and truncated by the int cast: a 1080 px wide screen with
            // aspect 0.8 gives 864.
            mDialog.mWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * aspect);
            return this;
        }

        public Builder setScreenHeightAspect(Context context, float aspect) {
            mDialog.mHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * aspect);
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            mDialog.mDimAmount = dimAmount;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            mDialog.mCancelOutside = cancelOutside;
            return this;
        }

        public Builder setGravity(int gravity) {
            mDialog.mGravity = gravity;
            return this;
        }

        /**
         * Clicks on these views of the layout go to the view click listener.
         */
        public Builder addOnClickListener(int... ids) {
            // Each call replaces the ids from any earlier call rather than adding to them.
            mDialog.mClickIds = ids;
            return this;
        }

        public Builder setOnViewClickListener(OnViewClickListener listener) {
            mDialog.mOnViewClickListener = listener;
            return this;
        }

        public Builder setOnBindViewListener(OnBindViewListener listener) {
            mDialog.mOnBindViewListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mDialog.mOnDismissListener = listener;
            return this;
        }

        public Builder setOnAdapterItemClickListener(TBaseAdapter.OnAdapterItemClickListener listener) {
            mDialog.mOnAdapterItemClickListener = listener;
            return this;
        }

        public Builder setAdapter(TBaseAdapter adapter) {
            mDialog.mAdapter = adapter;
            return this;
        }

        public TListDialog create() {
            // Returns the same instance every time, so setters called on this Builder afterwards
            // still change a dialog already created.
            return mDialog;
        }
    }
}
