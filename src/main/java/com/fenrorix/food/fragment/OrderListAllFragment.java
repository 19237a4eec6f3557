/*
 * Shows a restaurant's dishes as groups, with three views: a left column of group rows (tagAdapter
 * over all_data), a right list of dishes (subAdapter), and a small column that switches the right
 * list between top dishes, liked dishes and the grouped view. The data comes from
 * RestaurantOrderListActivity.currentMenuList, whose topTagData holds one list of groups per tab
 * button index. Scrolling the right list highlights the matching group row, and tapping a group
 * row scrolls the right list to that group's first dish. Tapping a dish raises its count, records
 * it in AppContext and refreshes the counts. onCreateView must run first, because it sets
 * allMenuList, which initView and getTagData read.
 */
package com.fenrorix.food.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenrorix.activity.R;
import com.fenrorix.food.activity.RestaurantOrderListActivity;
import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.adapter.MenuListAdapter;
import com.fenrorix.food.adapter.RestaurantOrderListAdapter;
import com.fenrorix.food.adapter.TabAdapter;
import com.fenrorix.food.adapter.TagAdapter;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.LeftTab;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.model.MenuList;
import com.fenrorix.food.model.MenuTagListEntity;
import com.fenrorix.food.model.Tag;
import com.fenrorix.food.ui.UIHelper;
import com.fenrorix.food.ui.listview.SubAdapter;
import com.fenrorix.food.utils.StringUtils;

import java.util.ArrayList;

