/*
 * Same response wrapper as the data variant, except that data is a list. Gson fills the public
 * fields whose names match the JSON keys exactly.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.been;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanAll_Event implements Serializable {

	public String RefreshTime;
	public String RefreshWeight;
	public String states;
	public String msg;
	public String totalPage;
	public int total;
    public ArrayList<BeanBaseBody> data;
	public ArrayList<BeanBaseBody> results;

    public ArrayList<BeanToalList> HotForumList;
    public ArrayList<BeanToalList> DayTopicList;

    /**
     * The text is first parsed by JSONObject, so malformed JSON throws JSONException, which is
     * printed and gives a null return. Gson then maps the re-serialized text onto the fields and
     * ignores keys that have no matching field.
     */
    public static BeanAll_Event parseBody(String str){
        BeanAll_Event data=null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            Gson gson = new Gson();
            data = gson.fromJson(jsonObject.toString(),new TypeToken<BeanAll_Event>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Any existing results list is replaced, not extended, and item must be non-null.
     */
    public static  BeanAll_Event addTestData(BeanAll_Event item){
        item.results = new ArrayList<BeanBaseBody>();
        for (int i = 0; i < 10; i++) {
            item.results.add(new BeanBaseBody());
        }
        return item;
    }


    public static  ArrayList<BeanBaseBody> addData(BeanAll_Event item){
        item.results = new ArrayList<BeanBaseBody>();
        for (int i = 0; i < 10; i++) {
            item.results.add(new BeanBaseBody());
        }
        return item.results;
    }

}
