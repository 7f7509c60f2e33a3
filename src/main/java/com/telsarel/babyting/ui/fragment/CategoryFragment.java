/*
 * Shows the story category screen: a search bar with an age filter, a grid of fixed base
 * categories as the list header, and a list of theme categories, each with up to six album names.
 * Category data live in static fields shared by every instance. doInAnimation loads them from the
 * local database when the list is empty, and onDoInAnimationFinished installs them. If the stored
 * timestamp is stale or nothing was loaded, and the network is up, it then requests fresh data.
 * The network response replaces the same static list in place and notifies the adapter, while taps
 * open search, age, category or album screens and send analytics events.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Category;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.CategorySql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetThemeCategorys;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.AgeSetController;
import com.telsarel.babyting.ui.controller.CategoryConfig;
import com.telsarel.babyting.ui.view.CustomHWRateLayout;
import com.telsarel.babyting.ui.view.shadeview.KPShadeGradientDrawable;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 故事分类
 */
public class CategoryFragment extends KPAbstractFragment implements
		UmengReport.UmengPage {
	/**
	 * Returned by getPageName and handed to the search, boutique and category album screens as the
	 * page they were opened from.
	 */
	private final String PAGE_NAME = "故事分类";

	/**
	 * Holds the single fragment built by newInstance, so the screen and its views are reused
	 * across calls.
	 */
	private static CategoryFragment instance;

	/**
	 * Static and shared: the adapter keeps a reference to this exact list, so it is only ever
	 * cleared and refilled in place, never reassigned.
	 */
	private static ArrayList<Category> mCategories = new ArrayList<Category>();

	/**
	 * Maps a category id to its albums; unlike mCategories it is replaced wholesale, which works
	 * because the adapter and click handler read this field on every use.
	 */
	private static LongSparseArray<ArrayList<Album>> mCategoryId2Albums = new LongSparseArray<ArrayList<Album>>();

	/**
	 * Static map of extra entries keyed by string id.
	 */
	private static HashMap<String, Object> extCategories = new HashMap<String, Object>();

	private RequestGetThemeCategorys mRequestGetThemeCategorys;
	private ThemeCategoryAdapter mThemeCategoryAdapter;

	private View mBaseCategoryHeader;

	private EditText editText;
	private TextView mAgeTextView;

	private ListView mListView;

	private String searchHot;

	private String[] searchHotList;

	/**
	 * A repeat id replaces the earlier object for that id.
	 */
	public static void addExtCategories(String id, Object obj) {
		extCategories.put(id, obj);
	}

	/**
	 * Creates the fragment on the first call and returns that same object afterwards.
	 */
	public static CategoryFragment newInstance() {
		if (instance == null) {
			instance = new CategoryFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the play bar is shown at the bottom while this screen is up.
		mBottomBarState = BabyTingActivity.BottomBarState.PLAY_BAR;

		setContentView(R.layout.fragment_category);

		mListView = (ListView) findViewById(R.id.listview);

		// The category grid is added as a list header before setAdapter is called, because older
		// ListView versions reject addHeaderView after an adapter is set.
		initSearchHeader();
		initBaseCategoryHeader();

		// The adapter wraps the static mCategories list itself, so later clear and addAll calls on
		// it are seen by the list after notifyDataSetChanged.
		mThemeCategoryAdapter = new ThemeCategoryAdapter(getActivity(),
				mCategories);
		mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		mListView.setAdapter(mThemeCategoryAdapter);
	}

	/**
	 * Returns false, meaning skip the network, only when a positive stored time exists and the
	 * time since it is above zero and below the request interval. With a 600000 ms interval and a
	 * request 100000 ms ago it returns false; with no record, a zero time or a clock set back
	 * (negative difference) it returns true.
	 */
	protected boolean checkRequestTime(JceTimeStamp jceTimeStamp) {
		long iTimeStamp = 0;
		if (jceTimeStamp != null)
			iTimeStamp = jceTimeStamp.requestTime;

		if (iTimeStamp > 0) {
			long requestInterval = RequestParamsController.getInstance()
					.getRequestInterval();
			long currentTime = System.currentTimeMillis() - iTimeStamp;
			if (currentTime > 0 && currentTime < requestInterval) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Gathers the timestamp record plus, when nothing is loaded yet, all categories from the
	 * database and each category's albums. The array order (categories, album map, timestamp) is
	 * what onDoInAnimationFinished casts back.
	 */
	@Override
	public Object[] doInAnimation(Bundle args) {
		JceTimeStamp jceTimeStamp = JceTimeStampSql.getInstance()
				.find("story", "getThemeCategorys");

		ArrayList<Category> nowCategories = null;
		LongSparseArray<ArrayList<Album>> categoryId2Albums = new LongSparseArray<ArrayList<Album>>();

		// When categories are already in memory, nowCategories stays null so the finish step keeps
		// the current data.
		if (mCategories != null && mCategories.isEmpty()) {
			nowCategories = CategorySql.getInstance().findAllCategory();

			if (nowCategories != null && nowCategories.size() > 0) {
				int count = nowCategories.size();
				for (int i = 0; i < count; i++) {
					Category category = nowCategories.get(i);
					ArrayList<Album> albums = AlbumSql.getInstance()
							.findByThemeCategory(category.categoryId);

					// Categories whose album lookup returns null get no map entry; the adapter
					// then shows empty album slots for them.
					if (albums != null) {
						categoryId2Albums.put(category.categoryId, albums);
					}
				}
			}
		}

		return new Object[] { nowCategories, categoryId2Albums, jceTimeStamp };
	}

	/**
	 * Installs loaded data, then decides whether to fetch from the network.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onDoInAnimationFinished(Object[] params) {
		super.onDoInAnimationFinished(params);

		ArrayList<Category> localCategories = (ArrayList<Category>) params[0];
		// A null list means no database load took place, so the current data and adapter are left
		// alone.
		if (localCategories != null) {
			mCategories.clear();
			mCategoryId2Albums.clear();
			mCategories.addAll(localCategories);

			// The old map was cleared above, so if no map came back the categories show no albums
			// until a network response arrives.
			if (params[1] != null) {
				mCategoryId2Albums = (LongSparseArray<ArrayList<Album>>) params[1];
			}

			mThemeCategoryAdapter.notifyDataSetChanged();
		}

		JceTimeStamp jceTimeStamp = (JceTimeStamp) params[2];
		// A fetch happens when the cache is stale or when no categories exist at all, even if the
		// timestamp is recent, and only while connected.
		if (checkRequestTime(jceTimeStamp) || mCategories.isEmpty()) {
			if (NetUtils.isNetConnected()) {
				requestThemeCategory();
			}
		}
	}

	/**
	 * Wraps each HomeItem in the list in a Category named "extHomeItem" holding it in extObj;
	 * other object types are skipped, and null or empty input gives an empty list.
	 */
	private ArrayList<Category> wrapExtCategory(
			ArrayList<Object> extHomeItemsList) {
		ArrayList<Category> ret = new ArrayList<Category>();
		if (extHomeItemsList != null && extHomeItemsList.size() > 0) {
			int max = extHomeItemsList.size();
			for (int i = 0; i < max; i++) {
				if (extHomeItemsList.get(i) instanceof HomeItem) {
					Category newCategory = new Category();
					newCategory.categoryName = "extHomeItem";
					newCategory.extObj = extHomeItemsList.get(i);
					ret.add(newCategory);
				}
			}
		}
		return ret;
	}

	private void requestThemeCategory() {
		// Any earlier request is cancelled first so that two responses cannot both rewrite the
		// shared list.
		cancleRequestThemeCategory();

		mRequestGetThemeCategorys = new RequestGetThemeCategorys();
		mRequestGetThemeCategorys
				.setOnResponseListener(new ResponseHandler() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(Object... params) {

						ArrayList<Category> nowCategories = (ArrayList<Category>) params[0];
						// A null category list leaves the current data untouched; otherwise the
						// same list object is refilled so the adapter's reference stays valid.
						if (nowCategories != null) {
							mCategories.clear();
							mCategories.addAll(nowCategories);
							if (params[1] != null) {
								mCategoryId2Albums = (LongSparseArray<ArrayList<Album>>) params[1];
							}

							mThemeCategoryAdapter.notifyDataSetChanged();
						}
					}

					// On error nothing changes and the data already shown stays on screen.
					@Override
					public void onResponseError(int errorCode,
							String msgString, Object rspObject) {
					}
				});
		mRequestGetThemeCategorys.excuteAsync();
	}

	private void cancleRequestThemeCategory() {
		if (mRequestGetThemeCategorys != null) {
			mRequestGetThemeCategorys.cancelRequest();
			// Removing the listener as well ensures a response that still arrives cannot update
			// the adapter after the screen is destroyed.
			mRequestGetThemeCategorys.setOnResponseListener(null);
			mRequestGetThemeCategorys = null;
		}

	}

	/**
	 * Builds one row per theme category: a header cell with icon and title plus two blocks of
	 * three album names.
	 */
	private class ThemeCategoryAdapter extends AbsListViewAdapter {

		public ThemeCategoryAdapter(Activity activity, ArrayList dataList) {
			super(activity, dataList);
		}

		/**
		 * Rounded backgrounds use radius pairs in the order top-left, top-right, bottom-right,
		 * bottom-left; at density 2 the radius is 3 × 2 = 6 px.
		 */
		@Override
		public View createNewsConvertView(int position, ViewGroup viewGroup) {
			View convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.category_theme_layout, viewGroup, false);
			View header = convertView.findViewById(R.id.header);
			View list1 = convertView.findViewById(R.id.list1);
			View list2 = convertView.findViewById(R.id.list2);
			header.setClickable(true);
			list1.setClickable(true);
			list2.setClickable(true);

			float radius = 3 * getResources().getDisplayMetrics().density;
			int bgColor = getResources().getColor(R.color.bg_color_Y);
			int bgColorPressed = getResources().getColor(R.color.bg_color_V);

			KPShadeGradientDrawable gradientDrawable = new KPShadeGradientDrawable();
			gradientDrawable.setColor(bgColor);
			gradientDrawable.setPressedColor(bgColorPressed);
			// Rounds the header's top-left and bottom-left corners, and gives it a separate
			// pressed color.
			gradientDrawable.setCornerRadii(new float[] { radius, radius, 0, 0,
					0, 0, radius, radius });
			header.setBackgroundDrawable(gradientDrawable);

			GradientDrawable gradientDrawable1 = new GradientDrawable();
			gradientDrawable1.setColor(bgColor);//设置背景颜色
			// Only the top-right corner is rounded for the first album block.
			gradientDrawable1.setCornerRadii(new float[] { 0, 0, radius, radius,
					0, 0, 0, 0 });
			list1.setBackgroundDrawable(gradientDrawable1);

			GradientDrawable gradientDrawable2 = new GradientDrawable();
			gradientDrawable2.setColor(bgColor);//设置背景颜色
			// Only the bottom-right corner is rounded for the second album block.
			gradientDrawable2.setCornerRadii(new float[] { 0, 0, 0, 0, radius,
					radius, 0, 0 });
			list2.setBackgroundDrawable(gradientDrawable2);

			// The holder is stored on the row so configValue can rebind recycled rows without
			// further view lookups.
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.initHeader(header);
			viewHolder.initList(list1, list2);
			convertView.setTag(viewHolder);

			return convertView;
		}

		/**
		 * The holder records the row's category so its click handler acts on whatever the row
		 * currently shows.
		 */
		@Override
		public void configValue(int position, View convertView) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			Category category = mCategories.get(position);
			viewHolder.category = category;

			if (category.extObj == null) {
				String categoryLogoUrl = category.getCategoryLogoUrl();

				viewHolder.title.setText(category.categoryName);
				// Clears all six slots first so a recycled row does not keep album names from its
				// previous category.
				viewHolder.resetTexts();

				ArrayList<Album> albums = mCategoryId2Albums
						.get(category.categoryId);
				if (albums != null) {
					// Fills slots in album order up to six; with four albums, slots 0–3 get names
					// and 4–5 stay empty.
					int count = viewHolder.texts.length;
					for (int i = 0; i < count; i++) {
						if (albums.size() > i) {
							Album album = albums.get(i);

							if (album != null)
								viewHolder.texts[i].setText(album.albumName);
						}
					}
				}
				ImageLoader.getInstance().displayImage(categoryLogoUrl,
						viewHolder.icon, R.drawable.category_default_icon);
			} else if ("extHomeItem" == category.categoryName) {
				// Categories carrying a HomeItem show that item's title and local image instead of
				// albums.
				HomeItem hi = (HomeItem) category.extObj;
				viewHolder.title.setText(hi.title);
				viewHolder.icon.setImageResource(hi.categoryImg);
			}

		}

		/**
		 * One holder per row serves as the click listener for the header and all six album slots,
		 * told apart by their integer tags.
		 */
		private class ViewHolder implements View.OnClickListener {
			Category category;

			ImageView icon;
			TextView title;
			/**
			 * Slots 0–2 come from the first block and 3–5 from the second.
			 */
			TextView[] texts = new TextView[6];

			public void initHeader(View header) {
				icon = (ImageView) header.findViewById(R.id.image);
				title = (TextView) header.findViewById(R.id.text);

				header.setOnClickListener(this);
				// The header shares tag 0 with the first album slot, so both lead to the first
				// album.
				header.setTag(0);

			}

			public void initList(View list1, View list2) {
				texts[0] = (TextView) list1.findViewById(R.id.text1);
				texts[1] = (TextView) list1.findViewById(R.id.text2);
				texts[2] = (TextView) list1.findViewById(R.id.text3);
				texts[3] = (TextView) list2.findViewById(R.id.text1);
				texts[4] = (TextView) list2.findViewById(R.id.text2);
				texts[5] = (TextView) list2.findViewById(R.id.text3);

				int count = texts.length;
				for (int i = 0; i < count; i++) {
					texts[i].setOnClickListener(this);
					texts[i].setTag(i);
				}
			}

			public void resetTexts() {
				int count = texts.length;
				for (int i = 0; i < count; i++) {
					texts[i].setText("");
				}
			}

			/**
			 * Does nothing when the category has no albums. A tag beyond the album count falls
			 * back to 0: with three albums, tapping slot 4 opens album 0.
			 */
			@Override
			public void onClick(View v) {
				ArrayList<Album> albums = mCategoryId2Albums
						.get(category.categoryId);
				if (albums == null || albums.isEmpty()) {
					return;
				}
				int index = (Integer) v.getTag();

				if (index >= albums.size()) {
					index = 0;
				}

				HashMap<String, String> keyValues = null;
				// The theme-level event is sent only for index 0 on a CustomHWRateLayout view;
				// every other tap reports the album at the index.
				if (index == 0 && v instanceof CustomHWRateLayout) {
					keyValues = new HashMap<String, String>();
					keyValues.put("THI", String.valueOf(category.categoryId));
					keyValues.put("THN", category.categoryName);

					UmengReport
							.onEvent("classify_theme", keyValues);

				} else {
					keyValues = new HashMap<String, String>();
					keyValues.put("THI", String.valueOf(category.categoryId));
					keyValues.put("THN", category.categoryName);
					keyValues.put("ALI",
							String.valueOf(albums.get(index).albumId));
					keyValues.put("ALN", albums.get(index).albumName);

					UmengReport.onEvent("classify_theme_album",
							keyValues);
				}

				// Sets the play module value before the album screen is opened.
				KPOperationStatReport.setPlayModule(1000002);

				startFragment(ThemeCategoryAlbumFragment.newInstance(category,
						albums, index, "classify_theme_album"));
				WSDReport.onEvent("sort_28child");
			}

		}

	}

	@Override
	public void onResume() {

		// Each resume shows the next hot search word as the search hint.
		ChangeEdietHotStr();

		AgeSetController.AGE currentSelectedAge = AgeSetController.getInstance()
				.getCurrentSelectedAge();
		// The ALL age shows the generic filter label, while any other age shows its own title.
		if (currentSelectedAge == AgeSetController.AGE.ALL) {
			mAgeTextView.setText("年龄筛选");
		} else {
			mAgeTextView.setText(currentSelectedAge.getTitle());
		}

		super.onResume();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		cancleRequestThemeCategory();
	}

	private void initSearchHeader() {

		View headerView = findViewById(R.id.fragment_category_search_header);
		// Sets the header's top margin to the system status bar height so it starts below that
		// bar.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		int height = getResources().getDimensionPixelSize(resourceId);
		ViewGroup.MarginLayoutParams layoutPrams = ((ViewGroup.MarginLayoutParams) headerView
				.getLayoutParams());
		layoutPrams.setMargins(0, height, 0, 0);
		headerView.requestLayout();

		findViewById(R.id.search_root);
	
		findViewById(R.id.history).setVisibility(View.INVISIBLE);
		findViewById(R.id.download_icon).setVisibility(View.INVISIBLE);
		findViewById(R.id.navigation_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_search).setVisibility(View.GONE);

		mAgeTextView = (TextView) headerView.findViewById(R.id.searchButton);
		mAgeTextView.setTextSize(16);
		mAgeTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengReport.onEvent("classify_age");
				WSDReport.onEvent("sort_age");

				int[] location = new int[2];
				v.getLocationInWindow(location);

				// The header height is passed to the age dialog, and the label is updated as soon
				// as an age is picked.
				AgeSetController.getInstance().showAgeSelectDialog(
						getActivity(), new AgeSetController.OnAgeSelecteListener() {

							@Override
							public void onAgeSelected(AgeSetController.AGE age) {

								WSDReport.onEvent("sort_age_child");
								if (age == AgeSetController.AGE.ALL) {
									mAgeTextView.setText("年龄筛选");
								} else {
									mAgeTextView.setText(age.getTitle());
								}

								HashMap<String, String> keyValues = new HashMap<String, String>();
								keyValues.put("AGE", age.getValue());
								UmengReport
										.onEvent("classify_age_option",
												keyValues);

							}
						}, headerView.getHeight());

			}
		});

		editText = (EditText) findViewById(R.id.searchKey);

		// Hot words are stored as one string separated by "|"; an empty stored string splits into
		// a single empty word.
		searchHotList = SharedPreferencesUtil.getString(
				"key_search_wmuser", "").split("\\|");

		// The field never takes focus or opens a keyboard; a tap opens SearchFragment with the
		// current hot word instead.
		editText.clearFocus();// 去掉默认获得焦点的功能
		editText.setFocusableInTouchMode(false);
		editText.setInputType(InputType.TYPE_NULL);
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengReport.onEvent("classify_search");
				WSDReport.onEvent("sort_search");
				KPOperationStatReport.setPlayModule(1000003);
				SearchFragment fragment = SearchFragment.newInstance(getPageName(),
						searchHot);
				startFragment(fragment, null);
			}
		});

	}

	/**
	 * Cycles through the hot words using an index kept on the activity, which assumes that index
	 * stays between 0 and the word count. With words a, b, c and index 0 it shows a and sets 1;
	 * then b (2), then c (3). At 3 it equals the count, so it shows a again and resets to 1.
	 */
	private void ChangeEdietHotStr() {
		if (searchHotList.length == BabyTingActivity.instance.getIndext()) {
			searchHot = searchHotList[0];
			BabyTingActivity.instance.setIndext(1);
		} else {
			BabyTingActivity.instance.setIndext(BabyTingActivity.instance
					.getIndext() + 1);
			searchHot = searchHotList[BabyTingActivity.instance.getIndext() - 1];
		}
		// An empty word falls back to the default hint.
		if (searchHot == null || "".equals(searchHot)) {
			editText.setHint("输入想听的故事吧");
		} else {
			editText.setHint(searchHot);
		}
	}

	/**
	 * Builds the grid of fixed categories from CategoryConfig, each cell tagged with its
	 * BaseCategory so one shared listener can tell them apart.
	 */
	private void initBaseCategoryHeader() {
		mBaseCategoryHeader = LayoutInflater.from(getActivity()).inflate(
				R.layout.category_base_layout_new, mListView, false);

		// 九宫格的点击效果
		View.OnClickListener onBaseCategoryClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tag = v.getTag();
				// The "精品专区" entry opens BoutiqueFragment; every other entry opens
				// CategoryAlbumFragment with a 0 id argument. Both report the category id and
				// name.
				if (tag != null && tag instanceof CategoryConfig.BaseCategory) {

					CategoryConfig.BaseCategory baseCategory = (CategoryConfig.BaseCategory) tag;
					if (baseCategory.name.equals("精品专区")) {

						HashMap<String, String> keyValues = new HashMap<String, String>();

						keyValues.put(
								"CAI",
								String.valueOf(baseCategory.id));
						keyValues.put("CAN", baseCategory.name);

						UmengReport.onEvent("classify_category", keyValues);
						
						BoutiqueFragment fragment = BoutiqueFragment.newInstance(getPageName());
						startFragment(fragment);

					} else {
						HashMap<String, String> keyValues = new HashMap<String, String>();

						keyValues.put(
								"CAI",
								String.valueOf(baseCategory.id));
						keyValues.put("CAN", baseCategory.name);

						UmengReport.onEvent("classify_category", keyValues);

						KPOperationStatReport.setPlayModule(1000001);

						CategoryAlbumFragment fragment = CategoryAlbumFragment.newInstance(
								baseCategory, 0L, "classify_category", getPageName());

						startFragment(fragment);
					}
					WSDReport.onEvent("sort_12child");
				}

			}
		};

		for (CategoryConfig.BaseCategory baseCategory : CategoryConfig.CATEGORIES) {
			float radius = 3 * getResources().getDisplayMetrics().density;
			KPShadeGradientDrawable gradientDrawable = new KPShadeGradientDrawable();
			gradientDrawable.setColor(baseCategory.bgColor);
			gradientDrawable.setCornerRadius(radius);

			View categoryView = mBaseCategoryHeader
					.findViewById(baseCategory.layoutId);
			categoryView.setOnClickListener(onBaseCategoryClickListener);
			categoryView.setTag(baseCategory);
			categoryView.setBackgroundDrawable(gradientDrawable);

			TextView textView = (TextView) categoryView.findViewById(R.id.text);
			textView.setText(baseCategory.name);

			// 1: icon above the text, 2: icon left of the text
			switch (baseCategory.iconPosition) {
			case 1:
				textView.setCompoundDrawablesWithIntrinsicBounds(0,
						baseCategory.iconResId, 0, 0);
				break;
			case 2:
				textView.setCompoundDrawablesWithIntrinsicBounds(
						baseCategory.iconResId, 0, 0, 0);
				break;
			}

		}
		mListView.addHeaderView(mBaseCategoryHeader);
	}

}
