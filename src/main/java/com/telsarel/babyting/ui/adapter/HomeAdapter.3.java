package com.telsarel.babyting.ui.adapter;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.HomeApp;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.database.entity.HomeBlocks;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadLimiter;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadTask;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.UIImageLoadListener;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.view.HorizontalListListener;
import com.telsarel.babyting.ui.view.KPCheckBox;
import com.telsarel.babyting.utils.ImageUtil;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.TimeUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import pl.droidsonroids.gif.GifImageView;

/**
 * Binds home-screen rows by view type. Most row types restore a per-item horizontal scroll offset
 * and pass their data to a child adapter. Other types fill views directly, and some rebuild their
 * children on every bind.
 */
public class HomeAdapter extends AbsListViewAdapter implements ApkDownloadTask.ApkDownloadListener
{
    private Story mPlayingStory;
	
	private ArrayList<HomeItemData> mHomeItemDatas = new ArrayList<HomeItemData>();
	/**
	 * Maps a HomeItem id to the last horizontal scroll offset of that item's row. Values are
	 * stored as Integer and cast back on read. A recycled row view can then restore the offset of
	 * the item it now shows, not the one it showed before.
	 */
	private HashMap mHomeItemScrollX = new HashMap();
	
	/**
	 * Each case casts view.getTag() to a holder type. This only works when the row view was
	 * created for the same view type, so a view type and its holder class must stay paired.
	 */
	@Override
	public void configValue(int position, View view) 
	{
		HomeItemData data = getItem(position);

		// Nothing is bound for a null view or a null item, and the view keeps whatever it showed
		// before.
		if(null == view || null == data)
		{
			return;
		}
		
		switch (getItemViewType(position)) 
		{
			case 6:
			{
				HostViewHolder holder = (HostViewHolder) view.getTag();
				holder.mData = data;
				holder.mType = getItemViewType(position);
				final HomeItemData itemData = data;
				// The listener is replaced on every bind so the captured itemData is the item now
				// shown. A listener from an earlier bind would store offsets under the wrong id.
				holder.rankList.setHorizontalListListener(new HorizontalListListener()
				{
					@Override
					public void onScroll(int scrollX) 
					{
						mHomeItemScrollX.put(itemData.mItem.id, scrollX);
					}
				});
				
				// With no saved offset the row is reset to 0, so it does not keep another item's
				// scroll position after recycling.
				if(mHomeItemScrollX.get(itemData.mItem.id) != null)
				{
					resetScrollX(holder.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
				}
				else
				{
					resetScrollX(holder.rankList, 0);
				}

				// With null mData the child adapter keeps its previous data.
				if(data.mData != null)
				{
					ListAdapter adapter = holder.rankList.getAdapter();
					if(adapter != null && adapter instanceof HomeChildHostAdapter)
					{
						((HomeChildHostAdapter) adapter).setData(data);
					}
				}
			}
			break;
			case 2:
			{
				AlbumViewHolder holder = (AlbumViewHolder) view.getTag();
				holder.mData = data;
				holder.mType = getItemViewType(position);
				final HomeItemData itemData = data;
				holder.rankList.setHorizontalListListener(new HorizontalListListener()
				{
					@Override
					public void onScroll(int scrollX) 
					{
						mHomeItemScrollX.put(itemData.mItem.id, scrollX);
					}
				});
				
				if(mHomeItemScrollX.get(itemData.mItem.id) != null)
				{
					resetScrollX(holder.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
				}
				else
				{
					resetScrollX(holder.rankList, 0);
				}

				if(data.mData != null)
				{
					ListAdapter adapter = holder.rankList.getAdapter();
					if(adapter != null && adapter instanceof HomeChildAlbumAdapter)
					{
						((HomeChildAlbumAdapter) adapter).setData(data);
					}
				}
			}
			break;
			case 19:
			{
				ListAdapter adapter;
				AlbumViewHolder holder = (AlbumViewHolder) view.getTag();
				holder.mData = data;
				holder.mType = getItemViewType(position);
				final HomeItemData itemData = data;
				holder.rankList.setHorizontalListListener(new HorizontalListListener()
				{
					@Override
					public void onScroll(int scrollX) 
					{
						mHomeItemScrollX.put(itemData.mItem.id, scrollX);
					}
				});
				
				if(mHomeItemScrollX.get(itemData.mItem.id) != null)
				{
					resetScrollX(holder.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
				}
				else
				{
					resetScrollX(holder.rankList, 0);
				}

				if (data.mData != null)
				{
					adapter = holder.rankList.getAdapter();
					if(adapter != null && adapter instanceof HomeChildMallHotSaleAdapter)
					{
						((HomeChildMallHotSaleAdapter) adapter).setData(data);
					}
				}
			}
			break;
		case 21:
		{
			BookDetailViewHolder bookHolder = (BookDetailViewHolder) view.getTag();
			bookHolder.mData = data;
			bookHolder.mType = getItemViewType(position);
			final HomeItemData itemData = data;
			bookHolder.rankList.setHorizontalListListener(new HorizontalListListener() 
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData.mItem.id, scrollX);
				}
			});
			
			if(mHomeItemScrollX.get(itemData.mItem.id) != null)
			{
				resetScrollX(bookHolder.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
			}
			else
			{
				resetScrollX(bookHolder.rankList, 0);
			}
			
			if(data.mData != null)
			{
				ListAdapter adapter = bookHolder.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildBookAdapter)
				{
					((HomeChildBookAdapter) adapter).setData(data);
				}
			}
		}
		break;
		case 22:
		{
			AlbumViewHolder bookAlbumHolder = (AlbumViewHolder) view.getTag();
			bookAlbumHolder.mData = data;
			bookAlbumHolder.mType = getItemViewType(position);
			final HomeItemData itemData = data;
			bookAlbumHolder.rankList.setHorizontalListListener(new HorizontalListListener() 
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData.mItem.id, scrollX);
				}
			});
			
