package com.telsarel.babyting.ui.view.tddialog.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Holds a dialog's layout or one row of its list, and finds and fills the views in it.
 */
public class BindViewHolder extends RecyclerView.ViewHolder {

    public BindViewHolder(View view) {
        super(view);
    }

    public View getView(int viewId) {
        return itemView.findViewById(viewId);
    }

    public BindViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
