/*
 * Binds menu dishes to list rows for an ordering screen, where the user raises or lowers a main
 * quantity and, when a dish has an alternative price, a second quantity. The grouped addSubData
 * flattens tagged groups into one row list, marks the last dish of each group for a divider, and
 * swaps in any dish already held in AppContext's currentMenus so the rows show the shared order's
 * counts. Row button listeners change a Menu's counts, add it to or remove it from AppContext's
 * currentMenus and reserveMenus, put it back into the rows through updateData, and ask the
 * activity to refresh its tip UI. updateUI and ClearAndUpdateUI recompute isSelected against that
 * shared order.
 */
package com.fenrorix.food.ui.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.fenrorix.activity.R;
import com.fenrorix.food.activity.RestaurantOrderListActivity;
import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.model.MenuTagListEntity;

import java.util.ArrayList;

public class SubAdapter extends ListBaseAdapter {

	/**
	 * Receives showMenu when a dish image is tapped and updateMenuTipUI after every quantity
	 * change; the constructor replaces the field initializer's instance with the passed activity.
	 */
	public RestaurantOrderListActivity mActivity = new RestaurantOrderListActivity();

	public SubAdapter(RestaurantOrderListActivity activity) {
		mActivity = activity;
	}

	/**
	 * Last grouped list given to addSubData; it is read only there, as the source of the flattened
	 * rows.
	 */
	ArrayList<MenuTagListEntity> all_data = new ArrayList<MenuTagListEntity>();
	public ArrayList<Menu> data = new ArrayList<Menu>();
	private DisplayImageOptions options;
	private Context context;
	public int foodPosition;
	LayoutInflater layoutInflater;

	/**
	 * Holds a row's child views, found once when the row is inflated and stored as its tag so
	 * recycled rows skip the lookups.
	 */
	public static class ViewHolder {
		private View mainView;
		public LinearLayout ly_body;
		public ImageView dishesimage;
		public ImageView selectedImage;
		private View bgView;
		public TextView title;
		public TextView unit;
		public TextView commit;
		public TextView likes;
		public TextView price;
		public Button numberButton;
		public Button addButton;
		public Button desButton;
		public Button otherNumberButton;
		public Button otherAddButton;
		public Button otherDesButton;
		public ImageView score;
		public TextView distance;
		public TextView otherText;

