/*
 * Holds an album story list header inflated from albumstory_list_header and hands it out through
 * getHeaderView instead of being a view itself. The constructor looks up the child views once.
 * Callers then attach click listeners for download-all, add-all, sort and present. They refresh
 * the header from an Album, the download state, the favorite state and a Present. switchSort only
 * flips the sort arrow and its flag, since this class holds no list items to reorder.
 */
package com.telsarel.babyting.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.common.Present;

public class AlbumStoryListHeader {
    private View header;

    private TextView mName;
    private TextView mPresentText;
    private TextView mAllDownload;
    private View mPresentView;
    private ImageView mImage;
    private View mAllDownloadView;
    private View mAllAddView;
    private View mSortView;
    private TextView mSortText;
    private TextView mFavor;
    /**
     * Sort direction flag; it starts false and flips on each switchSort call.
     */
    private boolean mSorted;
    private ImageView mPlayAllButton;
    
    public AlbumStoryListHeader(Activity context) {
        mSorted = false;
        header = context.getLayoutInflater().inflate(R.layout.albumstory_list_header, null);
        mName = (TextView) header.findViewById(R.id.header_name);
        mAllDownloadView = header.findViewById(R.id.rl_downloadall);
        mAllDownload = (TextView) header.findViewById(R.id.btn_downloadall);
        mFavor = (TextView) header.findViewById(R.id.btn_addall);
        mAllAddView = header.findViewById(R.id.rl_addall);
        mImage = (ImageView) header.findViewById(R.id.header_icon);
        mPresentView = header.findViewById(R.id.rl_present);
        mPlayAllButton = (ImageView) header.findViewById(R.id.c_PlayAllBtn);
        // The present and sort labels are found inside their container views, and the containers
        // are what receive the click listeners.
        mPresentText = (TextView) mPresentView.findViewById(R.id.btn_present);
        
        mSortView = header.findViewById(R.id.rl_sort);
        mSortText = (TextView) mSortView.findViewById(R.id.btn_sort);
    }

    public void switchSort(){
        // Shows the icon for the new state: from false, the first call shows sort_up and sets the
        // flag true, and the second shows sort_down and clears it.
        if(mSorted){
            mSortText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sort_down, 0, 0, 0);
        }else{
            mSortText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sort_up, 0, 0, 0);
        }
        mSorted = !mSorted;
    }
    
    public View getHeaderView() {
        return header;
    }
    
    public void setAllDownloadButtonListener(View.OnClickListener listener) {
        mAllDownloadView.setOnClickListener(listener);
    }
    
    public void setAllAddButtonListener(View.OnClickListener listener) {
        mAllAddView.setOnClickListener(listener);
    }
    
    public void setSortButtonListener(View.OnClickListener listener) {
        mSortView.setOnClickListener(listener);
    }
    
    /**
     * Also sets the present button's visibility: it is shown only for a non-null Present with at
     * least one presentable time. mType 0 and 1 get their own labels, and any other type keeps the
     * previous text.
     */
    public boolean isPresentButtonVisible(Present iPresent) {
        boolean result = false;
        if (iPresent != null && iPresent.getPresentableTimes() > 0) {
            if (iPresent.mType == 0) {
                mPresentText.setText("赠送专辑");
            } else if (iPresent.mType == 1) {
                mPresentText.setText("发红包");
            } 
            mPresentView.setVisibility(View.VISIBLE);
            result = true;
        } else {
            mPresentView.setVisibility(View.GONE);
        }
        
        return result;
    }
    
    public void setPresentButtonListener(View.OnClickListener listener) {
        mPresentView.setOnClickListener(listener);
    }
    
    public void setVisibility(int visisble) {
        header.setVisibility(visisble);
    }
    
    public void invalidateData(Album album) {
        if(album != null){
            mName.setText(album.albumName);
            // Book albums hide the play-all button, and nothing here shows it again, so a later
            // non-book album keeps it hidden.
            if (album.isBook()) {
                mPlayAllButton.setVisibility(View.GONE);
            }
            String url = album.getAlbumPicUrl();
            // A null or empty URL uses the local default picture; otherwise the loader gets
            // album_story_default_bg as its placeholder.
            if (url != null && !url.equals("")) {
                ImageLoader.getInstance().displayImage(url, mImage, R.drawable.album_story_default_bg);
            } else {
                mImage.setImageResource(R.drawable.local_default_album_pic);
            }
            header.invalidate();
        }else{
            // With no album only the picture is reset; the name and the play-all button keep their
            // earlier state.
            mImage.setImageResource(R.drawable.local_default_album_pic);
        }
    }
    
    public void invalidateDownloadBtn(boolean success) {
        // On success the whole download-all container is disabled, not just its label.
        if (success) {
            mAllDownload.setText(R.string.all_downloaded);
            mAllDownloadView.setEnabled(false);
        } else {
            mAllDownload.setText(R.string.all_download);
            mAllDownloadView.setEnabled(true);
        }
    }
    
    public void invalidateFavorBtn(boolean isFavor) {
        if (isFavor) {
            // Only the leading drawable changes; the button text is left as it is.
            mFavor.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_favor_done, 0, 0, 0);
        } else {
            mFavor.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_favor, 0, 0, 0);
        }
    }
}
