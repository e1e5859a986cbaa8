/*
 * Response wrapper for plugin listings, decoded by the same JSONObject-then-Gson path as the other
 * wrappers and padded with ten empty results by the test helpers.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.been;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Does not implement Serializable, so unlike the other wrappers an instance cannot go through Java
 * serialization.
 */
public class BeanAll_Plugin {

	public String RefreshTime;
	public String RefreshWeight;
	public String states;
	public String msg;
	/**
	 * Here total is a String, so both quoted and numeric JSON values map into it, while the other
	 * wrappers read total as an int.
	 */
	public String total;
	public String totalPage;
	public ArrayList<BeanBaseBody> results;


    public ArrayList<BeanToalList> HotForumList;
    public ArrayList<BeanToalList> DayTopicList;

    public static BeanAll_Plugin parseBody(String str){
        BeanAll_Plugin data=null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            Gson gson = new Gson();
            data = gson.fromJson(jsonObject.toString(),new TypeToken<BeanAll_Plugin>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static  BeanAll_Plugin addTestData(BeanAll_Plugin item){
        item.results = new ArrayList<BeanBaseBody>();
        for (int i = 0; i < 10; i++) {
            item.results.add(new BeanBaseBody());
        }
        return item;
    }


    public static  ArrayList<BeanBaseBody> addData(BeanAll_Plugin item){
        item.results = new ArrayList<BeanBaseBody>();
        for (int i = 0; i < 10; i++) {
            item.results.add(new BeanBaseBody());
        }
        return item.results;
    }

}
