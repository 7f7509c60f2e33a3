/*
 * Turns a list of WMHome sections into a flat list of typed ListView rows, and binds each row type
 * to its own views and click handlers. parseHomeListToListViewItems walks mDataList and fills
 * mHomeItems with banner, divider, title, three-per-row story/album/user, live radio and "more"
 * rows; getCount, getItem and getItemViewType all read mHomeItems. createNewsConvertView builds a
 * view and its holder for a row type, and configValue fills that view from the row's data.
 * mPlayingStory holds the story shown as playing. It is updated by a listener that onResume
 * registers and onStop clears, and story rows mark the cell equal to it.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMBanner;
import com.telsarel.babyting.database.entity.WMHome;
import com.telsarel.babyting.database.entity.WMLiveRadio;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.player.audio.radio.LiveRadio;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.BabyLiveRadioDatas;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.controller.RadioController;
import com.telsarel.babyting.ui.controller.SmartBarController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.fragment.AlbumDetailFragment;
import com.telsarel.babyting.ui.fragment.HomeAttentionUserFragment;
import com.telsarel.babyting.ui.fragment.WMRadioFragment;
import com.telsarel.babyting.ui.fragment.WMUserDetailFragment;
import com.telsarel.babyting.ui.view.KPCheckBox;
import com.telsarel.babyting.ui.view.KPPagerView;
import com.telsarel.babyting.ui.view.banner.KPBannerView;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * mActivity and mDataList, used throughout, are not declared here and so come from
 * AbsListViewAdapter; every row position refers to mHomeItems, not to mDataList.
 */
public class WMHomePageAdapter extends AbsListViewAdapter
{
    /**
     * Row type codes stored in WMHomePageItem.itemType and returned by getItemViewType. ListView
     * requires each of them to lie between 0 and getViewTypeCount() - 1, so they must stay 0
     * through 7.
     */
    public static final int HOME_ITEM_VIEW_TYPE_DIVIDER = 0;
    public static final int HOME_ITEM_VIEW_TYPE_TITLE = 1;
    public static final int HOME_ITEM_VIEW_TYPE_BANNER = 2;
    public static final int HOME_ITEM_VIEW_TYPE_STORY = 3;
    public static final int HOME_ITEM_VIEW_TYPE_USER = 4;
    public static final int HOME_ITEM_VIEW_TYPE_LIVE_RADIO = 5;
    public static final int HOME_ITEM_VIEW_TYPE_ALBUM = 6;
    public static final int HOME_ITEM_VIEW_TYPE_MORE = 7;
    
    /**
     * Visit path given at construction. Click handlers append suffixes such as "-Banner" or "-" +
     * title + "更多" and pass the result on to the page or jump action they open.
     */
    private String mVisitPath;
    
    /**
     * Flat row list the ListView actually sees, rebuilt from mDataList by
     * parseHomeListToListViewItems. One section usually becomes several rows, so positions here do
     * not match indexes in mDataList.
     */
    private ArrayList<WMHomePageItem> mHomeItems = new ArrayList<WMHomePageItem>();
    
    /**
     * Rows are parsed right away so that getCount is correct before the list first lays out.
     */
    public WMHomePageAdapter(Activity context, ArrayList<WMHome> aDataList, String visitPath)
    {
        super(context, aDataList);
        mVisitPath = visitPath;
        parseHomeListToListViewItems();
    }
    
    /**
     * Pass true after the contents of mDataList change, so the rows are rebuilt before the
     * refresh; with false the existing rows are only bound again.
     */
    public void notifyDataSetChanged(boolean resetDataSource)
    {
        if(resetDataSource)
        {
            parseHomeListToListViewItems();
        }
        
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        // Counts flattened rows: a section of 7 stories with a more link gives a title, 3 story
        // rows and a more row, so 5 rows.
        return mHomeItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mHomeItems.get(position);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Positions past the end fall back to the divider type, so the returned type always stays
        // in the 0 to 7 range ListView expects.
        if(mHomeItems != null && mHomeItems.size() > 0 && position < mHomeItems.size())
        {
            return mHomeItems.get(position).itemType;
        }
        else
        {
            return HOME_ITEM_VIEW_TYPE_DIVIDER;
        }
    }
    
    @Override
    public int getViewTypeCount()
    {
        // Must equal the number of HOME_ITEM_VIEW_TYPE_* codes. A new row type needs this count
        // raised too, or ListView's recycler fails on the larger type index.
        return 8;
    }

