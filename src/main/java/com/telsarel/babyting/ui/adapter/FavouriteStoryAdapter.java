/*
 * Binds the user's favourited stories to list rows, covering books, audio and video stories. Each
 * row's type decides its layout, and the views found in it are cached in an ItemHolder stored as
 * the row's tag. configValue later reads that holder back to fill the row for a given position.
 * Each holder keeps one click listener and the story it currently shows. A click opens a dialog of
 * operations chosen by story kind, and a confirmed delete removes the story from mDataList and
 * refreshes the list.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.FavorController;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog.OnStoryOperateItemClickListener;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog.StoryOperateType;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 已收藏故事界面Adapter
 */
public class FavouriteStoryAdapter extends AbsRefreshPlayingAdapter{
    /**
     * Row view types returned by getItemViewType. They must stay within 0..TYPE_COUNT-1, because
     * ListView uses them as indices into its recycled-view pools.
     */
    private static final int TYPE_AUDIO = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_BOOK = 2;
    private static final int TYPE_COUNT = 3;

    public FavouriteStoryAdapter(Activity context, ArrayList<Story> serverDataList) {
        super(context, serverDataList);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // isBook is tested before isAudio, so a story that reports both is treated as a book.
        // Anything that is neither falls through to the video type.
        Story story = (Story) mDataList.get(position);
        int type;
        if (story.isBook()) {
            type = TYPE_BOOK;
        } else if (story.isAudio()) {
            type = TYPE_AUDIO;
        } else {
            type = TYPE_VIDEO;
        }
        return type;
    }

