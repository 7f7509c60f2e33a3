/*
 * Shows a full-screen dialog that lists a copy of the given stories with a checkbox on each row.
 * The user can select some or all of them and then delete, download or add them through
 * BatchOperateController, whose success callbacks update the list. The inner adapter keeps the
 * selection in a SparseArray keyed by each story's hashCode and reports every change, so the
 * select-all checkbox stays in step. While the dialog is attached to a window it registers
 * listeners with the play, history and download controllers, posts their updates to the main
 * thread, and removes the listeners on detach. On dismiss it hands its current list to the result
 * listener.
 */
package com.telsarel.babyting.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.resdownloader.OnDownloadListener;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.net.resdownloader.StoryDownloadTask;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.adapter.AbsRefreshPlayingAdapter;
import com.telsarel.babyting.ui.common.LoadingAlertLayout;
import com.telsarel.babyting.ui.controller.BatchOperateController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.StoryPlayHistoryController;
import com.telsarel.babyting.ui.controller.StorySortController;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.ArrayList;

public class BatchOperateDialog extends KPAbstractDialog implements View.OnClickListener, BatchOperateController.OnBatchOperateListener {
    private CheckBox mAllSelectBtn;
    private TextView mCompleteBtn;
    private RelativeLayout mDeleteBtn;
    private ListView mListView;
    private BatchOperateAdapter mAdapter;
    /**
     * The dialog's own copy of the caller's list. Deletions, finished downloads and history
     * updates change this copy, and it is what the dismiss listener receives.
     */
    private ArrayList<Story> mList = null;
    private Activity mActivity;
    /**
     * Selects the variant. Type 1 hides the download button and listens for downloads, type 3 may
     * listen for history changes, and type 4 hides the add button. The value also picks the
     * empty-list message.
     */
    private int mBatchType;
    private OnBatchResultListener mDismissListener;
    private BatchOperateController mController;
    private StoryPlayController.RefreshListListener mRefreshListener;
    private StoryPlayHistoryController.OnHistoryChangeListener mHistoryListener;
    private OnDownloadListener mDownloadListener;
    private LoadingAlertLayout mAlertLayout;
    private RelativeLayout mDownloadBtn,mAddBtn;
    private LinearLayout mLinearOper;
    
    /**
     * Passed unchanged to deleteStories on every delete.
     */
    private Object[] mParams;

