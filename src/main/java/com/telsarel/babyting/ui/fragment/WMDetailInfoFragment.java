/*
 * Shows a title and a block of text passed as string arguments, with a back button that returns to
 * the previous page.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsarel.babyting.R;

/**
 * 显示标题与详情内容
 * 
 */
public class WMDetailInfoFragment extends WMAbsFragment {

    /**
     * Both strings go through putStringArgument, so they live in the arguments Bundle.
     */
    public static synchronized WMDetailInfoFragment newInstance(String title, String info) {
        WMDetailInfoFragment f = new WMDetailInfoFragment();
        f.putStringArgument("title", title);
        f.putStringArgument("content", info);
        return f;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_wmdetailinfo, null);
        // A null title given to newInstance is stored as null, which getStringArgument treats as
        // missing, so the title falls back to "详情"; missing content becomes an empty string.
        String title = getStringArgument("title", "详情");
        String content = getStringArgument("content", "");
        TextView titleView = (TextView) contentView.findViewById(R.id.title);
        TextView contentTxt = (TextView) contentView.findViewById(R.id.text_content);
        contentView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WMDetailInfoFragment.this.goBack();
			}
		});
        
        if(title != null) 
        	titleView.setText(title);
        if(content != null)
            contentTxt.setText(content);
        
        return contentView;
    }
}