			if(mHomeItemScrollX.get(itemData.mItem.id) != null)
			{
				resetScrollX(bookAlbumHolder.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
			}
			else
			{
				resetScrollX(bookAlbumHolder.rankList, 0);
			}
			
			if(data.mData != null)
			{
				ListAdapter adapter = bookAlbumHolder.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildBookAdapter)
				{
					((HomeChildBookAdapter) adapter).setData(data);
				}
			}
		}
		break;

		case 17:
		{
			AlbumViewHolder babyHolder = (AlbumViewHolder) view.getTag();
			babyHolder.mData = data;
			babyHolder.mType = getItemViewType(position);
			final HomeItemData itemData = data;
			babyHolder.rankList.setHorizontalListListener(new HorizontalListListener()
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData.mItem.id, scrollX);
				}
			});

			if(mHomeItemScrollX.get(itemData.mItem.id) != null)
			{
				resetScrollX(babyHolder.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
			}
			else
			{
				resetScrollX(babyHolder.rankList, 0);
			}

			if(data.mData != null)
			{
				ListAdapter adapter = babyHolder.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildBabyShowRecommendStoryAdapter)
				{
					((HomeChildBabyShowRecommendStoryAdapter) adapter).setData(data);
				}
			}
		}
		break;
		// 视频故事
		case 1:
		{
			VideoStoryViewHolder holder6 = (VideoStoryViewHolder) view.getTag();
			holder6.mData = data;
			holder6.mType = getItemViewType(position);
			final HomeItemData itemData = data;
			holder6.rankList.setHorizontalListListener(new HorizontalListListener()
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData.mItem.id, scrollX);
				}
			});
			
			if(mHomeItemScrollX.get(itemData.mItem.id) != null)
			{
				resetScrollX(holder6.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
			}
			else
			{
				resetScrollX(holder6.rankList, 0);
			}
			
			if(data.mData != null)
			{
				ListAdapter adapter = holder6.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildVideoStoryAdapter)
				{
					((HomeChildVideoStoryAdapter) adapter).setData(data);
				}
			}
		}
		break;
		// 音频故事
		case 0:
		{
			AudioStoryViewHolder holder6 = (AudioStoryViewHolder) view.getTag();
			holder6.mData = data;
			holder6.mType = getItemViewType(position);
			final HomeItemData itemData = data;
			holder6.rankList.setHorizontalListListener(new HorizontalListListener()
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData.mItem.id, scrollX);
				}
			});
			
			if(mHomeItemScrollX.get(itemData.mItem.id) != null)
			{
				resetScrollX(holder6.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
			}
			else
			{
				resetScrollX(holder6.rankList, 0);
			}
			
			if(data.mData != null)
			{
				ListAdapter adapter = holder6.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildAudioStoryAdapter)
				{
					((HomeChildAudioStoryAdapter) adapter).setData(data);
				}
			}
		}
		break;
		case 3:
		{
			// mData is cast to HomeApp here, so type 3 rows must carry a HomeApp payload.
			final AppViewHolder appViewHolder = (AppViewHolder)view.getTag();
			appViewHolder.mHomeItem = data.mItem;

			if(data.mData != null)
			{
				appViewHolder.mAppPic.setOnClickListener(appViewHolder);
				HomeApp app = (HomeApp)data.mData;
				// The download-task lookup below reads the holder's mApkInfo after
				// setHomeItemData(app) has run.
				appViewHolder.setHomeItemData(app);

				appViewHolder.mAppTitle.setText(app.title);
				// A status of 0 hides the new marker but keeps its space (INVISIBLE). Any other
				// status shows it.
				if (app.status == 0)
				{
					appViewHolder.mNew.setVisibility(View.INVISIBLE);
				}
				else
				{
					appViewHolder.mNew.setVisibility(View.VISIBLE);
				}

				ImageLoader.getInstance().displayImage(app.iconUrl, appViewHolder.mAppPic, 0, new UIImageLoadListener()
				{
					@Override
					public void onImageLoadComplete(Bitmap bitmap)
					{
						// The download layout is shown only once the icon has loaded. A failed
						// load leaves its visibility unchanged.
						appViewHolder.mDownloadLayout.setVisibility(View.VISIBLE);
					}
					@Override
					public void onImageLoadFailed(){}
				});

				ApkDownloadTask task = ApkDownloadLimiter.getInstance().getTask(appViewHolder.mApkInfo);
				if(task != null)
				{
					appViewHolder.mDownloadText.setVisibility(View.VISIBLE);
					// The percent is truncated, not rounded. For example, 0.456 gives 45 and shows
					// "45%".
					int progress = (int)(task.getDownloadPercent() * 100);
					appViewHolder.mDownloadBar.setProgress(progress);
					appViewHolder.mDownloadText.setText(progress + "%");
					// States 2 and 4 replace the percent text with a fixed label. Any other state
					// keeps "NN%".
					switch (task.getDownloadState())
					{
						case 2:
						{
							appViewHolder.mDownloadText.setText("暂停");
						}
						break;
						case 4:
						{
							appViewHolder.mDownloadText.setText("失败");
						}
						break;
					}
				}
				else
				{
					// With no task the bar is reset to 0, so a recycled row does not show another
					// app's progress.
					appViewHolder.mDownloadBar.setProgress(0);
					appViewHolder.mDownloadText.setVisibility(View.INVISIBLE);
				}

			}
			else
			{
				appViewHolder.setHomeItemData(null);
			}
		}
		break;
		case 4:
		{
			TitleViewHolder titleViewHolder = (TitleViewHolder) view.getTag();
			HomeItem item = data.mItem;
			titleViewHolder.mData = item;
			
			if(item != null)
			{
				titleViewHolder.mTitle.setText(item.title);
				// A null or empty moreLink hides the more button and takes no space (GONE).
				if (item.moreLink != null && !item.moreLink.equalsIgnoreCase(""))
				{
					titleViewHolder.mMore.setVisibility(View.VISIBLE);
					titleViewHolder.mMore.setOnClickListener(titleViewHolder);
				}
				else
				{
					titleViewHolder.mMore.setVisibility(View.GONE);
				}
			}
		}
		break;
		case 7:
		{
			AttentionHostViewHolder attentionHolder = (AttentionHostViewHolder) view.getTag();
			attentionHolder.mHomeItem = data.mItem;
			// mData is cast straight to HomeItemRelation and used without a null check, so type 7
			// rows need a non-null relation.
			attentionHolder.mHomeData = (HomeItemRelation) data.mData;
			attentionHolder.mUserIcon.setOnClickListener(attentionHolder);
			attentionHolder.mUserName.setOnClickListener(attentionHolder);
			attentionHolder.mStoryView.setOnClickListener(attentionHolder);
			attentionHolder.mPlay.setOnClickListener(attentionHolder);
			attentionHolder.mUserName.setText(attentionHolder.mHomeData.str1);
			
			if(attentionHolder.mHomeData.iconUrl == null || attentionHolder.mHomeData.iconUrl.length() == 0)
			{
				attentionHolder.mUserIcon.setImageResource(R.drawable.home_common_default_icon);
			}
			else
			{
				ImageLoader.getInstance().displayImage(attentionHolder.mHomeData.iconUrl, attentionHolder.mUserIcon, R.drawable.home_common_default_icon);
			}
			
			long updateTime = 0;
			try
			{
				// strCount holds the update time in seconds
				updateTime = Long.parseLong(attentionHolder.mHomeData.strCount) * 1000;
			}
			catch (Exception e)
			{
				// an unparsable value leaves updateTime at 0
			}
			
			// Zero or a negative value clears the description, so a recycled row does not keep an
			// old time text.
			if(updateTime > 0)
			{
				attentionHolder.mUserDesc.setText(TimeUtil.getTimeIntervalString(updateTime));
			}
			else
			{
				attentionHolder.mUserDesc.setText("");
			}
			
			attentionHolder.mStoryName.setText(attentionHolder.mHomeData.str2);
			
			if(attentionHolder.mHomeData.str3 == null || attentionHolder.mHomeData.str3.length() == 0)
			{
				attentionHolder.mStoryIcon.setImageResource(R.drawable.home_common_default_icon);
			}
			else
			{
				ImageLoader.getInstance().displayImage(attentionHolder.mHomeData.str3, attentionHolder.mStoryIcon, R.drawable.home_common_default_icon);
			}
			
			// When this relation is the playing story, the play box is checked and its background
			// disabled. Both are set in each branch so recycled rows are fully reset.
			if(isCurStory(mPlayingStory, attentionHolder.mHomeData.subId, attentionHolder.mHomeData.modeType))
			{
				attentionHolder.mPlay.setChecked(true);
				attentionHolder.mPlayBg.setEnabled(false);
			}
			else
			{
				attentionHolder.mPlay.setChecked(false);
				attentionHolder.mPlayBg.setEnabled(true);
			}
		}
		break;
		case 9:
		case 10:
		{
			BlockViewHolder holder2 = (BlockViewHolder) view.getTag();
			holder2.mData = data;
			holder2.mType = getItemViewType(position);
			final HomeItemData itemData = data;
			holder2.rankList.setHorizontalListListener(new HorizontalListListener() 
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData.mItem.id, scrollX);
				}
			});
			
			if(mHomeItemScrollX.get(itemData.mItem.id) != null)
			{
				resetScrollX(holder2.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
			}
			else
			{
				resetScrollX(holder2.rankList, 0);
			}
			
			if(data.mData != null)
			{
				ListAdapter adapter = holder2.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildBlockAdapter)
				{
					((HomeChildBlockAdapter) adapter).setData(data);
				}
			}
		}
		break;
		case 13:
		{
			ParentAppViewHolder holder2 = (ParentAppViewHolder) view.getTag();
			holder2.mData = data;
			holder2.mType = getItemViewType(position);
			final HomeItemData itemData = data;
			holder2.rankList.setHorizontalListListener(new HorizontalListListener() 
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData.mItem.id, scrollX);
				}
			});
			
			if(mHomeItemScrollX.get(itemData.mItem.id) != null)
			{
				resetScrollX(holder2.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
			}
			else
			{
				resetScrollX(holder2.rankList, 0);
			}
			
			if(data.mData != null)
			{
				ListAdapter adapter = holder2.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildParentAppAdapter)
				{
					((HomeChildParentAppAdapter) adapter).setData(data);
					// This row's list is moved straight to 0 after new data is set, whatever
					// offset was restored above.
					holder2.rankList.setScrollX(0);
				}
			}
		}
		break;
		case 30:
		{
			BlockViewHolder holder2 = (BlockViewHolder) view.getTag();
			holder2.mData = data;
			holder2.mType = getItemViewType(position);
			final HomeItemData itemData = data;
			holder2.rankList.setHorizontalListListener(new HorizontalListListener() 
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData.mItem.id, scrollX);
				}
			});
			
			if(mHomeItemScrollX.get(itemData.mItem.id) != null)
			{
				resetScrollX(holder2.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
			}
			else
			{
				resetScrollX(holder2.rankList, 0);
			}
			
			if(data.mData != null)
			{
				ListAdapter adapter = holder2.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildIPAdapter)
				{
					((HomeChildIPAdapter) adapter).setData(data);
				}
			}
		}
		break;
		case 11:
		{
			SmallBlockViewHolder holder7 = (SmallBlockViewHolder) view.getTag();
			HomeItem homeItem = data.mItem;
			// Type 11 carries an ArrayList<HomeBlock>. Up to four blocks fill four fixed button
			// slots in list order.
			ArrayList<HomeBlock> homeBlocks = null;
			
			if(data.mData != null)
			{
				homeBlocks = (ArrayList<HomeBlock>) data.mData;
			}
            
			// When either the item or the block list is null, the slots are left as they were.
			if(homeItem != null && homeBlocks != null)
			{
				int size = homeBlocks.size();
				
				if(size > 0)
				{
				    holder7.mHomeBlock1 = homeBlocks.get(0);
				    
					holder7.mButton1.setVisibility(View.VISIBLE);
					holder7.mButton1.setOnClickListener(holder7);
					holder7.mTitle1.setText(holder7.mHomeBlock1.title);
					
					// The red point shows only for a block with this exact title, and only while
					// the key_xingqubuluo preference is false or unset.
					if (holder7.mHomeBlock1.title.equals("兴趣部落") && !SharedPreferencesUtil.getBoolean("key_xingqubuluo",false))
					{
					    holder7.mImgPoint1.setVisibility(View.VISIBLE);
					}
					holder7.loadImage(holder7.mButton1, holder7.mHomeBlock1.iconUrl);
				}
				else
				{
					// Each else branch hides its own slot and every later slot. For example, size
					// 2 fills slots 1–2 and hides 3–4, and size 0 hides all four.
					holder7.mTitle1.setVisibility(View.INVISIBLE);
					holder7.mButton1.setVisibility(View.INVISIBLE);
					holder7.mButton1.setOnClickListener(null);
					holder7.mTitle2.setVisibility(View.INVISIBLE);
					holder7.mButton2.setVisibility(View.INVISIBLE);
					holder7.mButton2.setOnClickListener(null);
					holder7.mTitle3.setVisibility(View.INVISIBLE);
					holder7.mButton3.setVisibility(View.INVISIBLE);
					holder7.mButton3.setOnClickListener(null);
					holder7.mTitle4.setVisibility(View.INVISIBLE);
					holder7.mButton4.setVisibility(View.INVISIBLE);
					holder7.mButton4.setOnClickListener(null);
				}
				
				if(size > 1)
				{
				    holder7.mHomeBlock2 = homeBlocks.get(1);
				    
					holder7.mButton2.setVisibility(View.VISIBLE);
					holder7.mButton2.setOnClickListener(holder7);
					holder7.mTitle2.setText(holder7.mHomeBlock2.title);
					
					if (holder7.mHomeBlock2.title.equals("兴趣部落") && !SharedPreferencesUtil.getBoolean("key_xingqubuluo",false))
					{
					    holder7.mImgPoint2.setVisibility(View.VISIBLE);
					}
					holder7.loadImage(holder7.mButton2, holder7.mHomeBlock2.iconUrl);
				}
				else
				{
					holder7.mTitle2.setVisibility(View.INVISIBLE);
					holder7.mButton2.setVisibility(View.INVISIBLE);
					holder7.mButton2.setOnClickListener(null);
					holder7.mTitle3.setVisibility(View.INVISIBLE);
					holder7.mButton3.setVisibility(View.INVISIBLE);
					holder7.mButton3.setOnClickListener(null);
					holder7.mTitle4.setVisibility(View.INVISIBLE);
					holder7.mButton4.setVisibility(View.INVISIBLE);
					holder7.mButton4.setOnClickListener(null);
				}
				
				if(size > 2)
				{
                    holder7.mHomeBlock3 = homeBlocks.get(2);
                    
					holder7.mButton3.setVisibility(View.VISIBLE);
					holder7.mButton3.setOnClickListener(holder7);
					holder7.mTitle3.setText(holder7.mHomeBlock3.title);
					if (holder7.mHomeBlock3.title.equals("兴趣部落") && !SharedPreferencesUtil.getBoolean("key_xingqubuluo",false))
					{
					    holder7.mImgPoint3.setVisibility(View.VISIBLE);
					}
					holder7.loadImage(holder7.mButton3, holder7.mHomeBlock3.iconUrl);
				}
				else
				{
					holder7.mTitle3.setVisibility(View.INVISIBLE);
					holder7.mButton3.setVisibility(View.INVISIBLE);
					holder7.mButton3.setOnClickListener(null);
					holder7.mTitle4.setVisibility(View.INVISIBLE);
					holder7.mButton4.setVisibility(View.INVISIBLE);
					holder7.mButton4.setOnClickListener(null);
				}
				
				if(size > 3)
				{
                    holder7.mHomeBlock4 = homeBlocks.get(3);
                    
					holder7.mButton4.setVisibility(View.VISIBLE);
					holder7.mButton4.setOnClickListener(holder7);
					holder7.mTitle4.setText(holder7.mHomeBlock4.title);
					
					if (holder7.mHomeBlock4.title.equals("兴趣部落") && !SharedPreferencesUtil.getBoolean("key_xingqubuluo",false))
					{
					    holder7.mImgPoint4.setVisibility(View.VISIBLE);
					}
					
					holder7.loadImage(holder7.mButton4, holder7.mHomeBlock4.iconUrl);
				}
				else
				{
					holder7.mTitle4.setVisibility(View.INVISIBLE);
					holder7.mButton4.setVisibility(View.INVISIBLE);
					holder7.mButton4.setOnClickListener(null);
				}
			}
		}
		break;
		case 12:
		{
			CycleBlockViewHolder holder2 = (CycleBlockViewHolder) view.getTag();
			holder2.mData = data;
			holder2.mType = getItemViewType(position);
			final HomeItemData itemData = data;
			holder2.rankList.setHorizontalListListener(new HorizontalListListener() 
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData.mItem.id, scrollX);
				}
			});
			
			if(mHomeItemScrollX.get(itemData.mItem.id) != null)
			{
				resetScrollX(holder2.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
			}
			else
			{
				resetScrollX(holder2.rankList, 0);
			}
			
			if(data.mData != null)
			{
				ListAdapter adapter = holder2.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildCycleBlockAdapter)
				{
					((HomeChildCycleBlockAdapter) adapter).setData(data);
				}
			}
		}
		break;
		//单个大图
		case 14:
		{
			// A new click holder is made on every bind. The view's tag is then replaced by the
			// relation itself, so this type does not read a holder from the tag.
			AlbumBigPicHolder bigPicHolder3 = new AlbumBigPicHolder();
			bigPicHolder3.mData = data;
			bigPicHolder3.mType = getItemViewType(position);
			
			// Unlike types 24 and 28, mData here is a single HomeItemRelation, not a list.
			HomeItemRelation common3 = (HomeItemRelation) data.mData;
			view.setTag(common3);
			
			GifImageView mIcon3 = (GifImageView) view.findViewById(R.id.icon);
			TextView mTitle3 = (TextView) view.findViewById(R.id.title);
			TextView mDesc3 = (TextView) view.findViewById(R.id.desc);
			
			TextView mNumber3 = (TextView) view.findViewById(R.id.number);
			View mRelative_num3 = view.findViewById(R.id.relative_num);
			View mCharge3 = view.findViewById(R.id.charge);	
			
			View mSubject3 = view.findViewById(R.id.subject);
			TextView mSubjectName3 = (TextView) view.findViewById(R.id.subject_name);
			
			mRelative_num3.setVisibility(View.GONE);
			
			if(common3.iconUrl == null || common3.iconUrl.length() == 0)
			{
				mIcon3.setImageResource(R.drawable.album_story_default_bg);
			}
			else
			{			
			    // An empty str5 loads iconUrl as a GIF. A non-empty str5 goes to
			    // loadImageAnimation together with iconUrl.
			    if(TextUtils.isEmpty(common3.str5))
			    {
			        ImageUtil.loadGifImage(mIcon3, common3.iconUrl, R.drawable.album_story_default_bg);
			    }
			    else
			    {
			        ImageUtil.loadImageAnimation(mIcon3, common3.iconUrl, common3.str5, R.drawable.album_story_default_bg);
			    }
			}
			mTitle3.setText(common3.str1);
			mDesc3.setText(common3.str2);
			
			mCharge3.setVisibility(View.GONE);
				
			mSubject3.setVisibility(View.VISIBLE);
			mSubjectName3.setText("活动");
				
			view.setOnClickListener(bigPicHolder3);
		}
		break;
		case 23:
		{
			AlbumBigPicHolder albumHolder = new AlbumBigPicHolder();
			albumHolder.mData = data;
			albumHolder.mType = getItemViewType(position);
			ArrayList<View> albumItems = new ArrayList<View>();
			// The view itself is the container. All rows are removed and inflated again on every
			// bind.
			LinearLayout albumContainer = (LinearLayout) view;
			albumContainer.removeAllViews();
			ArrayList<HomeItemRelation> albums = (ArrayList<HomeItemRelation>) mHomeItemDatas.get(position).mData;
			// two items per row, rounded up
			int albumRowCount = new BigDecimal(albums.size() / 2.0f).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
			for (int i = 0; i < albumRowCount; i++)
			{
				View ItemView = LayoutInflater.from(mActivity).inflate(R.layout.boutique_double_pic_item, null);
				if (i == 0)
				{
					// The first row has no top padding. Later rows get 14dp, so spacing only falls
					// between rows. Every row's left padding is reduced by 2 px.
					ItemView.setPadding(ItemView.getPaddingLeft() - 2, 0, ItemView.getPaddingRight(), 0);
				}
				else
				{
					ItemView.setPadding(ItemView.getPaddingLeft() - 2, ScreenUtil.dp2px(mActivity, 14), ItemView.getPaddingRight(), 0);
				}

				View albumItem1 = ItemView.findViewById(R.id.item1);
				View albumItem2 = ItemView.findViewById(R.id.item2);
				
				albumItems.add(albumItem1);
				albumItems.add(albumItem2);
				
				albumContainer.addView(ItemView);
			}
			// The tag holds the slot views two per row in row order, so index i is item1 or item2
			// of row i / 2.
			albumContainer.setTag(albumItems);

			ArrayList<HomeItemRelation> items = (ArrayList<HomeItemRelation>) data.mData;
			
			// All slots are hidden first. The loop below shows only the filled ones, so an odd
			// count leaves the last slot of the final row invisible.
			for(int i = 0; i < albumItems.size(); ++i)
			{
				albumItems.get(i).setVisibility(View.INVISIBLE);
			}
			
			for(int i = 0; i < items.size() && i < albumItems.size(); ++i)
			{
				HomeItemRelation common = items.get(i);
				
				View ItemView1 = albumItems.get(i);
				ItemView1.setVisibility(View.VISIBLE);
				ItemView1.setTag(common);
				
				ImageView mIcon1 = (ImageView) ItemView1.findViewById(R.id.icon);
				TextView mTitle1 = (TextView) ItemView1.findViewById(R.id.title);
				TextView mDesc1 = (TextView) ItemView1.findViewById(R.id.desc);
				TextView mNumber1 = (TextView) ItemView1.findViewById(R.id.number);
				View mCharge1 = ItemView1.findViewById(R.id.charge);								
				ImageView yinpin = (ImageView) ItemView1.findViewById(R.id.yinpin);
				
				ImageLoader.getInstance().displayImage(common.iconUrl, mIcon1, R.drawable.local_default_story_icon);
				mTitle1.setText(common.str1);
				mDesc1.setText(common.str2);

				// When no Album is found for dataId and modeType, the count, charge and media icon
				// views keep their inflated defaults.
				Album album1 = AlbumSql.getInstance().findById(common.dataId, common.modeType);
				if (album1 != null)
				{
					mNumber1.setText(album1.storyCount + "个");
					if(album1.isMoney())
					{
						mCharge1.setVisibility(View.VISIBLE);
					}
					else
					{
						mCharge1.setVisibility(View.GONE);
					}
					if(album1.isAudio())
					{
						yinpin.setImageResource((R.drawable.yinpin));
					}
					else
					{
						yinpin.setImageResource((R.drawable.shipin));
					}
				}
				ItemView1.setOnClickListener(albumHolder);
			}
		}
		break;
		case 24:
		{
			ArrayList<HomeItemRelation> items = (ArrayList<HomeItemRelation>) data.mData;
			AlbumBigPicHolder bigPicHolder = new AlbumBigPicHolder();
			bigPicHolder.mData = data;
			bigPicHolder.mType = getItemViewType(position);
			// items.get(0) requires a non-empty list, and any further items are not shown.
			HomeItemRelation common = items.get(0);
			view.setTag(common);
			
			GifImageView mIcon = (GifImageView) view.findViewById(R.id.icon);
			TextView mTitle = (TextView) view.findViewById(R.id.title);
			TextView mDesc = (TextView) view.findViewById(R.id.desc);
			
			TextView mNumber = (TextView) view.findViewById(R.id.number);
			View mCharge = view.findViewById(R.id.charge);	
			
			if(common.iconUrl == null || common.iconUrl.length() == 0)
			{
				mIcon.setImageResource(R.drawable.album_story_default_bg);
			}
			else
			{			
			    if(TextUtils.isEmpty(common.str5))
			    {
			        ImageUtil.loadGifImage(mIcon, common.iconUrl, R.drawable.album_story_default_bg);
			    }
			    else
			    {
			        ImageUtil.loadImageAnimation(mIcon, common.iconUrl, common.str5, R.drawable.album_story_default_bg);
			    }
			}
			mTitle.setText(common.str1);
			mDesc.setText(common.str2);
			
			// When no Album is found, mNumber and mCharge are left unchanged.
			Album album = AlbumSql.getInstance().findById(common.dataId, common.modeType);
			if(album != null)
			{
				mNumber.setText(album.storyCount + "个");
				if(album.isMoney())
				{
					mCharge.setVisibility(View.VISIBLE);
				}
				else
				{
					mCharge.setVisibility(View.GONE);
				}
			}
				
			view.setOnClickListener(bigPicHolder);
		}
		break;
		case 26:
		{
			SmallTipsHolder tipsHolder = (SmallTipsHolder) view.getTag();
			tipsHolder.mData = data;
			tipsHolder.mType = getItemViewType(position);
			ArrayList<HomeItemRelation> tps = (ArrayList<HomeItemRelation>) data.mData;
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
			// Tip rows are inflated fresh on every bind. That is why only the playing branch sets
			// text colors, since there is no old color to reset.
			ll.removeAllViews();
			// At most four tips are shown. For example, 6 relations show the first 4.
			for(int i=0;i<(tps.size()>4?4:tps.size());i++){
				View inflate = LayoutInflater.from(mActivity).inflate(R.layout.item_small_tips, null);
				HomeItemRelation tp = tps.get(i);
				LinearLayout tips_ll = (LinearLayout) inflate.findViewById(R.id.item);
				ImageView img_play = (ImageView) inflate.findViewById(R.id.tip_play);
				GifImageView img_playing = (GifImageView) inflate.findViewById(R.id.tip_playing);
				TextView tip_title = (TextView) inflate.findViewById(R.id.item_text_left);
				TextView tip_artcle = (TextView) inflate.findViewById(R.id.item_text_right);
				tip_title.setText(tp.str2);
				tip_artcle.setText(tp.str1);
				// A tip counts as playing when its dataId equals the playing story's storyId,
				// whatever its modeType.
				if(this.getPlayingStory()!=null&&this.getPlayingStory().storyId==tp.dataId){
					tip_title.setTextColor(mActivity.getResources().getColor(R.color.text_color_E));
					tip_artcle.setTextColor(mActivity.getResources().getColor(R.color.text_color_E));
					img_play.setVisibility(View.GONE);
					img_playing.setVisibility(View.VISIBLE);
				}else{
					img_play.setVisibility(View.VISIBLE);
					img_playing.setVisibility(View.GONE);
				}
				tips_ll.setOnClickListener(tipsHolder);
				// The tag is the tip's index into data.mData, not the relation itself.
				tips_ll.setTag(i);
				ll.addView(inflate);
			}
			ll.requestLayout();
		}
		break;
		case 28:
		{
			ArrayList<HomeItemRelation> items = (ArrayList<HomeItemRelation>) data.mData;
			AlbumBigPicHolder bigPicHolder2 = new AlbumBigPicHolder();
			bigPicHolder2.mData = data;
			bigPicHolder2.mType = getItemViewType(position);
			// items.get(0) requires a non-empty list.
			HomeItemRelation common2 = items.get(0);
			view.setTag(common2);
			
			GifImageView mIcon2 = (GifImageView) view.findViewById(R.id.icon);
			TextView mTitle2 = (TextView) view.findViewById(R.id.title);
			TextView mDesc2 = (TextView) view.findViewById(R.id.desc);
			
			TextView mNumber2 = (TextView) view.findViewById(R.id.number);
			View mRelative_num2 = view.findViewById(R.id.relative_num);
			View mCharge2 = view.findViewById(R.id.charge);	
			
			View mSubject2 = view.findViewById(R.id.subject);
			
			mRelative_num2.setVisibility(View.GONE);
			
			if(common2.iconUrl == null || common2.iconUrl.length() == 0)
			{
				mIcon2.setImageResource(R.drawable.album_story_default_bg);
			}
			else
			{			
			    if(TextUtils.isEmpty(common2.str5))
			    {
			        ImageUtil.loadGifImage(mIcon2, common2.iconUrl, R.drawable.album_story_default_bg);
			    }
			    else
			    {
			        ImageUtil.loadImageAnimation(mIcon2, common2.iconUrl, common2.str5, R.drawable.album_story_default_bg);
			    }
			}
			mTitle2.setText(common2.str1);
			mDesc2.setText(common2.str2);
			
			mCharge2.setVisibility(View.GONE);

			mSubject2.setVisibility(View.VISIBLE);
			view.setOnClickListener(bigPicHolder2);
		}
		break;
		case 8:
		{
			TitleViewHolder titleViewHolder = (TitleViewHolder) view.getTag();
			titleViewHolder.mData = data.mItem;
			titleViewHolder.mTitle.setOnClickListener(titleViewHolder);
		}
		break;
		case 29:
		{
			StoryBigPicHolder holder5 = new StoryBigPicHolder();
			holder5.mData = data;
			holder5.mType = getItemViewType(position);
			ArrayList<View> itemViews = new ArrayList<View>();
			LinearLayout container = (LinearLayout) view;
			container.removeAllViews();
			ArrayList<HomeItemRelation> lists = (ArrayList<HomeItemRelation>) mHomeItemDatas.get(position).mData;
			// two items per row, rounded up
			int rowCount = new BigDecimal(lists.size() / 2.0f).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
			for (int i = 0; i < rowCount; i++)
			{
				View ItemView = LayoutInflater.from(mActivity).inflate(R.layout.discover_double_story_item, null);
				if (i == 0)
				{
					ItemView.setPadding(ItemView.getPaddingLeft() - 2, 0, ItemView.getPaddingRight(), 0);
				}
				else
				{
					ItemView.setPadding(ItemView.getPaddingLeft() - 2, ScreenUtil.dp2px(mActivity, 14), ItemView.getPaddingRight(), 0);
				}

				View bookItem1 = ItemView.findViewById(R.id.item1);
				View bookItem2 = ItemView.findViewById(R.id.item2);
				
				itemViews.add(bookItem1);
				itemViews.add(bookItem2);
				
				container.addView(ItemView);
			}
			container.setTag(itemViews);

			ArrayList<HomeItemRelation> items = (ArrayList<HomeItemRelation>) data.mData;
			
			for(int i = 0; i < itemViews.size(); ++i)
			{
				itemViews.get(i).setVisibility(View.INVISIBLE);
			}
			
			for(int i = 0; i < items.size() && i < itemViews.size(); ++i)
			{
				HomeItemRelation common5_1 = items.get(i);

				View ItemView1 = itemViews.get(i);
				ItemView1.setVisibility(View.VISIBLE);
				ItemView1.setTag(common5_1);
				
				ImageView mIcon1_1 = (ImageView) ItemView1.findViewById(R.id.icon);
				TextView mTitle1_1 = (TextView) ItemView1.findViewById(R.id.title);
				TextView mDesc1_1 = (TextView) ItemView1.findViewById(R.id.desc);
				TextView mNumber1_1 = (TextView) ItemView1.findViewById(R.id.number);
				View mLayoutNumber1_1 = ItemView1.findViewById(R.id.layout_number);
				mLayoutNumber1_1.setVisibility(View.GONE);
				// The play box wraps the play_btn view. Its tag holds the relation, so holder5 can
				// tell which story a click on it refers to.
				KPCheckBox mPlay1_1 = new KPCheckBox(ItemView1.findViewById(R.id.play_btn));
				View mPlayBg1_1 = ItemView1.findViewById(R.id.play_bg);
				mPlay1_1.setDrawable(R.drawable.home_item_pause, R.drawable.home_item_play);
				ImageLoader.getInstance().displayImage(common5_1.iconUrl, mIcon1_1, R.drawable.home_common_default_icon);
				mTitle1_1.setText(common5_1.str1);
				mDesc1_1.setText(common5_1.str2);
				mDesc1_1.setVisibility(View.VISIBLE);						
				
				Story story1 = StorySql.getInstance().findStoryById(common5_1.dataId);
				if(story1 != null)
				{
				}
				
				// Playing state is compared on both dataId and modeType. Both branches set the box
				// and its background so no state is carried over.
				if(isCurStory(mPlayingStory, common5_1.dataId, common5_1.modeType))
				{
					mPlay1_1.setChecked(true);
					mPlayBg1_1.setEnabled(false);
				}
				else
				{
					mPlay1_1.setChecked(false);
					mPlayBg1_1.setEnabled(true);
				}

				mPlay1_1.setOnClickListener(holder5);
				mPlay1_1.setTag(common5_1);
				ItemView1.setOnClickListener(holder5);
			}
		}
		break;
		case 15:
		{
			CommonListViewHolder listHolder_ = (CommonListViewHolder) view.getTag();
			listHolder_.mData = data;
			listHolder_.mType = getItemViewType(position);
			final HomeItemData itemData_ = data;
			listHolder_.rankList.setHorizontalListListener(new HorizontalListListener()
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData_.mItem.id, scrollX);
				}
			});
			
			// Same per-item offset restore as the other horizontal rows, keyed by
			// itemData_.mItem.id.
			if(mHomeItemScrollX.get(itemData_.mItem.id) != null)
			{
				resetScrollX(listHolder_.rankList, (Integer) mHomeItemScrollX.get(itemData_.mItem.id));
			}
			else
			{
				resetScrollX(listHolder_.rankList, 0);
			}
			
			if(data.mData != null)
			{
				listHolder_.rankList.setOnItemClickListener(listHolder_);
				
				ListAdapter adapter = listHolder_.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildAdapter)
				{
					((HomeChildAdapter)adapter).setData(data);
				}
			}
		}
		break;
		case 18:
		{
			BigShotViewHolder bigShotHolder = (BigShotViewHolder) view.getTag();
			bigShotHolder.mData = data;
			bigShotHolder.mType = getItemViewType(position);
			ArrayList<View> shotViews = new ArrayList<View>();
			shotViews.add(view.findViewById(R.id.item1));
			shotViews.add(view.findViewById(R.id.item2));
			shotViews.add(view.findViewById(R.id.item3));
			View change = view.findViewById(R.id.change);
			change.setOnClickListener(bigShotHolder);
			// Items come from the holder, not from data.mData directly. Slots beyond the current
			// item count keep their previous content.
			ArrayList<HomeItemRelation> currentItems = bigShotHolder.getCurrentItems();
			for (int i = 0; i < shotViews.size(); i++)
			{
				View shotView = shotViews.get(i);
				shotView.setTag(i);
				shotView.setOnClickListener(bigShotHolder);
				if (i == 0)
				{
					// Only the first slot's relative view gets margins, with a 14dp bottom margin
					// and zeros on every other side.
					setMargins(shotView.findViewById(R.id.relative), 0, 0, 0, ScreenUtil.dp2px(mActivity, 14.0f));
				}
				
				ImageView itemIcon = (ImageView) shotView.findViewById(R.id.item_icon);
				TextView itemTitle = (TextView) shotView.findViewById(R.id.item_title);
				TextView itemDesc = (TextView) shotView.findViewById(R.id.item_desc);
				TextView itemUpdate = (TextView) shotView.findViewById(R.id.item_update);
				TextView itemNewStory = (TextView) shotView.findViewById(R.id.item_new_story);
				TextView itemPrice = (TextView) shotView.findViewById(R.id.item_price);
				
				if (currentItems.size() > i)
				{
					HomeItemRelation relation = currentItems.get(i);
					ImageLoader.getInstance().displayImage(relation.str3, itemIcon, R.drawable.home_common_default_icon);
					itemTitle.setText(relation.str1);
					itemDesc.setText(relation.str2);
					// str4 holds the price in cents
					itemPrice.setText("¥" + Integer.parseInt(relation.str4) / 100.0f);
					itemNewStory.setText(relation.str5);
					itemUpdate.setText(TimeUtil.getSinceTimeString(relation.uStamp));
				}
			}
		}
		break;
        case 25:
        {
            // The view tag is the page list the pager shows. It is cleared and refilled in place.
            ArrayList<HomeBlocks> smoodAd = (ArrayList<HomeBlocks>) view.getTag();
            ViewPager mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

            ArrayList<HomeBlock> datas = null;
            if(getItem(position) != null && getItem(position).mData != null) {
                smoodAd.clear();
                datas = (ArrayList<HomeBlock>) getItem(position).mData;

                // five blocks per page
                HomeBlocks tem = new HomeBlocks();
                for (int i = 0; i < datas.size(); i++)
                {
                    // A new page starts at every fifth block. For example, 12 blocks give pages of
                    // 5, 5 and 2. An empty list leaves no pages, and the first HomeBlocks made
                    // above is never added.
                    if (i % 5 == 0)
                    {
                        tem = new HomeBlocks();
                        tem.homeBlocks = new ArrayList<HomeBlock>();
                        smoodAd.add(tem);
                    }
                    tem.homeBlocks.add(datas.get(i));
                }
                // The pager's adapter must be non-null, and it is notified only after the page
                // list is fully rebuilt.
                mViewPager.getAdapter().notifyDataSetChanged();
            }
            break;
        }
        case 31:
        {
            AdvertViewHolder advertHolder = (AdvertViewHolder) view.getTag();
            advertHolder.mData = data;
            advertHolder.iv = (GifImageView) view.findViewById(R.id.iv_advit);
            // The GIF loads from mItem.icon with placeholder 0.
            ImageUtil.loadGifImage(advertHolder.iv, advertHolder.mData.mItem.icon,0);
            break;
        }
		default:
			break;
		}
	}

	/**
	 * One home row. mType is its view type and mItem its section. The class of mData depends on
	 * the type: HomeApp for 3, HomeItemRelation for 7 and 14, ArrayList<HomeBlock> for 11 and 25,
	 * and ArrayList<HomeItemRelation> for 23, 24, 26, 28 and 29.
	 */
	static class HomeItemData 
	{
		public int mType;
		public HomeItem mItem;
		public Object mData;
		
		public HomeItemData(int iType, HomeItem iItem, Object iData)
		{
			mType = iType;
			mItem = iItem;
			mData = iData;
		}
	}

	class AdvertViewHolder implements View.OnClickListener
	{
		public GifImageView iv;
		public HomeItemData mData;
		@Override
		public void onClick(View v)
		{
			// The click event is reported before the jump.
			UmengReport.onEvent("home_ad_click");
			// The visit path gets "-" and the item title appended. For example, "Home" with title
			// "Ad" gives "Home-Ad".
			BannerSkipController.babytingAction(new BannerSkipController.JumpAction(mData.mItem.moreLink, mData.mItem.title), mActivity, mVisitPath+"-"+mData.mItem.title);
		}
		
	}
}
