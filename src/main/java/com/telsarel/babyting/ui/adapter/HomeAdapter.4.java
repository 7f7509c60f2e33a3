package com.telsarel.babyting.ui.adapter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadTask;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.view.HorizontalListView;
import java.util.ArrayList;

/**
 * Adapter for the home page. It flattens each HomeItem section into a run of typed rows kept in
 * mHomeItemDatas, so that one list can show dividers, headers and content rows together.
 */
public class HomeAdapter extends AbsListViewAdapter implements ApkDownloadTask.ApkDownloadListener
{
	
	/**
	 * 解析后的数据
	 */
	private ArrayList<HomeItemData> mHomeItemDatas = new ArrayList<HomeItemData>();
	
	/**
	 * One display row. mType is the row type, mItem is the HomeItem section it came from, and
	 * mData is the row payload. The payload can be a list of sub items, a single sub item, a
	 * HomeItemDivider, an empty string or null.
	 */
	static class HomeItemData
	{
		public int mType;
		public Object mData;
		public HomeItem mItem;
		
		public HomeItemData(int iType, HomeItem iItem, Object iData)
		{
			super();
			mType = iType;
			mItem = iItem;
			mData = iData;
		}
		
	}

	/**
	 * mColor holds a color resource id, not a resolved color value. It must be resolved through
	 * Resources before use.
	 */
	private static class HomeItemDivider
	{
		public int mHeight;
		public int mColor;
		
		public HomeItemDivider(int heightPx, int colorResId)
		{
			mHeight = heightPx;
			mColor = colorResId;
		}
	}
	
	/**
	 * A null list is ignored, so callers may pass a view that has not been bound yet.
	 */
	private void resetScrollX(HorizontalListView list_, int scrollX)
	{
		if (list_ != null)
        {
            // 设置横向listview的水平滚动位置
            list_.scrollTo_direct(scrollX);
        }
	}
	
