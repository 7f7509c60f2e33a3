/*
 * Single-method callback that receives a BindViewHolder from its caller.
 */
package com.telsarel.babyting.ui.view.tddialog.listener;

import com.telsarel.babyting.ui.view.tddialog.base.BindViewHolder;

/**
 * on layout bind ViewGroup
 */

public interface OnBindViewListener {
    void bindView(BindViewHolder viewHolder);
}
