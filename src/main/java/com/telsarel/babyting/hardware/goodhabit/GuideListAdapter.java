/*
 * Adapts a mixed list of category and guide entities, drawing categories as plain text headers and
 * guides as an image with a name. getItemViewType decides the row kind, and createNewsConvertView
 * builds the matching view with a holder stored in its tag. configValue later fills that holder
 * from the entity at the position.
 */
package com.telsarel.babyting.hardware.goodhabit;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.hardware.database.GHCategoryEntity;
import com.telsarel.babyting.hardware.database.GHCustomGuideEntity;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;

import java.util.ArrayList;

public class GuideListAdapter extends AbsListViewAdapter {

	private static final int VIEW_TYPE_TITLE 	  = 0;
	private static final int VIEW_TYPE_CONTENT 	  = 1;
	
	public GuideListAdapter(Activity aActivity, ArrayList<Entity> arrayList) {
		super(aActivity, arrayList);
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, which here are 0 and
		// 1.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only GHCustomGuideEntity rows count as content; every other item, and any position
		// outside the list, is drawn as a title.
		if (position > -1 && position < mDataList.size()) {
			Object obj = mDataList.get(position);

			if ((obj instanceof GHCustomGuideEntity)) {
				return VIEW_TYPE_CONTENT;
			}
		}
		return VIEW_TYPE_TITLE;
	}

	@Override
	public View createNewsConvertView(int aPosition, ViewGroup aParent) {
		View baseView = null;
		int type = getItemViewType(aPosition);
		switch(type) {
			case VIEW_TYPE_CONTENT: {
				baseView = mActivity.getLayoutInflater().inflate(R.layout.hardware_gh_item_guide, null);
				ImageView image = (ImageView)baseView.findViewById(R.id.guide_img);
				TextView text = (TextView)baseView.findViewById(R.id.guide_text);
				ContentViewHolder contentHolder = new ContentViewHolder();
				contentHolder.mPic = image;
				contentHolder.mTitle = text;
				baseView.setTag(contentHolder);
				break;
			}default: {
				baseView = new TextView(mActivity);
				Resources resource = mActivity.getResources();
				((TextView)baseView).setBackgroundColor(resource.getColor(R.color.cate_bg_color));
				((TextView)baseView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				int textColor = resource.getColor(R.color.age_txt_color);
				((TextView)baseView).setTextColor(textColor);
				// Converts 10 dp to pixels for the current screen, e.g. a density of 2.0 gives 20
				// px, so the header gets 20 px above and below and 40 px at each side.
				int textPaddingLR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resource.getDisplayMetrics());
				((TextView)baseView).setPadding(2*textPaddingLR, textPaddingLR, 2*textPaddingLR, textPaddingLR);
				TitleViewHolder itemHolder = new TitleViewHolder();
				itemHolder.mTitle = (TextView)baseView;
				baseView.setTag(itemHolder);
				break;
			}
		}
		
		return baseView;
	}

	@Override
	public void configValue(int aPosition, View aBaseView) {
		Object obj = getItem(aPosition);
		// A missing view or item leaves the row unchanged.
		if ((aBaseView == null) || obj == null) {
			return;
		}
		if ((obj instanceof GHCategoryEntity)) {
			// The holder type matches the entity type because the view was built from the same
			// check through getItemViewType.
			TitleViewHolder holder = (TitleViewHolder)aBaseView.getTag();
			holder.mTitle.setText(((GHCategoryEntity) obj).categoryName);
		}else if ((obj instanceof GHCustomGuideEntity)) {
			ContentViewHolder holder = (ContentViewHolder)aBaseView.getTag();
			holder.mTitle.setText(((GHCustomGuideEntity)obj).customGuideName);
			ImageLoader.getInstance().displayImage(((GHCustomGuideEntity)obj).customGuideLogoUrl,
					holder.mPic, R.drawable.home_common_default_icon);
		}
	}

	
	private class TitleViewHolder {
		public TextView mTitle;
	}
	private class ContentViewHolder {
		public ImageView mPic;
		public TextView mTitle;
	}
}