		public ViewHolder(View view) {
			ly_body = (LinearLayout) view.findViewById(R.id.ly_body);
			title = (TextView) view.findViewById(R.id.menu_name);
			numberButton = (Button) view.findViewById(R.id.numberButton);
			addButton = (Button) view.findViewById(R.id.addButton);
			desButton = (Button) view.findViewById(R.id.desButton);
			otherNumberButton = (Button) view.findViewById(R.id.otherNumberButton);
			otherAddButton = (Button) view.findViewById(R.id.otherAddButton);
			otherDesButton = (Button) view.findViewById(R.id.otherDesButton);
			otherText = (TextView) view.findViewById(R.id.otherText);
			price = (TextView) view.findViewById(R.id.price);
			unit = (TextView) view.findViewById(R.id.unit);
			dishesimage = (ImageView) view.findViewById(R.id.menu_dishesimage);
			bgView = view.findViewById(R.id.bg_view);
			mainView = view.findViewById(R.id.listitem);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// Caches each dish image in memory and on disk; the post-processor hands each bitmap back
		// unchanged.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.postProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bmp) {
						return bmp;
					}
				}).build();

		// A new row is inflated and tagged with its holder, while a recycled row reuses its stored
		// holder; every view state below is therefore set on every call, because a recycled row
		// still carries the previous dish's settings.
		if (convertView == null) {
			context = parent.getContext();
			convertView = getLayoutInflater(context).inflate(R.layout.v7_restaurant_order_all_cell,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Menu menu = (Menu) _data.get(position);

		holder.title.setText(menu.getMenuName());
		holder.price.setText(menu.getMenuPrice());
		holder.unit.setText("/" + menu.getMenuUnit());
		// With no image URL, any load still pending for this recycled ImageView is cancelled so an
		// earlier dish's picture cannot arrive late, and the placeholder is shown.
		if (TextUtils.isEmpty(menu.getMenuImage()) == false) {
			holder.dishesimage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(menu.getMenuImage(), holder.dishesimage, options);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.dishesimage);
			holder.dishesimage.setImageResource(R.drawable.v7_no_image);
		}

		if (menu.isDisplayCutLine == true) {
			holder.bgView.setVisibility(View.VISIBLE);
		} else {
			holder.bgView.setVisibility(View.GONE);
		}
		if (menu.getMenuNumber() > 0) {
			menu.isSelected = true;
		} else {
			menu.isSelected = false;
		}

		// Defaults before the per-dish cases: count and minus hidden, plus shown, body 115dp tall;
		// the count and minus buttons are shown again at the end when the main quantity is above
		// 0.
		convertView.setBackgroundColor(Color.parseColor("#f8f5f4"));
		holder.addButton.setBackgroundResource(R.drawable.btn_shape_a);
		holder.numberButton.setBackgroundResource(R.drawable.btn_shape_a);
		holder.desButton.setBackgroundResource(R.drawable.btn_shape_a);
		holder.numberButton.setVisibility(View.INVISIBLE);
		holder.numberButton.setText(String.valueOf(menu.getMenuNumber()));
		holder.desButton.setVisibility(View.INVISIBLE);
		holder.addButton.setVisibility(View.VISIBLE);
		holder.otherNumberButton.setVisibility(View.GONE);
		holder.otherDesButton.setVisibility(View.GONE);
		ViewGroup.LayoutParams lp = holder.ly_body.getLayoutParams();
		lp.height = AppConfig.dip2px(convertView.getContext(), 115);
		// A dish with an alternative price gets a second set of controls labelled ¥price/unit with
		// its own count; at a count of 0 the minus and count stay INVISIBLE, keeping their space,
		// and the body grows to 135dp to fit them.
		if (menu.otherPrice != null) {
			if (menu.getMenuOtherNumber() > 0) {
				holder.otherNumberButton.setVisibility(View.VISIBLE);
				holder.otherDesButton.setVisibility(View.VISIBLE);
			} else {
				holder.otherNumberButton.setVisibility(View.INVISIBLE);
				holder.otherDesButton.setVisibility(View.INVISIBLE);
			}
			holder.otherAddButton.setVisibility(View.VISIBLE);
			holder.otherText.setVisibility(View.VISIBLE);
			holder.otherText.setText("\u00a5" + String.valueOf(menu.otherPrice.price) + "/"
					+ menu.otherPrice.unit);
			holder.otherNumberButton.setText(String.valueOf(menu.getMenuOtherNumber()));
			lp.height = AppConfig.dip2px(convertView.getContext(), 135);
		} else {
			holder.otherNumberButton.setVisibility(View.GONE);
			holder.otherDesButton.setVisibility(View.GONE);
			holder.otherAddButton.setVisibility(View.GONE);
			holder.otherText.setVisibility(View.GONE);
		}
		holder.ly_body.setLayoutParams(lp);

		holder.dishesimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.showMenu(menu);
			}
		});
		// Listeners are rebuilt on every bind so each holds this row's current position; a step of
		// 1 adds, -1 removes.
		holder.addButton.setOnClickListener(new LvButtonListener(position, this, 1));
		holder.desButton.setOnClickListener(new LvButtonListener(position, this, -1));
		holder.otherAddButton.setOnClickListener(new LvOtherButtonListener(position, this, 1));
		holder.otherDesButton.setOnClickListener(new LvOtherButtonListener(position, this, -1));
		if (menu.getMenuNumber() > 0) {
			holder.numberButton.setVisibility(View.VISIBLE);
			holder.desButton.setVisibility(View.VISIBLE);

		}
		return convertView;
	}

	/**
	 * Changes the main quantity of the menu item at the given position.
	 */
	class LvButtonListener implements View.OnClickListener {
		int step = 0;
		private int position;
		SubAdapter subAdapter;

		LvButtonListener(int pos, SubAdapter adapter, int number) {
			position = pos;
			subAdapter = adapter;
			step = number;
		}

		/**
		 * Fetches the dish through getItem when clicked, applies the step and sets isSelected from
		 * the new main count. On an increase the dish goes into currentMenus and reserveMenus only
		 * if isHaveMenu does not already report it; once both counts are 0, for example 1 + (-1) =
		 * 0 with no alternative count, removeMenu drops it from the order.
		 */
		public void onClick(View v) {
			Menu currentMenu = (Menu) subAdapter.getItem(position);
			currentMenu.setMenuNumber(currentMenu.getMenuNumber() + step);
			if (currentMenu.getMenuNumber() > 0) {
				currentMenu.isSelected = true;
			} else {
				currentMenu.isSelected = false;
			}
			if (step > 0) {
				if (AppContext.instance().isHaveMenu(currentMenu) == false) {
					AppContext.instance().currentMenus.add(currentMenu);
					AppContext.instance().reserveMenus.add(currentMenu);
				}
			}
			if (currentMenu.getMenuNumber() == 0 && currentMenu.getMenuOtherNumber() == 0) {
				AppContext.instance().removeMenu(currentMenu);
			}
			subAdapter.updateData(currentMenu);
			subAdapter.mActivity.updateMenuTipUI();
		}
	}

	/**
	 * Changes the quantity at the alternative price of the menu item at the given position.
	 */
	class LvOtherButtonListener implements View.OnClickListener {
		int step = 0;
		private int position;
		SubAdapter subAdapter;

		LvOtherButtonListener(int pos, SubAdapter adapter, int number) {
			position = pos;
			subAdapter = adapter;
			step = number;
		}

		/**
		 * Same order bookkeeping as the main listener but on the alternative count; isSelected is
		 * not touched here and is recomputed from the main count on the next getView or updateUI.
		 */
		public void onClick(View v) {
			Menu currentMenu = (Menu) subAdapter.getItem(position);
			currentMenu.setMenuOtherNumber(currentMenu.getMenuOtherNumber() + step);
			if (step > 0) {
				if (AppContext.instance().isHaveMenu(currentMenu) == false) {
					AppContext.instance().currentMenus.add(currentMenu);
					AppContext.instance().reserveMenus.add(currentMenu);
				}
			}
			if (currentMenu.getMenuNumber() == 0 && currentMenu.getMenuOtherNumber() == 0) {
				AppContext.instance().removeMenu(currentMenu);
			}
			subAdapter.updateData(currentMenu);
			subAdapter.mActivity.updateMenuTipUI();
		}
	}

	/**
	 * Hands a flat dish list to the base adapter's addData, with none of the divider marking or
	 * order substitution that the grouped overload performs.
	 */
	public void addSubData(ArrayList<Menu> data) {
		addData(data);
	}

	/**
	 * Flattens groups in order: groups of 3 and 2 dishes give 5 rows, and the 3rd and 5th rows are
	 * marked isDisplayCutLine with cut positions 1 and 2, the group index plus one. An empty group
	 * adds no row and no divider.
	 */
	public void addSubData(ArrayList<MenuTagListEntity> data, int tabID) {
		all_data = new ArrayList<MenuTagListEntity>();
		all_data = data;
		ArrayList<Menu> menuLists = new ArrayList<Menu>();
		for (int i = 0; i < all_data.size(); i++) {
			for (int j = 0; j < all_data.get(i).menuList.getMenuList().size(); j++) {
				if (j == all_data.get(i).menuList.getMenuList().size() - 1) {
					all_data.get(i).menuList.getMenuList().get(j).isDisplayCutLine = true;
					all_data.get(i).menuList.getMenuList().get(j).setCutPosition(i + 1);
				} else {
					all_data.get(i).menuList.getMenuList().get(j).isDisplayCutLine = false;
				}
				menuLists.add(all_data.get(i).menuList.getMenuList().get(j));
			}
		}

		// Each row whose menuID matches an entry in currentMenus is replaced by that shared Menu
		// object, so the row shows the order's own counts and later button clicks change the
		// order's instance.
		for (int i = 0; i < menuLists.size(); i++) {
			for (int j = 0; j < AppContext.instance().currentMenus.size(); j++) {
				if (menuLists.get(i).getMenuID() == AppContext.instance().currentMenus.get(j).getMenuID()) {
					menuLists.set(i, AppContext.instance().currentMenus.get(j));
				}
			}
		}
		setData(menuLists);
	}

	/**
	 * Zeros only the main count of every row; alternative counts and AppContext's order lists are
	 * left as they are, and selection is then recomputed by updateUI.
	 */
	public void ClearAndUpdateUI() {
		for (int j = 0; j < getData().size(); j++) {
			((Menu) getData().get(j)).setMenuNumber(0);
		}
		updateUI();
	}

	/**
	 * A dish counts as selected only when its ID is in currentMenus and its main count is above 0;
	 * every other row is cleared. The rows are copied in the same order into a new list and passed
	 * to setData.
	 */
	@Override
	public void updateUI() {
		ArrayList<Menu> newData = new ArrayList<Menu>();
		for (int i = 0; i < getData().size(); i++) {
			Menu menu = (Menu) getData().get(i);
			menu.isSelected = false;
			for (int j = 0; j < AppContext.instance().currentMenus.size(); j++) {
				if (menu.getMenuID() == AppContext.instance().currentMenus.get(j).getMenuID()) {
					if (menu.getMenuNumber() > 0) {
						menu.isSelected = true;
					} else {
						menu.isSelected = false;
					}
				}
			}
			newData.add(menu);
		}
		setData(newData);
	}

	/**
	 * Returns true when any entry in currentMenus has the same menuID; the adapter's own rows are
	 * not consulted.
	 */
	public boolean getMenuFromListData(Menu menu) {
		for (int j = 0; j < AppContext.instance().currentMenus.size(); j++) {
			if (menu.getMenuID() == AppContext.instance().currentMenus.get(j).getMenuID()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a new list of the same size and order in which every row sharing the changed dish's
	 * menuID is replaced by that object, then passes it to setData.
	 */
	public void updateData(Menu currentMenu) {

		ArrayList<Menu> newData = new ArrayList<Menu>();
		for (int i = 0; i < getData().size(); i++) {
			Menu menu = (Menu) getData().get(i);
			if (menu.getMenuID() == currentMenu.getMenuID()) {
				System.out.println("currentMenu=" + currentMenu.getMenuNumber());
				newData.add(currentMenu);
			} else {
				newData.add(menu);
			}
		}
		setData(newData);
	}

}
