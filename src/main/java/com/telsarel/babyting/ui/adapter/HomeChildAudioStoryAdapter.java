/*
 * Binds one home section's HomeItemRelation rows to audio story list items, each with a play
 * toggle, a new tag and an icon. The play button is checked when the parent HomeAdapter reports
 * the same story as playing. Each ViewHolder is also the play button's click listener: it reports
 * an analytics event and then either pauses or resumes the current player, or looks the story up
 * in StorySql and starts playback. Playback starts with that story alone when its album is known
 * and it is not paid, and otherwise with the whole section's story list.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.KPCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

public class HomeChildAudioStoryAdapter extends AbsListViewAdapter {
    private LayoutInflater mInflater;
    /**
     * Section whose mItem is copied into every holder on bind; setData replaces it together with
     * the list.
     */
    private HomeAdapter.HomeItemData mItemData;
    /**
     * Asked on every bind for the playing story that decides the play button's checked state.
     */
    private HomeAdapter mParentAdapter;

    public HomeChildAudioStoryAdapter(Activity aActivity, HomeAdapter.HomeItemData aItem,
            HomeAdapter aParentAdapter) {
        super(aActivity, (ArrayList) aItem.mData);
        mInflater = aActivity.getLayoutInflater();
        mItemData = aItem;
        mParentAdapter = aParentAdapter;
    }

    @Override
    public View createNewsConvertView(int aPosition, ViewGroup aParent) {
        View iView = mInflater.inflate(R.layout.home_child_audio_story_list_item, null);
        ViewHolder iHolder = new ViewHolder();
        iHolder.mView = iView.findViewById(R.id.rl);
        iHolder.mIcon = (ImageView) iView.findViewById(R.id.icon);
        iHolder.mNew = iView.findViewById(R.id.new_tag);
        // The wrapper is given the holder as its click listener in configValue, so clicks reach
        // ViewHolder.onClick.
        iHolder.mPlay = new KPCheckBox(iView.findViewById(R.id.play_btn));
        iHolder.mPlay.setDrawable(R.drawable.home_item_pause, R.drawable.home_item_play);
        iHolder.mPlayBg = iView.findViewById(R.id.play_bg);
        iHolder.mIconDesc = (TextView) iView.findViewById(R.id.icon_desc);
        iHolder.mTitle = (TextView) iView.findViewById(R.id.text);
        // The holder travels with the recycled view so configValue can refill it without further
        // findViewById calls.
        iView.setTag(iHolder);
        return iView;
    }

    @Override
    public void configValue(int aPosition, View aConvertView) {
        HomeItemRelation iCommon = (HomeItemRelation) mDataList.get(aPosition);
        ViewHolder iHolder = (ViewHolder) aConvertView.getTag();
        // Views are recycled, so the section, row data and position are rewritten on each bind;
        // onClick reads these values rather than the adapter list.
        iHolder.mHomeItem = mItemData.mItem;
        iHolder.mData = iCommon;
        iHolder.mPosition = aPosition;

        iHolder.mTitle.setText(iCommon.str1);
        if (iCommon.str2 != null && iCommon.str2.length() > 0) {
        }
        iHolder.mIconDesc.setVisibility(View.INVISIBLE);

        iHolder.mPlay.setOnClickListener(iHolder);
        // Checked only when both the id and the mode type match the playing story; the background
        // is disabled while checked and enabled otherwise.
        if (isCurStory(mParentAdapter.getPlayingStory(), iCommon.dataId, iCommon.modeType)) {
            iHolder.mPlay.setChecked(true);
            iHolder.mPlayBg.setEnabled(false);
        } else {
            iHolder.mPlay.setChecked(false);
            iHolder.mPlayBg.setEnabled(true);
        }

        // Status 0 hides the new tag; any other value shows it.
        if (iCommon.status == 0) {
            iHolder.mNew.setVisibility(View.INVISIBLE);
        } else {
            iHolder.mNew.setVisibility(View.VISIBLE);
        }

        // A null or empty URL shows the local default icon; otherwise the loader fetches the URL
        // with the home placeholder.
        if (iCommon.iconUrl != null && iCommon.iconUrl.length() != 0) {
            ImageLoader.getInstance().displayImage(iCommon.iconUrl, iHolder.mIcon,
                    R.drawable.home_common_default_icon);
        } else {
            iHolder.mIcon.setImageResource(R.drawable.local_default_story_icon);
        }
    }

    public void setData(HomeAdapter.HomeItemData aItem) {
        mDataList = (ArrayList) aItem.mData;
        mItemData = aItem;
        notifyDataSetChanged();
    }

    /**
     * A story with the same id but a different modeType is not a match, and a null playing story
     * never matches.
     */
    private boolean isCurStory(Story aPlayingStory, long aTarId, int modeType) {
        return aPlayingStory != null && aPlayingStory.modeType == modeType
                && aPlayingStory.storyId == aTarId;
    }

    class ViewHolder implements View.OnClickListener {
        public View mView;
        public ImageView mIcon;
        public HomeItemRelation mData;
        public TextView mTitle;
        public TextView mDesc;
        public TextView mIconDesc;
        public View mNew;
        public KPCheckBox mPlay;
        public View mPlayBg;

        public int mPosition;
        public HomeItem mHomeItem;

        @Override
        public void onClick(View v) {
            // With no section bound the click is ignored entirely, without an analytics event.
            if (mHomeItem == null) {
                return;
            }

            // -1 stays in place when no row data is bound, so the iTarId > 0 check below skips
            // playback while the event is still sent.
            long iTarId = -1;
            int iTarType = 0;
            // Row taps open the playing view; the play button path clears this so playback starts
            // or toggles without opening it.
            boolean startPlayView = true;

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("COI", String.valueOf(mHomeItem.id));
            switch (v.getId()) {
            case R.id.play_btn:
                startPlayView = false;
                if (mData != null) {
                    iTarId = mData.dataId;
                    iTarType = mData.modeType;

                    map.put("AUI", String.valueOf(iTarId));
                    map.put("AUN", String.valueOf(mData.str1));
                    // Position is reported 1-based: the first row (position 0) sends "1".
                    map.put("AUP", String.valueOf(mPosition + 1));
                }
                break;
            case R.id.rl:
                if (mData != null) {
                    iTarId = mData.dataId;
                    iTarType = mData.modeType;

                    map.put("AUI", String.valueOf(iTarId));
                    map.put("AUN", String.valueOf(mData.str1));
                    map.put("AUP", String.valueOf(mPosition + 1));
                }
                break;
            }
            UmengReport.onEvent("home_column_audio", map);

            if (iTarId > 0) {

                // Fast path: the focused client has type 2, the controller is prepared and its
                // current item is this story, so the existing playback is controlled instead of
                // reloaded.
                if (getFucosType() == 2
                        && StoryPlayController.getInstance().isPrepare()
                        && isCurStory((Story) StoryPlayController.getInstance().getClient()
                                .getCurItem(), iTarId, iTarType)) {
                    // A row tap resumes paused audio before opening the playing view; the play
                    // button only toggles between pause and start.
                    if (startPlayView) {
                        if (!StoryPlayController.getInstance().getClient().isPlaying()) {
                            StoryPlayController.getInstance().getClient().start();
                        }
                        StoryPlayController.showAudioPlayingView(mActivity);
                    } else {
                        if (StoryPlayController.getInstance().getClient().isPlaying()) {
                            StoryPlayController.getInstance().getClient().pause();
                        } else {
                            StoryPlayController.getInstance().getClient().start();
                        }
                    }
                } else {
                    // Lookup uses both id and mode type, matching how rows identify their data.
                    Story story = StorySql.getInstance().findStoryById(iTarId, iTarType);
                    if (story != null) {
                        // A story with album id 0 takes its album from the record found by story
                        // id alone, if there is one.
                        if (story.albumId == 0) {
                            Story srcStory = StorySql.getInstance().findStoryById(story.storyId);
                            if (srcStory != null) {
                                story.albumId = srcStory.albumId;
                                story.storyAlbum = srcStory.storyAlbum;
                            }
                        }
                        // With a known album and not a paid story, a one-item list plays from
                        // index 0, and the return skips building the section list.
                        if (story.albumId != 0 && !story.isMoney()) {
                            ArrayList<Story> storyList = new ArrayList<Story>();
                            storyList.add(story);
                            StoryPlayController.getInstance().playStoryList(mActivity, 0, story,
                                    storyList, true, startPlayView);
                            return;
                        }
                    }

                    // Fallback plays the whole section; the LinkedHashSet drops duplicates, as
                    // judged by Story's equals and hashCode, while keeping first-seen order.
                    ArrayList<Story> iStories = StorySql.getInstance().findStoryByHomeId(
                            mHomeItem.id, mHomeItem.count);
                    ArrayList<Story> iStories1 = iStories == null ? null
                            : new ArrayList(new LinkedHashSet(iStories));
                    // The index is searched in the de-duplicated list so it points into the same
                    // list that is passed to playStoryList.
                    int aStartIndex = findIndexByStories(iTarId, iTarType, iStories1);
                    // When the tapped story is not in the section's list, nothing plays.
                    if (aStartIndex > -1 && iStories1 != null && aStartIndex < iStories1.size()) {

                        if (mHomeItem.id > 0) {
                            // The module value is 2000000 plus the section id, e.g. id 15 gives
                            // 2000015; ids of 0 or below leave it unchanged.
                            KPOperationStatReport.setPlayModule(2000000 + (int) mHomeItem.id);
                        }
                        StoryPlayController.getInstance().playStoryList(mActivity, aStartIndex,
                                iStories1.get(aStartIndex), iStories1, true, startPlayView);
                    }
                }
            }
        }

        /**
         * Returns the first index matching both storyId and modeType, or -1 for a null list or no
         * match.
         */
        private int findIndexByStories(long aTarId, int modeType, ArrayList<Story> iList) {
            if (iList != null) {
                for (int i = 0; i < iList.size(); i++) {
                    if (aTarId == iList.get(i).storyId && modeType == iList.get(i).modeType) {
                        return i;
                    }
                }
            }
            return -1;
        }

        /**
         * Same search over relation rows, matching dataId instead of storyId.
         */
        private int findIndex(long aTarId, int modeType, ArrayList<HomeItemRelation> iList) {
            if (iList != null) {
                for (int i = 0; i < iList.size(); i++) {
                    if (aTarId == iList.get(i).dataId && modeType == iList.get(i).modeType) {
                        return i;
                    }
                }
            }
            return -1;
        }

        /**
         * Requires the host activity to be a BabyTingActivity; returns the focused client's type,
         * or 1 when there is no wrapper or no focused client.
         */
        private int getFucosType() {
            AudioService.ClientWraper iWraper = ((BabyTingActivity) mActivity).getAudioWrapper();
            if (iWraper == null) {
                return 1;
            }
            AudioClient iClient = iWraper.getFocusClient();
            if (iClient != null) {
                return iClient.getType();
            }
            return 1;
        }
    }
}