    @Override
    public View createNewsConvertView(int position, ViewGroup parent)
    {
        // Builds a new view for the row type at this position and attaches a holder as its tag.
        // configValue casts that tag back by the same type, so the holder class chosen here for
        // each type must match the one configValue expects.
        View iView = null;
        
        int itemType = getItemViewType(position);
        KPLog.i("WMHomePageAdapter", "itemType == " + itemType);
        switch (itemType) 
        {
            case HOME_ITEM_VIEW_TYPE_DIVIDER:
                // Bare divider view; configValue sets its height and background on every bind.
                iView = new View(mActivity);
                break;
                
            case HOME_ITEM_VIEW_TYPE_TITLE:
                // Title rows keep only the text view in a TitleViewHolder; configValue sets the
                // section title into it.
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_title, null); 
                TextView title = (TextView) iView.findViewById(R.id.title);
                TitleViewHolder iHolder = new TitleViewHolder();
                iHolder.mTitle = title;
                iView.setTag(iHolder);
                break;
                
            case HOME_ITEM_VIEW_TYPE_BANNER:
                KPBannerView iBannerView = new KPBannerView(mActivity);
                // Height is width * 264 / 640, multiplied first to keep precision in integer math;
                // on a 1080 px wide screen this is 285120 / 640 = 445 px.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ScreenUtil.getWidthPixels(), ScreenUtil.getWidthPixels()*264/640);
                iBannerView.setLayoutParams(layoutParams);
                iView = iBannerView;
                break;
                
            case HOME_ITEM_VIEW_TYPE_STORY:
            {
                // Each of the three story cells wraps its play button in a KPCheckBox with the
                // pause and play drawables. setStories later sets it checked only for the cell
                // whose story equals mPlayingStory.
                iView = mActivity.getLayoutInflater().inflate(R.layout.wm_home_item_story, null);
                ViewHolderStory holder = new ViewHolderStory();
                
                holder.layoutLeft = iView.findViewById(R.id.layout_left);
                holder.iconLeft = (ImageView) iView.findViewById(R.id.icon_left);
                holder.nameLeft = (TextView) iView.findViewById(R.id.name_left);
                holder.playBtnLeft = new KPCheckBox(iView.findViewById(R.id.play_btn_left));
                holder.playBtnLeft.setDrawable(R.drawable.home_item_pause, R.drawable.home_item_play);
                holder.mLeftPlayBg = iView.findViewById(R.id.left_play_bg);
                
                holder.layoutCenter = iView.findViewById(R.id.layout_center);
                holder.iconCenter = (ImageView) iView.findViewById(R.id.icon_center);
                holder.nameCenter = (TextView) iView.findViewById(R.id.name_center);
                holder.playBtnCenter = new KPCheckBox(iView.findViewById(R.id.play_btn_center));
                holder.playBtnCenter.setDrawable(R.drawable.home_item_pause, R.drawable.home_item_play);
                holder.mCenterPlayBg = iView.findViewById(R.id.center_play_bg);
                
                holder.layoutRight = iView.findViewById(R.id.layout_right);
                holder.iconRight  = (ImageView) iView.findViewById(R.id.icon_right);
                holder.nameRight = (TextView) iView.findViewById(R.id.name_right);
                holder.playBtnRight = new KPCheckBox(iView.findViewById(R.id.play_btn_right));
                holder.playBtnRight.setDrawable(R.drawable.home_item_pause, R.drawable.home_item_play);
                holder.mRightPlayBg = iView.findViewById(R.id.right_play_bg);
               
                iView.setTag(holder);
                break;
            }
            
            case HOME_ITEM_VIEW_TYPE_USER:
            {
                // User rows use the left_rl, center_rl and right_rl ids.
                // ViewHolderThreeDatas.onClick matches those ids to open a user page.
                iView = mActivity.getLayoutInflater().inflate(R.layout.item_home_user, null);
                ViewHolderThreeDatas holder = new ViewHolderThreeDatas();
                holder.layoutLeft = iView.findViewById(R.id.left_rl);
                holder.iconLeft = (ImageView) iView.findViewById(R.id.left_icon);
                holder.nameLeft = (TextView) iView.findViewById(R.id.left_title);
                
                holder.layoutCenter = iView.findViewById(R.id.center_rl);
                holder.iconCenter = (ImageView) iView.findViewById(R.id.center_icon);
                holder.nameCenter = (TextView) iView.findViewById(R.id.center_title);
                
                holder.layoutRight = iView.findViewById(R.id.right_rl);
                holder.iconRight = (ImageView) iView.findViewById(R.id.right_icon);
                holder.nameRight = (TextView) iView.findViewById(R.id.right_title);
 
                iView.setTag(holder);
                break;
            }
            
            case HOME_ITEM_VIEW_TYPE_LIVE_RADIO:
            {
                // One live radio per row, with only a picture and a name.
                iView = mActivity.getLayoutInflater().inflate(R.layout.wm_home_item_live_radio, null);
                ViewHolderRadio holder = new ViewHolderRadio();
                
                holder.radioPic = (ImageView) iView.findViewById(R.id.radio_pic);
                holder.name = (TextView) iView.findViewById(R.id.name);
                
                iView.setTag(holder);
                break;            
            }
            case HOME_ITEM_VIEW_TYPE_ALBUM:
            {
                // Album rows use the layout_left, layout_center and layout_right ids. These are
                // the ids onClick matches to open an album page.
                iView = mActivity.getLayoutInflater().inflate(R.layout.wm_home_item_album, null);
                ViewHolderThreeDatas holder = new ViewHolderThreeDatas();
                holder.layoutLeft = iView.findViewById(R.id.layout_left);
                holder.iconLeft = (ImageView) iView.findViewById(R.id.icon_left);
                holder.nameLeft = (TextView) iView.findViewById(R.id.name_left);
                
                holder.layoutCenter = iView.findViewById(R.id.layout_center);
                holder.iconCenter = (ImageView) iView.findViewById(R.id.icon_center);
                holder.nameCenter = (TextView) iView.findViewById(R.id.name_center);
                
                holder.layoutRight = iView.findViewById(R.id.layout_right);
                holder.iconRight  = (ImageView) iView.findViewById(R.id.icon_right);
                holder.nameRight = (TextView) iView.findViewById(R.id.name_right);
                iView.setTag(holder);
                break;
            }
            case HOME_ITEM_VIEW_TYPE_MORE:
                // The "more" row reuses TitleViewHolder; configValue binds it to its section and
                // makes it the click listener of the text.
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_more, null); 
                TextView more = (TextView) iView.findViewById(R.id.more);
                TitleViewHolder iHolder1 = new TitleViewHolder();
                iHolder1.mTitle = more;
                iView.setTag(iHolder1);
                break;
                
