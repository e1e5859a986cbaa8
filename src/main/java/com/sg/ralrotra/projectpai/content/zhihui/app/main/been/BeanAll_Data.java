/*
 * Holds one server response decoded by Gson: status and paging fields, a list of results, a single
 * data item, and two topic lists. parseBody builds an instance from a JSON string, and addTestData
 * and addData overwrite results with ten empty items so a list can be filled without a server.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.been;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanAll_Data implements Serializable {

	public String RefreshTime;
	public String RefreshWeight;
	public String states;
	public String msg;
	public String totalPage;
	public int total;
	
	public ArrayList<BeanBaseBody> results;

	/**
	 * Unlike the event wrapper, data here is one object, so Gson cannot read a JSON array under
	 * the data key into this field.
	 */
	public BeanBaseBody data;

    public ArrayList<BeanToalList> HotForumList;
    public ArrayList<BeanToalList> DayTopicList;

    public static BeanAll_Data parseBody(String str){
        BeanAll_Data data=null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            Gson gson = new Gson();
            data = gson.fromJson(jsonObject.toString(),new TypeToken<BeanAll_Data>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static  BeanAll_Data addTestData(BeanAll_Data item){
        item.results = new ArrayList<BeanBaseBody>();
        for (int i = 0; i < 10; i++) {
            item.results.add(new BeanBaseBody());
        }
        return item;
    }


    public static  ArrayList<BeanBaseBody> addData(BeanAll_Data item){
        item.results = new ArrayList<BeanBaseBody>();
        for (int i = 0; i < 10; i++) {
            item.results.add(new BeanBaseBody());
        }
        return item.results;
    }

}
