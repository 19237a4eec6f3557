/*
 * Binds a restaurant reservation list in which each dish row shows the dish image, name, price and
 * unit, plus a grid of taste buttons. Each dish row also has counters for the main quantity and an
 * optional second price, and a note panel that can be opened and closed. After the last dish comes
 * one more row, whose button closes the hosting activity. Row state is kept outside the adapter.
 * Quantities and taste flags live in AppContext's currentMenus, and note text and panel visibility
 * live in AppContext's tastesInfoAry, matched by menu id. getView fills the holder on every bind,
 * while the holder's listeners, set once when a row view is created, write back to those lists and
 * then call the activity's updateListViewUI.
 */
package com.fenrorix.food.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.fenrorix.activity.R;
import com.fenrorix.food.activity.RestaurantReserveListActivity;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.model.TasteStatusInfo;
import com.fenrorix.food.utils.StringUtils;

import java.util.ArrayList;

public class RestaurantReserveListAdapter extends ListBaseAdapter {

	//静态的共用的
	static Menu menu=null;
	/**
	 * Main quantity of the row bound most recently; static, so every instance of this adapter
	 * shares it.
	 */
	private static int count=1;	
	public Activity mActivity;	
	/**
	 * Holder of the row bound most recently; getView reassigns it on every dish row.
	 */
	ViewHolder vh=null;
	public ArrayList<Boolean> selecteds = new ArrayList<Boolean>();
	private RestaurantReserveListActivity mContext;
	private DisplayImageOptions options;
	/**
	 * The context must be a RestaurantReserveListActivity; any other Context throws
	 * ClassCastException at this cast.
	 */
	public RestaurantReserveListAdapter(Context context) {
		mContext=(RestaurantReserveListActivity)context;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// Tells the ListView that not every item is enabled, so it asks isEnabled for each
		// position instead of assuming all are.
		return false;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Menu; code needing the dish reads _data
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Rebuilt on every bind; images are cached in memory and on disk, and the post-processor
		// hands back the bitmap unchanged.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.postProcessor(new BitmapProcessor() {
			@Override
			public Bitmap process(Bitmap bmp) {
				return bmp;
			}
		})
		.build(); 
		
		
		// Type 0 is a dish row; type 1 is the trailing add row.
		if(this.getItemViewType(position)==0)
		{
			if (convertView == null) {
				convertView = this.getLayoutInflater(mContext).inflate(R.layout.v7_restaurant_reservelist_listitem, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
				vh.mContext=mContext;
			} else {
				vh = (ViewHolder) convertView.getTag();		
				// Set on both paths because createButton and autoSelected use this activity to
				// inflate buttons and read colors.
				vh.mContext=mContext;
			}				
			// Written to the static field, so after this call it refers to the dish at this
			// position.
			menu = (Menu) _data.get(position);
			final int index=position;
			
			//加载菜谱图片
			if(!TextUtils.isEmpty(menu.getMenuImage())){
				vh.dishesimage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(menu.getMenuImage(),vh.dishesimage,options);
			}else{
				// Cancelling the pending load keeps a recycled view from later receiving the
				// previous dish's image before the placeholder is shown.
				ImageLoader.getInstance().cancelDisplayTask(vh.dishesimage);
				vh.dishesimage.setImageResource(R.drawable.v7_no_image);
			}
			
			vh.title = (TextView)convertView.findViewById(R.id.menu_name);
			vh.price = (TextView)convertView.findViewById(R.id.menu_price);

			//数量
			vh.addButton = (Button)convertView.findViewById(R.id.addButton);
			vh.reduceButton = (Button)convertView.findViewById(R.id.desButton);
			vh.countButton = (Button)convertView.findViewById(R.id.numberButton);
			
			//记录
			vh.menu=menu;
			// Listeners read menu and index when clicked, so a recycled holder acts on whatever
			// dish was bound last; index is used as a position in currentMenus.
			vh.index=index;
			
			//口味
			//创建按钮
			//按照指定的行列生成不同长度的按钮
			int columns=3;//每行按钮数
			// Row count is the number of tastes divided by 3, rounded up: 7 tastes give 2 full
			// rows with remainder 1, so 3 rows; 0 tastes give 0 rows.
			int totalCount=menu.getTastes().size();
			
			int rowCount=totalCount/columns;
			int remainder=totalCount%columns;
			if(remainder>0)
			{
				rowCount=rowCount+1;
			}
			
			LinearLayout.LayoutParams buttonsParams=(LinearLayout.LayoutParams) vh.buttonsLayout.getLayoutParams();
			// Each row reserves 150 pixels, so 3 rows set the table to 450.
			buttonsParams.height=rowCount*150;

			// The recycled holder still has the previous dish's buttons, and autoSelected indexes
			// buttons by taste position, so both are emptied before rebuilding.
			vh.buttonsLayout.removeAllViews();
			vh.buttons.clear();
			
			for (int i = 0; i < rowCount; i++) {
				TableRow items=new TableRow(mContext);
				items.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,20));
				items.setPadding(2, 2, 2, 2);
				for (int j = 0; j < columns; j++) {
					// 最后一行要确保按钮是从左往右顺序排列
					if (remainder > 0 && i == (rowCount - 1) && j == remainder)// 到最后一行了
					{
						// With a single short row, such as 2 tastes, it adds 3 − 2 = 1 empty
						// TextView so the row still fills three cells.
						if (i == 0) {
							// 如果当前就只有一行，那么要排列对齐
							for (int o = 0; o < columns - remainder; o++) {
								TextView tv = new TextView(mContext);
								tv.setText("");
								items.addView(tv);
							}
						}
						// Stops the last row after its remainder buttons, so no index runs
						// past the taste list.
						break;
					}
					// Row 1, column 2 gives cell 5; the same number tags the button so its click
					// handler finds the matching taste.
					int cellIndex = i * columns + j;
					String tasteName=menu.getTastes().get(cellIndex).getName();
					Button button = vh.createButton(tasteName, cellIndex);
					button.setHeight(20);
					button.setPadding(3, 3, 3, 3);// 上下左右留点空间
					items.addView(button);
				}
				vh.buttonsLayout.addView(items,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,20));
			}
			// Colors each new button from its taste's isSelected flag, so earlier choices show
			// again after rebinding.
			vh.autoSelected();
			vh.taste.setText(menu.tasteToString());
			
			// 数量（必须菜）
			count=menu.getMenuNumber();
			vh.countButton.setText(String.valueOf(count));
			//其他数量（可选菜）
			int otherCount=menu.getMenuOtherNumber();
			vh.otherCountButton.setText(String.valueOf(otherCount));
			
			convertView.setBackgroundColor(Color.WHITE);
			
			vh.title.setText(menu.getMenuName());
			vh.price.setText(menu.getMenuPrice());
			vh.unit.setText("/" + menu.getMenuUnit());

			// With a quantity of 0, only the add button stays visible; the count and minus buttons
			// are hidden but keep their space.
			if(menu.getMenuNumber()>0){
				vh.countButton.setVisibility(View.VISIBLE);
				vh.reduceButton.setVisibility(View.VISIBLE);
			}else{
				vh.countButton.setVisibility(View.INVISIBLE);
				vh.reduceButton.setVisibility(View.INVISIBLE);
			}
			
			//其他价格
			if(menu.otherPrice!=null){
				if(menu.getMenuOtherNumber()>0){
					vh.otherCountButton.setVisibility(View.VISIBLE);
					vh.otherReduceButton.setVisibility(View.VISIBLE);
				}else{
					vh.otherCountButton.setVisibility(View.INVISIBLE);
					vh.otherReduceButton.setVisibility(View.INVISIBLE);
				}
				
				vh.otherAddButton.setVisibility(View.VISIBLE);
				vh.otherCountButton.setText(String.valueOf(menu.getMenuOtherNumber()));
				vh.otherText.setVisibility(View.VISIBLE);
				vh.otherText.setText("¥" + String.valueOf(menu.otherPrice.price) + "/" + menu.otherPrice.unit);
				
				RelativeLayout.LayoutParams overlayLayoutParams = (RelativeLayout.LayoutParams)vh.tasterLayout.getLayoutParams();
				overlayLayoutParams.topMargin = AppConfig.dip2px(mContext, 155);
	            vh.tasterLayout.setLayoutParams(overlayLayoutParams);
	            
			}else{
				vh.otherCountButton.setVisibility(View.GONE);
				vh.otherReduceButton.setVisibility(View.GONE);
				vh.otherAddButton.setVisibility(View.GONE);
				vh.otherText.setVisibility(View.GONE);
				RelativeLayout.LayoutParams overlayLayoutParams = (RelativeLayout.LayoutParams)vh.tasterLayout.getLayoutParams();
				overlayLayoutParams.topMargin = AppConfig.dip2px(mContext, 135);
				vh.tasterLayout.setLayoutParams(overlayLayoutParams);
			}
			
			int menuid=menu.getMenuID();
			
			boolean bFound=false;
			// Linear scan for this dish's note state; the first entry with the same menu id wins.
			for(int i=0;i<AppContext.instance().tastesInfoAry.size();i++)
			{
				TasteStatusInfo info=AppContext.instance().tastesInfoAry.get(i);
				int tmpid=info.menu_id;
				if(tmpid==menuid)
				{
					bFound=true;
					// vh.menu was set earlier in this method, so the text watcher fired by this
					// setText writes into this dish's entry.
					vh.taster_inputs.setText(info.input_text);
					if(info.b_show==true)
					{
						vh.tasterLayout.setVisibility(View.VISIBLE);
						//以下两句可以弹出输入法
						vh.taster_inputs.setFocusable(true);
						vh.taster_inputs.requestFocus(View.FOCUS_RIGHT);
					}
					else {
						vh.tasterLayout.setVisibility(View.GONE);
					}
					break;
				}
			}
			if(bFound==false)
			{
				// On first bind this adds an entry with empty text and a hidden panel, so the
				// listeners later find one for this dish, and the row shows them.
				TasteStatusInfo tmpInfo=new TasteStatusInfo();
				tmpInfo.menu_id=menuid;
				tmpInfo.input_text="";
				tmpInfo.b_show=false;
				AppContext.instance().tastesInfoAry.add(tmpInfo);
				vh.taster_inputs.setText("");
				vh.tasterLayout.setVisibility(View.GONE);
			}
			
			
			// Running total of row heights restarts at the first row and then adds each bound
			// view's last measured height.
			if(position==0)
			{
				AppConfig.orderListItemTotalHeight=0;
			}
			AppConfig.orderListItemTotalHeight+=convertView.getMeasuredHeight();
		
		}
		else {
			// The add row is inflated fresh every time and never reuses convertView.
			convertView=this.getLayoutInflater(mContext).inflate(R.layout.v7_restaurant_reservelist_add_menu, null);
			Button bt_add=(Button) convertView.findViewById(R.id.bt_cell_add);
			bt_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mContext.finish();
				}
			});
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		// 菜品之后多一行（添加菜品）
		return _data.size() + 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The row just past the last entry of currentMenus is the add row.
		return position == AppContext.instance().currentMenus.size() ? 1 : 0;
	}

	/**
	 * Empty here; the holder's listeners call the activity's method of the same name, not this
	 * one.
	 */
	public void updateListViewUI()
	{
		
	}
	/**
	 * Row views of one dish row and the dish bound to them; all listeners are registered once in
	 * the constructor and read menu and index only when clicked.
	 */
	public static class ViewHolder {
		public TextView title;
		public TextView price;
		public Button addButton;
		public Button reduceButton;
		public Button countButton;
		public TextView unit;
		public TextView taste;
		public TextView taster_inputs_submit;
		public TextView otherText;
		public EditText taster_inputs;

		
		public Button otherAddButton;
		public Button otherReduceButton;
		public Button otherCountButton;
		
		public ImageView dishesimage;
		LinearLayout tasterLayout;
		private Button tasterButton;
		
		/**
		 * Entry i is the button for taste i of the bound menu.
		 */
		public ArrayList<Button> buttons = new ArrayList<Button>();
		private TableLayout buttonsLayout;
		
		public Menu menu;
		public RestaurantReserveListActivity mContext;
		public int index;
		
		/**
		 * The button's tag holds the taste index; a click flips that taste's isSelected, stores
		 * this menu in the currentMenus slot with the same menu id, then recolors every button.
		 */
		public Button createButton(String name, int index) {
			Button button = (Button)mContext.getLayoutInflater().inflate(R.layout.button_style, null);
			button.setText(name);
			buttons.add(button);
			button.setTag(index);
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Button button=(Button)v;
					int i = StringUtils.toInt(String.valueOf(button.getTag()));
					menu.getTastes().get(i).isSelected = !menu.getTastes().get(i).isSelected;
					for (int j = 0; j < AppContext.instance().currentMenus.size(); j++) {
						Menu menuItem = AppContext.instance().currentMenus.get(j);
						if (menuItem.getMenuID() == menu.getMenuID()) {
							AppContext.instance().currentMenus.set(j, menu);
							break;
						}
					}
					autoSelected();
				}
			});
			return button;
		}

		
		/**
		 * Expects buttons to hold at least as many entries as the menu has tastes, in the same
		 * order.
		 */
		public void autoSelected() {
			// 根据数据列表的内容，决定那个按钮需要变未选择或选择的背景
			for (int i = 0; i < menu.getTastes().size(); i++) {
				if (menu.getTastes().get(i).isSelected) {
					buttons.get(i).setTextColor(mContext.getResources().getColor(R.color.white));
					buttons.get(i).setBackgroundResource(R.drawable.btn_shape_c_hover);
				}else {
					buttons.get(i).setTextColor(mContext.getResources().getColor(R.color.btn_text));
					buttons.get(i).setBackgroundResource(R.drawable.btn_shape_c);
				}
			}
		}
		
		
		public ViewHolder(View convertView) {

			title = (TextView) convertView.findViewById(R.id.menu_name);
			price = (TextView) convertView.findViewById(R.id.menu_price);
			unit = (TextView) convertView.findViewById(R.id.menu_unit);
			taste = (TextView) convertView.findViewById(R.id.menu_taste);
			taster_inputs_submit=(TextView) convertView.findViewById(R.id.taster_inputs_submit);
			otherText = (TextView) convertView.findViewById(R.id.otherText);
			taster_inputs = (EditText) convertView.findViewById(R.id.taster_inputs);
			//数量(必须菜)
			addButton=(Button) convertView.findViewById(R.id.addButton);
			reduceButton=(Button) convertView.findViewById(R.id.desButton);
			countButton=(Button) convertView.findViewById(R.id.numberButton);
			
			//其他数量(可选菜)
			otherAddButton=(Button) convertView.findViewById(R.id.otherAddButton);
			otherReduceButton=(Button) convertView.findViewById(R.id.otherDesButton);
			otherCountButton=(Button) convertView.findViewById(R.id.otherNumberButton);
			
			dishesimage=(ImageView) convertView.findViewById(R.id.menu_dishesimage);
			tasterButton=(Button) convertView.findViewById(R.id.tasterButton);
			buttonsLayout=(TableLayout) convertView.findViewById(R.id.buttonsLayout);
			tasterLayout=(LinearLayout) convertView.findViewById(R.id.tasterLayout);
			
			// Joins the labels of the selected tastes with commas, so picks 0 and 2 labelled A and
			// C give "A,C"; with no picks the text is empty. It then closes an open panel without
			// changing b_show.
			taster_inputs_submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String tastesSelected="";
					for (int j = 0; j < menu.getTastes().size(); j++) 
					{
						if (menu.getTastes().get(j).isSelected) {
							tastesSelected+=buttons.get(j).getText()+",";
						}
					}
					if (tastesSelected.length()>0) {tastesSelected=tastesSelected.substring(0, tastesSelected.length()-1);}
					taste.setText(tastesSelected);
					
					if(tasterLayout.getVisibility() == View.VISIBLE)
					{
						tasterLayout.setVisibility(View.GONE);
					}
				}
			});
			taster_inputs.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				// Saves the typed text into this dish's entry; if no entry matches the menu id,
				// the text is not saved.
				@Override
				public void afterTextChanged(Editable s) {
					TasteStatusInfo info=null;
					for(int i=0;i<AppContext.instance().tastesInfoAry.size();i++)
					{
						TasteStatusInfo tmpInfo=AppContext.instance().tastesInfoAry.get(i);
						if(tmpInfo.menu_id==menu.getMenuID())
						{
							info=tmpInfo;
							break;
						}
					}
					if(info!=null)
					{
						info.input_text=s.toString();
					}
				}
			});
			// Toggles the panel between VISIBLE and GONE and records the state in b_show, so the
			// next bind restores it.
			tasterButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					TasteStatusInfo info=null;
					for(int i=0;i<AppContext.instance().tastesInfoAry.size();i++)
					{
						TasteStatusInfo tmpInfo=AppContext.instance().tastesInfoAry.get(i);
						if(tmpInfo.menu_id==menu.getMenuID())
						{
							info=tmpInfo;
							break;
						}
					}
					if(tasterLayout.getVisibility()==View.VISIBLE)
					{
						if(info!=null)
						{
							info.b_show=false;
						}
						tasterLayout.setVisibility(View.GONE);
					}
					
			        else if(tasterLayout.getVisibility()==View.GONE)
			        {
			        	if(info!=null)
						{
							info.b_show=true;
						}
			        	tasterLayout.setVisibility(View.VISIBLE);
			        }
				}
			});
			// Tapping the count shows or hides the plus and minus buttons together, judged by the
			// plus button's state.
			countButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {		
					if(addButton.getVisibility()==View.VISIBLE){
						addButton.setVisibility(View.INVISIBLE);
						reduceButton.setVisibility(View.INVISIBLE);
					}
					else if(addButton.getVisibility()==View.INVISIBLE){
						addButton.setVisibility(View.VISIBLE);
						reduceButton.setVisibility(View.VISIBLE);
					}
				}
			});
			addButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Every quantity change, up or down, sets this flag to 1.
					AppConfig.odered=1;
					int count=AppContext.instance().currentMenus.get(index).getMenuNumber();
					count++;	
					countButton.setText(String.valueOf(count));
					AppContext.instance().currentMenus.get(index).setMenuNumber(count);
					// 更新列表
					mContext.updateListViewUI();
				}
			});
			reduceButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {					
					AppConfig.odered=1;					
					// A count of 3 goes to 2 and updates the text. From 1 it drops to 0, and the
					// dish leaves currentMenus if its second quantity is also 0. At 0 the click
					// changes nothing.
					int count=AppContext.instance().currentMenus.get(index).getMenuNumber();
					count--;			
					if(count>=0){				
						if(count==0){
							//必须为0当需要删除的时候
							AppContext.instance().currentMenus.get(index).setMenuNumber(count);
							if(AppContext.instance().currentMenus.get(index).getMenuOtherNumber()==0)
							{
								AppContext.instance().currentMenus.remove(index);
							}
					
						}else{
							countButton.setText(String.valueOf(count));
							AppContext.instance().currentMenus.get(index).setMenuNumber(count);
						}
					}
					// 更新列表
					mContext.updateListViewUI();
					// The order fragment is refreshed only when one is registered.
					if (AppConfig.orderFragment != null) {
						AppConfig.orderFragment.update();
					}
				}
			});
			
			otherAddButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppConfig.odered=1;
					int count=AppContext.instance().currentMenus.get(index).getMenuOtherNumber();
					count++;
					otherCountButton.setText(String.valueOf(count));
					AppContext.instance().currentMenus.get(index).setMenuOtherNumber(count);
					// 更新列表
					mContext.updateListViewUI();
				}
			});
			otherReduceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppConfig.odered=1;
					int count=AppContext.instance().currentMenus.get(index).getMenuOtherNumber();
					// A second quantity already at 0 stays 0. Reaching 0 while the main quantity
					// is 0 removes the dish; otherwise the new value is stored.
					count--;
					if(count<0){
						count=0;
						AppContext.instance().currentMenus.get(index).setMenuOtherNumber(count);
					}else if(count==0 && AppContext.instance().currentMenus.get(index).getMenuNumber()==0){
						AppContext.instance().currentMenus.get(index).setMenuOtherNumber(count);
						AppContext.instance().currentMenus.remove(index);
					}else{
						AppContext.instance().currentMenus.get(index).setMenuOtherNumber(count);
					}
					// 更新列表
					mContext.updateListViewUI();
					if (AppConfig.orderFragment != null) {
						AppConfig.orderFragment.update();
					}
				}
			});
		}
	}

}