            default:
                // Zero-height placeholder for any type code not handled above, so an unknown type
                // takes no space.
                iView = new View(mActivity);
                iView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
                break;
        }
        return iView;
    }

    @Override
    public void configValue(final int position, View convertView)
    {
        // The cast of item.itemData depends on the row type and matches what
        // parseHomeListToListViewItems stored: a list for banners, arrays of three for grids, a
        // single radio, or a divider spec.
        int itemType = getItemViewType(position);
        WMHomePageItem item = (WMHomePageItem) getItem(position);
        
        switch (itemType) 
        {
            case HOME_ITEM_VIEW_TYPE_DIVIDER:
                AbsListView.LayoutParams lp = null;
                // A HomeItemDivider gives an explicit pixel height and color resource; a null one
                // means the default px_40 height on bg_color_X. Layout params are set again on
                // every bind because a recycled divider view may still hold another divider's
                // height.
                if(item.itemData != null)
                {
                    HomeItemDivider divicerObj = (HomeItemDivider) item.itemData;
                    lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, divicerObj.mHeight);
                    convertView.setBackgroundResource(divicerObj.mColor);
                    convertView.setLayoutParams(lp);
                }
                else
                {
                    lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mActivity.getResources().getDimensionPixelSize(R.dimen.px_40));
                    convertView.setBackgroundResource(R.color.bg_color_X);
                    convertView.setLayoutParams(lp);
                }
                break;
                
            case HOME_ITEM_VIEW_TYPE_TITLE:
                TitleViewHolder iHolder = (TitleViewHolder)convertView.getTag();
                // item.home is set for every row built by the parser; the check only keeps a
                // missing section from throwing.
                if(item.home != null)
                {
                    iHolder.mTitle.setText(item.home.title);
                }
                break;
                
            case HOME_ITEM_VIEW_TYPE_BANNER:
                // The banner row's itemData is the section's own DatasList, so its reference
                // identity is what the tag check below compares.
                final KPBannerView banner = (KPBannerView) convertView;
                final ArrayList<WMBanner> banners = (ArrayList<WMBanner>) item.itemData;
                // The adapter and click listener are attached whenever this banner view is bound
                // to a different banner list. Later binds of the same list only ask the existing
                // adapter to refresh.
                if (banner.getBaseAdapter() == null || banner.getTag() != banners) 
                {
                    // The tag is compared with != above, so only reference identity counts. After
                    // a rebuild a new list object gets a new adapter and listener even if its
                    // contents are the same.
                    banner.setTag(banners);
                    WMBannerAdapter bannerAdapter = new WMBannerAdapter(mActivity, banners);
                    banner.setOnItemClickListener(new KPPagerView.OnItemClickListener() {
                        
                        @Override
                        public void onItemClick(KPPagerView parent, View view, int position)
                        {
                            // position is the pager page index, used directly into the banner list
                            // captured when this listener was attached.
                            WMBanner b = banners.get(position);
                            // position is the pager page index and reads from the banner list
                            // captured when this listener was attached, not from the row bound
                            // later.
                            if (b != null) 
                            {
                                // A missing description becomes "" before it is handed to the jump
                                // action.
                                String s = b.desc == null ? "" : b.desc;
                                // Runs the banner's runUrl through BannerSkipController, with the
                                // visit path suffixed by "-Banner".
                                BannerSkipController.babytingAction(new BannerSkipController.JumpAction(b.runUrl, s), mActivity, mVisitPath+"-Banner");
                                // Reports the click with the banner id as the event value.
                                UmengReport.onEvent("51038", String.valueOf(b.id));
                            }
                        }
                    });
                    // The listener is attached before the adapter, so the pager is clickable as
                    // soon as it has pages.
                    banner.setBaseAdapter(bannerAdapter);
                } 
                else 
                {
                    // Same list object as before: only redraw the existing pages and keep the
                    // adapter and listener.
                    banner.getBaseAdapter().notifyDataSetChanged();
                }
                break;

            case HOME_ITEM_VIEW_TYPE_MORE:
                TitleViewHolder iHolder1 = (TitleViewHolder)convertView.getTag();
                // The holder remembers the section so that its onClick can follow the section's
                // moreLink or open the followed-users page.
                iHolder1.mData = item.home;
                iHolder1.mTitle.setOnClickListener(iHolder1);
                break;
                
            case HOME_ITEM_VIEW_TYPE_ALBUM:
                ViewHolderThreeDatas holder1 = (ViewHolderThreeDatas) convertView.getTag();
                // Each grid row holds exactly three slots, and trailing slots are null in a short
                // last row: 7 albums give [0,1,2], [3,4,5], [6,null,null]. setDatas hides null
                // slots.
                Album[] albums = (Album[]) item.itemData;
                holder1.setDatas(item.home, albums[0], albums[1], albums[2]);
                break;
                
            case HOME_ITEM_VIEW_TYPE_STORY:
            {
                ViewHolderStory holder = (ViewHolderStory) convertView.getTag();
                Story[] stories = (Story[])item.itemData;
                // Same three-slot layout as albums; setStories hides each null story cell.
                holder.setStories(item.home, stories[0], stories[1], stories[2]);
                break;
            }
            case HOME_ITEM_VIEW_TYPE_USER:
            {
                ViewHolderThreeDatas holder = (ViewHolderThreeDatas) convertView.getTag();
                WMUser[] users = (WMUser[]) item.itemData;
                // Three user slots; a null slot fails both instanceof checks in setDatas and is
                // hidden.
                holder.setDatas(item.home, users[0], users[1], users[2]);
                break;
            }
            case HOME_ITEM_VIEW_TYPE_LIVE_RADIO:
            {
                final ViewHolderRadio holder = ((ViewHolderRadio)convertView.getTag());
                final WMLiveRadio radio = (WMLiveRadio) item.itemData;
                // Records which radio this recycled view now shows, so a late callback from an
                // earlier bind can tell that the view has moved on.
                holder.radio = radio;
                // The radio list is fetched once, using the mainlistID of the first radio row
                // bound; later radio rows reuse it whatever their mainlistID.
                if(mLiveRadioList == null)
                {
                    RadioController.getInstance().initWithMainListID(radio.mainlistID);
                    mLiveRadioList = RadioController.getInstance().getLiveRadioDatas();
                }
                if(mLiveRadioList != null)
                {
                    // Looks up the program now on air for this radio and shows its picture and
                    // name instead of the radio's own.
                    final LiveRadio.LiveRadioProgram currentProgram = mLiveRadioList.getCurPrograme(radio.radioID);
                    if(currentProgram != null)
                    {
                        ImageLoader.getInstance().displayImage(currentProgram.programPic, holder.radioPic, R.drawable.wm_radio_head_bg);
                        holder.name.setText(currentProgram.programName);
                    }
                    else if(NetUtils.isNetConnected())
                    {
                        // No program is known yet: load data when online, then retry the lookup.
                        // The update is posted with runOnUiThread so the views are touched on the
                        // main thread, whatever thread prepareData runs the callback on.
                        mLiveRadioList.prepareData(new Runnable() {
                            
                            @Override
                            public void run()
                            {
                                mActivity.runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run()
                                    {
                                        // If the view was rebound while loading, for example radio
                                        // 7 was requested but the row now shows radio 9,
                                        // holder.radio no longer matches and the stale result is
                                        // dropped.
                                        if(holder.radio.radioID == radio.radioID)
                                        {
                                            LiveRadio.LiveRadioProgram currentProgram = mLiveRadioList.getCurPrograme(radio.radioID);
                                            if(currentProgram != null)
                                            {
                                                ImageLoader.getInstance().displayImage(currentProgram.programPic, holder.radioPic, R.drawable.wm_radio_head_bg);
                                                holder.name.setText(currentProgram.programName);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
                else
                {
                    // No radio list is available: fall back to the radio's own picture, and use ""
                    // for a null name.
                    ImageLoader.getInstance().displayImage(radio.getPicUrl(), holder.radioPic, R.drawable.wm_radio_head_bg);
                    holder.name.setText(radio.name != null ? radio.name : "");
                }
                
                // The listener is replaced on every bind so that it captures the radio this view
                // now shows.
                holder.radioPic.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v)
                    {
                        // Only a BabyTingActivity can host WMRadioFragment, so with any other
                        // activity the click does nothing.
                        if(mActivity != null && mActivity instanceof BabyTingActivity)
                        {
                            WMRadioFragment.startWMRadioFragment((BabyTingActivity)mActivity, WMRadioFragment.newInstance(radio.radioID, radio.name));
                            UmengReport.onEvent("51018", String.valueOf(radio.radioID));
                        }
                    }
                });
                convertView.setTag(holder);
                break;
            }
            default:
                break;
        }
    }
    
    /**********************************************
     * 把原始HomeList数据转换为listView item view的显示数据
     * 即：
     *     1）Banner显示位置
     *     2）Grid结构显示为每一行的数据
     */
    private void parseHomeListToListViewItems()
    {
        // Only runs when mDataList has entries; with a null or empty list, mHomeItems is not
        // cleared and keeps its earlier rows.
        if(mDataList != null && mDataList.size() > 0)
        {
            // Clearing first keeps a rebuild from appending to the previous rows.
            mHomeItems.clear();
            
            for(int i = 0; i < mDataList.size(); i ++)
            {
                WMHome home = (WMHome) mDataList.get(i);
                // type 1 gives banner rows, 2 story grids, 3 album grids, 4 user grids and 5 live
                // radio rows; any other type adds no rows. For example, a banner section followed
                // by 7 stories with a moreLink gives BANNER, TITLE, STORY, STORY, STORY, MORE,
                // with no divider after the banner.
                switch(home.type)
                {
                    case 1:
                        if(home.DatasList != null && home.DatasList.size() > 0)
                        {
                            if(mHomeItems.size() > 0) //Banner在ListView第一行，前面不需要分割线
                            {
                                //banner头需要添加一个空白view
                                mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_DIVIDER, null, home));
                            }
                            // The banner row carries the whole DatasList, which configValue casts
                            // to ArrayList<WMBanner>.
                            mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_BANNER, home.DatasList, home));
                        }
                        break;
                        
                    case 2:
                        if(home.DatasList != null)
                        {
                            //每三个元素合并成一个item
                            int iTempLength = home.DatasList.size();
                            if(iTempLength > 0)
                            {
                                // A divider goes in only when rows already exist and the last one
                                // is not a banner, so the first section and any section right
                                // after a banner start straight with their title.
                                if (mHomeItems.size() > 0 && mHomeItems.get(mHomeItems.size() - 1).itemType != HOME_ITEM_VIEW_TYPE_BANNER) 
                                {
                                    //添加分割线，banner和第一个item之间不加
                                    mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_DIVIDER, null, home));
                                }
                                //添加Tiltle
                                mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_TITLE, null, home));
                                //把中间部分每三个数据合并为一个item
                                int lines = (int) Math.ceil(iTempLength / 3.0);//3为一行
                                // Rows are ceil(n / 3): 7 stories give 3 rows, 3 stories give 1
                                // row, and 1 story gives 1 row.
                                for(int k = 0; k < lines; k++ )
                                {
                                    Story[] stories = new Story[3];
                                    for(int j = k * 3; j < (k * 3 + 3) ; j++)
                                    {
                                        if(j < iTempLength)
                                        {
                                            Story iStory = (Story) home.DatasList.get(j);
                                            // j % 3 maps the item to its slot in the row: in row k
                                            // = 2, j runs 6, 7, 8 for slots 0, 1, 2, and only j =
                                            // 6 is filled when n = 7.
                                            stories[j%3] = iStory;
                                        }
                                    }
                                    // Each row gets a new array, so rows never share slots.
                                    mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_STORY, stories, home));
                                }
                                
                                // A "more" row is added only when moreLink is non-empty;
                                // TitleViewHolder.onClick follows that link.
                                if(home.moreLink != null && home.moreLink.length() > 0)
                                {
                                    mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_MORE, null, home));
                                }
                            }
                        }
                        break;
                        
                        // Album sections use the same divider, title, three-per-row and more
                        // pattern as stories, with items cast to Album.
                        case 3:
                            if(home.DatasList != null)
                            {
                                //每三个元素合并成一个item
                                int iTempLength = home.DatasList.size();
                                if(iTempLength > 0)
                                {
                                    if (mHomeItems.size() > 0 && mHomeItems.get(mHomeItems.size() - 1).itemType != HOME_ITEM_VIEW_TYPE_BANNER) 
                                    {
                                        //添加分割线
                                        mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_DIVIDER, null, home));
                                    }
                                    //添加Tiltle
                                    mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_TITLE, null, home));
                                    //把中间部分每三个数据合并为一个item
                                    int lines = (int) Math.ceil(iTempLength / 3.0);//3为一行
                                    for(int k = 0; k < lines; k++ )
                                    {
                                        Album[] albums = new Album[3];
                                        for(int j = k * 3; j < (k * 3 + 3) ; j++)
                                        {
                                            if(j < iTempLength)
                                            {
                                                Album iAlbum = (Album) home.DatasList.get(j);
                                                albums[j%3] = iAlbum;
                                            }
                                        }
                                        // Each album row stores a new Album[3], which configValue
                                        // passes to ViewHolderThreeDatas.setDatas.
                                        mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_ALBUM, albums, home));
                                    }
    
                                    if(home.moreLink != null && home.moreLink.length() > 0)
                                    {
                                        mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_MORE, null, home));
                                    }
                                }
                            }
                            break;
                        
                        // User sections follow the same pattern, but add two extra dividers
                        // between the title and the grid.
                        case 4:
                            if(home.DatasList != null)
                            {
                                int dataSize = home.DatasList.size();
                                if(dataSize > 0)
                                {
                                    if (mHomeItems.size() > 0 && mHomeItems.get(mHomeItems.size() - 1).itemType != HOME_ITEM_VIEW_TYPE_BANNER) 
                                    {
                                        //添加分割线
                                        mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_DIVIDER, null, home));
                                    }
                                    
                                    //添加Tiltle
                                    mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_TITLE, null, home));
                                    
                                    //添加分割线
                                    mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_DIVIDER, new HomeItemDivider(2, R.color.bg_color_X), home));
                                    // The first extra divider is 2 px in bg_color_X and the second
                                    // is px_30 tall in bg_color_Y, both stored as HomeItemDivider
                                    // specs read by configValue.
                                    mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_DIVIDER, new HomeItemDivider(mActivity.getResources().getDimensionPixelSize(R.dimen.px_30), R.color.bg_color_Y), home));
                                    
                                    //把中间部分每三个数据合并为一个item
                                    int lines = (int) Math.ceil(dataSize / 3.0);//3为一行
                                    for(int k = 0; k < lines; k++ )
                                    {
                                        WMUser[] users = new WMUser[3];
                                        for(int j = k * 3; j < (k * 3 + 3) ; j++)
                                        {
                                            if(j < dataSize)
                                            {
                                                WMUser iUser = (WMUser) home.DatasList.get(j);
                                                users[j%3] = iUser;
                                            }
                                        }
                                        // Each user row stores a new WMUser[3]; empty trailing
                                        // slots stay null and are hidden when bound.
                                        mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_USER, users, home));
                                    }
                                    
                                    if(home.moreLink != null && home.moreLink.length() > 0)
                                    {
                                        mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_MORE, null, home));
                                    }
                                }
                            }
                            break;
                            
                            
                        // Live radio sections add one row per radio, without grouping and without
                        // a "more" row, even when moreLink is set.
                        case 5:
                            if(home.DatasList != null)
                            {
                                int iTempLength = home.DatasList.size();
                                if(iTempLength > 0)
                                {
                                    if (mHomeItems.size() > 0 && mHomeItems.get(mHomeItems.size() - 1).itemType != HOME_ITEM_VIEW_TYPE_BANNER) 
                                    {
                                        //添加分割线
                                        mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_DIVIDER, null, home));
                                    }
                                    
                                    //添加Tiltle
                                    mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_TITLE, null, home));
                                    
                                    //平行显示
                                    for(int j = 0; j < iTempLength ; j++)
                                    {
                                        WMLiveRadio iRadio = (WMLiveRadio) home.DatasList.get(j);
                                        // Each radio row carries a single WMLiveRadio as itemData.
                                        mHomeItems.add(new WMHomePageItem(HOME_ITEM_VIEW_TYPE_LIVE_RADIO, iRadio, home));
                                    }
                                }
                            }
                            break;
                            
                        // Sections of any other type are skipped and add no rows.
                        default:
                            break;
                }
            }
        }
    }
    
    /**
     * 返回当前获得焦点的播放客户端类型，没有时返回1
     */
    private int getFucosType()
    {
        // Casts mActivity to BabyTingActivity to reach the audio wrapper, so it relies on the
        // adapter having been built with that activity.
        AudioService.ClientWraper iWraper = ((BabyTingActivity)mActivity).getAudioWrapper();
        int fucosType = 1;
        if (iWraper == null) {
            fucosType = 1;
        } else {
            
            AudioClient iClient = iWraper.getFocusClient();
            if (iClient != null) {
                fucosType = iClient.getType();
            } else {
                fucosType = 1;
            }
        }
        return fucosType;
    }
    
    private void refreshPlayingStory(Story iStory)
    {
        // Adapter notifications are made on the main thread, so a call from another thread is
        // posted to the main handler rather than run directly.
        if(Looper.myLooper() == Looper.getMainLooper())
        {
            mPlayingStory = iStory;
            // Calls the inherited no-argument notify, which redraws the current rows without
            // parsing mDataList again.
            super.notifyDataSetChanged();
            
        }
        else
        {
            // The story travels inside the ThreadRunnable and is read back with getObj when the
            // post runs on the main thread.
            ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(iStory) {
                
                @Override
                public void run()
                {
                    // The story is applied only when getObj() returns a non-null array.
                    if(getObj() != null)
                    {
                        mPlayingStory = (Story) getObj()[0];
                        WMHomePageAdapter.super.notifyDataSetChanged();
                    }
                }
            });
        }
    }
    
    /**
     * Holder for a live radio row. radio is the radio last bound, which the async program lookup
     * compares against.
     */
    private class ViewHolderRadio
    {
        private WMLiveRadio radio;
        private ImageView radioPic;
        public TextView name;
    }
    
    /*****************************************
     * 电台数据
     */
    private BabyLiveRadioDatas mLiveRadioList = null;
    
    /*****************************************************
     * 其它View变换需要
     */
    private static class  HomeItemDivider
    {
        /**
         * mHeight is in pixels and mColor is a color resource id passed to setBackgroundResource.
         */
        public int mHeight;
        public int mColor;
        
        public HomeItemDivider(int heightPx, int colorResId)
        {
            mHeight = heightPx;
            mColor = colorResId;
        }
    }
    
    /**
     * One ListView row. itemType decides how itemData is read: ArrayList<WMBanner> for a banner, a
     * three-slot array for story, album or user rows, a WMLiveRadio for radio rows, a
     * HomeItemDivider or null for dividers, and null for title and more rows.
     */
    public static class WMHomePageItem 
    {
        /**
         * One of the HOME_ITEM_VIEW_TYPE_* codes.
         */
        public int itemType;
        
        //可能是整个列表、三个一组的数组或单个对象
        public Object itemData;
        
        //所属的WMHome
        public WMHome home;
        
        public WMHomePageItem(int type, Object data,  WMHome home)
        {
            itemData = data;
            itemType = type;
            this.home = home;
        }
    }
    
    /*****************************************************
     * 自定义ViewHolder，加入点击事件；
     */
    class TitleViewHolder implements View.OnClickListener
    {
        public TextView mTitle;//标题栏;
        public WMHome mData;//标题绑定的数据;

        /**
         * Only "more" rows set mData and register this listener; title rows leave mData null, so
         * tapping a title does nothing.
         */
        @Override
        public void onClick(View v)
        {
            //点击事件处理（打开相关页面);
            if (mData != null) 
            {
                // Sections of type 12 open HomeAttentionUserFragment with the section id and
                // title; every other section follows its moreLink through BannerSkipController.
                if(mData.type == 12)//关注的人加载Fragemnt
                {
                    HomeAttentionUserFragment fragment = HomeAttentionUserFragment.newInstance(mData.id, mData.title, mVisitPath + "-" + mData.title + "更多");
                    ((BabyTingActivity)mActivity).startFragment(fragment);
                }
                else
                {
                    BannerSkipController.babytingAction(new BannerSkipController.JumpAction(mData.moreLink, mData.title), mActivity, mVisitPath+"-" + mData.title + "更多");
                }
                // The click is reported with the section id in either branch.
                UmengReport.onEvent("53001", String.valueOf(mData.id));  
            }
        }
    }
    

    /**
     * Shared holder for album rows and user rows; the runtime class of each slot decides how it is
     * shown and what a click opens.
     */
    private class ViewHolderThreeDatas implements View.OnClickListener
    {
        private View layoutLeft;
        private ImageView iconLeft;
        private TextView nameLeft;
        
        private View layoutCenter;
        private ImageView iconCenter;
        private TextView nameCenter;
        
        private View layoutRight;
        private ImageView iconRight;
        private TextView nameRight;
        
        /**
         * Slots are Object because one holder serves both Album and WMUser rows; null marks an
         * empty slot.
         */
        private Object dataLeft;
        private Object dataCenter;
        private Object dataRight;
        
        /**
         * Section of the row, whose id is reported with each click.
         */
        private WMHome homeData;
 
        /**
         * For each slot, an Album shows its home logo and name, a WMUser shows its picture and
         * uname, and anything else, null included, is made INVISIBLE. INVISIBLE keeps the cell's
         * space so the remaining cells stay aligned, and the click listener is cleared so a
         * recycled cell cannot open the item it held before.
         */
        private void setDatas(WMHome home, Object left, Object center, Object right)
        {
            homeData = home;
            dataLeft = left;
            dataCenter = center;
            dataRight = right;
            
            if(dataLeft instanceof Album)
            {
                layoutLeft.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(((Album)dataLeft).getHomeLogoUrl(), iconLeft, R.drawable.home_common_default_icon);
                nameLeft.setText(((Album)dataLeft).albumName);
                layoutLeft.setOnClickListener(this);
            }
            else if(dataLeft instanceof WMUser)
            {
                layoutLeft.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(((WMUser)dataLeft).getHomePicUrl(), iconLeft, R.drawable.home_common_default_icon);
                nameLeft.setText(((WMUser)dataLeft).uname);
                layoutLeft.setOnClickListener(this);
            }
            else
            {
                layoutLeft.setVisibility(View.INVISIBLE);
                layoutLeft.setOnClickListener(null);
            }
            
            if(dataCenter instanceof Album)
            {
                layoutCenter.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(((Album)dataCenter).getHomeLogoUrl(), iconCenter, R.drawable.home_common_default_icon);
                nameCenter.setText(((Album)dataCenter).albumName);
                layoutCenter.setOnClickListener(this);
            }
            else if(dataCenter instanceof WMUser)
            {
                layoutCenter.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(((WMUser)dataCenter).getHomePicUrl(), iconCenter, R.drawable.home_common_default_icon);
                nameCenter.setText(((WMUser)dataCenter).uname);
                layoutCenter.setOnClickListener(this);
            }
            else
            {
                layoutCenter.setVisibility(View.INVISIBLE);
                layoutCenter.setOnClickListener(null);
            }
            
            if(dataRight instanceof Album)
            {
                layoutRight.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(((Album)dataRight).getHomeLogoUrl(), iconRight, R.drawable.home_common_default_icon);
                nameRight.setText(((Album)dataRight).albumName);
                layoutRight.setOnClickListener(this);
            }
            else if(dataRight instanceof WMUser)
            {
                layoutRight.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(((WMUser)dataRight).getHomePicUrl(), iconRight, R.drawable.home_common_default_icon);
                nameRight.setText(((WMUser)dataRight).uname);
                layoutRight.setOnClickListener(this);
            }
            else
            {
                layoutRight.setVisibility(View.INVISIBLE);
                layoutRight.setOnClickListener(null);
            }
        }

        /**
         * Matches the clicked view id to a slot and checks the slot's type, so a user id only
         * opens a user and an album id only opens an album.
         */
        @Override
        public void onClick(View v)
        {
            KPAbstractFragment iFragment = null;
            
            switch(v.getId())
            {
                case R.id.left_rl:
                    if(dataLeft instanceof WMUser)
                    {
                        iFragment = WMUserDetailFragment.newInstance(((WMUser) dataLeft).id,
                                mVisitPath);
                        // Reports the section id and the user id before opening the user detail
                        // page.
                        UmengReport.onEvent("51016", String.valueOf(homeData.id), String.valueOf(((WMUser) dataLeft).id));
                        ((BabyTingActivity)mActivity).startFragment(iFragment);
                    }
                    break;
                case R.id.center_rl:
                    if(dataCenter instanceof WMUser)
                    {
                        iFragment = WMUserDetailFragment.newInstance(((WMUser) dataCenter).id,
                                mVisitPath);
                        UmengReport.onEvent("51016", String.valueOf(homeData.id), String.valueOf(((WMUser) dataCenter).id));
                        ((BabyTingActivity)mActivity).startFragment(iFragment);
                    }
                    break;
                case R.id.right_rl:
                    if(dataRight instanceof WMUser)
                    {
                        iFragment = WMUserDetailFragment.newInstance(((WMUser) dataRight).id,
                                mVisitPath);
                        UmengReport.onEvent("51016", String.valueOf(homeData.id), String.valueOf(((WMUser) dataRight).id));
                        ((BabyTingActivity)mActivity).startFragment(iFragment);
                    }
                    break;
                    
                case R.id.layout_left:
                    if(dataLeft instanceof Album)
                    {
                        iFragment = AlbumDetailFragment.newInstanceWithAlbum((Album)dataLeft,
                                mVisitPath);
                        // Reports the section id and the album id before opening the album detail
                        // page.
                        UmengReport.onEvent("51039", String.valueOf(homeData.id), String.valueOf(((Album) dataLeft).albumId));
                        ((BabyTingActivity)mActivity).startFragment(iFragment);
                    }
                    break;
                    
                case R.id.layout_center:
                    if(dataCenter instanceof Album)
                    {
                        iFragment = AlbumDetailFragment.newInstanceWithAlbum((Album)dataCenter,
                                mVisitPath);
                        UmengReport.onEvent("51039", String.valueOf(homeData.id), String.valueOf(((Album) dataCenter).albumId));
                        ((BabyTingActivity)mActivity).startFragment(iFragment);
                    }
                    break;
                    
                case R.id.layout_right:
                    if(dataRight instanceof Album)
                    {
                        iFragment = AlbumDetailFragment.newInstanceWithAlbum((Album)dataRight,
                                mVisitPath);
                        UmengReport.onEvent("51039", String.valueOf(homeData.id), String.valueOf(((Album) dataRight).albumId));
                        ((BabyTingActivity)mActivity).startFragment(iFragment);
                    }
                    break;
            }
        }
    }
    
    /**
     * Holder for a row of up to three stories, each cell with an icon, a name and a play toggle.
     */
    private class ViewHolderStory implements View.OnClickListener
    {
        private View layoutLeft;
        private ImageView iconLeft;
        private TextView nameLeft;
        private KPCheckBox playBtnLeft;
        public View mLeftPlayBg;

        private View layoutCenter;
        private ImageView iconCenter;
        private TextView nameCenter;
        private KPCheckBox playBtnCenter;
        public View mCenterPlayBg;
        
        private View layoutRight;
        private ImageView iconRight;
        private TextView nameRight;
        private KPCheckBox playBtnRight;
        public View mRightPlayBg;
        
        /**
         * Stories bound to the three cells; null marks an empty cell.
         */
        private Story storyLeft;
        private Story storyCenter;
        private Story storyRight;
        
        
        /**
         * Section of the row. onClick uses its DatasList as the playlist and its id for reporting.
         */
        private WMHome homeData = null;
 
        /**
         * Each non-null story shows its thumbnail and name and makes both the icon and the play
         * button clickable. Only the cell whose story equals mPlayingStory gets a checked button
         * and a disabled play background.
         */
        private void setStories(WMHome home, Story left, Story center, Story right)
        {
            homeData = home;
            storyLeft = left;
            storyCenter = center;
            storyRight = right;
    
            if(storyLeft != null)
            {
                layoutLeft.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(storyLeft.getStoryThumbPicUrl(1), iconLeft, R.drawable.home_common_default_icon);
                nameLeft.setText(storyLeft.storyName);
                playBtnLeft.setOnClickListener(this);
                iconLeft.setOnClickListener(this);
                
                // mPlayingStory is null when nothing from the home page is playing, so no cell is
                // checked.
                if(isCurStory(mPlayingStory, storyLeft))
                {
                    playBtnLeft.setChecked(true);
                    mLeftPlayBg.setEnabled(false);
                }
                else
                {
                    playBtnLeft.setChecked(false);
                    mLeftPlayBg.setEnabled(true);
                }
            }
            else
            {
                // An empty cell is made INVISIBLE so the cells beside it keep their place.
                layoutLeft.setVisibility(View.INVISIBLE);
                playBtnLeft.setOnClickListener(null);
                layoutLeft.setOnClickListener(null);
            }
            
            
            if(storyCenter != null)
            {
                layoutCenter.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(storyCenter.getStoryThumbPicUrl(1), iconCenter, R.drawable.home_common_default_icon);
                nameCenter.setText(storyCenter.storyName);
                playBtnCenter.setOnClickListener(this);
                iconCenter.setOnClickListener(this);
                
                if(isCurStory(mPlayingStory, storyCenter))
                {
                    playBtnCenter.setChecked(true);
                    mCenterPlayBg.setEnabled(false);
                }
                else
                {
                    playBtnCenter.setChecked(false);
                    mCenterPlayBg.setEnabled(true);
                }
            }
            else
            {
                layoutCenter.setVisibility(View.INVISIBLE);
                playBtnCenter.setOnClickListener(null);
                layoutCenter.setOnClickListener(null);
            }
            
            
            if(storyRight != null)
            {
                layoutRight.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(storyRight.getStoryThumbPicUrl(1), iconRight, R.drawable.home_common_default_icon);
                nameRight.setText(storyRight.storyName);
                playBtnRight.setOnClickListener(this);
                iconRight.setOnClickListener(this);
                if(isCurStory(mPlayingStory, storyRight))
                {
                    playBtnRight.setChecked(true);
                    mRightPlayBg.setEnabled(false);
                }
                else
                {
                    playBtnRight.setChecked(false);
                    mRightPlayBg.setEnabled(true);
                }
            }
            else
            {
                layoutRight.setVisibility(View.INVISIBLE);
                playBtnRight.setOnClickListener(null);
                layoutRight.setOnClickListener(null);
            }
        }

        /**
         * Tapping an icon keeps startPlayView true and opens the playing view. Tapping a play
         * button sets it to false and only toggles playback in place.
         */
        @Override
        public void onClick(View v)
        {
            Story targetStory = null;
            boolean startPlayView = true;
            switch(v.getId())
            {
                case R.id.icon_left:
                    if(storyLeft != null)
                    {
                        targetStory = storyLeft;
                    }
                    break;
                    
                case R.id.icon_center:
                    if(storyCenter != null)
                    {
                        targetStory = storyCenter; 
                    }
                    break;
                    
                case R.id.icon_right:
                    if(storyRight != null)
                    {
                        targetStory = storyRight;
                    }
                    break;
                    
                case R.id.play_btn_left:
                    if(storyLeft != null)
                    {
                        targetStory = storyLeft;
                        startPlayView = false;
                    }
                    break;
                    
                case R.id.play_btn_center:
                    if(storyCenter != null)
                    {
                        targetStory = storyCenter;
                        startPlayView = false;
                    }
                    
                    break;
                    
                case R.id.play_btn_right:
                    if(storyRight != null)
                    {
                        targetStory = storyRight;
                        startPlayView = false;
                    }
                    break;
            }
            
            if(targetStory != null)
            {
                // The target counts as already loaded only when the focused client is type 2, the
                // controller is prepared, and its current item equals the tapped story.
                if(getFucosType() == 2 && StoryPlayController.getInstance().isPrepare() && isCurStory((Story)StoryPlayController.getInstance().getClient().getCurItem(), targetStory))
                {
                    //来自首页的播放相同
                    if(startPlayView)
                    {
                        // Opening the playing view resumes a paused story first, so the view never
                        // opens on a paused item.
                        if(!StoryPlayController.getInstance().getClient().isPlaying())
                        {
                            StoryPlayController.getInstance().getClient().start();
                        }
                        StoryPlayController.showAudioPlayingView(mActivity);
                    }
                    else
                    {
                        // The play button toggles: it pauses while playing and starts otherwise.
                        if(StoryPlayController.getInstance().getClient().isPlaying())
                        {
                            StoryPlayController.getInstance().getClient().pause();
                        }
                        else
                        {
                            StoryPlayController.getInstance().getClient().start();
                        }
                    }
                }
                else if(homeData.DatasList != null)
                {
                    // indexOf uses Story.equals. A story not found in the section (-1) plays
                    // nothing, but the click is still reported.
                    int aStartIndex = homeData.DatasList.indexOf(targetStory);
                    if(aStartIndex > -1)
                    {
                        if(homeData.DatasList != null && aStartIndex < homeData.DatasList.size())
                        {
                            // The whole section list is passed with the start index, so playback
                            // can go on through the following stories; startPlayView decides
                            // whether the player view opens.
                            StoryPlayController.getInstance().playStoryList(mActivity, aStartIndex, targetStory, homeData.DatasList, true, startPlayView);
                        }
                    }
                    
                    //统计
                    UmengReport.onEvent("51041", String.valueOf(homeData.id), String.valueOf(targetStory.storyId));
                }
            }
            
        }
        
        /**
         * Returns false when either story is null, and otherwise compares them with Story.equals.
         */
        private boolean isCurStory(Story iPlayingStory, Story story)
        {
            if(story != null && iPlayingStory != null)
            {
                return story.equals(iPlayingStory);
            }
            else
            {
                
                return false;
            }
        }
    }
    
    /*****************************************
     * 首页播放状态监听，播放故事时刷新当前播放项
     */
    private HomeAdapter.HomePlayUiListener mPlayUIListener = new HomeAdapter.HomePlayUiListener() {

        // Only reacts while the focused client is type 2 and the item is a Story; other playback
        // leaves the marked cell unchanged.
        @Override
        public void onStart(PlayItem iItem)
        {
            if(getFucosType() == 2)
            {
                if(iItem instanceof Story)
                {
                    refreshPlayingStory((Story) iItem);
                }
            }
        }

        // A pause clears mPlayingStory, so no story cell stays checked.
        @Override
        public void onPause()
        {
            if(getFucosType() == 2)
            {
                refreshPlayingStory(null);
            }
        }
    };
    
    /**
     * The listener is removed in onStop, so changes made while stopped are missed; this reads the
     * real player state instead. It marks the current item only if a type 2 client is playing, and
     * clears the mark otherwise. With no audio wrapper, nothing changes.
     */
    private void refreshOnResume()
    {
        AudioService.ClientWraper iWraper = ((BabyTingActivity)mActivity).getAudioWrapper();
        if(iWraper != null)
        {
            AudioClient iClient = iWraper.getFocusClient();
            
            if(iClient != null && iClient.getType() == 2 && iClient.isPlaying() && iClient.getCurItem() != null)
            {
                refreshPlayingStory((Story) iClient.getCurItem());
            }
            else
            {
                refreshPlayingStory(null);
            }
        }
    }
    
    /**
     * The state is synced before the listener is registered, so the rows are right at once and
     * later events keep them current.
     */
    public void onResume()
    {
        refreshOnResume();
        
        //监听首页是否播放;
        SmartBarController.getInstance().setHomePlayUIListener(mPlayUIListener);

    }
    
    /**
     * Passing null clears the listener, so no playback events reach this adapter while stopped.
     */
    public void onStop()
    {
        SmartBarController.getInstance().setHomePlayUIListener(null);
    }
        
    /**
     * Story shown as playing, or null when none. setStories reads it; refreshPlayingStory writes
     * it on the main thread and then redraws the rows.
     */
    private Story mPlayingStory;
}
