/*
 * Single-method callback that reports a clicked View together with a BindViewHolder and a TDialog
 * instance.
 */
package com.telsarel.babyting.ui.view.tddialog.listener;

import android.view.View;

import com.telsarel.babyting.ui.view.tddialog.TDialog;
import com.telsarel.babyting.ui.view.tddialog.base.BindViewHolder;

public interface OnViewClickListener {
    void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog);
}
