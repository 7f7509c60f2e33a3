/*
 * Shows a list of Story rows for an album, using a book layout or a shared audio/video layout per
 * row, and opens a per-story action dialog from each row's operate view. createNewsConvertView
 * inflates the layout and caches its child views in an ItemHolder stored as the view tag.
 * configValue reads that tag back, so it only works on views made by createNewsConvertView. The
 * holder also keeps the bound Story and is the click listener, so a tap acts on the story last
 * bound to that row.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.fragment.AbsStoryListFragment;
import com.telsarel.babyting.ui.fragment.AlbumStoryFragment;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog.StoryOperateType;
import com.telsarel.babyting.utils.CommonUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

public class AlbumStoryAdapter extends AbsRefreshPlayingAdapter
{
    /**
     * View type ids must lie in 0..TYPE_COUNT-1 because the list recycles views per type; audio
     * and video share one layout but still get separate types.
     */
    private static final int TYPE_AUDIO = 0;
	private static final int TYPE_VIDEO = 1;
	private static final int TYPE_BOOK = 2;
	private static final int TYPE_COUNT = 3;

    /**
     * Used only to choose the action set in ItemHolder.onClick: an AlbumStoryFragment gets sets
     * without the ALBUM entry.
     */
    private AbsStoryListFragment mFragment;

    public AlbumStoryAdapter(Activity activity, AbsStoryListFragment fragment, ArrayList<Story> aDataList)
    {
        super(activity, aDataList);

        mFragment = fragment;
    }

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		Story story = (Story) mDataList.get(position);
        // Book is tested first, so a story reporting both isBook and isAudio is treated as a book
        // and gets the book layout.
        return story.isBook()?TYPE_BOOK:story.isAudio()?TYPE_AUDIO:TYPE_VIDEO;
	}

	@Override
    public View createNewsConvertView(int position, ViewGroup parent)
    {
        ItemHolder iHolder = new ItemHolder();	

        View convertView;
        if (getItemViewType(position) == TYPE_BOOK) {
        	// Inflating with a null parent means the root's layout_ attributes from XML are not
        	// applied.
        	convertView = mActivity.getLayoutInflater().inflate(R.layout.book_list_item, null);
        } else {
        	convertView = mActivity.getLayoutInflater().inflate(R.layout.item_album_story, null);
        }
        
        // findViewById returns null for any id absent from the inflated layout; configValue
        // null-checks only ItemPlayingTag, so every other id here must exist in both layouts.
        iHolder.ItemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
        iHolder.ItemNewTag = (ImageView) convertView.findViewById(R.id.new_tag);
        iHolder.ItemPlayingTag = convertView.findViewById(R.id.playing_tag);        
        iHolder.ItemOperate = convertView.findViewById(R.id.item_operate);        
        iHolder.ItemName = (TextView) convertView.findViewById(R.id.item_name);
        iHolder.ItemDesc = (TextView) convertView.findViewById(R.id.item_desc);
        iHolder.ItemListenCount = (TextView) convertView.findViewById(R.id.item_desc_2);
        iHolder.ItemTime = (TextView) convertView.findViewById(R.id.item_time);
        iHolder.ItemPublishTime = (TextView) convertView.findViewById(R.id.item_publishtime);
        
        convertView.setTag(iHolder);
        
        return convertView;
    }

    @Override
    public void configValue(int position, View convertView)
    {
        ItemHolder iHolder = (ItemHolder) convertView.getTag();

        Story albumstory = (Story) getItem(position);

        // Stored so the holder's click handler acts on the story this recycled view currently
        // shows.
        iHolder.Data = albumstory;
        
        iHolder.ItemName.setText(albumstory.storyName);
        iHolder.ItemDesc.setText(albumstory.storyAnc);
        
        //显示new图标
        if(albumstory.isNew == 1) {
            iHolder.ItemNewTag.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tag's space, so row text does not shift between
            // new and old stories.
            iHolder.ItemNewTag.setVisibility(View.INVISIBLE);
        }
        
        if(iHolder.ItemPlayingTag != null) {
            // If mPlayingStory is null, equals returns false under the equals contract and the tag
            // is hidden.
            if (!albumstory.equals(mPlayingStory)) {
                iHolder.ItemPlayingTag.setVisibility(View.INVISIBLE);
            }else {
                iHolder.ItemPlayingTag.setVisibility(View.VISIBLE);
            }
        }

        iHolder.ItemListenCount.setText(CommonUtil.getCount(albumstory.hitCount));
        
        iHolder.ItemOperate.setOnClickListener(iHolder);

        // Width is reassigned on every bind of an audio or video row, so a view reused within its
        // type always gets the right width; book rows keep the layout's width. applyDimension
        // scales dp by display density: at density 2.0, 61.875dp gives 123.75 and the int cast
        // truncates it to 123 px, while 83dp gives 166 px.
        if (!albumstory.isBook()) {
        	if (albumstory.isAudio()) {
        		iHolder.ItemIcon.setBackgroundResource(R.drawable.bg_ic_audio);
        		iHolder.ItemIcon.getLayoutParams().width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 61.875f,
                        mActivity.getResources().getDisplayMetrics()));
        	} else {
        		iHolder.ItemIcon.setBackgroundResource(R.drawable.bg_ic_video_item);
        		iHolder.ItemIcon.getLayoutParams().width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83f,
                        mActivity.getResources().getDisplayMetrics()));
        	}
        }
        
        //设置图标
        if (albumstory.getStoryThumbPicUrl(2) != null
                && !albumstory.getStoryThumbPicUrl(2).equals(""))
        {
            // A null or empty thumbnail URL falls back to the local default icon; otherwise the
            // loader shows the common default icon as a placeholder while it fetches.
            ImageLoader.getInstance().displayImage(albumstory.getStoryThumbPicUrl(2),
                    iHolder.ItemIcon, R.drawable.home_common_default_icon);
        }
        else
        {
            iHolder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
        }

        // Multiplying by 1000L forces long arithmetic, so a timestamp such as 1,700,000,000 scales
        // to 1,700,000,000,000 without wrapping as an int product would.
        iHolder.ItemPublishTime.setText(TimeUtil.getPublishTimeString(albumstory.timestamp * 1000L));
        
        // Books show supportCount in the time slot whatever their play time; other rows show the
        // play time, or hide the slot when it is null.
        String time = albumstory.getPlayTime();
        if (albumstory.isBook()) {
        	iHolder.ItemTime.setVisibility(View.VISIBLE);
            iHolder.ItemTime.setText(CommonUtil.getCount(albumstory.supportCount));
        } else if (time != null) {
            iHolder.ItemTime.setVisibility(View.VISIBLE);
            iHolder.ItemTime.setText(time);
        } else {
            iHolder.ItemTime.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One holder per inflated row, doubling as the operate view's click listener.
     */
    private class ItemHolder implements View.OnClickListener
    {
        public ImageView ItemIcon;
        public ImageView ItemNewTag;
        public View ItemPlayingTag;
        public View ItemOperate;
        public TextView ItemName;
        public TextView ItemDesc;
        public TextView ItemListenCount;
        public TextView ItemTime;
        public TextView ItemPublishTime;

        public Story Data;


        @Override
        public void onClick(View v)
        {
            BTStoryOperateDialog dialog;
			// The action set is chosen by three tests: network story first, then whether the host
			// fragment is an AlbumStoryFragment, then audio, book or other media. Network stories
			// get the same four actions regardless of media type. mActivity must be a
			// KPAbstractActivity or the cast throws ClassCastException.
			if (Data.isNetStory()) {
				dialog = new BTStoryOperateDialog((KPAbstractActivity) mActivity, Data, mDataList, StoryOperateType.ADD_PLAYLIST,
						StoryOperateType.FAVOUR, StoryOperateType.DOWNLOAD,StoryOperateType.MIAOMIAO);
			} else {
				if (mFragment instanceof AlbumStoryFragment) {
					if (Data.isAudio()) {
						dialog = new BTStoryOperateDialog((KPAbstractActivity) mActivity, Data, mDataList, StoryOperateType.FAVOUR,
								StoryOperateType.SUPPORT, StoryOperateType.SHARE, StoryOperateType.DOWNLOAD,StoryOperateType.ADD_PLAYLIST,StoryOperateType.MIAOMIAO);
					} else if (Data.isBook()) {
						dialog = new BTStoryOperateDialog((KPAbstractActivity) mActivity, Data, mDataList, StoryOperateType.ADD_PLAYLIST, 
								StoryOperateType.FAVOUR, StoryOperateType.DOWNLOAD, StoryOperateType.SUPPORT);
					} else {
						dialog = new BTStoryOperateDialog((KPAbstractActivity) mActivity, Data, mDataList, StoryOperateType.FAVOUR,
								StoryOperateType.DOWNLOAD, StoryOperateType.MIAOMIAO, StoryOperateType.SUPPORT, StoryOperateType.ADD_PLAYLIST);
					}
				} else {
					if (Data.isAudio()) {
						dialog = new BTStoryOperateDialog((KPAbstractActivity) mActivity, Data, mDataList, StoryOperateType.ALBUM,
								StoryOperateType.FAVOUR, StoryOperateType.SUPPORT, StoryOperateType.SHARE, StoryOperateType.DOWNLOAD,
								StoryOperateType.MIAOMIAO, StoryOperateType.ADD_PLAYLIST);
					} else if (Data.isBook()) {
						dialog = new BTStoryOperateDialog((KPAbstractActivity) mActivity, Data, mDataList, StoryOperateType.ALBUM,
								StoryOperateType.FAVOUR, StoryOperateType.DOWNLOAD, StoryOperateType.ADD_PLAYLIST, StoryOperateType.SUPPORT);
					} else {
						dialog = new BTStoryOperateDialog((KPAbstractActivity) mActivity, Data, mDataList, StoryOperateType.ALBUM,
								StoryOperateType.FAVOUR, StoryOperateType.SUPPORT, StoryOperateType.SHARE, StoryOperateType.DOWNLOAD,
								StoryOperateType.MIAOMIAO, StoryOperateType.ADD_PLAYLIST);
					}
				}
			}

            dialog.setOnStoryOperateItemClickListener(new BTStoryOperateDialog.OnStoryOperateItemClickListener() {
				@Override
				public void onStoryOperateItemClick(Story story,
						StoryOperateType operate) {
				    // Only download and support results trigger a full redraw of the list; other
				    // actions leave the rows untouched.
				    if (operate == StoryOperateType.DOWNLOAD || operate == StoryOperateType.SUPPORT) {
				        notifyDataSetChanged();
				    }
				}
            });
            dialog.show();
        }
    }
}
