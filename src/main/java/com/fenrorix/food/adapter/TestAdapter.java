/*
 * Draws a flat list of Menu items, each with name, price, image and quantity buttons, and keeps
 * each item's isSelected flag in step with AppContext.instance().currentMenus. addSubData flattens
 * the per-tag menu lists into one list and marks the last item of each tag for a divider. updateUI
 * and updateData then work out selection again by menu ID and push a rebuilt list through setData.
 * getView reads its items from the base class's _data and casts each one to Menu.
 */
package com.fenrorix.food.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.fenrorix.activity.R;
import com.fenrorix.food.activity.RestaurantOrderListActivity;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.model.MenuTagListEntity;

import java.util.ArrayList;

//用于渲染菜单的界面
public class TestAdapter extends ListBaseAdapter{
	private Context context;
	LayoutInflater layoutInflater;
	private DisplayImageOptions options;
	private RestaurantOrderListActivity mActivity=new RestaurantOrderListActivity();
	ArrayList<MenuTagListEntity> all_data=new ArrayList<MenuTagListEntity>();

	public  ArrayList data =new ArrayList();
	public int foodPosition;
	
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// Images are cached in memory and on disk; the post-processor returns the bitmap
		// unchanged.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.postProcessor(new BitmapProcessor() {
			
			@Override
			public Bitmap process(Bitmap bmp) {
				return bmp;
			}
		})
		.build();
		
		ViewHolder vh = null;
		// The context is captured only when a new row is inflated; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			context=parent.getContext();
			convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.v7_restaurant_order_all_cell , null);
			vh=new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh=(ViewHolder) convertView.getTag();
		}
		
		Menu menu=(Menu) _data.get(position);
		vh.title.setText(menu.getMenuName());
		vh.price.setText(menu.getMenuPrice());
		// A null or empty image URL shows the placeholder; cancelDisplayTask stops any load still
		// pending for this recycled ImageView, so that load cannot replace the placeholder later.
		if(!TextUtils.isEmpty(menu.getMenuImage())){
			vh.dishesimage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(menu.getMenuImage(),vh.dishesimage, options);
		}else {
			ImageLoader.getInstance().cancelDisplayTask(vh.dishesimage);
			vh.dishesimage.setImageResource(R.drawable.v7_no_image);
		}
		
		if(menu.isSelected){
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		}else {
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		
		// numberButton and desButton are shown only when the item's count is above zero; INVISIBLE
		// keeps their layout space.
		if(menu.getMenuNumber()>0){
			vh.numberButton.setVisibility(View.VISIBLE);
			vh.desButton.setVisibility(View.VISIBLE);
			 
		}else {
			vh.numberButton.setVisibility(View.INVISIBLE);
			vh.desButton.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	
	
	
	

	public  static class ViewHolder{
		public TextView title;
		public TextView commit;
		public TextView distance;
		public TextView likes;
		public ImageView score;
		public ImageView selectedImage;
		private View bgView;
		private View mainView;
		public Button numberButton;
		public Button addButton;
		public Button desButton;
		public TextView price;
		public ImageView dishesimage;
		public ViewHolder(View v){
			title = (TextView) v
					.findViewById(R.id.menu_name);
			numberButton = (Button) v
					.findViewById(R.id.numberButton);
			addButton = (Button) v
					.findViewById(R.id.addButton);
			
			desButton = (Button) v
					.findViewById(R.id.desButton);
			price= (TextView) v
					.findViewById(R.id.price);
			dishesimage = (ImageView) v
					.findViewById(R.id.menu_dishesimage);
			bgView = v.findViewById(R.id.bg_view);
			mainView = v.findViewById(R.id.listitem);

		}
	}
	
	public void addSubData(ArrayList<Menu> data) {
		addData(data);
	}
   /**
    * 	
 * @param data 全部tag下的数据数据处理
 * @param tabID 
*/
	public void addSubData(ArrayList<MenuTagListEntity> data,int tabID) {
		//得到数据
		all_data=new ArrayList<MenuTagListEntity>();
		all_data=data;
		ArrayList<Menu> menuLists = new ArrayList<Menu>();
		int index = 0;
		
		// Example: two tags with 2 and 3 menus give 5 rows; rows 1 and 4 get isDisplayCutLine
		// true, with cut positions 1 and 2, so the cut position is the tag's 1-based index. A tag
		// with no menus adds no rows and no divider.
		for (int i = 0; i < all_data.size(); i++) {
			for (int j= 0; j < all_data.get(i).menuList.getMenuList().size(); j++) {
				
				// 每个分类的最后一项显示分隔线并记录其分类位置
				if(j==all_data.get(i).menuList.getMenuList().size()-1){
					all_data.get(i).menuList.getMenuList().get(j).isDisplayCutLine=true;
					all_data.get(i).menuList.getMenuList().get(j).setCutPosition(i+1);
				}else {
					all_data.get(i).menuList.getMenuList().get(j).isDisplayCutLine=false;
				}
				menuLists.add(all_data.get(i).menuList.getMenuList().get(j));
				index++;
			}
		}
		setData(menuLists);
	}
	
	@Override
	public void updateUI(){
	    ArrayList<Menu> newData= new ArrayList<Menu>();
		for(int i=0;i<getData().size();i++){
			Menu menu=(Menu) getData().get(i);
			// The flag is cleared first so that an item removed from currentMenus loses its
			// selection; it is set again if any entry has the same menu ID.
			menu.isSelected=false;
			for(int j=0;j<AppContext.instance().currentMenus.size();j++){
				if(menu.getMenuID()==AppContext.instance().currentMenus.get(j).getMenuID()){
					menu.isSelected=true;
				}
			}
			newData.add(menu);
		}
		setData(newData);
	}
	
	//获取menu判断是否在链表中
   public boolean getMenuFromListData(Menu menu){
	   boolean isSelected=false;
	   // The loop stops at the first matching ID; an empty currentMenus gives false.
	   for(int j=0;j<AppContext.instance().currentMenus.size();j++){
			if(menu.getMenuID()==AppContext.instance().currentMenus.get(j).getMenuID()){
				isSelected=true;
				break;
			}else {
				isSelected=false;
			}
		}
	   return isSelected;
   }
	
	public void updateData(Menu currentMenu){
	    ArrayList<Menu> newData= new ArrayList<Menu>();
		for(int i=0;i<getData().size();i++){
			Menu menu=(Menu) getData().get(i);
			// Selection is worked out again for every item. Each item whose ID matches currentMenu
			// is then replaced by the currentMenu object itself, which takes the newly computed
			// flag.
			menu.isSelected=getMenuFromListData(menu);
			if(menu.getMenuID()==currentMenu.getMenuID()){
				currentMenu.isSelected=menu.isSelected;
				System.out.println("currentMenu="+currentMenu.getMenuNumber());
				newData.add(currentMenu);
			}else {
				newData.add(menu);
			}
		}
		setData(newData);
	}
	
	
}