    @Override
    public View createNewsConvertView(int position, ViewGroup parent) {
        // Books get item_my_book and audio and video share item_my_story. Because getItemViewType
        // is consulted, a recycled row is only handed back for the same kind of story.
        ItemHolder iHolder = new ItemHolder();
        View convertView;
        int type = getItemViewType(position);
        if (type == TYPE_BOOK) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_my_book, parent, false);
        } else {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_my_story, parent, false);
        }
        iHolder.ItemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
        iHolder.ItemPlayingTag = convertView.findViewById(R.id.playing_tag);
        iHolder.ItemName = (TextView) convertView.findViewById(R.id.item_name);
        iHolder.ItemDesc = (TextView) convertView.findViewById(R.id.item_desc);
        iHolder.ItemOperate = convertView.findViewById(R.id.item_operate);
        iHolder.ItemSize = (TextView) convertView.findViewById(R.id.item_size);
        iHolder.ItemTime = (TextView) convertView.findViewById(R.id.item_time);
        iHolder.ItemBoutique = (ImageView) convertView.findViewById(R.id.boutique);
        // The holder is stored as the tag so configValue can fetch the views without repeating
        // findViewById on every bind.
        convertView.setTag(iHolder);
        return convertView;
    }

    @Override
    public void configValue(int position, View convertView) {
        ItemHolder iHolder = (ItemHolder) convertView.getTag();
        Story downloadStory = (Story) mDataList.get(position);
        // The listener reads _story when clicked, so updating it here on each bind makes a
        // recycled row act on the story it now shows.
        iHolder._story = downloadStory;
        iHolder.ItemOperate.setOnClickListener(iHolder._operateListener);
        iHolder.ItemName.setText(downloadStory.storyName);
        // The playing marker appears only for an audio story equal to mPlayingStory, and video
        // rows always hide it. Books set neither the marker nor the icon width here.
        if(downloadStory.isAudio()){
            if (!downloadStory.equals(mPlayingStory)) iHolder.ItemPlayingTag.setVisibility(View.GONE);
            else iHolder.ItemPlayingTag.setVisibility(View.VISIBLE);
            iHolder.ItemIcon.setBackgroundResource(R.drawable.bg_ic_audio);
            // The width is converted from dp to pixels for this screen, and the int cast
            // truncates. At density 2.0, 61.875dp gives 123.75, which becomes 123px, while the
            // video width of 83dp gives 166px.
            iHolder.ItemIcon.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 61.875f, mActivity.getResources().getDisplayMetrics());
        } else if(!downloadStory.isBook()) {
            iHolder.ItemPlayingTag.setVisibility(View.GONE);
            iHolder.ItemIcon.setBackgroundResource(R.drawable.bg_ic_video_item);
            iHolder.ItemIcon.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83f, mActivity.getResources().getDisplayMetrics());
        }
        // When payStatus is 2, the description is either the fixed expired text or the deadline
        // built from exchangeEndTime, each with its own colour. Other values use the story's own
        // description.
        if(downloadStory.payStatus == 2){
            if(downloadStory.isOutOfDate()){
                iHolder.ItemDesc.setText("兑换使用已到期");
                iHolder.ItemDesc.setTextColor(mActivity.getResources().getColor(R.color.exchange_color));
            }else{
                iHolder.ItemDesc.setText("有效期至："+TimeUtil.getDeadLine(downloadStory.exchangeEndTime));
                iHolder.ItemDesc.setTextColor(mActivity.getResources().getColor(R.color.item_desc));
            }
        }else {
            Spannable iSpannable = downloadStory.getItemDesc(mActivity, true);
            // A null or empty description sets the text to an empty string, so a reused row does
            // not keep a previous story's text.
            if(iSpannable != null && iSpannable.length() > 0){
                iHolder.ItemDesc.setText(iSpannable);
                iHolder.ItemDesc.setTextColor(mActivity.getResources().getColor(R.color.item_desc));
            }else{
                iHolder.ItemDesc.setText("");
            }
        }

        // Books load storyLogoUrl. Other stories load the thumbnail URL for argument 2 only when
        // it is non-null and non-empty, and otherwise show the local default icon directly.
        if (downloadStory.isBook()){
            ImageLoader.getInstance().displayImage(downloadStory.storyLogoUrl, iHolder.ItemIcon, R.drawable.local_default_story_icon);
        }else if (downloadStory.getStoryThumbPicUrl(2) != null && !downloadStory.getStoryThumbPicUrl(2).equals("")) {
            ImageLoader.getInstance().displayImage(
                    downloadStory.getStoryThumbPicUrl(2), iHolder.ItemIcon, R.drawable.home_common_default_icon);
        } else {
            iHolder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
        }
        String time = downloadStory.getPlayTime();
        // findViewById returns null when the layout lacks item_time, so the time view is only
        // touched when it exists.
        if (iHolder.ItemTime != null) {
            if (time != null) {
                iHolder.ItemTime.setVisibility(View.VISIBLE);
                iHolder.ItemTime.setText(time);
            } else {
                // INVISIBLE rather than GONE keeps the space, so the row layout does not shift
                // between stories with and without a play time.
                iHolder.ItemTime.setVisibility(View.INVISIBLE);
            }
        }

        if(downloadStory.isMoney()){
            iHolder.ItemBoutique.setVisibility(View.VISIBLE);
        }else{
            iHolder.ItemBoutique.setVisibility(View.GONE);
        }

        // Multiplying by 1000L converts seconds to milliseconds in long arithmetic, so a value
        // such as 1,500,000,000 seconds does not overflow int.
        iHolder.ItemSize.setText(TimeUtil.getPublishTimeString(downloadStory.timestamp * 1000L));
    }
    
    /**
     * This is a non-static inner class, so its listener can reach the adapter's mActivity,
     * mDataList and notifyDataSetChanged.
     */
    public class ItemHolder {
        public TextView ItemName;
        public TextView ItemDesc;
        public View ItemPlayingTag;
        public ImageView ItemIcon;
        public View ItemOperate;
        public TextView ItemSize;
        public TextView ItemTime;
        public ImageView ItemBoutique;
        public Story _story;
        /**
         * There is one listener per holder, created with it and reattached on every bind, rather
         * than a new object per bind.
         */
        public OperateListener _operateListener = new OperateListener();

        public class OperateListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                BTStoryOperateDialog dialog;
                // The branches are tested in order and the first match wins. A radio story without
                // a positive albumId is caught before the net-story check, and the operation lists
                // differ in content and order for each kind.
                if(_story.isRadioStory() && _story.albumId <= 0){
                    // The cast requires the hosting activity to be a KPAbstractActivity, and any
                    // other activity throws ClassCastException when the row is clicked.
                    dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity,
                            _story, mDataList, StoryOperateType.DELETE,
                            StoryOperateType.SUPPORT, StoryOperateType.SHARE,
                            StoryOperateType.ADD_PLAYLIST, StoryOperateType.DOWNLOAD,
                            StoryOperateType.MIAOMIAO
                    );
                }else if(_story.isNetStory()){
                    dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity,
                            _story, mDataList, StoryOperateType.ADD_PLAYLIST,
                            StoryOperateType.FAVOUR, StoryOperateType.DOWNLOAD,
                            StoryOperateType.MIAOMIAO);
                }else if(_story.isAudio()){
                    dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity,
                            _story, mDataList, StoryOperateType.ALBUM,
                            StoryOperateType.SUPPORT, StoryOperateType.SHARE,
                            StoryOperateType.DOWNLOAD, StoryOperateType.DELETE,
                            StoryOperateType.MIAOMIAO, StoryOperateType.ADD_PLAYLIST);
                }else if(_story.isBook()) {
                    dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity,
                            _story, mDataList, StoryOperateType.ALBUM,
                            StoryOperateType.DOWNLOAD, StoryOperateType.ADD_PLAYLIST,
                            StoryOperateType.SUPPORT, StoryOperateType.DELETE);
                }else {
                    dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity,
                            _story, mDataList, StoryOperateType.ALBUM,
                            StoryOperateType.DOWNLOAD, StoryOperateType.MIAOMIAO,
                            StoryOperateType.SUPPORT, StoryOperateType.DELETE, StoryOperateType.ADD_PLAYLIST);
                }
                dialog.setOnStoryOperateItemClickListener(new OnStoryOperateItemClickListener() {
                    @Override
                    public void onStoryOperateItemClick(Story story,
                            StoryOperateType operate) {
                        // Download and support only change how the row looks, so the list is
                        // simply redrawn.
                        if (operate == StoryOperateType.DOWNLOAD || operate == StoryOperateType.SUPPORT) {
                            notifyDataSetChanged();
                        } else if (operate == StoryOperateType.DELETE
                                && FavorController.getInstance().removeFavorStory(_story)) {
                            // The story is dropped from the list only when FavorController reports
                            // that the removal succeeded, and nothing changes otherwise.
                            mDataList.remove(_story);

                            // The favour fields are cleared on the story object itself, so any
                            // other holder of the same instance also sees it as no longer
                            // favourited.
                            _story.isFavour = 0;
                            _story.favourTimestamp = 0;

                            notifyDataSetChanged();
                        }
                    }
                });
                dialog.show();
            }
        }
    }
}
