package com.fenrorix.food.model;

import com.fenrorix.food.app.AppException;
import com.fenrorix.food.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 我的订单
 * 
 */
public class MenuOrderList  extends Entity implements ListEntity {
	
		
	    private static final long serialVersionUID = 1067118838408833362L;
		private List<MenuOrder> menuOrderList = new ArrayList<MenuOrder>();
	    
	    public final static int CATALOG_ALL = 0;   //全部
	    public final static int CATALOG_UN_DEAL= 1;  //未处理
	    public final static int CATALOG_SUCCESS_DEAL = 2;  //已处理
	    public final static int CATALOG_FAIL_DEAL = 3;   //已取消
	    
		
	    public List<MenuOrder> getListData() {
			return menuOrderList;
		}
	    
	    
		/**
		 * Reads the whole stream as one server reply. Orders are added only when the reply's error
		 * code counts as success; any other code returns an empty list. A reply that is not JSON
		 * throws AppException; JSON errors inside are printed, not thrown.
		 */
		public static MenuOrderList parse(InputStream inputStream) throws IOException, AppException, JSONException {
			MenuOrderList menuOrderList = new MenuOrderList();
	
				String response = inputStream2String(inputStream);
				System.out.println("response=" + response);
				JSONObject jsonObject = null;
				try {
					jsonObject = getJSON(response);
				} catch (JSONException e) {
					e.printStackTrace();
					throw new AppException();
				}
				
				try {
					JSONArray ja;
					Result res = new Result();
					res.setErrorCode(StringUtils.toInt(jsonObject.getString("errorCode")));
					res.setErrorMessage(jsonObject.getString("errorMessage"));
					if(res != null && res.success())
					{
						ja = jsonObject.getJSONArray("result");
						// The paging counters come from the same reply, sent as strings and
						// converted to int.
						menuOrderList.totalData = StringUtils.toInt(jsonObject.getString("totalData"));
						menuOrderList.offset= StringUtils.toInt(jsonObject.getString("offset"));
						for (int i = 0; i < ja.length(); i++) {
							MenuOrder menuOrder = new MenuOrder();
							try {
								// If one entry fails to parse, the blank MenuOrder built above is
								// added in its place, so the list length always equals the array
								// length.
								menuOrder = MenuOrder.parse(ja.getJSONObject(i),true);
							} catch (JSONException e) {
								e.printStackTrace();
							}			
							menuOrderList.getListData().add(menuOrder);
						}
					}
					} catch (JSONException e) {
					e.printStackTrace();
				}
			return menuOrderList;
		}


		/**
		 * Returns the same list as getListData, without its element type.
		 */
		public List<?> getList() {
			
			return menuOrderList;
		}
}