    /**
     * A null iBatchList leaves mList empty rather than null, so later size checks need no null
     * test.
     */
    public BatchOperateDialog(Activity aActivity, int mBatchType, ArrayList<Story> iBatchList, OnBatchResultListener iDismissListener, Object... aParams) {
        super(aActivity, android.R.style.Theme_Light);
        this.mActivity = aActivity;
        this.mBatchType = mBatchType;
        this.mDismissListener = iDismissListener;
        this.mList = new ArrayList<Story>();
        this.mParams = aParams;
        if (iBatchList != null) {
            mList.addAll(iBatchList);
        }
    }

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.dialogBootom2UpAnimation);
        setContentView(R.layout.dialog_batch_operate);
        
        // Adds the system status bar height to the title bar height. For example, a 48 px title
        // and a 24 px status bar give a 72 px bar.
        int resourceId = mActivity.getResources().getIdentifier("status_bar_height","dimen", "android");
        int topSize = mActivity.getResources().getDimensionPixelSize(resourceId);
        
        RelativeLayout title = (RelativeLayout) findViewById(R.id.title_bar);
        if (title != null) {
            ViewGroup.LayoutParams p = title.getLayoutParams();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = (int) mActivity.getResources().getDimension(R.dimen.title_height) + topSize;
            title.requestLayout();
        }
        
        mAllSelectBtn = (CheckBox) findViewById(R.id.btn_all_select);
        mCompleteBtn = (TextView) findViewById(R.id.btn_complete);
        mListView = (ListView) findViewById(R.id.listView);
        
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);//关闭过度滚动效果
        
        mDeleteBtn = (RelativeLayout) findViewById(R.id.rl_delete);
        mDownloadBtn=(RelativeLayout)findViewById(R.id.rl_download);
        mAddBtn=(RelativeLayout)findViewById(R.id.rl_add);
        
        mLinearOper=(LinearLayout)findViewById(R.id.operate_bar);

        mAdapter = new BatchOperateAdapter(mActivity, mList, mBatchType);
        
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);//关闭过度滚动效果
        mListView.setAdapter(mAdapter);
        // Shows the empty-state message after any change notification that leaves mList empty, and
        // hides it otherwise. It checks the dialog's mList, not the adapter's count.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (mList.size() > 0) {
                    hideAlert();
                } else {
                    showAlert();
                }
                super.onChanged();
            }
        });
        // Each toggle reports the whole selection, so the select-all box can be re-evaluated.
        mAdapter.setOnItemCheckChangeListener(new BatchOperateAdapter.OnItemCheckChangeListener() {

            @Override
            public void onItemCheckChange(ArrayList<Story> iSelected) {
                refreshOperateState(iSelected);
            }

        });
        mAllSelectBtn.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mDownloadBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        // The callbacks posted from the controllers test mAdapter for null, so clearing it here
        // stops them from touching rows after dismissal.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mAdapter.setOnItemCheckChangeListener(null);
                mAdapter = null;
                mListView = null;
                if (mDismissListener != null) {
                    mDismissListener.onResult(mList);
                }
            }
        });
        
        // When one of the three action buttons is hidden, a tenth of the real screen width is
        // added to the existing side padding. For example, 1080 px wide with 20 px padding gives
        // 128 px on each side.
        int left=mLinearOper.getPaddingLeft();
        int right=mLinearOper.getPaddingRight();
        WindowManager manager=(WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display=manager.getDefaultDisplay();
        DisplayMetrics matrix=new DisplayMetrics();
        display.getRealMetrics(matrix);
        Point p=new Point();
        display.getRealSize(p);
        int width=p.x;
        switch (mBatchType) {
			case 1:
				mDownloadBtn.setVisibility(View.GONE);
				mLinearOper.setPadding(width/10+left, 0, width/10+right, 0);
				break;
			case 4:
				mAddBtn.setVisibility(View.GONE);
				mLinearOper.setPadding(width/10+left, 0, width/10+right, 0);
				break;

			default:
				break;
		}
        // The controller reports results back through this dialog's onDeleteSuccess, onAddSuccess
        // and onDownloadSuccess.
        mController = new BatchOperateController(mActivity, mBatchType, this);
        mAlertLayout= LoadingAlertLayout.getLoadingAlertLayout(findViewById(R.id.request_loading_layout));
        // Starts with select-all unchecked, because a null selection never counts as all selected.
        refreshOperateState(null);
    }

    /**
     * Select-all is checked only when the selected count equals the adapter's row count. An empty
     * list with an empty, non-null selection also counts as all, since 0 equals 0.
     */
    private void refreshOperateState(ArrayList<Story> iSelected) {
        if (iSelected != null && iSelected.size() == mAdapter.getCount()) {
            mAllSelectBtn.setChecked(true);
        } else {
            mAllSelectBtn.setChecked(false);
        }
    }

    /**
     * 刷新故事正在播放标记
     */
    protected void refreshPlayingTag() {
        // A story is marked only when the focused audio client has type 2 and a current item,
        // which is cast to Story. Every other path clears the mark by passing null.
        AudioService.ClientWraper iWraper = StoryPlayController.getInstance().getClientWraper();
        if (iWraper != null) {
            AudioClient iClient = iWraper.getFocusClient();
            if (iClient != null && iClient.getType() == 2) {
                PlayItem iItem = iClient.getCurItem();
                if (iItem != null) {
                    Story iStory = (Story) iItem;
                    mAdapter.refreshPlayingTag(iStory);
                    return;
                }
            }
        }
        mAdapter.refreshPlayingTag(null);
    }

    /**
     * Called on attach. Each callback posts its work to the main thread handler and re-checks
     * mAdapter inside the runnable, because the dialog may be dismissed between posting and
     * running.
     */
    private void setListener() {
        mRefreshListener = new StoryPlayController.RefreshListListener() {

            @Override
            public void onRefreshPlaying(final Story iStory) {
                if (mAdapter != null) {
                	// ThreadRunnable carries its constructor arguments, and run reads them back
                	// through getObj in the same order.
                	ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(iStory) {
						
						@Override
						public void run() {
							Story iStory=(Story)getObj()[0];
							 if (mAdapter != null) {
							     mAdapter.refreshPlayingTag(iStory);
							 }
						}
					});
                }
            }

            @Override
            public void onPlayCount(final Story iStory, final long count) {
                if (mAdapter != null) {
                	ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(iStory,count) {
						
						@Override
						public void run() {
							if(getObj()==null || mAdapter==null){
								return ;
							}
							Story iOldStory=(Story)getObj()[0];
							// Copies the new count into the first story in mList that equals the
							// reported one, then redraws. A story that is not in the list changes
							// nothing except causing a redraw.
							for (Story iStory : mList) {
	                            if (iStory.equals(iOldStory)) {
	                                iStory.hitCount =(Long)getObj()[1];
	                                break;
	                            }
	                        }
	                        mAdapter.notifyDataSetChanged();
						}
					});
                }
            }
        };
        StoryPlayController.getInstance().addRefreshListListener(mRefreshListener);
        // History changes are followed only for type 3, and only when the list holds more than one
        // story and its first story is audio.
        if (mBatchType == 3 && mList.size() > 1 && mList.get(0).isAudio()) {
            mHistoryListener = new StoryPlayHistoryController.OnHistoryChangeListener() {

                @Override
                public void onChanged(final ArrayList<? extends Entity> iItems, int storyType) {
                    ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(iItems) {
						
						@Override
						public void run() {
							if(getObj()==null){
								return ;
							}
							@SuppressWarnings("unchecked")
							ArrayList<? extends Entity> iItems=(ArrayList<? extends Entity>)getObj()[0];
							// Replaces the whole list only when the update is non-empty and starts
							// with a Story. An empty history leaves the current rows in place.
							if (mAdapter != null && iItems != null && iItems.size() > 0 && iItems.get(0) instanceof Story) {
	                            mList.clear();
	                            mList.addAll((ArrayList<Story>) iItems);
	                            mAdapter.notifyDataSetChanged();
	                        }
						}
					});
                }
            };
            StoryPlayHistoryController.getInstance().addHistoryChangeListener(mHistoryListener);
        }
        // Only type 1 listens for downloads, and only a finished download changes the list.
        if (mBatchType == 1) {
            mDownloadListener = new OnDownloadListener() {

                @Override
                public void onDownloadStart(Story aImageList) {

                }

                @Override
                public void onDownloadProcess(Story aImageList, int aPercentage) {

                }

                @Override
                public void onUnZipStart(Story aImageList) {

                }

                @Override
                public void onUnZipFinish(Story aImageList) {

                }

                @Override
                public void onUnZipFail(Story story) {

                }

                @Override
                public void onDownloadPause(StoryDownloadTask aStoryDownloadTask) {
                }

                @Override
                public void onDownloadFinish(final Story aImageList) {
                    if (aImageList != null) {
                    	ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(aImageList) {
							
							@Override
							public void run() {
								 if (mAdapter == null) {
								     return;
								 }
								 int size = mList.size();
		                         Story iStory=(Story)getObj()[0];
		                         // Adds the story if it is not already listed and either the list
		                         // is empty or its storyType matches the first row's, then
		                         // re-sorts by the downloaded-video sort type. For example, with
		                         // rows of type A, a finished type-B story is skipped.
		                         if ((size > 0 && iStory.storyType == mList.get(0).storyType||size==0)
		                                 && !mList.contains(iStory)) {
		                             mList.add(iStory);
		                             StorySortController.getInstance().sortStory(mList,
		                                     StorySortController.getInstance().getDownloadedVideoSortType());
		                             mAdapter.notifyDataSetChanged();
		                         }
							}
						});
                       
                    }
                }

                @Override
                public void onDownloadFail(StoryDownloadTask.FailStatusCode aErrorCode, Story aImageList) {
                }

                @Override
                public void onDownloadStop(Story aStoryList) {

                }

            };
            StoryDownloadController.getInstance().addDownloadListener(mDownloadListener);
        }
    }

    /**
     * Nulls each field after unregistering, so a repeated detach does nothing and the next attach
     * registers fresh listeners.
     */
    private void removeListener() {
        if (mRefreshListener != null) {
            StoryPlayController.getInstance().removeRefreshListListener(mRefreshListener);
            mRefreshListener = null;
        }
        if (mHistoryListener != null) {
            StoryPlayHistoryController.getInstance().removeHistoryChangeListener(mHistoryListener);
            mHistoryListener = null;
        }
        if (mDownloadListener != null) {
            StoryDownloadController.getInstance().removeDownloadListener(mDownloadListener);
            mDownloadListener = null;
        }
    }

    /**
     * A batch type outside 1 to 4 shows an empty message.
     */
    private void showAlert() {
        String msg = "";
        switch (mBatchType) {
            case 1:
                msg = "没有本地故事哦~\n快去下载好听的故事吧！";
                break;
            case 2:
                msg = "没有喜欢的故事哦~\n快去设定喜欢的故事吧！";
                break;
            case 3:
                msg = "没有最近收听的故事哦~\n快去听个故事吧！";
                break;
            case 4:
                msg = "本列表中还没有故事哦~\n快去添加好听的故事吧！";
                break;
        }

        mAlertLayout.showAlertView(msg);
    }

    private void hideAlert() {
        mAlertLayout.dismissAlertView();
    }

    @Override
    public void onDetachedFromWindow() {
        // Paired with setListener in onAttachedToWindow, so the controllers hold the dialog's
        // listeners only while it is on screen.
        removeListener();
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        setListener();
        // Sets the playing mark from the player's current state at once, rather than waiting for a
        // refresh callback.
        refreshPlayingTag();
        super.onAttachedToWindow();
    }

    @Override
    public void dismiss() {
        // Exceptions from the framework dismiss are ignored, so callers such as onDeleteSuccess
        // never see them.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void show() {
        try {
            // A failed show is logged instead of being thrown to the caller.
            super.show();
        } catch (Exception e) {
            KPLog.w(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_all_select:
                // Toggles between all and none based on the adapter's current state, then redraws
                // so each row's checkbox follows mSelectedArray.
                mAdapter.setAllChecked(!mAdapter.isAllChecked());
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_complete:
                this.dismiss();
                break;
            case R.id.rl_delete:
                // With nothing selected, a prompt toast is shown and no controller call is made.
                // The same check guards download and add.
                ArrayList<Story> selectStories=mAdapter.getSelected();
                if(selectStories==null||selectStories.size()==0){
                	ToastUtil.showToast("请选择故事");
                	return;
                }
                mController.deleteStories(mAdapter.getSelected(),mParams);
                break;
            case R.id.rl_download:
            	selectStories=mAdapter.getSelected();
                if(selectStories==null||selectStories.size()==0){
                	ToastUtil.showToast("请选择故事");
                	return;
                }
                // Only stories whose localType is 0 are considered. Paid stories that are not
                // bought, or are held as experience, are collected separately and never queued.
                // For example, selecting a free story and an unbought paid story, both with
                // localType 0, queues only the free one.
                ArrayList<Story> unDownloadStories=new ArrayList<Story>();
                ArrayList<Story> boutiqueDownloadStories=new ArrayList<Story>();
                for (Story story : selectStories) {
                	if(story.localType==0){
                		 if (story.isMoney()&&(!story.isBuy()||story.isExperience())) {//如果是精品故事
                		    boutiqueDownloadStories.add(story);
                		 }else{
                			 unDownloadStories.add(story);
                		 } 
                	}
                	
				}
                // Called even when nothing qualified, in which case it gets an empty list.
                mController.downloadStories(unDownloadStories);
               
                // The purchase toast takes priority: when any paid story was held back, the second
                // message is skipped even if nothing was queued.
                if(boutiqueDownloadStories.size()>0){
            		Toast.makeText(mActivity, "精品故事需要购买后才能下载！", Toast.LENGTH_SHORT).show();
            		break;
            	}
                 
                if(unDownloadStories.size()==0){
                	ToastUtil.showToast("已经下载过了");
                	return;
                }
                break;
            case R.id.rl_add:
            	selectStories=mAdapter.getSelected();
                if(selectStories==null||selectStories.size()==0){
                	ToastUtil.showToast("请选择故事");
                	return;
                }
                mController.addStories(selectStories);
                break;
        }
    }

    @Override
    public void onDeleteSuccess(ArrayList<Story> iList) {
        if (iList == null || mAdapter == null) {
            return;
        }
        // Removes the deleted stories and clears the selection. If the list becomes empty, the
        // dialog closes, and the dismiss listener then receives the empty list.
        mList.removeAll(iList);
        mAdapter.clearSelectedList();
        mAdapter.notifyDataSetChanged();
        if(mList.isEmpty()){
        	dismiss();
        }
    }

    @Override
    public void onAddSuccess() {

    }

    @Override
    public void onDownloadSuccess(ArrayList<Story> iList) {
    	if (iList == null || mAdapter == null) {
            return;
        }
    	// List contents are unchanged here; only the rows and the select-all state are refreshed.
    	mAdapter.notifyDataSetChanged();
    	refreshOperateState(mAdapter.getSelected());
    }

    /**
     * Receives the dialog's list as it stands when the dialog is dismissed.
     */
    public interface OnBatchResultListener {
        void onResult(ArrayList<Story> iList);
    }

    /**
     * Row views come from the abstract base class, with this class supplying the inflate and bind
     * steps. Selection state lives here, not in the views, so recycled rows are re-checked from
     * mSelectedArray on every bind.
     */
    private static class BatchOperateAdapter extends AbsRefreshPlayingAdapter {
        private SparseArray<Story> mSelectedArray = null;
        private OnItemCheckChangeListener mItemCheckChangeListener = null;
        private int mBatchType;

        public BatchOperateAdapter(Activity activity, ArrayList<Story> aDataList, int batchType) {
            super(activity, aDataList);
            // Initial map capacity is the list size, or 10 when no list is given.
            int i = (aDataList == null ? 10 : aDataList.size());
            mSelectedArray = new SparseArray<Story>(i);
            this.mBatchType = batchType;
        }

        public void setOnItemCheckChangeListener(OnItemCheckChangeListener iListener) {
            mItemCheckChangeListener = iListener;
        }

        @Override
        public View createNewsConvertView(int position, ViewGroup parent) {
            ViewHolder iHolder = new ViewHolder();
            View aConvertView=null;
            Story iStory=(Story)getItem(position);
            if(iStory.isBook()){
            	aConvertView = LayoutInflater.from(mActivity).inflate(R.layout.item_my_book_checkbox, null);
            }else{
            	aConvertView = LayoutInflater.from(mActivity).inflate(R.layout.item_my_story_checkbox, null);
            }
            iHolder.mChecked = (CheckBox) aConvertView.findViewById(R.id.item_checkbox);
            iHolder.mImage = (ImageView) aConvertView.findViewById(R.id.item_icon);
            iHolder.mPlayingTag = aConvertView.findViewById(R.id.playing_tag);
            iHolder.mName = (TextView) aConvertView.findViewById(R.id.item_name);
            iHolder.mDesc = (TextView) aConvertView.findViewById(R.id.item_desc);
            iHolder.mBoutique = (ImageView) aConvertView.findViewById(R.id.item_boutique);
            aConvertView.setTag(iHolder);
            iHolder.mChecked.setOnCheckedChangeListener(iHolder);
            aConvertView.setOnClickListener(iHolder);
            return aConvertView;
        }

        @Override
        public void configValue(int position, View convertView) {
            ViewHolder iHolder = (ViewHolder) convertView.getTag();
            Story iStory = (Story) getItem(position);
            if (iStory != null) {
                // Set before the checkbox is updated, so the change listener acts on this row's
                // story and not on the one a recycled view showed before.
                iHolder.mData = iStory;
                // The holder listens to this checkbox, so setChecked re-puts or removes the same
                // key and leaves the map as it was.
                if (mSelectedArray.indexOfKey(iStory.hashCode()) >= 0) {
                    iHolder.mChecked.setChecked(true);
                } else {
                    iHolder.mChecked.setChecked(false);
                }
                // A null or empty thumbnail URL shows the local default icon. Otherwise the image
                // loader shows a placeholder until the image arrives.
                if (iStory.getStoryThumbPicUrl(2) == null
                        || iStory.getStoryThumbPicUrl(2).equals("")) {
                    iHolder.mImage.setImageResource(R.drawable.local_default_story_icon);
                } else {
                    ImageLoader.getInstance().displayImage(iStory.getStoryThumbPicUrl(2), iHolder.mImage, R.drawable.home_common_default_icon);
                }
                // Audio rows show the playing tag when they equal mPlayingStory. Video rows hide
                // it. Book rows also load the logo URL and keep the layout's image width.
                if (iStory.isAudio()) {
                    if (!iStory.equals(mPlayingStory)) {
                        iHolder.mPlayingTag.setVisibility(View.GONE);
                    } else {
                        iHolder.mPlayingTag.setVisibility(View.VISIBLE);
                    }
                    iHolder.mImage.setBackgroundResource(R.drawable.bg_ic_audio);
                    // Converts the dp width to pixels. For example, at density 2.0, 61.875 dp
                    // gives 123.75, which is truncated to 123 px.
                    iHolder.mImage.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 61.875f, mActivity.getResources().getDisplayMetrics());
                }else if(iStory.isBook()){
                		ImageLoader.getInstance().displayImage(iStory.storyLogoUrl, iHolder.mImage, R.drawable.local_default_story_icon);
                }else {
                    iHolder.mPlayingTag.setVisibility(View.GONE);
                    iHolder.mImage.setBackgroundResource(R.drawable.bg_ic_video_item);
                    iHolder.mImage.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83f, mActivity.getResources().getDisplayMetrics());
                }
                iHolder.mName.setText(iStory.storyName);
                if(mBatchType!= 1){
                }
                Spannable iSpannable = iStory.getItemDesc(mActivity, true);
                if (iSpannable != null && iSpannable.length() > 0) {
                    iHolder.mDesc.setVisibility(View.VISIBLE);
                    iHolder.mDesc.setText(iSpannable);
                } else {
                    iHolder.mDesc.setText("");
                }
            }
            if (iStory.isMoney()) {
                iHolder.mBoutique.setVisibility(View.VISIBLE);
            } else {
                iHolder.mBoutique.setVisibility(View.GONE);
            }
        }

        private class ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
            public CheckBox mChecked;
            public ImageView mImage;
            public View mPlayingTag;
            public TextView mName;
            public TextView mDesc;
            public Story mData;
            public ImageView mBoutique;

            /**
             * Keeps the map in step with the checkbox and then reports the full selection.
             */
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSelectedArray.put(mData.hashCode(), mData);
                } else {
                    mSelectedArray.remove(mData.hashCode());
                }
                if (mItemCheckChangeListener != null) {
                    mItemCheckChangeListener.onItemCheckChange(getSelected());
                }
            }

            @Override
            public void onClick(View v) {
                if (mChecked.isChecked()) {
                    mChecked.setChecked(false);
                    mSelectedArray.remove(mData.hashCode());
                } else {
                    mChecked.setChecked(true);
                    mSelectedArray.put(mData.hashCode(), mData);
                }
                if (mItemCheckChangeListener != null) {
                    mItemCheckChangeListener.onItemCheckChange(getSelected());
                }
            }
        }

        /**
         * Rebuilds the selection from scratch: it clears the map and, when checking, adds every
         * row of mDataList. The checkboxes change only when the caller redraws.
         */
        public void setAllChecked(boolean isChecked) {
            mSelectedArray.clear();
            if (isChecked) {
                if (mDataList != null) {
                    ArrayList<Story> iList = mDataList;
                    for (Story iStory : iList) {
                        mSelectedArray.put(iStory.hashCode(), iStory);
                    }
                }
            }
        }

        public void clearSelectedList() {
            mSelectedArray.clear();
        }

        /**
         * Returns a new list on each call, in SparseArray key order, which is ascending hashCode
         * and not list order.
         */
        public ArrayList<Story> getSelected() {
            ArrayList<Story> stories = new ArrayList<Story>();
            int size = mSelectedArray.size();
            for (int i = 0; i < size; i++) {
                stories.add(mSelectedArray.valueAt(i));
            }
            return stories;
        }

        /**
         * Compares counts only.
         */
        public boolean isAllChecked() {
            return (mDataList != null && mSelectedArray.size() == mDataList.size());
        }

        public interface OnItemCheckChangeListener {
            void onItemCheckChange(ArrayList<Story> iSelected);
        }
    }
}
