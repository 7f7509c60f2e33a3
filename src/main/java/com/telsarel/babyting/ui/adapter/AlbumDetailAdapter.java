/*
 * Drives the album detail list, whose rows come in nine kinds: a tab bar, section titles, album
 * info, an HTML description, stories, similar albums, comments, a help row and an anchor card.
 * createNewsConvertView inflates a row and stores a holder (or, for the description, the WebView
 * itself) as the view's tag. configValue reads that tag back and fills it from the ListItem's
 * data, which is cast to a different type for each row kind. Adapter fields hold state shared
 * across rows: one sale countdown timer, the web page's load flags and last height, the tab view
 * captured on first bind, and the trial-playing story id. The holders handle clicks, opening
 * dialogs, toggling favourites and sending follow and unfollow requests.
 */
package com.telsarel.babyting.ui.adapter;

import KP.SGetAdvertRsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.database.entity.FocusRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.StoryComment;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.FocusRelationSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestCreateAttention;
import com.telsarel.babyting.net.http.jce.story.RequestDestroyAttention;
import com.telsarel.babyting.net.http.wmedia.BaseWMediaRequest;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.VipPayActivity;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.controller.FavorController;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.ui.controller.StoryCommentManager;
import com.telsarel.babyting.ui.fragment.AlbumDetailFragment;
import com.telsarel.babyting.ui.fragment.AlbumDetailFragment.CommentItem;
import com.telsarel.babyting.ui.fragment.AlbumDetailFragment.ListItem;
import com.telsarel.babyting.ui.fragment.FocusAuthorFragment;
import com.telsarel.babyting.ui.view.AlbumDetailTabView;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog.OnStoryOperateItemClickListener;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog.StoryOperateType;
import com.telsarel.babyting.ui.view.GiftInfoDialog;
import com.telsarel.babyting.ui.view.RoundImageView;
import com.telsarel.babyting.ui.view.shadeview.KPShadeImageView;
import com.telsarel.babyting.utils.BoutiqueAlbum;
import com.telsarel.babyting.utils.CommonUtil;
import com.telsarel.babyting.utils.ImageUtil;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.NetworkTimeUtil;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.TimeUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * mPlayingStory, read in configValueStory, is not declared here and comes from
 * AbsRefreshPlayingAdapter.
 */
public class AlbumDetailAdapter extends AbsRefreshPlayingAdapter
{
    /**
     * getItemViewType returns the ListType ordinal, so every ordinal in use must be below this
     * count; the switch in createNewsConvertView covers nine row types.
     */
    private final static int TYPE_COUNT = 9;
    
    /**
     * Story id that the trial label tracks; configValueStory compares it with each story's
     * storyId.
     */
    private long            mIsPlayingId = 0;
    
    /**
     * Together with mIsPlayingId, chooses between the "trial in progress" label and the plain
     * free-trial label for the matching story.
     */
    private boolean         mIsPlaying = false;
    
    /**
     * The only running sale countdown; updateTime and cancelTime cancel it before replacing or
     * dropping it, so at most one timer ticks per adapter.
     */
    private CountDownTimer  mCountDownTimer;
    
    private Activity        mActivity;
    
    /**
     * Album whose paid, bought and time-free flags decide the title, story and favourite controls,
     * as opposed to the album carried inside an INFO or DESC item.
     */
    private Album           mAlbum;
    
    /**
     * Tab view taken from the TITLE_TAB row on its first bind; setTabChane needs it, so that row
     * must have been bound before setTabChane is called.
     */
    private AlbumDetailTabView titleItem;
    
    /**
     * Backing rows, read by getCount, getItemViewType, getType and both binding methods.
     */
    private ArrayList<AlbumDetailFragment.ListItem> mListData;
    
    /**
     * Full story list of the album, handed to the story operation dialog and to the
     * add-to-favourites call.
     */
    private ArrayList<Story> mStoryList;

    /**
     * Last follow request; a new one replaces it on each attempt.
     */
    private RequestCreateAttention mAddFocusRequest;

    private RequestDestroyAttention mCancleFocusRequest;

    /**
     * The white default is replaced in the constructor by a colour resource; used for free-trial
     * labels.
     */
    private int mListenTextColor = android.graphics.Color.WHITE;
    /**
     * Grey text for stories that cannot be tried for free.
     */
    private int mNotListenTextColor = android.graphics.Color.GRAY;
    
    private boolean isLoadWebView = false;//用于web滚动卡顿问题解决
    private boolean isLoadWebViewError = false;//用于web 加载出错：不显示滚动中
    private int mWebViewHeight = 0;//记录web高度
    /**
     * Index of the tab last clicked in the tab bar.
     */
    private int tabType = 0;
    /**
     * Receives the index of each tab click; it is called without a null check, so the constructor
     * needs a non-null listener.
     */
    private OnTabChangeListener onTabChangeListener;
    /**
     * Visit path passed on to the gift dialog, the banner jump and in-app actions; the ad click
     * appends "-" and the ad title.
     */
    private String mVisitPath;
    /**
     * Advert for the info row; when null the ad image is hidden.
     */
    private SGetAdvertRsp sar;
    /**
     * True until the TITLE_TAB row is first bound, so the two tab items and the click listener are
     * added only once and rebinding does not add duplicate tabs.
     */
    private boolean flg=false;
    /**
     * Callback for tab clicks in the TITLE_TAB row.
     */
    public interface OnTabChangeListener{
		public void onChange(int index);
	}
    
    public SGetAdvertRsp getSar() {
		return sar;
	}

	/**
	 * Read only while the info row is bound, so a new advert appears after the next rebind of that
	 * row.
	 */
	public void setSar(SGetAdvertRsp sar) {
		this.sar = sar;
	}

	public ArrayList<AlbumDetailFragment.ListItem> getmListData() {
		return mListData;
	}

	/**
	 * Swaps the reference that getCount and the binding methods read; the list is not copied.
	 */
	public void setmListData(ArrayList<AlbumDetailFragment.ListItem> mListData) {
		this.mListData = mListData;
	}

	/**
	 * Keeps the list and album references as passed and arms flg so the first TITLE_TAB bind sets
	 * up the tabs.
	 */
	public AlbumDetailAdapter(Activity aActivity, ArrayList<AlbumDetailFragment.ListItem> aDataList, Album aAlbum,
            ArrayList<Story> aStorylist,String aVisitPath,OnTabChangeListener mOnTabChangeListener)
    {
        super(aActivity, aDataList);
        mActivity = aActivity;
        mListData = aDataList;
        mAlbum = aAlbum;
        mStoryList = aStorylist;
        this.onTabChangeListener=mOnTabChangeListener;
        mVisitPath = aVisitPath;
        // Replaces the white default with a resource colour for free-trial labels.
        mListenTextColor = aActivity.getResources().getColor(R.color.pay_bg_6);
        flg=true;
    }
    
    @Override
    public int getCount()
    {
        // Row count is the size of mListData; an empty list shows no rows.
        return mListData.size();
    }
    
    @Override
    public int getItemViewType(int position)
    {
        // View type is the ListType ordinal, so rows of the same kind share recycled views.
        return mListData.get(position).type.ordinal();
    }
    
    public AlbumDetailFragment.ListType getType(int position){
    	return mListData.get(position).type;
    }
    
    @Override
    public int getViewTypeCount()
    {
        return TYPE_COUNT;
    }

