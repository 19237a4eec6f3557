/*
 * Parses a paged list of payment orders from a server response. parse reads the stream to text,
 * checks an "error" code with Result.OK(), records totalData and offset, and turns each element of
 * the "result" array into a PayOrder through PayOrder.parse(JSONObject, boolean).
 */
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

public class PayOrderList extends Entity implements ListEntity {
         
    /**
     * -1 selects all orders; 1 to 3 use the same numbers as PayOrder's wait, success and fail
     * status flags.
     */
    public final static int CATALOG_ALL = -1;
 	public final static int CATALOG_UN_PAY = 1;
 	public final static int CATALOG_SUCCESS_PAY = 2;
 	public final static int CATALOG_FAIL_PAY = 3;
 	
 	
	private static final long serialVersionUID = 1067118838408833362L;

    private List<PayOrder> payOrderList = new ArrayList<PayOrder>();   
 
    
  
    
    public List<PayOrder> getListData() {
    	return payOrderList;
	}
    
	public PayOrderList() {
		
 
    }


    public static PayOrderList parse(InputStream inputStream) throws IOException, AppException, JSONException {
    	PayOrderList list = new PayOrderList();
        String responseString = inputStream2String(inputStream);
        
        System.out.println("response="+responseString);    
        JSONObject jsonObject = null;
        try {
        	jsonObject = getJSON(responseString);
        } catch (JSONException e) {
            e.printStackTrace();
            // Text that getJSON cannot parse reaches the caller as AppException rather than
            // JSONException.
            throw new AppException();
        }
        try {
            Result res = new Result();
            // The code is read from "error" here, not "errorCode" as in PayOrder; if that key is
            // missing, the whole list is skipped and an empty list is returned.
            res.setErrorCode(StringUtils.toInt(jsonObject.getString("error")));
            res.setErrorMessage(jsonObject.getString("errorMessage"));  
            if(null != res && res.OK()){
            	 JSONArray ja = jsonObject.getJSONArray("result");
                 list.totalData = StringUtils.toInt(jsonObject.getString("totalData"));
                 list.offset = StringUtils.toInt(jsonObject.getString("offset"));
                 for (int i = 0; i < ja.length(); i++) {
                     PayOrder payOrder = new PayOrder();
                     try {
                    	 // If an element is not a JSON object, the empty PayOrder created above is
                    	 // still added, so the list size always equals the array length.
                    	 payOrder = PayOrder.parse(ja.getJSONObject(i),true);
					} catch (JSONException e) {
					 
						e.printStackTrace();
					}
                    
                     list.getListData().add(payOrder);
                 }
            	
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    

	@Override
	public List<?> getList() {
		return payOrderList;
	}
}
