/*
 * Shows a list of HomeBlocks groups as pager pages, one page per group, with four cells in FIND
 * mode and five otherwise. instantiateItem inflates the page and gives each cell a ViewHolder that
 * is also its click listener. It fills the cells in order from the group's homeBlocks and sends
 * each icon URL to loadImage. loadImage uses the file already in the image loader's external
 * cache, or downloads it and sets the drawable on the main thread, decoding ".gif" files as
 * GifDrawable. A click sends report events, then hands the block's link, title and event name to
 * BannerSkipController with the visit path given at construction.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.database.entity.HomeBlocks;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.net.imageload.ImageTaskListener;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.view.banner.KPBannerPointView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HomeCategoryAdapter extends PagerAdapter {
	/**
	 * FIND selects the four-cell layout and any other value the five-cell one; only HOME sends the
	 * home report events on click.
	 */
	private int mType = HOME;
	public static final int HOME = 1;
	public static final int FIND = 2;
	/**
	 * Raw list; instantiateItem casts each element to HomeBlocks, and getCount makes each element
	 * one page.
	 */
	private ArrayList mDataList = null;
	private String mVisitPath = "";
	
	private Activity mActivity;
	private KPBannerPointView mPointView;
	public HomeCategoryAdapter(Activity activity, ArrayList<HomeBlocks> dataList, KPBannerPointView pointView, int type, String VisitPath) {
		mActivity = activity;
		mDataList = dataList;
		mPointView = pointView;
		mType = type;
		mVisitPath = VisitPath;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}
	
	 @Override
	 public int getItemPosition(Object object) {
		 return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough
		// here.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		HomeBlocks homeblocks = (HomeBlocks) mDataList.get(position);
		ArrayList<ViewHolder> holderList = new ArrayList<ViewHolder>();
		ArrayList<View> items = new ArrayList<View>();
		View viewItem = null;
		
		// The cell count is fixed by the layout, four here and five below, and each item id must
		// exist in the inflated layout.
		if(mType == FIND) {
			viewItem  = LayoutInflater.from(mActivity).inflate(R.layout.discover_category_item, null);
			
			items.add(viewItem.findViewById(R.id.item1));
			items.add(viewItem.findViewById(R.id.item2));
			items.add(viewItem.findViewById(R.id.item3));
			items.add(viewItem.findViewById(R.id.item4));
		} else {
			viewItem  = LayoutInflater.from(mActivity).inflate(R.layout.home_category_item, null);
			
			items.add(viewItem.findViewById(R.id.item1));
			items.add(viewItem.findViewById(R.id.item2));
			items.add(viewItem.findViewById(R.id.item3));
			items.add(viewItem.findViewById(R.id.item4));
			items.add(viewItem.findViewById(R.id.item5));
		}
		
		for(View v : items) {
			ViewHolder holder = new ViewHolder();
			holder.ItemIcon = (GifImageView)v.findViewById(R.id.gif);
			holder.ItemName = (TextView)v.findViewById(R.id.name);
			// Every cell starts hidden and only cells matched to a block become visible. With 3
			// blocks on the home layout, cells 4 and 5 stay hidden and keep a null clickBlick,
			// which onClick ignores.
			holder.ItemIcon.setVisibility(View.INVISIBLE);
			holder.ItemName.setVisibility(View.INVISIBLE);
			v.setOnClickListener(holder);
			v.setTag(holder);
			holderList.add(holder);
		}
		
		viewItem.setTag(holderList);
		
		// The loop stops at whichever is shorter, the cells or the blocks, so a sixth block on the
		// five-cell layout is never shown.
		for(int i=0; i<holderList.size() && i<homeblocks.homeBlocks.size(); i++) {
			holderList.get(i).ItemIcon.setVisibility(View.VISIBLE);
			holderList.get(i).ItemName.setVisibility(View.VISIBLE);
			loadImage(holderList.get(i).ItemIcon,homeblocks.homeBlocks.get(i).iconUrl);
			holderList.get(i).ItemName.setText(homeblocks.homeBlocks.get(i).title);
			// The holder keeps the block so its click can report and jump using that block's id,
			// title and link.
			holderList.get(i).clickBlick = homeblocks.homeBlocks.get(i);
		}
		
		// The same view is added and returned so isViewFromObject can match it and destroyItem can
		// remove it.
		container.addView(viewItem);
		return viewItem;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	//显示的时候那一部分是gif 
	public void loadImage(final GifImageView img, final String url) {
		 // Null and non-http URLs return early, leaving the icon without an image.
		 if (url == null || !(url.startsWith("http"))) {
	         return;
	     }
		 
		 final ImageLoader imageloader = ImageLoader.getInstance();
		 // The cache file name comes from the URL, so a second display of the same URL finds the
		 // file and skips the download.
		 final File imageFile = new File(imageloader.getStrExternalImageCacheDir(), ImageLoader.getFileName(url));
		 if (imageFile.exists()) {
			String fileName = imageFile.getAbsolutePath();
			GifDrawable gifDrawable = null;
			// The file type is chosen by extension. If GifDrawable throws, the same file is
			// decoded as a static Drawable and gifDrawable stays null.
			if(fileName.endsWith(".gif")) {
				try {
					gifDrawable = new GifDrawable(fileName);
				} catch (IOException e) {
					img.setImageDrawable(Drawable.createFromPath(fileName));
					e.printStackTrace();
				}
			} else {
				img.setImageDrawable(Drawable.createFromPath(fileName));
			}
			
			
			// The GIF is set only when decoding succeeded; the other paths have already set an
			// image.
			if(gifDrawable != null) {
				img.setImageDrawable(gifDrawable);
			}
		 } else {
			 imageloader.downloadImageFile(url, imageFile, new ImageTaskListener() {
					@Override
					public void onImageLoadComplete(ImageTask task) {
						final String fileName = imageFile.getAbsolutePath();
						// 主线程通知
						ThreadManager.getMainThreadHandler().post(new Runnable() {
							@Override
							public void run() {
								GifDrawable gifDrawable = null;
								if(fileName.endsWith(".gif")) {
									try {
										gifDrawable = new GifDrawable(fileName);
									} catch (IOException e) {
										img.setImageDrawable(Drawable.createFromPath(fileName));
										e.printStackTrace();
									}
								} else {
									img.setImageDrawable(Drawable.createFromPath(fileName));
								}
								
								
								if(gifDrawable != null) {
									img.setImageDrawable(gifDrawable);
								}
							}
						});
					}
				});
		 }
	 }	
	
	/**
	 * Holds one cell's views and its block. As the cell's click listener it reads the outer mType,
	 * mActivity and mVisitPath.
	 */
	private class ViewHolder implements View.OnClickListener {
		public GifImageView ItemIcon;
        public TextView ItemName;
        public HomeBlock clickBlick;
		@Override
		public void onClick(View v) {
			if (clickBlick != null) {
				// A positive id is offset into the 3000000 range, so id 12 gives module 3000012;
				// ids of zero or less leave the module unchanged.
				if (clickBlick.id > 0) {
					KPOperationStatReport.setPlayModule(3000000 + (int) clickBlick.id);
				}
				// event stays empty in FIND mode and for titles that match none of the fixed
				// category titles, and is passed to JumpAction as it is.
				String event = "";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("BTN", clickBlick.title);
				if (mType == HOME) {
					if (clickBlick.title.equals("儿歌")) {
						event = "home_hostbutton_song";
					} else if (clickBlick.title.equals("动画")) {
						event = "home_hostbutton_animation";
					} else if (clickBlick.title.equals("故事")) {
						event = "home_hostbutton_story";
					} else if (clickBlick.title.equals("哄睡")) {
						event = "home_hostbutton_sleep";
					} else if (clickBlick.title.equals("主播电台")) {
						event = "home_hostbutton_anchor";
					} else if (clickBlick.title.equals("排行榜")) {
						event = "home_hostbutton_rankinglist";
					} else if (clickBlick.title.equals("企鹅秀")) {
						event = "home_hostbutton_babyshow";
					}
					// Both home events are sent whether or not the title matched a category.
					UmengReport.onEvent("home_hostbutton", map);
					WSDReport.onEvent("home_8sort");
				} else {
					UmengReport.onEvent("find_hostbutton", map);
					UmengReport.onEvent("find_column_block", map);
				}
				BannerSkipController.babytingAction(new BannerSkipController.JumpAction(clickBlick.link, clickBlick.title, event), mActivity, mVisitPath);				
			}
		}
	}
}