    @Override
    public View createNewsConvertView(int position, ViewGroup parent)
    {
        // Builds a fresh row for the position's type; configValue later fills it through the tag
        // set here, so each case must store the holder type configValue casts to.
        View iView = null;
        AlbumDetailFragment.ListItem listItem = mListData.get(position);
        switch (getType(position))
        {
            case TITLE_TAB:
            	TitleTabHolder iHolder = null;
            	// Inflated with a null parent, so the root's layout params come from the list when
            	// the row is added.
            	iView = LayoutInflater.from(mActivity).inflate(R.layout.item_album_tab_title, null);
            	iHolder = new TitleTabHolder();
            	iHolder.titleItem = (AlbumDetailTabView) iView.findViewById(R.id.ll_tab);
        		iView.setTag(iHolder);
            	break;
            // Sort, download and more clicks all go to the TitleHolder, which passes them to the
            // bound TitleItem.
            case TITLE: //章节标题
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_album_detail_title, null);
                TitleHolder iHolder1 = new TitleHolder();
                iHolder1.itemName = (TextView) iView.findViewById(R.id.item_name);
                iHolder1.itemSort = (TextView) iView.findViewById(R.id.item_sort);
                iHolder1.itemMore = (TextView) iView.findViewById(R.id.item_more);
                iHolder1.itemDownload = (TextView)  iView.findViewById(R.id.item_download);
                
                iHolder1.itemSort.setOnClickListener(iHolder1);
                iHolder1.itemDownload.setOnClickListener(iHolder1);
                iHolder1.itemMore.setOnClickListener(iHolder1);
                
                iView.setTag(iHolder1);
                
                break;
            // INFO, DESC and STORY rows are built in their own helper methods.
            case INFO: //头部信息
                iView = createNewInfoView(listItem);
                break;
            // The tag of this row is the WebView, not a holder.
            case DESC: //HTML电台
                iView = createNewDescView(listItem);
                break;
            case STORY: //音频
                iView = createNewStoryView(listItem);
                break;
            case LIKE: //相似推荐
                // Similar-album row; it has no click handler of its own.
                iView = mActivity.getLayoutInflater().inflate(R.layout.item_album_detail_like, null);
                AlbumHolder iHolder2 = new AlbumHolder();
                iHolder2.ItemIcon = (ImageView)iView.findViewById(R.id.item_icon);
                iHolder2.ItemName = (TextView)iView.findViewById(R.id.item_name);
                iHolder2.ItemDesc = (TextView)iView.findViewById(R.id.item_desc);
                iHolder2.ItemDivider = iView.findViewById(R.id.item_divider);
                iView.setTag(iHolder2);
                break;
            case COMMENT: //评论
                iView = LayoutInflater.from(mActivity).inflate(R.layout.story_comment_list_item, null);
                CommentHolder iHolder6 = new CommentHolder();
                iHolder6.ItemIcon = (ImageView)iView.findViewById(R.id.item_icon);
                iHolder6.ItemName = (TextView)iView.findViewById(R.id.item_name);
                iHolder6.ItemDesc = (TextView)iView.findViewById(R.id.item_desc);
                iHolder6.ItemTime = (TextView)iView.findViewById(R.id.item_time);
                iHolder6.ItemOperate = (KPShadeImageView)iView.findViewById(R.id.item_operate);
                iHolder6.ItemPublish = (RelativeLayout)iView.findViewById(R.id.item_publish);
                iHolder6.ItemEmpty = (TextView)iView.findViewById(R.id.item_empty);
                iHolder6.LlUser=(LinearLayout)iView.findViewById(R.id.ll_user);
                iHolder6.ItemQuality = iView.findViewById(R.id.item_quality);
                iHolder6.ItemDivider = iView.findViewById(R.id.item_divider);
                iView.setTag(iHolder6);
                break;
            // Static help row with no holder; configValue does nothing for it.
            case HELP: //帮助
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_album_detail_help, null);
                break;
            // Anchor card; the info area and the follow button both go to WMHolder.onClick, which
            // tells them apart by view id.
            case WM:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_album_detail_wm, null);
                WMHolder iHolder8 = new WMHolder();
                iHolder8.itemIcon = (RoundImageView) iView.findViewById(R.id.zhubo_icon);
                iHolder8.itemName = (TextView) iView.findViewById(R.id.zhubo_name);
                iHolder8.itemFans = (TextView) iView.findViewById(R.id.zhubo_fans);
                iHolder8.itemfocus = (TextView) iView.findViewById(R.id.zhubo_focus);
                iHolder8.itemInfo = iView.findViewById(R.id.zhubo_info);
                iHolder8.itemInfo.setOnClickListener(iHolder8);
                iHolder8.itemfocus.setOnClickListener(iHolder8);
                iView.setTag(iHolder8);
                break;
            // Any other type leaves iView null.
            default:
                break;
        }
        return iView;
    }
    /**
     * Moves the tab highlight without calling onTabChangeListener.
     */
    public void setTabChane(int index){
    	titleItem.setCurrentItem(index);
    }
    @Override
    public void configValue(int position, View convertView)
    {
    	// Fills a row built by createNewsConvertView; item.data is cast to a different type for
    	// each row kind.
    	final ListItem item = mListData.get(position);
    	
        switch (getType(position))
        {
            case TITLE:
                TitleHolder iHolder1 = (TitleHolder)convertView.getTag();
                AlbumDetailFragment.TitleItem iItem = (AlbumDetailFragment.TitleItem)(item.data);
                iHolder1.titleItem = iItem;
                iHolder1.itemName.setText(iItem.name);
                // Sort and download are shown only when the title asks for sorting and the album
                // is not a paid album still unbought; for example, a free album with isSort true
                // shows both.
                if (iItem.isSort)
                {
                    if (mAlbum.isMoney() && !mAlbum.isBuy())
                    {
                        iHolder1.itemSort.setVisibility(View.GONE);
                        iHolder1.itemDownload.setVisibility(View.GONE);
                    }
                    else
                    {
                        iHolder1.itemSort.setVisibility(View.VISIBLE);
                        iHolder1.itemDownload.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    iHolder1.itemSort.setVisibility(View.GONE);
                    iHolder1.itemDownload.setVisibility(View.GONE);
                }
                // The "more" link appears only when its text is non-empty.
                if (!TextUtils.isEmpty(iItem.more))
                {
                    iHolder1.itemMore.setText(iItem.more);
                    iHolder1.itemMore.setVisibility(View.VISIBLE);
                }
                else
                {
                    iHolder1.itemMore.setVisibility(View.GONE);
                }
                break;
            case INFO:
            	// Reads the info row's InfoHolder from the tag and fills it from the item's data.
            	AlbumDetailAdapter.this.configValueInfo(item, convertView);
                break;
            case DESC:
                // DESC data is either a BoutiqueAlbum that wraps an Album and a Cargo, or a plain
                // Album.
                BoutiqueAlbum boutiqueAlbum1 = null;
                Album album1 = null;
                if (item.data instanceof BoutiqueAlbum)
                {
                    boutiqueAlbum1 = (BoutiqueAlbum)item.data;
                    album1 = boutiqueAlbum1.mAlbum;
                }
                else
                {
                    album1 = (Album)item.data;
                }
                // createNewDescView loaded the page already; this reload runs only while the page
                // has not finished loading without error and the network is up, so a recycled row
                // is not reloaded after a good load.
                WebView webview = (WebView)convertView.getTag();
  
                //加载html详情页
                if(!isLoadWebView && NetUtils.isNetConnected()){
                    // Radio albums load a page on the media server built from the album id; other
                    // albums load the cargo page if there is one, else the URL held in albumDesc.
                    if (album1.isRadioStory())
                    {
                        webview.loadUrl(BaseWMediaRequest.SERVER_HOST+"h5radio/page/albuminfo/id/"+ album1.albumId);
                    }
                    else
                    {
                        if (boutiqueAlbum1 != null)
                        {
                            webview.loadUrl(boutiqueAlbum1.mCargo.mCargoPage);
                        }
                        else
                        {
                            webview.loadUrl(album1.albumDesc);
                        }
                    }                	
                }
                break;
            // All story binding happens in configValueStory.
            case STORY:
            {
                configValueStory(item, convertView);
                
                break;
            }
            case TITLE_TAB:
            	// Runs once per adapter: titleItem is saved for setTabChane, the "details" and
            	// "list" tabs are added, and the second tab (index 1) starts selected.
            	if (flg) {
            		TitleTabHolder iHolder = (TitleTabHolder)convertView.getTag();
            		titleItem = iHolder.titleItem;
            		iHolder.titleItem.addTabItem("详情");
            		iHolder.titleItem.addTabItem("列表");
            		iHolder.titleItem.setCurrentItem(1);
            		iHolder.titleItem.setOnTabClickListener(new AlbumDetailTabView.OnTabClickListener() {
						@Override
						public void onClick(int index,String itemName) {
							// Records the tab, moves the highlight, then notifies the listener
							// with the same index.
							tabType=index;
							iHolder.titleItem.setCurrentItem(index);
							onTabChangeListener.onChange(index);
						}
					});
            		flg=false;
				}
                
            	break;
            // Similar-album row: name, story count, cover image with a default, and a divider that
            // is always visible.
            case LIKE:
                AlbumHolder iHolder2 = (AlbumHolder)convertView.getTag();
                Album album = ((Album)item.data);

                iHolder2.ItemName.setText(album.albumName);
                iHolder2.ItemDesc.setText("共" + album.storyCount + "个内容");

                iHolder2.ItemDivider.setVisibility(View.VISIBLE);
                
                ImageLoader.getInstance().displayImage(album.getAlbumLogoUrl(), iHolder2.ItemIcon, R.drawable.home_common_default_icon);
                
                break;
            // A comment row has three states: an edit row that opens the comment editor, an empty
            // placeholder, or a full comment.
            case COMMENT://全部评论
                CommentHolder iHolder = (CommentHolder)convertView.getTag();
                CommentItem item2 = (CommentItem)(item.data);
                iHolder.data = item2;
                boolean isEdit = item2.isEdit;
                int isEmpty = item2.isEmpty;
                StoryComment comment = item2.storyComment;
                
                iHolder.ItemPublish.setOnClickListener(iHolder);
                
                // The divider starts hidden and is shown only for a full comment, so recycled rows
                // do not keep it.
                iHolder.ItemDivider.setVisibility(View.GONE);
                if (isEdit)
                {
                    iHolder.ItemEmpty.setVisibility(View.GONE);
                    iHolder.LlUser.setVisibility(View.GONE);
                    iHolder.ItemDesc.setVisibility(View.GONE);

                    iHolder.ItemPublish.setVisibility(View.VISIBLE);
                }
                else
                {
                    iHolder.ItemPublish.setVisibility(View.GONE);

                    // isEmpty equal to 1 shows the placeholder text; any other value shows the
                    // comment.
                    if (isEmpty == 1)
                    {
                        iHolder.ItemEmpty.setVisibility(View.VISIBLE);
                        iHolder.LlUser.setVisibility(View.GONE);
                        iHolder.ItemDesc.setVisibility(View.GONE);
                    }
                    else
                    {
                        iHolder.LlUser.setVisibility(View.VISIBLE);
                        iHolder.ItemDesc.setVisibility(View.VISIBLE);
                        
                        iHolder.ItemDivider.setVisibility(View.VISIBLE);
                        iHolder.ItemEmpty.setVisibility(View.GONE);
                        iHolder.ItemName.setText(comment.userName);
                        // Relative time uses the server time from StoryCommentManager, not the
                        // device clock.
                        long nowTime = StoryCommentManager.getInstance().getServerTime();
                        String timeStr = TimeUtil.getCommentTimeString(comment.createTime, nowTime);
                        
                        iHolder.ItemTime.setText(timeStr);
                        
                        StringBuilder message = new StringBuilder();
                        // A replyId above zero adds a reply prefix naming the user replied to
                        // before the message.
                        if (comment.replyId > 0)
                        {
                            message.append("回复 ").append(comment.replyUserName).append("：");
                        }
                        message.append(comment.message);
                        
                        iHolder.ItemDesc.setText(message);
                        ImageLoader.getInstance().displayImage(comment.getIconUrl(), iHolder.ItemIcon, R.drawable.comment_def_icon);

                        // The operate button gets the holder as listener, but
                        // CommentHolder.onClick reacts only to the publish row's id.
                        iHolder.ItemOperate.setOnClickListener(iHolder);
                        
                        // A quality value of exactly 1 shows the badge.
                        if (comment.quality == 1)
                        {
                            iHolder.ItemQuality.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            iHolder.ItemQuality.setVisibility(View.GONE);
                        }
                    }
                }

                break;
            // Anchor card: avatar, name, fan count, and a follow label taken from the local
            // relation table.
            case WM:
                WMHolder iHolder8 = (WMHolder) convertView.getTag();
                WMUser temp = (WMUser) item.data;
                ImageLoader.getInstance().displayImage(temp.getAlbumPicUrl(), iHolder8.itemIcon, R.drawable.wm_anchor_icon_bg);
                iHolder8.itemUser = temp;
                iHolder8.itemName.setText(temp.uname);
                iHolder8.itemFans.setText("粉丝："+CommonUtil.getCount(temp.fansNum));
                // The label text set here is what WMHolder.onClick reads to choose between follow
                // and unfollow.
                if (iHolder8.isFocused(temp))
                {
                	iHolder8.setFocus(true);
                }
                else
                {
                	iHolder8.setFocus(false);
                }
                break;
        }
        
    }
    
    /**
     * Inflates the info row and binds its views into an InfoHolder; values are filled later by
     * configValueInfo.
     */
    private View createNewInfoView(final ListItem item)
    {
        View iView = LayoutInflater.from(mActivity).inflate(R.layout.item_album_detail_info, null);
        InfoHolder iHolder = new InfoHolder();
        
        iHolder.itemName = (TextView) iView.findViewById(R.id.item_name);
        iHolder.itemPrice = (TextView) iView.findViewById(R.id.item_price);
        iHolder.vip_tv_bt = (TextView) iView.findViewById(R.id.vip_tv_bt);
        // The VIP button is shown only when VIP is open for the logged-in account; it starts
        // VipPayActivity from the host activity.
        if (BabyTingLoginManager.getInstance().isOpenVip()) {
        	iHolder.vip_tv_bt.setVisibility(View.VISIBLE);
        	iHolder.vip_tv_bt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mActivity,
							VipPayActivity.class);
        			mActivity.startActivity(i);
				}
			});
		} else {
			iHolder.vip_tv_bt.setVisibility(View.GONE);
		}
        iHolder.itemBean = (TextView) iView.findViewById(R.id.item_bean);
        iHolder.itemStoryCount = (TextView) iView.findViewById(R.id.item_story_count);
        iHolder.itemAge = (TextView) iView.findViewById(R.id.item_age);
        iHolder.itemPurchaseCount = (TextView) iView.findViewById(R.id.item_purchase_count);
        // Gift and favourite clicks are both routed to InfoHolder.onClick.
        iHolder.itemGift = iView.findViewById(R.id.item_gift);
        iHolder.itemLinear = iView.findViewById(R.id.item_linear);
        iHolder.itemLike = (ImageView) iView.findViewById(R.id.item_like);
        iHolder.itemIsBuy = (TextView)iView.findViewById(R.id.item_isbuy);
        iHolder.itemLLPrice = iView.findViewById(R.id.l_price);
        iHolder.itemExpireTime = (TextView) iView.findViewById(R.id.expire_time);
        iHolder.iv_advit = (GifImageView) iView.findViewById(R.id.iv_advit);  //广告显示
        
        //超值套餐
        iHolder.itemTopBar = iView.findViewById(R.id.item_top_bar);
        iHolder.itemRight = iView.findViewById(R.id.rl_right);
        iHolder.itemReadPrice = (TextView)iView.findViewById(R.id.item_real_price);
        iHolder.itemReadBean = (TextView)iView.findViewById(R.id.item_read_bean);
        iHolder.itemDiscount = (TextView)iView.findViewById(R.id.item_discount);
        iHolder.itemDay = (TextView)iView.findViewById(R.id.item_day);
        iHolder.itemDayColon = (TextView)iView.findViewById(R.id.item_day_colon);
        iHolder.itemHour = (TextView)iView.findViewById(R.id.item_hour);
        iHolder.itemMinute = (TextView)iView.findViewById(R.id.item_minute);
        iHolder.itemSecond = (TextView)iView.findViewById(R.id.item_second);
        
        iHolder.itemGift.setOnClickListener(iHolder);
        iHolder.itemLike.setOnClickListener(iHolder);
        
        iView.setTag(iHolder);
        return iView;
    }
    
    /**
     * Builds the description row: a WebView inside a ScrollView whose height is capped for long
     * pages, a progress bar, and a "more" view that removes the cap.
     */
    private View createNewDescView(ListItem item)
    {
        BoutiqueAlbum boutiqueAlbum1 = null;
        Album album1 = null;
        if (item.data instanceof BoutiqueAlbum)
        {
            boutiqueAlbum1 = (BoutiqueAlbum)item.data;
            album1 = boutiqueAlbum1.mAlbum;
        }
        else
        {
            album1 = (Album)item.data;
        }
        
        View iView = LayoutInflater.from(mActivity).inflate(R.layout.item_album_detail_desc, null);
        final WebView webview = (WebView) iView.findViewById(R.id.webview);
        final ProgressBar progressBar = (ProgressBar) iView.findViewById(R.id.progressbar);
        // Tapping "more" sets the scroll container to MATCH_PARENT and hides itself, showing the
        // full page height.
        final View moreView = iView.findViewById(R.id.more);
        final ScrollView scrollView = (ScrollView) iView.findViewById(R.id.scroll);
        webview.requestFocusFromTouch();
        moreView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LayoutParams rl = scrollView.getLayoutParams();
                rl.height = LayoutParams.MATCH_PARENT;
                scrollView.setLayoutParams(rl);
                moreView.setVisibility(View.GONE);
            }
        });
        
        // JavaScript, DOM storage and the web database are on, caching is off, and the page is
        // laid out single-column and fitted to the screen width.
        WebSettings setting = webview.getSettings();
        setting.setJavaScriptEnabled(true); //支持js
        setting.setSupportZoom(false); // 禁止缩放
        setting.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);// 将图片调整到适合webview的大小
        setting.setBuiltInZoomControls(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        setting.setUseWideViewPort(true);// 页面自适应手机屏幕
        setting.setLoadWithOverviewMode(true);
        setting.setDatabaseEnabled(true);
        
        // The web database lives in the app's private "database" directory.
        String dir = mActivity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        setting.setDatabasePath(dir);
        setting.setDomStorageEnabled(true);
        // Appends an app tag and the app version to the default user agent so served pages can
        // tell requests come from this app.
        setting.setUserAgentString(setting.getUserAgentString() + " BabyTing_Android_" + AppSetting.getAppVersion());
            setting.setAllowFileAccessFromFileURLs(false);//禁止js从file://域下获取其他file://域的文件内容
            setting.setAllowUniversalAccessFromFileURLs(false);//禁止js从file://域下获取其他网络域下的内容
            setting.setAllowFileAccess(false);
         // From Honeycomb up to, but not including, Jelly Bean MR1 three named JavaScript
         // interfaces are removed from the WebView; any Throwable is printed and ignored.
         if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB&&Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
              try {
                   webview.removeJavascriptInterface("searchBoxJavaBridge_");
                   webview.removeJavascriptInterface("accessibility");
                   webview.removeJavascriptInterface("accessibilityTraversal");
              } catch (Throwable tr) {
                   tr.printStackTrace();
              }
         }
         
        // The URL is chosen as in configValue's DESC case: a media server page for radio albums,
        // else the cargo page, else albumDesc.
        if(album1.isRadioStory()){
        	webview.loadUrl(BaseWMediaRequest.SERVER_HOST+"h5radio/page/albuminfo/id/"+ album1.albumId);
        } else {
        	if(boutiqueAlbum1!=null){
        		webview.loadUrl(boutiqueAlbum1.mCargo.mCargoPage);
        	} else {
        		webview.loadUrl(album1.albumDesc);
        	}
        }
        
        // Sizes the scroll container from the page's measured height and stays registered until
        // the height settles or the cap is applied.
        final ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                int measuredHeight = webview.getMeasuredHeight();
                KPLog.i("measuredHeight ="+measuredHeight);
                // Heights of 18 px or less are skipped; the height is still recorded below.
                if (measuredHeight > 18){
                	// When the height matches the previous pre-draw it has stopped changing, so
                	// the listener removes itself.
                	if(measuredHeight==mWebViewHeight){
                		webview.getViewTreeObserver().removeOnPreDrawListener(this);
                	}
                    // The cap is one and a half screen heights; on a 1920 px screen h = 1920 + 960
                    // = 2880, so a 3000 px page is capped at 2880 and shows "more".
                    int h =   ScreenUtil.getHeightPixels() + ScreenUtil.getHeightPixels() / 2;
                    if (measuredHeight > h){
                        moreView.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams iParams = scrollView.getLayoutParams();
                        iParams.height = h;
                        scrollView.setLayoutParams(iParams);
                        webview.getViewTreeObserver().removeOnPreDrawListener(this);
                    }else{
                        // Pages within the cap let the container take MATCH_PARENT.
                        ViewGroup.LayoutParams rl = scrollView.getLayoutParams();
                        rl.height = LayoutParams.MATCH_PARENT;
                        scrollView.setLayoutParams(rl);
                    }
                }
                // mWebViewHeight is a single adapter field, so it holds the last height seen by
                // whichever description listener ran most recently.
                mWebViewHeight = measuredHeight;
                // Returning true lets the current frame draw.
                return true;
            }
        };
        
        // Both callbacks register the pre-draw listener, so the container is sized after a
        // finished load and after an error.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // isLoadWebView becomes true only if no error was ever reported, which lets
                // configValue skip reloading.
                if(isLoadWebViewError){
                    isLoadWebView = false;
                }else{
                    isLoadWebView = true;
                }
              
                view.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
            }
            
             @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // After an error configValue will try the load again on later binds while the
                    // network is up.
                    isLoadWebViewError = true;
                    isLoadWebView = false;
                    view.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
                }
        });
        
        webview.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress)
            {
                progressBar.setProgress(newProgress);
                // The bar is hidden at 100 percent and shown at any lower value.
                if (newProgress == 100)
                {
                    progressBar.setVisibility(android.view.View.GONE);
                }
                else
                {
                    progressBar.setVisibility(android.view.View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Returning true consumes the long press, so the WebView gets no default long-press
        // handling.
        webview.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                return true;
            }
        });

        iView.setTag(webview);
        return iView;
    }
    
    /**
     * Inflates the story row and wires its operate button to the StoryHolder; all values are
     * filled in configValueStory.
     */
    private View createNewStoryView(ListItem item)
    {
        Story data = (Story)item.data;
        StoryHolder iHolder = new StoryHolder();
        
        View iView = mActivity.getLayoutInflater().inflate(R.layout.item_album_detail_story, null);
        iHolder.ItemIcon = (ImageView) iView.findViewById(R.id.item_icon);
        
        iHolder.ItemName = (TextView) iView.findViewById(R.id.item_name);
        iHolder.ItemDesc = (TextView) iView.findViewById(R.id.item_desc);
        iHolder.ItemNewTag = (ImageView) iView.findViewById(R.id.new_tag);
        iHolder.ItemTime = (TextView) iView.findViewById(R.id.item_time);
        iHolder.ItemListen = (TextView) iView.findViewById(R.id.listen_btn);
        iHolder.ItemPlayingTag = iView.findViewById(R.id.playing_tag);
        
        iHolder.ItemOperate = iView.findViewById(R.id.item_operate);
        
        iHolder.ItemListenCount = (TextView) iView.findViewById(R.id.item_desc_2);
        iHolder.ItemSuppport = (TextView) iView.findViewById(R.id.item_support);
        
        iHolder.ItemIcon2 = (ImageView) iView.findViewById(R.id.item_icon2);
        
        iHolder.ItemOperate.setOnClickListener(iHolder);
        
        iView.setTag(iHolder);
        return iView;
    }
    
    /**
     * Fills a story row: name, new tag, duration, playing marker, counts, the trial or operate
     * button, and a thumbnail sized by media kind.
     */
    private void configValueStory(ListItem item, View convertView){
    	StoryHolder iHolder = (StoryHolder)convertView.getTag();
        Story story = (Story)item.data;
        iHolder.ItemStory = story;
        iHolder.ItemName.setText(story.storyName);

        // The new tag needs isNew equal to 1 and a non-radio story; INVISIBLE keeps its space so
        // text does not shift.
        if (story.isNew == 1 && !story.isRadioStory())
        {
            iHolder.ItemNewTag.setVisibility(android.view.View.VISIBLE);
        }
        else
        {
            iHolder.ItemNewTag.setVisibility(android.view.View.INVISIBLE);
        }
        
        
        String time = story.getPlayTime();
        // A null play time hides the duration while keeping its space.
        if (time != null)
        {
            iHolder.ItemTime.setVisibility(android.view.View.VISIBLE);
            iHolder.ItemTime.setText(time);
        }
        else
        {
            iHolder.ItemTime.setVisibility(android.view.View.INVISIBLE);
        }
        
        
        // The playing marker is shown when this story's id matches the inherited mPlayingStory.
        if (iHolder.ItemPlayingTag != null)
        {
            if (mPlayingStory != null && story.storyId==mPlayingStory.storyId)
            {
                iHolder.ItemPlayingTag.setVisibility(View.VISIBLE);
            }
            else
            {
                iHolder.ItemPlayingTag.setVisibility(View.INVISIBLE);
            }
        }
        
        //听过
        iHolder.ItemListenCount.setText(CommonUtil.getCount(story.hitCount));
        iHolder.ItemOperate.setOnClickListener(iHolder);
        iHolder.ItemSuppport.setText(CommonUtil.getCount(story.supportCount));
        
        // Free albums, and paid albums that are bought or free for a limited time, show the
        // operate button; other paid albums show the trial button in its place.
        if (!mAlbum.isMoney())
        {
            iHolder.ItemListen.setVisibility(View.GONE);
            iHolder.ItemOperate.setVisibility(View.VISIBLE);
        }
        else 
        {
        	if (mAlbum.isBuy()||mAlbum.isTimeFree()) {
        		iHolder.ItemListen.setVisibility(View.GONE);
        		iHolder.ItemOperate.setVisibility(View.VISIBLE);
			} else {
				iHolder.ItemListen.setVisibility(View.VISIBLE);
				iHolder.ItemOperate.setVisibility(View.GONE);
			}
        }
        
        // An eTest of 0 means the story can be tried: it gets the trial background and colour,
        // with wording that depends on audio or video.
        if (story.eTest == 0)
        {
            iHolder.ItemListen.setBackgroundResource(R.drawable.bg_album_detail_try_listen);
            iHolder.ItemListen.setTextColor(mListenTextColor);
            if (story.isAudio())
            {
                iHolder.ItemListen.setText("免费试听");
            }
            else if (story.isVideo())
            {
                iHolder.ItemListen.setText("免费试看");
            }
            
            // For the story in mIsPlayingId the label reads "trial in progress" while mIsPlaying
            // is true and goes back to the free-trial wording otherwise.
            if (mIsPlayingId == story.storyId)
            {
                if (mIsPlaying)
                {
                    iHolder.ItemListen.setText("试听中");
                }
                else
                {
                    if (story.isAudio())
                    {
                        iHolder.ItemListen.setText("免费试听");
                    }
                    else
                    {
                        iHolder.ItemListen.setText("免费试看");
                    }
                }
            }
        }
        else
        {
            // Any other eTest shows a grey pay-to-listen or pay-to-watch label.
            iHolder.ItemListen.setBackgroundResource(R.drawable.big_shot_not_trylisten_bg);
            iHolder.ItemListen.setTextColor(mNotListenTextColor);
            if (story.isAudio())
            {
                iHolder.ItemListen.setText("付费收听");
            }
            else 
            {
                iHolder.ItemListen.setText("付费收看");
            }
        }
        
        // Videos use the second image view and set the first icon's width to 79 dp; other stories
        // show the first icon at 59 dp and hide the second.
        if (story.isVideo())
        {
            iHolder.ItemIcon.getLayoutParams().width = ScreenUtil.dipTopx(79);
            iHolder.ItemIcon.setVisibility(View.INVISIBLE);
            iHolder.ItemIcon2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(story.getStoryThumbPicUrl(2), iHolder.ItemIcon2, R.drawable.local_default_story_icon);
        }
        else
        {  
            iHolder.ItemIcon.getLayoutParams().width = ScreenUtil.dipTopx(59);
            iHolder.ItemIcon.setVisibility(View.VISIBLE);
            iHolder.ItemIcon2.setVisibility(View.INVISIBLE);
            // A null or empty thumbnail URL shows the default icon directly without calling the
            // image loader.
            if (story.getStoryThumbPicUrl(2)==null||
                    story.getStoryThumbPicUrl(2).equals(""))
            {
            	iHolder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
            }
            else
            {
            	ImageLoader.getInstance().displayImage(story.getStoryThumbPicUrl(2), iHolder.ItemIcon, R.drawable.local_default_story_icon);
            }

           
        }
    }
    
    /**
     * Fills the info row: name, prices, counts, age, advert, bought or favourite state, and the
     * flash-sale bar with its countdown.
     */
    private void configValueInfo(ListItem item, View convertView){
    	BoutiqueAlbum boutiqueAlbum1 = null;
        Album album1 = null ;
        Cargo cargo =null;
        // The cargo is read only from a BoutiqueAlbum, so a plain Album leaves cargo null and the
        // sale bar hidden.
        if (item.data instanceof BoutiqueAlbum)
        {
            boutiqueAlbum1 = (BoutiqueAlbum)item.data;
            album1 = boutiqueAlbum1.mAlbum;
            cargo = boutiqueAlbum1.mCargo;
        }
        else
        {
            album1 = (Album)item.data;
        }
    	
        // Favourite state is looked up for the adapter's mAlbum, not for album1.
        boolean isFavor = FavorController.getInstance().isAlbumFavored(mAlbum);
        InfoHolder iHolder = (InfoHolder)convertView.getTag();
        if (iHolder != null)
        {
            iHolder.itemBoutiqueAlbum = boutiqueAlbum1;
            iHolder.itemAlbum = album1;
            iHolder.itemName.setText(album1.albumName);
            
            if (boutiqueAlbum1 != null)
            {
                // mCargoBalance is in hundredths; 1990 gives 1990/100 = 19.9, shown as ¥19.90,
                // with the same number shown in beans.
                iHolder.itemPrice.setText("¥"+new DecimalFormat("0.00").format(1.0f*boutiqueAlbum1.mCargo.mCargoBalance/100));
                iHolder.itemBean.setText("("+boutiqueAlbum1.mCargo.mCargoBalance+"宝贝豆)");
            }
            iHolder.itemStoryCount.setText("共" + album1.storyCount + "个内容");
            iHolder.itemAge.setText(TimeUtil.getAgeString(album1));
            //广告
            if (sar != null) {
				iHolder.iv_advit.setVisibility(View.VISIBLE);
				ImageUtil.loadGifImage(iHolder.iv_advit,sar.uiurl, 0);
				iHolder.iv_advit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						 Log.e(">>>", "sar.skip:"+sar.skip);
						
		 				UmengReport.onEvent("detailspage_ad_click");

						BannerSkipController.babytingAction(new BannerSkipController.JumpAction(sar.skip, sar.title), mActivity, mVisitPath + "-"
								+ sar.title);
						

					}
				});

			} else {
				iHolder.iv_advit.setVisibility(View.GONE);
			}
            // For a paid album that is bought or free for a limited time, the price block is
            // replaced by a status label.
            if (album1.isMoney())
            {
                if (album1.isBuy()||album1.isTimeFree())
                {
                    iHolder.itemLinear.setVisibility(View.GONE);
                    iHolder.itemIsBuy.setVisibility(View.VISIBLE);
                    iHolder.itemPrice.setVisibility(View.INVISIBLE);
                    iHolder.itemBean.setVisibility(View.INVISIBLE);
                    iHolder.itemLLPrice.setVisibility(View.GONE);
                    KPLog.i("AlbumDetailAdapter", "isFree="+album1.isTimeFree());
                    // Experience albums show "free for a limited time" or, if not time-free,
                    // "trying" with the days left; other paid albums show "bought".
                    if(album1.isExperience()){
                        if(album1.isTimeFree()){
                            iHolder.itemIsBuy.setText("限时免费");
                        }else{
                            iHolder.itemIsBuy.setText("体验中");
                            iHolder.itemExpireTime.setVisibility(View.VISIBLE);
                            // Seconds left before expiry, from the network-corrected clock in
                            // seconds.
                            long diffSeconds = album1.getExpireTime() - NetworkTimeUtil.currentLocalTimeMillis() / 1000;
                            long diffLong = 1;
                            // Part days round up: 90000 s gives 90000 % 86400 = 3600, so
                            // 90000/86400 + 1 = 2 days, while exactly 86400 s gives 1 day.
                            if (diffSeconds % (1 * 24 * 60 * 60) != 0) {
                                diffLong = diffSeconds / (1 * 24 * 60 * 60) + 1;
                            }else{
                                diffLong = diffSeconds / (1 * 24 * 60 * 60);
                            }
                            iHolder.itemExpireTime.setText("(剩余时间："+diffLong+"天)");
                        }
                    }else{
                        iHolder.itemIsBuy.setText("已购买");
                    }
                }
            }
            else
            {
                // Free albums hide the gift and show the favourite heart, filled when mAlbum is
                // already a favourite.
                iHolder.itemGift.setVisibility(View.INVISIBLE);
                iHolder.itemLike.setVisibility(View.VISIBLE);
                iHolder.itemLLPrice.setVisibility(View.GONE);
                if (isFavor)
                {
                    iHolder.itemLike.setImageResource(R.drawable.album_favor_s);
                }
                else
                {
                    iHolder.itemLike.setImageResource(R.drawable.album_favor_n);
                }
            }
            
            // Play count formatted by getSaleCount, for example 12345 becomes 1.2 with the
            // ten-thousand suffix.
            iHolder.itemPurchaseCount.setText(getSaleCount(album1.playCount) + "次播放");

            // The sale bar is hidden when the album is bought or time-free, has no cargo, or the
            // discount is 100 (no discount).
            if (album1.isBuy()||album1.isTimeFree()||cargo == null || cargo.mCargoDiscount == 100L){
                iHolder.itemTopBar.setVisibility(View.GONE);
                // setFlags(0) clears the strike-through left by a recycled sale bind, and because
                // it also clears anti-aliasing that is turned back on next.
                iHolder.itemPrice.getPaint().setFlags(0);
                iHolder.itemBean.getPaint().setFlags(0);
                iHolder.itemPrice.getPaint().setAntiAlias(true);
                iHolder.itemBean.getPaint().setAntiAlias(true);
            }else{
                iHolder.itemTopBar.setVisibility(View.VISIBLE);
                iHolder.itemReadPrice.setText("¥"+new DecimalFormat("0.00").format(1.0f*boutiqueAlbum1.mCargo.mCargoRealy/100));
                iHolder.itemReadBean.setText(boutiqueAlbum1.mCargo.mCargoRealy+"宝贝豆");
                // The discount is stored out of 100, so 85 becomes 8.5 for the label.
                iHolder.itemDiscount.setText(cargo.mCargoDiscount / 10.0f + "折秒杀");
                // Seconds to the sale end from the network-corrected clock; the day part is hidden
                // when TimeUtil gives zero days.
                long diffSeconds = cargo.mCargoEnd - NetworkTimeUtil.currentLocalTimeMillis() / 1000;
                if (TimeUtil.getDay(diffSeconds) == 0) {
                    iHolder.itemDay.setVisibility(View.GONE);
                    iHolder.itemDayColon.setVisibility(View.GONE);
                } else {
                    iHolder.itemDay.setVisibility(View.VISIBLE);
                    iHolder.itemDayColon.setVisibility(View.VISIBLE);
                    iHolder.itemDay.setText(TimeUtil.getDay(diffSeconds) + "天");
                }
                //如果结束时间为0或小于当前的时间 则隐藏倒计时
                if(cargo.mCargoEnd != 0L && cargo.mCargoEnd > (NetworkTimeUtil.currentLocalTimeMillis() / 1000L)){
                    // The countdown shows only when the end time is non-zero and still ahead;
                    // updateTime then keeps the digits ticking.
                    iHolder.itemRight.setVisibility(View.VISIBLE);
                    iHolder.itemHour.setText(TimeUtil.getHour(diffSeconds));
                    iHolder.itemMinute.setText(TimeUtil.getMinute(diffSeconds));
                    iHolder.itemSecond.setText(TimeUtil.getSecond(diffSeconds));
                    updateTime(iHolder, cargo);
                }else{
                    iHolder.itemRight.setVisibility(View.GONE);
                }
                // In this branch cargo is non-null, which happens only when boutiqueAlbum1 is set,
                // so its balance is shown as the original price, struck through.
                iHolder.itemPrice.setText("¥"+new DecimalFormat("0.00").format(1.0f*boutiqueAlbum1.mCargo.mCargoBalance/100));
                iHolder.itemBean.setText("("+boutiqueAlbum1.mCargo.mCargoBalance+"宝贝豆)");
                iHolder.itemPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                iHolder.itemBean.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                iHolder.itemPrice.getPaint().setAntiAlias(true);
                iHolder.itemBean.getPaint().setAntiAlias(true);
            }
        }
    }
    
    /**
     * Set by the owner of the adapter; takes effect on the next bind of story rows.
     */
    public void setIsPlayingId(long isPlayingId)
    {
        mIsPlayingId = isPlayingId;
    }
    
    public void setIsPlaying(boolean status)
    {
        mIsPlaying = status;
    }
    
    /**
     * Views of the info row plus the album it shows; clicks on the gift and favourite views come
     * here.
     */
    private class InfoHolder implements OnClickListener
    {
        
        public TextView itemName;
        
        public TextView itemPrice;
        public TextView vip_tv_bt;
        
        public TextView itemBean;
        
        public TextView itemStoryCount;
        
        public TextView itemAge;
        
        public TextView itemPurchaseCount;
        
        public View     itemGift;
        
        public View     itemLinear;
        
        public ImageView itemLike;
        
        public TextView itemIsBuy;
        
        public View itemLLPrice;
        
        public BoutiqueAlbum itemBoutiqueAlbum;
        
        public TextView itemExpireTime;
        
        public Album itemAlbum;
        
        public View itemTopBar;
        public View itemRight;
        public TextView itemReadPrice;
        public TextView itemReadBean;
        public TextView itemDiscount;
        public TextView itemDay;
        public TextView itemDayColon;
        public TextView itemHour;
        public TextView itemMinute;
        public TextView itemSecond;
        
        public GifImageView iv_advit;
  
        @Override
        public void onClick(View view)
        {
            // The gift dialog opens only for a BoutiqueAlbum; for a plain Album the click does
            // nothing.
            if (view.getId() == R.id.item_gift)
            {
                if(itemBoutiqueAlbum!=null){
                    new GiftInfoDialog(mActivity,itemBoutiqueAlbum, mVisitPath).show();
                }

            }
            else if (view.getId() == R.id.item_like)
            {
                // Adds the album's stories to favourites; the heart changes only when the
                // controller reports success, and this click never removes a favourite.
                boolean iResult = FavorController.getInstance().addAlbumStoryList2FavorList(mStoryList, mAlbum);
                if (iResult)
                {
                    itemLike.setImageResource(R.drawable.album_favor_s);
                }
            }
            
        }
        
    }
    
    /**
     * Stops the countdown; AlbumDetailFragment calls this when its view goes. The next bind of
     * the info row starts it again.
     */
    public void cancelTime(){
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Starts the one sale countdown shared by the adapter, cancelling any earlier timer so a
     * rebind does not leave two timers updating views.
     */
    public void updateTime(final InfoHolder holder, Cargo cargo){
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // For example 3725 seconds left gives a timer of 3,725,000 ms ticking every 1000 ms; zero
        // or negative values start no timer.
        long diffSeconds = cargo.mCargoEnd - (NetworkTimeUtil.currentLocalTimeMillis() / 1000);
        //如果为负数直接过
        if(diffSeconds > 0L){
            mCountDownTimer = new CountDownTimer(diffSeconds * 1000L, 1000L)
            {
                
                @Override
                public void onTick(long millisUntilFinished)
                {
                     // Whole seconds left at each tick, split by TimeUtil into days, hours,
                     // minutes and seconds as in configValueInfo.
                     long diffSeconds = millisUntilFinished/1000;
                    if (TimeUtil.getDay(diffSeconds) == 0) {
                        holder.itemDay.setVisibility(View.GONE);
                        holder.itemDayColon.setVisibility(View.GONE);
                    } else {
                        holder.itemDay.setVisibility(View.VISIBLE);
                        holder.itemDayColon.setVisibility(View.VISIBLE);
                        holder.itemDay.setText(TimeUtil.getDay(diffSeconds) + "天");
                    }
                      holder.itemHour.setText(TimeUtil.getHour(diffSeconds));
                      holder.itemMinute.setText(TimeUtil.getMinute(diffSeconds));
                      holder.itemSecond.setText(TimeUtil.getSecond(diffSeconds));
                }
                
                @Override
                public void onFinish()
                {
                    // When the sale ends, the bar is hidden and the cargo is reset to the full
                    // price with discount 100 and zero begin and end times, so the next bind takes
                    // the no-sale branch.
                    holder.itemTopBar.setVisibility(View.GONE);
                    if(holder.itemBoutiqueAlbum!=null){
                        holder.itemBoutiqueAlbum.mCargo.mCargoRealy = holder.itemBoutiqueAlbum.mCargo.mCargoBalance;
                        holder.itemBoutiqueAlbum.mCargo.mCargoDiscount = 100L;
                        holder.itemBoutiqueAlbum.mCargo.mCargoBegin = 0L;
                        holder.itemBoutiqueAlbum.mCargo.mCargoEnd = 0L;
                    }
                    // Rebinds every row so the price loses its strike-through.
                    notifyDataSetChanged();
                }
            };
            mCountDownTimer.start();
        }
    }

    
    /** 
     * 播放次数 
     * */
    private String getSaleCount(long lSaleCount)
    {
        // Counts of 10000 or more are shown in units of ten thousand with one decimal: 12345 gives
        // 1.2345, printed as 1.2; 9999 stays 9999.
        String strSaleCount = lSaleCount + "";
        
        if ((lSaleCount / 10000) >= 1)
        {
            strSaleCount = new DecimalFormat("0.0").format(lSaleCount / 10000f) + "万";
        }
        else
        {
             strSaleCount =  lSaleCount+"" ;
        }
        
        return strSaleCount;
    }
    
    /** 
     * 标题 
     * */
    public class TitleHolder implements OnClickListener 
    {
        /**
         * Set at each bind; the three clicks are forwarded to this item's callbacks.
         */
        public AlbumDetailFragment.TitleItem titleItem;
        
        public TextView itemName;
        
        public TextView itemSort;
        
        public TextView itemMore;
        
        public TextView itemDownload;
        
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.item_sort)
            {
                // The sort view is passed along so the item can update it.
                titleItem.clickSort(itemSort);
            }
            else if (v.getId() == R.id.item_download)
            {
                titleItem.clickDownload();
            }
            else if (v.getId() == R.id.item_more)
            {
                titleItem.clickMore();
            }
        }
        
    }
    
    /** 
     * 单个内容 
     * */
    public class StoryHolder implements android.view.View.OnClickListener
    {
        public ImageView ItemIcon;
        
        public TextView ItemName;
        
        public TextView ItemDesc;
        
        public ImageView ItemNewTag;
        
        public View ItemOperate;
        
        public TextView ItemTime;
        
        public TextView ItemListen;
        
        public View ItemPlayingTag;
        
        public TextView ItemListenCount;
        
        public TextView ItemSuppport;
        
        public ImageView ItemIcon2;
        
        /**
         * Story bound to this row; the operate dialog acts on it and on the album's full story
         * list.
         */
        public Story ItemStory;
        
        @Override
        public void onClick(View v)
        {
            BTStoryOperateDialog iDialog = null;
            // The operation menu depends on the story: net stories get four operations, audio six,
            // books four and other stories six, with share only in the audio and other sets.
            if (ItemStory.isNetStory())
            {
                // mActivity is cast to KPAbstractActivity, so the host activity must be one for
                // this click to work.
                iDialog = new BTStoryOperateDialog((KPAbstractActivity) mActivity, ItemStory, mStoryList, StoryOperateType.ADD_PLAYLIST, StoryOperateType.FAVOUR, StoryOperateType.DOWNLOAD, StoryOperateType.MIAOMIAO);
            }
            else
            {
                if (ItemStory.isAudio())
                {
                    iDialog = new BTStoryOperateDialog((KPAbstractActivity) mActivity, ItemStory, mStoryList, StoryOperateType.FAVOUR, StoryOperateType.SUPPORT, StoryOperateType.SHARE, StoryOperateType.DOWNLOAD, StoryOperateType.ADD_PLAYLIST,StoryOperateType.MIAOMIAO);
                }
                else if (ItemStory.isBook())
                {
                    iDialog = new BTStoryOperateDialog((KPAbstractActivity) mActivity, ItemStory, mStoryList, StoryOperateType.FAVOUR, StoryOperateType.ADD_PLAYLIST, StoryOperateType.DOWNLOAD, StoryOperateType.SUPPORT);
                }
                else
                {
                    iDialog = new BTStoryOperateDialog((KPAbstractActivity) mActivity, ItemStory, mStoryList, StoryOperateType.FAVOUR, StoryOperateType.SUPPORT, StoryOperateType.SHARE, StoryOperateType.DOWNLOAD, StoryOperateType.MIAOMIAO, StoryOperateType.ADD_PLAYLIST);
                }
            }
            iDialog.setOnStoryOperateItemClickListener(new OnStoryOperateItemClickListener()
            {
                
                @Override
                public void onStoryOperateItemClick(Story aStory, StoryOperateType aStoryOperate)
                {
                    // Only download and support change what a row shows, so only they trigger a
                    // rebind.
                    if (aStoryOperate == StoryOperateType.DOWNLOAD || aStoryOperate == StoryOperateType.SUPPORT)
                    {
                        notifyDataSetChanged();
                    }
                }
            });
            iDialog.show();
        }
        
    }
    
    /** 
     * 专辑 
     * */
    public class AlbumHolder
    {
        public ImageView ItemIcon;
        
        public TextView ItemName;
        
        public TextView ItemDesc;
        
        public TextView ItemTime;
        
        public View ItemOperate;
        public View ItemDivider;
        
        public Story Data;
    }
    
    public class TitleTabHolder {
    	/**
    	 * Tab bar of the TITLE_TAB row, read once on its first bind.
    	 */
    	public AlbumDetailTabView titleItem;
	}
    /** 
     * 评论 
     * */
    private class CommentHolder implements android.view.View.OnClickListener
    {
        public ImageView ItemIcon;
        public TextView ItemName;
        public TextView ItemDesc;
        public TextView ItemTime;
        public KPShadeImageView ItemOperate;
        public RelativeLayout ItemPublish;
        public TextView ItemEmpty;
        public View ItemQuality;
        public LinearLayout LlUser;
        public View ItemDivider;
        /**
         * Comment item bound to the row; the publish click calls its editor callback.
         */
        public CommentItem data;
        
        @Override
        public void onClick(View v)
        {
            // Only the publish row's id is handled; other clicks routed here do nothing.
            switch (v.getId())
            {
                case R.id.item_publish:
                	data.clickEditComment();
                    break;
            }
            
        }
        
    }
    
    /** 
     * 主播 
     * */
    public class WMHolder implements android.view.View.OnClickListener
    {
        public RoundImageView itemIcon;
        public TextView itemName;
        public TextView itemFans;
        public TextView itemfocus;
        public View itemInfo;
        
        /**
         * Anchor bound to this card; the follow and unfollow requests and the info click use its
         * ids.
         */
        public WMUser itemUser;
        /**
         * Followed only when a user is logged in with an id above zero, the anchor's ttid is above
         * zero, and the local relation table has a row for the pair.
         */
        private boolean isFocused(WMUser iUser) {
        	long loginUserId = BabyTingLoginManager.getInstance().getUserID();
        	if (loginUserId > 0 && iUser != null && iUser.ttid > 0) {
            	FocusRelation focusRelation = FocusRelationSql.getInstance().findRelation(loginUserId, iUser.ttid);
            	if(focusRelation != null){
            		return true;
            	}
            }
            return false;
		}
		
		/**
		 * The label text is the follow state that onClick checks later.
		 */
		private void setFocus(boolean isFocused){
			if(isFocused){
				itemfocus.setText("已关注");
			}else{
				itemfocus.setText("关注");
			}
		}
		
		/**
		 * Needs a network connection, then runs the request once BabyTingLoginManager has checked
		 * the login token.
		 */
		private void addFocus(){
        	
        	if(!NetUtils.isNetConnected()){
        		ToastUtil.showToast(R.string.no_network);
        	}else{
        		BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(mActivity, new Runnable() {
    				
    				@Override
    				public void run() {
    					requestAddFocus();
    				}
    			});
        	}
		}
		
		/**
		 * 发送关注请求
		 * 
		 * */
		private void requestAddFocus(){
			// Both ids must be above zero; they are cast to int for the request.
			if (itemUser != null && itemUser.ttid > 0 && itemUser.id > 0) {
        		mAddFocusRequest = new RequestCreateAttention((int) itemUser.id, (int) itemUser.ttid);
                mAddFocusRequest.setOnResponseListener(new ResponseHandler() {

					@Override
					public void onResponseError(int aErrorCode, String aMessage, Object aRespnoseData) {
						// Error code -3421 switches the label to followed without changing the fan
						// count; any other error only shows a failure toast.
						if (aErrorCode == -3421) {
		                    ToastUtil.showToast("已关注");
		                    setFocus(true);
		                } else {
		                    ToastUtil.showToast("关注失败");
		                }
					}

					@Override
					public void onResponse(Object... aResponses) {
						 ToastUtil.showToast("关注成功");
		                    setFocus(true);
		                    if (itemUser != null)
		                    {
		                        // On success the fan count goes up by one, FocusAuthorFragment's
		                        // timestamp is reset to 0 and the anchor id is added to its new
		                        // list, the favourite-author badge count rises by one, and an
		                        // event is reported.
		                        itemUser.fansNum++;
		                        itemFans.setText("粉丝：" + CommonUtil.getCount(itemUser.fansNum));
		                        FocusAuthorFragment.mRequestTimestamp = 0;
		                        FocusAuthorFragment.mNewAttentionAnchorIds.add(itemUser.id);
		                        NewPointController.MY_FAVOUR_AUTHOR.addNewCount(1);
		                        UmengReport.onEvent("59301", String.valueOf(itemUser.id));
		                    }
					}

				});
                mAddFocusRequest.excuteAsync();
        	} else {
        		ToastUtil.showToast("关注失败");
        	}
		}
        
        /**
         * Asks for confirmation before unfollowing; with no network only a toast is shown.
         */
        private void cancleFocus(){
        	if(!NetUtils.isNetConnected()){
        		ToastUtil.showToast(R.string.no_network);
        	}else{
        		BTAlertDialog iDialog = new BTAlertDialog(mActivity);
                iDialog.setTitle("是否取消关注？");
                iDialog.setPositiveButton("确定", new android.view.View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    	requestCancleFocus(itemUser);
                    }
                });
                iDialog.setNegativeButton("取消", null);
                iDialog.show();
        	}
		}
		
		private void requestCancleFocus(final WMUser mUser){
			// Both ids must be above zero, otherwise the failure toast is shown without a request.
			if(mUser != null && mUser.id > 0 && mUser.ttid > 0){
				mCancleFocusRequest = new RequestDestroyAttention(mUser.id, mUser.ttid);
                mCancleFocusRequest.setOnResponseListener(new ResponseHandler() {

					@Override
					public void onResponseError(int aErrorCode, String aMessage, Object aRespnoseData) {
						ToastUtil.showToast("取消关注失败");
					}

					@Override
					public void onResponse(Object... aResponses) {
						setFocus(false);
						// The count is decremented first and the label updated only if the result
						// is not negative; a count of 0 becomes -1 and the label keeps its text.
						if(--mUser.fansNum>=0){
							itemFans.setText("粉丝："+CommonUtil.getCount(mUser.fansNum));
						}
						ToastUtil.showToast("已取消关注");
						// Resetting this timestamp to 0 is also done after a follow.
						FocusAuthorFragment.mRequestTimestamp = 0;
					}

				});
				
                mCancleFocusRequest.excuteAsync();
			}else{
				ToastUtil.showToast("取消关注失败");
			}
		}
        
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.zhubo_focus:
                	WSDReport.onEvent("play_right_attention");
                	// Follow or unfollow is chosen by comparing the label with the "follow" text
                	// that setFocus writes.
                	if(itemfocus.getText().equals("关注")){
                		addFocus();
                	}else{
                		cancleFocus();
                	}
                    break;
                case R.id.zhubo_info:
                    // Builds an in-app deep-link URI holding the anchor id and hands it to
                    // BabytingAction with the visit path.
                    String url = "babyting://radio/anchor/story?id="+itemUser.id;
                    BabytingAction.onAction(Uri.parse(url),mActivity,mVisitPath);

                    break;
            }
        }
    }
    
}