public class OrderListAllFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Copied from the static RestaurantOrderListActivity.currentMenuList in onCreateView.
	 */
	public MenuList allMenuList;
	private ListView leftTabView, leftView, rightView;
	TabAdapter tabAdapter;
	private ArrayAdapter<String> mAdapter;
	private ImageView oneKey;
	View bg;
	/**
	 * Child index in leftView where startAnimation begins. changeTabData resets it to 0.
	 */
	int oldPosition;
	private EditText searchMenu;
	Button bt_search;
	private MenuTagListEntity entity;
	public SubAdapter subAdapter;
	private MenuListAdapter menuAdapter;
	private RestaurantOrderListAdapter adapter;
	private View tab_buttons_view;
	private ArrayList<Button> listbuttons = new ArrayList<Button>();
	private ArrayList<Tag> tags = new ArrayList<Tag>();
	/**
	 * Holds the rows "点菜排行" (id 0) and "收藏" (id 1) of leftTabView. The grouped view, index 2 in
	 * changeTabAdapter, has no row here.
	 */
	ArrayList<LeftTab> leftTabData;
	/**
	 * 点菜&&排行；2为 肉类;3为 其他主食、凉菜、汤、蔬菜
	 * */
	Button button_menu, button_meat, button_food;

	public OrderListAllFragment mFragment;
	public int currentSelectedIndex = 0;
	/**
	 * For each group in all_data, holds the index of the group's first dish in the flat right
	 * list. initData builds it. For example, groups of 3, 2 and 4 dishes give [0, 3, 5].
	 */
	public ArrayList<Integer> allDataIndex = new ArrayList<Integer>();
	/**
	 * Groups for the current tab. This is the same list object that is stored in
	 * allMenuList.topTagData, not a copy.
	 */
	public ArrayList<MenuTagListEntity> all_data = new ArrayList<MenuTagListEntity>();
	public ArrayList<Button> tabButtons = new ArrayList<Button>();
	public RestaurantOrderListActivity mActivity;
	/**
	 * True only while the user drags the right list. onScroll uses it to choose between
	 * highlighting a group and positioning leftView.
	 */
	public boolean isScroll;
	public TagAdapter tagAdapter;
	/**
	 * Tab button index, 0 to 2. It matches the button tags set in initTabs and the SortTag sort
	 * values.
	 */
	public int currentIndex = 0;

	public enum SortTag {

		MENU {
			@Override
			public int getSort() {
				return 0;
			}
		},
		MEAT {
			@Override
			public int getSort() {
				return 1;
			}
		},
		FOOD {
			@Override
			public int getSort() {
				return 2;
			}
		};
		public abstract int getSort();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// Clears the shared taste string each time the view is built.
		AppConfig.all_tastes = "";
		mActivity = (RestaurantOrderListActivity) getActivity();
		AppContext.instance().activity = mActivity;
		allMenuList = RestaurantOrderListActivity.currentMenuList;
		AppConfig.orderFragment = this;
		// With no tags, the simpler layout is shown and initView is never called, so the list
		// views and adapters stay unset.
		if (allMenuList.getTagNumbers() == 0) {
			view = inflater.inflate(R.layout.v7_restaurant_menulist_zone,
					container, false);
		} else {
			view = inflater.inflate(R.layout.v7_restaurant_menulist, container,
					false);
			initView(view);
		}
		AppConfig.allList = this;
		return view;
	}

	public void setFragment(OrderListAllFragment fragment) {
		this.mFragment = fragment;
	}

	public void selectedButton(int position) {
		tagAdapter.resetDataSelected(position);
	}

	@SuppressLint("ResourceAsColor")
	public void selectTabButton(int index) {
		for (int i = 0; i < tabButtons.size(); i++) {
			Button btn = tabButtons.get(i);
			if (i == index) {
				btn.setBackgroundResource(R.drawable.food_text_a_hover);
				btn.setTextColor(Color.parseColor("#b44035"));
			} else {
				btn.setTextColor(Color.parseColor("#676461"));
				btn.setBackgroundResource(R.drawable.food_text_a);
			}
		}
	}

	private View.OnClickListener searchMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int rid = RestaurantOrderListActivity.currentMenuList.restaurant
					.getId();
			UIHelper.showSearchMenu(getActivity(), rid);
		}
	};

	public View.OnClickListener tabListener = new View.OnClickListener() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v) {
			Button btn = (Button) v;
			// The tag is 0, 1 or 2, set in initTabs. It is parsed from its string form.
			int index = StringUtils.toInt(String.valueOf(btn.getTag()));
			selectTabButton(index);
			changeTabData(index);
		}
	};

	/**
	 * Order matters: all_data is replaced first, then the row offsets are rebuilt from it, then
	 * both adapters get the new groups. oldPosition goes back to 0 because old row indexes refer
	 * to the previous groups.
	 */
	public void changeTabData(int index) {
		currentIndex = index;

		// Steps must stay in this order. initData reads the all_data field, not its argument, so
		// the field must already hold the new groups.
		all_data = getTagData(currentIndex);
		initData(all_data);
		subAdapter.addSubData(all_data, currentIndex);
		oldPosition = 0;
		tagAdapter.resetData(all_data);
	}

	public void resetLeftTabs() {
		// Builds a new list but reuses the same LeftTab objects, so their selected flags are
		// cleared in leftTabData as well. Re-attaching the adapter redraws the rows with nothing
		// selected.
		ArrayList<LeftTab> data = new ArrayList<LeftTab>();
		for (int i = 0; i < leftTabData.size(); i++) {
			LeftTab tab = leftTabData.get(i);
			tab.isSelected = false;
			data.add(tab);
		}
		tabAdapter.setData(data);
		leftTabView.setAdapter(tabAdapter);
	}

	public void initTabs(View view) {
		button_menu = (Button) view.findViewById(R.id.button_menu);
		button_menu.setTag(0);
		button_menu.setOnClickListener(tabListener);
		button_meat = (Button) view.findViewById(R.id.button_meat);
		button_meat.setTag(1);
		button_meat.setOnClickListener(tabListener);
		button_food = (Button) view.findViewById(R.id.button_food);
		button_food.setTag(2);
		button_food.setOnClickListener(tabListener);

		tabButtons.add(button_menu);
		tabButtons.add(button_meat);
		tabButtons.add(button_food);
		selectTabButton(0);

		// Types are 1-based while button tags are 0-based, so type t shows the button tagged t-1.
		// For example, types [1, 3] show button_menu and button_food and hide button_meat.
		if (RestaurantOrderListActivity.currentMenuList.getTypes().size() >= 2) {
			for (int j = 0; j < tabButtons.size(); j++) {
				tabButtons.get(j).setVisibility(View.GONE);
				int tagId = StringUtils
						.toInt(String.valueOf(tabButtons.get(j).getTag()));
				for (int i = 0; i < RestaurantOrderListActivity.currentMenuList
						.getTypes().size(); i++) {
					if (tagId == RestaurantOrderListActivity.currentMenuList
							.getTypes().get(i) - 1) {
						tabButtons.get(j).setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			// With fewer than two types, every button and the whole tab bar are hidden, so
			// currentIndex stays 0.
			for (int j = 0; j < tabButtons.size(); j++) {
				tabButtons.get(j).setVisibility(View.GONE);
			}
			tab_buttons_view.setVisibility(View.GONE);
		}

	}

	public void changeTabAdapter(int index, int type) {
		// Index 0 shows top dishes, 1 shows liked dishes and 2 shows the grouped view. The stored
		// index later tells the dish click which adapter to update.
		AppContext.instance().currentLeftViewIndex = index;
		System.out.println("changeTabAdapter i" + index);
		if (index == 0) {
			menuAdapter.setData(AppContext.instance().topMenus);
			rightView.setAdapter(menuAdapter);
		}
		if (index == 1) {
			menuAdapter.setData(AppContext.instance().likedMenus);
			rightView.setAdapter(menuAdapter);
		}
		if (index == 2) {
			// Rebuilds the groups for the current tab before subAdapter is attached again.
			changeTabData(currentIndex);
			rightView.setAdapter(subAdapter);
			resetLeftTabs();
		}
	}

	public LeftTab createLeftTab(int id, String name) {
		LeftTab tab = new LeftTab();
		tab.setId(id);
		tab.setName(name);
		return tab;
	}

	/**
	 * Builds the views in a fixed order: groups and offsets first, then tagAdapter, then
	 * subAdapter. changeTabAdapter(2, 0) calls changeTabData, which needs both adapters to exist.
	 */
	public void initView(View view) {
		if (mActivity == null)
			mActivity = (RestaurantOrderListActivity) getActivity();
		menuAdapter = new MenuListAdapter(mActivity);
		leftTabView = (ListView) view.findViewById(R.id.tab_list);
		leftView = (ListView) view.findViewById(R.id.left_view);
		rightView = (ListView) view.findViewById(R.id.all_list);

		leftTabData = new ArrayList<LeftTab>();
		leftTabData.add(createLeftTab(0, "点菜排行"));
		leftTabData.add(createLeftTab(1, "收藏"));
		tabAdapter = new TabAdapter(leftTabData);

		if (allMenuList.getTagNumbers() != 0) {
			tab_buttons_view = view.findViewById(R.id.tab_buttons);
			initTabs(view);
			view.findViewById(R.id.search_menu).setOnClickListener(searchMenuListener);
			all_data = getTagData(currentIndex);
			initData(all_data);
			tagAdapter = new TagAdapter(all_data);

			leftView.setAdapter(tagAdapter);
			// Starts with the first group row highlighted.
			tagAdapter.resetDataSelected(0);
			leftView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					scrollView(position);
					tagAdapter.resetDataSelected(position);
				}
			});
			subAdapter = new SubAdapter(mActivity);

			subAdapter.addSubData(all_data, currentIndex);

			// Opens in the grouped view. This must come after subAdapter is created at the line
			// above.
			changeTabAdapter(2, 0);
			leftTabView.setAdapter(tabAdapter);
			leftTabView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					for (int i = 0; i < leftTabData.size(); i++) {
						leftTabData.get(i).isSelected = false;
					}
					// Marks only the tapped row as selected. resetDataSelected(-1) then clears the
					// group highlight, because the right list no longer shows groups.
					leftTabData.get(position).isSelected = true;
					tabAdapter.setData(leftTabData);
					System.out.println(leftTabData.size() + "???");
					tagAdapter.resetDataSelected(-1);
					changeTabAdapter(position, 0);
				}
			});
			// Appends every item of subAdapter to AppConfig.allMenu. Nothing here clears that list
			// first.
			for (int i = 0; i < subAdapter.getCount(); i++) {
				AppConfig.allMenu.add((Menu) (subAdapter.getItem(i)));
			}
			rightView.setAdapter(subAdapter);
			rightView.setFocusableInTouchMode(false);
			rightView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View convertView,
						int position, long id) {
					Menu menu = (Menu) parent.getItemAtPosition(position);
					if (menu != null) {
						if (mActivity == null)
							mActivity = (RestaurantOrderListActivity) getActivity();

						// Each tap adds one to the dish's count. The dish joins currentMenus and
						// reserveMenus only when isHaveMenu does not already report it, so
						// repeated taps don't add duplicates.
						menu.setMenuNumber(menu.getMenuNumber() + 1);
						if (!AppContext.instance().isHaveMenu(menu)) {
							AppContext.instance().currentMenus.add(menu);
							AppContext.instance().reserveMenus.add(menu);
						}
						mActivity.updateMenuTipUI();

						updateViewUI();
						// Indices 0 and 1 show menuAdapter and index 2 shows subAdapter, so the
						// adapter that is showing gets the updated dish.
						if (AppContext.instance().currentLeftViewIndex <= 1) {

							menuAdapter.updateData(menu);
						} else {

							subAdapter.updateData(menu);
						}

					}
				}
			});
			rightView.setOnScrollListener(new AbsListView.OnScrollListener() {
				public boolean isFirst = false;
				public boolean isLast = false;
				// Last group index computed in onScroll. It is kept between callbacks so that
				// onScrollStateChanged can use it when scrolling stops.
				int position;

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// When scrolling stops, the first group is chosen at the top and the last
					// group at the bottom, otherwise the group computed while scrolling. isFirst
					// and isLast are set only in the non-drag branch of onScroll.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 闲置状态
						if (isFirst) {
							selectedButton(0);
						} else if (isLast) {
							int size = allDataIndex.size();
							selectedButton(size - 1);
						} else {
							if (position != AppConfig.currentButtonIndex) {
								selectedButton(position);
							}
						}
					}
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {// 滚动
						isScroll = true;
					} else {
						isScroll = false;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					if (isScroll) {
						isFirst = false;
						isLast = false;
						// Finds the first group whose running dish total exceeds firstVisibleItem.
						// For groups of 3, 2 and 4 with firstVisibleItem 4, the totals are 3 (not
						// above 4) and then 5, so position becomes 1.
						for (int i = 1; i < all_data.size() + 1; i++) {
							int count = 0;
							for (int j = 0; j < i; j++) {
								System.out.println("alex_size========"
										+ all_data.get(j).menuList
												.getMenuList().size());
								count = count
										+ all_data.get(j).menuList
												.getMenuList().size();
							}
							System.out.println("alex_count========" + count);
							System.out.println("alex_first========"
									+ firstVisibleItem);
							if (count > firstVisibleItem) {
								position = (i - 1);
								break;
							}
						}
						if (position != AppConfig.currentButtonIndex) {
							selectedButton(position);
						}
					} else {
						if (firstVisibleItem == 0) {
							isFirst = true;
						} else if (firstVisibleItem + visibleItemCount == totalItemCount
								&& totalItemCount > 0) {
							isLast = true;
						} else {
							for (int i = 1; i < all_data.size() + 1; i++) {
								int count = 0;
								for (int j = 0; j < i; j++) {
									count = count
											+ all_data.get(j).menuList
													.getMenuList().size();
								}
								if (count > firstVisibleItem) {
									position = (i - 1);
									// From group 8 on, leftView is scrolled down by its child
									// count times 35 pixels. Below group 8 it is scrolled back to
									// the top.
									if (position >= 8) {
										leftView.scrollTo(0,
												leftView.getChildCount() * 35);
									} else {
										leftView.scrollTo(0, 0);
									}
									break;
								}
							}
						}
					}
				}
			});
		} else {
			// Without tags, the right list shows one flat list of every dish.
			searchMenu = (EditText) view.findViewById(R.id.search_menu);
			searchMenu.setOnClickListener(this);
			subAdapter = new SubAdapter(mActivity);
			subAdapter.addSubData(allMenuList.allMenuLists.getMenuList());
			rightView.setAdapter(subAdapter);
			rightView.setFocusableInTouchMode(false);
		}
	}

	/**
	 * Counts each group with getList(), while other methods use getMenuList(). For groups of 3, 2
	 * and 4, len runs 0, 3, 5, and [0, 3, 5] is stored.
	 */
	private void initData(ArrayList<MenuTagListEntity> tagData) {
		allDataIndex = new ArrayList<Integer>();
		int len = 0;
		for (int i = 0; i < all_data.size(); i++) {
			allDataIndex.add(len);
			for (int j = 0; j < all_data.get(i).menuList.getList().size(); j++) {
				len++;
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View convertView, int position,
			long id) {
		// Adds the dish through AppContext.addMenu, then refreshes the tip and the counts.
		Menu menu = (Menu) subAdapter.getItem(position);
		if (menu != null) {
			AppContext.instance().addMenu(menu);
			mActivity.updateMenuTipUI();
			if (Menu.isHaveSelected(menu, AppContext.instance().currentMenus)) {
				int[] location = new int[2];
				convertView.getLocationInWindow(location);

				Rect rect = new Rect();
				convertView.getLocalVisibleRect(rect);

				if (mActivity == null)
					mActivity = (RestaurantOrderListActivity) getActivity();
			}
			updateViewUI();
		}
	}

	/**
	 * Returns 0 when firstVisibleItem is 0, when there are fewer than two groups, or when the view
	 * is still inside the first group. Returns the last group index when the end of the list is
	 * visible.
	 */
	protected int getScrollListViewPosition(int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int position = 0;
		if (firstVisibleItem != 0) {
			int size = allDataIndex.size();
			if (size > 1) {
				if (firstVisibleItem >= allDataIndex.get(1)) {

					if (firstVisibleItem + visibleItemCount >= totalItemCount) {
						position = allDataIndex.size() - 1;

					} else {
						for (int i = 1; i < allDataIndex.size(); i++) {

							if (firstVisibleItem + 1 >= allDataIndex.get(i)) {
								return i;
							}
						}
						position = allDataIndex.size() - 1;
					}
				}
			}
		}
		return position;
	}

	/**
	 * Returns the stored group list for the tab itself, so changes to its entries are seen through
	 * topTagData.
	 */
	public ArrayList<MenuTagListEntity> getTagData(int currentIndex) {
		ArrayList<MenuTagListEntity> result = allMenuList.topTagData
				.get(currentIndex);
		return result;
	}

	public void updateLeftUI() {
		// For each group, sums the count and other-count of its dishes that are in the current
		// selection. For example, one selected dish with counts 2 and 1 gives the group a total of
		// 3. The total is written to the entity and passed to tagAdapter.
		int size = all_data.size();
		ArrayList<Tag> tags = new ArrayList<Tag>();
		for (int i = 0; i < size; i++) {
			MenuList menuList = all_data.get(i).menuList;
			int number = 0;
			for (int j = 0; j < menuList.getMenuList().size(); j++) {
				Menu menu = menuList.getMenuList().get(j);

				if (AppContext.instance().isHaveMenu(menu)) {
					number += menu.getMenuNumber();
					number += menu.getMenuOtherNumber();
				}
			}
			all_data.get(i).number = number;
			tagAdapter.resetDataNumber(all_data.get(i).tag, number);
		}
		tagAdapter.resetAllData();
	}

	/**
	 * Converts a group index to the right-list row of the group's first dish by counting the
	 * dishes in earlier groups. For groups of 3, 2 and 4, index 2 gives 5. An index equal to
	 * all_data.size() is not clamped and gives the total dish count.
	 */
	public void scrollView(int index) {
		if (index < 0) {
			index = 0;
		}
		if (index > all_data.size()) {
			index = all_data.size() - 1;
		}
		int size = all_data.size();
		int position = 0;
		for (int i = 0; i < size; i++) {
			if (index == i) {
				break;
			}
			MenuList menuList = all_data.get(i).menuList;
			for (int j = 0; j < menuList.getMenuList().size(); j++) {
				position = position + 1;
			}
		}
		// Switches to the grouped view first so that setSelection applies to subAdapter's rows.
		if (AppContext.instance().currentLeftViewIndex != 2) {
			changeTabAdapter(2, 0);
		}
		rightView.setSelection(position);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void update() {
	}

	@Override
	public void updateViewUI() {
		System.out.println("updateViewUI++++="
				+ AppContext.instance().currentMenus.size());
		// Refreshes the dish rows first, then the per-group totals on the left.
		subAdapter.updateUI();
		updateLeftUI();
	}

	public void searchMenu(Menu menu) {
		Log.i("menu", "searchMenu=" + menu.getMenuName() + ";"
				+ menu.getMenuID());
		ArrayList<Menu> menus = ((ListBaseAdapter) rightView.getAdapter())
				.getData();
		// 不在当前列表里时先切到这道菜所在的分类
		if (!AppContext.instance().isContainMenu(menu, menus)) {
			for (int t = 0; t < allMenuList.topTagData.size(); t++) {
				for (MenuTagListEntity group : allMenuList.topTagData.get(t)) {
					if (AppContext.instance().isContainMenu(menu, group.menuList.getMenuList())) {
						selectTabButton(t);
						currentIndex = t;
					}
				}
			}
			changeTabAdapter(2, 0);
			menus = ((ListBaseAdapter) rightView.getAdapter()).getData();
		}
		Log.i("menu", "menuss=" + menus.size());
		// Matches by menu ID rather than by object and selects the first matching row. If nothing
		// matches, the list is left where it is.
		for (int i = 0; i < menus.size(); i++) {
			Menu hMenu = menus.get(i);
			Log.i("menu", "hMenu=" + hMenu.getMenuName() + ";"
					+ hMenu.getMenuID());
			if (hMenu.getMenuID() == menu.getMenuID()) {
				rightView.setSelection(i);
				System.out.println("iiii===" + i);
				break;
			}
		}
	}

	/**
	 * oldPosition and position are child indexes of leftView, so both rows must be on screen.
	 * fillAfter keeps bg at the end position.
	 */
	private void startAnimation(int position) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(buildScaleAnimation(oldPosition, position));
		animationSet
				.addAnimation(buildTranslateAnimation(oldPosition, position));
		animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animationSet.setFillAfter(true);
		animationSet.setDuration(500);
		bg.startAnimation(animationSet);
	}

	private Animation buildScaleAnimation(int oldPosition, int position) {
		// The scale factors are each row's Y divided by bg's Y. For example, rows at 0 and 120
		// with bg at 60 scale bg vertically from 0 to 2, anchored at its top-left.
		float oldWidth = leftView.getChildAt(oldPosition).getY();
		float newWidth = leftView.getChildAt(position).getY();

		float oldCoefficient = oldWidth / bg.getY();
		float newCoefficient = newWidth / bg.getY();

		ScaleAnimation animation = new ScaleAnimation(1, 1, oldCoefficient,
				newCoefficient, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		return animation;
	}

	private Animation buildTranslateAnimation(int oldPosition, int position) {
		// Moves bg vertically from the old row's Y to the new row's Y, with no horizontal change.
		TranslateAnimation animation = new TranslateAnimation(0, 0, leftView
				.getChildAt(oldPosition).getY(), leftView.getChildAt(position)
				.getY());
		return animation;
	}
}
