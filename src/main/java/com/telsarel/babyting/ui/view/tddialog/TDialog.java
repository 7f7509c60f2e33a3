package com.telsarel.babyting.ui.view.tddialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telsarel.babyting.ui.view.tddialog.base.BindViewHolder;
import com.telsarel.babyting.ui.view.tddialog.listener.OnBindViewListener;
import com.telsarel.babyting.ui.view.tddialog.listener.OnViewClickListener;

/**
 * A dialog fragment built from a layout: its window gets the set size, dim and gravity, the
 * layout is handed to the bind listener, and clicks on the listed view ids go to the view
 * click listener.
 */
public class TDialog extends DialogFragment {

    protected FragmentManager mFragmentManager;
    protected int mLayoutRes;
    protected int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
    protected int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    protected float mDimAmount;
    protected int mGravity;
    protected boolean mCancelOutside = true;
    protected int[] mClickIds = new int[0];
    protected OnBindViewListener mOnBindViewListener;
    protected OnViewClickListener mOnViewClickListener;
    protected DialogInterface.OnDismissListener mOnDismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (e.g. after a rotation) without its builder's layout and
        // listeners: it closes instead.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(mCancelOutside);
        View view = inflater.inflate(mLayoutRes, container, false);
        final BindViewHolder holder = new BindViewHolder(view);
        for (int id : mClickIds) {
            view.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnViewClickListener != null) {
                        mOnViewClickListener.onViewClick(holder, v, TDialog.this);
                    }
                }
            });
        }
        bindView(holder);
        if (mOnBindViewListener != null) {
            mOnBindViewListener.bindView(holder);
        }
        return view;
    }

    /**
     * Binds the dialog's own parts of the layout; a plain dialog has none.
     */
    protected void bindView(BindViewHolder holder) {
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = mWidth;
        params.height = mHeight;
        params.dimAmount = mDimAmount;
        params.gravity = mGravity;
        window.setAttributes(params);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Shows the dialog in the fragment manager it was built for.
     */
    public void show() {
        mFragmentManager.beginTransaction().add(this, getClass().getSimpleName()).commitAllowingStateLoss();
    }
}
