/*
 * Turns a JSON response stream into a list of Sort entries plus count and page-size figures. parse
 * reads the whole stream into a string, parses it as one JSON object, then walks its "result"
 * array, giving each element's "name" to a new Sort. A response that is not valid JSON becomes
 * AppException; later missing keys are only printed, and whatever was filled so far is returned.
 */
package com.fenrorix.food.model;

import com.fenrorix.food.app.AppException;
import com.fenrorix.food.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortList extends Entity implements ListEntity {
    
    public final static int       CATALOG_ALL         = 1;
    public final static int       CATALOG_HOT         = 1;
    public final static int       CATALOG_INTEGRATION = 2;
    public final static int       CATALOG_SOFTWARE    = 3;
    
    private int                   catalog;                                // 汇总
    private int                   sortCount;
    private int                   pageSize;                               // 页大小
    private List<Sort> sortlist     = new ArrayList<Sort>();
    
    private static final long     serialVersionUID       = 1067118838408833362L;

    
    public int getSortCount() {
        return sortCount;
    }
    
    public List<Sort> getSortlist() {
        return sortlist;
    }
    
    public static SortList parse(InputStream is) throws IOException, AppException, JSONException{
    	
        SortList sortlist = new SortList();
        String response = SortList.inputStream2String(is);
        System.out.println("response="+response);
        JSONObject jsonObject = null;
        try {
			jsonObject = SortList.getJSON(response);
			System.out.println("jsonObject="+jsonObject.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw new AppException();
		}
        
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            // sortCount is read from the "orderCount" key. These reads run after the array is
            // fetched but before the loop, so a missing "orderCount" leaves the list empty even
            // when "result" has entries, and a missing "result" leaves both counts at 0.
            sortlist.sortCount = StringUtils.toInt(jsonObject.getString("orderCount"));
            sortlist.pageSize  = StringUtils.toInt(jsonObject.getString("pageSize"));
            
            for (int i = 0; i < jsonArray.length(); i++) {
                Sort sort = new Sort();
                try {
                    // An element without "name", or one that is not an object, still adds a Sort
                    // with a null name, so the list keeps one entry per array element.
                    sort.setSortName(jsonArray.getJSONObject(i).getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sortlist.getSortlist().add(sort);
            }
            return sortlist;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return sortlist;
    }
    
    public static JSONObject getJSON(String response) throws JSONException {   
       
        return new JSONObject(response);   
    }
    
    /**
     * Copies the stream one byte at a time until read returns -1, without closing it; toString
     * then decodes the bytes with the platform default charset.
     */
    public static String inputStream2String (InputStream is) throws IOException{  
       
        ByteArrayOutputStream  baos=new ByteArrayOutputStream();  
       
        int i=-1;  
       
        while((i=is.read())!=-1){  
            baos.write(i);  
        }
        
        return baos.toString(); 
        
    }  
    
    
    @Override
    public List<?> getList() {
        return sortlist;
    }
    
    
}