	/**
	 * Rebuilds mHomeItemDatas from mDataList. Each section adds its rows in the order divider,
	 * header, content, because the list shows rows in insertion order. A section type with no case
	 * here adds no rows at all. Header row 4 is used when titleOpen is 1, otherwise row 27. Row
	 * type numbers are a separate range from section type numbers. For example, section 27
	 * produces content row 28, and section 42 produces content row 30.
	 */
	private void parseHomeItem()
	{
		// Cleared first so a null or empty mDataList leaves no stale rows behind.
		mHomeItemDatas.clear();
		if (mDataList == null || mDataList.size() <= 0)
		{
			return;
		}
		
		ArrayList<HomeItem> iList = mDataList;
		int itemSize = iList.size();
		
		Resources resources = mActivity.getResources();

		for (int i = 0; i < itemSize; i++)
		{
			HomeItem iItem = iList.get(i);
			switch (iItem.type)
			{
				case 0:
				case 7:
				case 9:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(4, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(27, iItem, null));
						}
						
						// The sub items are copied into a new list, so later changes to the
						// section's own list do not change the rows already built. Only the
						// references are copied; the sub item objects are shared.
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(0, iItem, iSubList));
					}
					break;
				}
				case 2:
				case 3:
				case 4:
				case 10:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(4, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(27, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);

						mHomeItemDatas.add(new HomeItemData(2, iItem, iSubList));
					}
					
					break;
				}
				case 13:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					// For most sections the divider is added before the sub items are checked. A
					// section with no sub items can therefore still show a lone divider row.
					if (iItem.mSubItems != null)
					{
						int subItemSize = iItem.mSubItems.size();
						if (subItemSize > 0)
						{
							// 每行4个
							int lines = (int)Math.ceil(subItemSize / 4.0);
							for (int l = 0; l < lines; l++)
							{
								ArrayList<Object> iList2 = new ArrayList<Object>();
								for (int c = l * 4; c < (l + 1) * 4 && c < subItemSize; c++)
								{
									iList2.add(iItem.mSubItems.get(c));
								}
								
								mHomeItemDatas.add(new HomeItemData(11, iItem, iList2));
							}
						}
					}
					
					break;
				}
				case 15:
				{
					// Here the divider is added only when there are sub items, unlike most other
					// sections.
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.lineOpen == 1)	// 分隔线
	                    {
	                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
	                    }
						
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(4, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(27, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);

						mHomeItemDatas.add(new HomeItemData(13, iItem, iSubList));
					}
					
					break;
				}
				case 5:
				{
					if (iItem.mSubItems != null)
					{
						int subItemSize = iItem.mSubItems.size();
						if (subItemSize > 0)
						{
							// The divider is added before filtering. If every block is filtered
							// out, the divider row stays but no content row follows it.
							if (iItem.lineOpen == 1)	// 分隔线
		                    {
		                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
		                    }
							
							// 过滤渠道合作项
							ArrayList<HomeBlock> aList = new ArrayList<HomeBlock>();
							for (int k = 0; k < subItemSize; k++)
							{
								// Every sub item of this section must be a HomeBlock. Any other
								// type throws ClassCastException here.
								HomeBlock iBlock = (HomeBlock)iItem.mSubItems.get(k);
								// Only blocks whose link ends with "otherapp" are checked against
								// the channel. All other blocks are always kept.
								if (iBlock.link != null && iBlock.link.endsWith("otherapp"))
								{
									boolean isValid = true;
									try
									{
										// The channel is read from the CHANNEL meta-data of the
										// app's own package. A matching channel drops the block.
										ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
							        	String channel = appInfo.metaData.get("CHANNEL").toString().trim();
							        	if (channel.equals("211003") || channel.equals("211022"))
							        	{
							        		isValid = false;
							        	}
							        	else if (channel.equals("211031"))
							        	{
							        		isValid = false;
							        	}
									}
									catch (Exception e)
									{
										
									}
									
									if (isValid)
									{
										aList.add(iBlock);
									}
								}
								else
								{
									aList.add(iBlock);
								}
							}
							
							// From here on subItemSize counts only the kept blocks. If none are
							// kept, no content row is added.
							subItemSize = aList.size();
							if (subItemSize > 0)
							{
								ArrayList<Object> iSubList = new ArrayList<Object>();
								for (int l = 0; l < subItemSize; l++)
								{
									iSubList.add(aList.get(l));
								}
								
								mHomeItemDatas.add(new HomeItemData(10, iItem, iSubList));
							}
							
						}
					}
					
					break;
				}
				case 39:
				{
					// This row is always added, whatever the sub items, lineOpen or titleOpen are.
					mHomeItemDatas.add(new HomeItemData(31, iItem, ""));				
					break;
				}
				case 6:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(4, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(27, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);

						mHomeItemDatas.add(new HomeItemData(6, iItem, iSubList));
					}
					break;
				}
				case 8:
				{
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						// One row of type 3 is added per sub item. This section has no divider and
						// no header.
						for (Object iApp : iItem.mSubItems)
						{
							mHomeItemDatas.add(new HomeItemData(3, iItem, iApp));
						}
					}
					
					break;
				}
				case 12:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null)
					{
						int subItemSize = iItem.mSubItems.size();
						if (subItemSize > 0)
						{
							if (iItem.titleOpen == 1)	// 标题
							{
								mHomeItemDatas.add(new HomeItemData(4, iItem, null));	
							}
							else
							{
								mHomeItemDatas.add(new HomeItemData(27, iItem, null));
							}
							
							// Each sub item gets its own row of type 7, not one shared list row.
							for (int l = 0; l < subItemSize; l++)
							{
								Object iValue = iItem.mSubItems.get(l);
								mHomeItemDatas.add(new HomeItemData(7, iItem, iValue));
							}
						}
					}
					
					// The "more" row depends only on moreTitle. It is added even when there are no
					// sub items.
					if (iItem.moreTitle != null && iItem.moreTitle.length() > 0)
					{
						mHomeItemDatas.add(new HomeItemData(8, iItem, null));
					}
					
					break;
				}
				case 14:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(4, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(27, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(12, iItem, iSubList));
					}
					break;
				}
				case 1:
				{
					// When the video switch is off, this section adds nothing, not even its
					// divider.
					if (VideoAntiAddictionController.getInstance().isVideoSwitchOn())
					{
						if (iItem.lineOpen == 1)	// 分隔线
	                    {
	                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
	                    }
						
						if (iItem.mSubItems != null)
						{
							int subItemSize = iItem.mSubItems.size();
							if (subItemSize > 0)
							{
								if (iItem.titleOpen == 1)
								{
									mHomeItemDatas.add(new HomeItemData(4, iItem, null));
								}
								else
								{
									mHomeItemDatas.add(new HomeItemData(27, iItem, null));
								}
								
								ArrayList<Object> iSubList = new ArrayList<Object>();
								for (int l = 0; l < subItemSize; l++)
								{
									iSubList.add(iItem.mSubItems.get(l));
								}
								mHomeItemDatas.add(new HomeItemData(1, iItem, iSubList));
							}
						}
					}
					break;
				}
				case 16:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null)
					{
						int subItemSize = iItem.mSubItems.size();
						if (subItemSize > 0)
						{
							if (iItem.titleOpen == 1)
							{
								mHomeItemDatas.add(new HomeItemData(4, iItem, null));
							}
							else
							{
								mHomeItemDatas.add(new HomeItemData(27, iItem, null));
							}
							
							// Each sub item gets its own row of type 14.
							for (int l = 0; l < subItemSize; l++)
							{
								Object iValue = iItem.mSubItems.get(l);
								mHomeItemDatas.add(new HomeItemData(14, iItem, iValue));
							}
						}
					}
					break;
				}
				case 17:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(4, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(27, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(17, iItem, iSubList));
					}
					
					break;
				}
				case 18:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(4, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(27, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(18, iItem, iSubList));
					}
					
					break;
				}
				case 19:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(4, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(27, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(19, iItem, iSubList));
					}
					
					break;
				}
				case 23:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(4, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(27, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(23, iItem, iSubList));
					}
					
					break;
				}
				case 24:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(4, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(27, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(24, iItem, iSubList));
					}
					
					break;
				}
				
				case 25:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					// This section has no header row, only an optional divider and the content
					// row.
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);

						mHomeItemDatas.add(new HomeItemData(25, iItem, iSubList));
					}
					
					break;
				}
				case 26:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(4, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(27, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(26, iItem, iSubList));
					}
					
					break;
				}
				
				case 27:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(4, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(27, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(28, iItem, iSubList));
					}

					break;
				}
				case 29:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(4, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(27, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(29, iItem, iSubList));
					}
					
					break;
				}
				case 42:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(4, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(27, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(30, iItem, iSubList));
					}
					
					break;
				}
				case 1001:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(16, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null)
					{
						int subItemSize = iItem.mSubItems.size();
						if (subItemSize > 0)
						{
							if (iItem.titleOpen == 1)
							{
								mHomeItemDatas.add(new HomeItemData(4, iItem, null));
							}
							else
							{
								mHomeItemDatas.add(new HomeItemData(27, iItem, null));
							}
							
							ArrayList<Object> iSubList = new ArrayList<Object>();
							for (int l = 0; l < subItemSize; l++)
							{
								iSubList.add(iItem.mSubItems.get(l));
							}
							mHomeItemDatas.add(new HomeItemData(15, iItem, iSubList));
						}
					}
					break;
				}
			}
		}
	}
	
}
