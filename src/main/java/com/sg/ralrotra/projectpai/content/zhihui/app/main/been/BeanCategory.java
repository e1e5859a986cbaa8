/*
 * Stores each user's home tab categories in the MainTabCategory table of audio.db through
 * DBHelper. insertTestCategorys seeds two sets of rows from string resources, getCategorys reads
 * back one set for a user and type via parseFromDatabase, and deleteCategorys removes a set.
 * Inserts do not check for existing rows, so seeding again without first deleting the same user
 * and type duplicates them.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.been;

import android.content.ContentValues;
import android.content.Context;

import com.core.lib.utils.main.UtilityBase;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.Const_Plugin;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.DBHelper;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.LoginUtil_Pai;

import java.util.ArrayList;
import java.util.HashMap;

public class BeanCategory {

    private static final String TABLE_NAME = "MainTabCategory";

    /**
     * Values stored in IfMove; seeding marks the first tabs of each set IF_MOVE_NO.
     */
    public static final int IF_MOVE_YES = 20;
    public static final int IF_MOVE_NO = 21;

    public int Id;

    public String UserID;
    public String Name;
    public int CategoryId;

    /**
     * 标签的排序
     */
    public int SortIndex;

    /**
     * 是否是添加过去的
     */
    public int AddState;

    /**
     * 是那类的标签类型
     */
    public int Type;

    /**
     * Used both as the Type of a row set and as a row's AddState. Seeding writes TYPE_ADD rows
     * from the bbs array and TYPE_DELETE rows from the hangye array.
     */
    public static final int TYPE_ADD = 10;
    public static final int TYPE_DELETE = 11;


    /**
     * 该标签是不是能够移动
     */
    public int IfMove;

    /**
     * Returns null rather than an empty list when DBHelper has no instance or no row matches, so
     * callers must check for null.
     */
    public static ArrayList<BeanCategory> getCategorys(String UserId, int Type) {

        ArrayList<BeanCategory> array = null;
        DBHelper dbuti = DBHelper.getInstance("audio.db");
        if (dbuti != null) {
            String sql = String.format("select * from %s where UserID=? and Type=?", TABLE_NAME);
            String args[] = new String[]{UserId, String.valueOf(Type)};
            ArrayList<HashMap<String, Object>> records = dbuti.query(sql, args);
            if (records != null && records.size() != 0) {
                array = new ArrayList<BeanCategory>();
                for (int i = 0; i < records.size(); i++) {
                    HashMap<String, Object> dic = records.get(i);
                    BeanCategory item = parseFromDatabase(dic);
                    array.add(item);
                }
            }
        }
        return array;
    }


    private static BeanCategory parseFromDatabase(HashMap<String, Object> dic) {
        BeanCategory item = null;
        if (dic != null && dic.size() != 0) {
            item = new BeanCategory();
            // Each value is cast to String, so a column returned as another type would throw
            // ClassCastException.
            item.Id = UtilityBase.parseInt((String) dic.get("Id"));
            item.UserID = UtilityBase.parseString((String) dic.get("UserID"));
            item.Name = UtilityBase.parseString((String) dic.get("Name"));
            item.CategoryId = UtilityBase.parseInt((String) dic.get("CategoryId"));
            item.SortIndex = UtilityBase.parseInt((String) dic.get("SortIndex"));
            item.AddState = UtilityBase.parseInt((String) dic.get("AddState"));
            item.Type = UtilityBase.parseInt((String) dic.get("Type"));
            item.IfMove = UtilityBase.parseInt((String) dic.get("IfMove"));

        }
        return item;
    }


    public static void insertTestCategorys(Context mContext) {

        String userID = LoginUtil_Pai.getUserId();
        String[] typeZixun = mContext.getResources().getStringArray(R.array.array_top_category_bbs);
        // Worked case with eight names: rows for i 0 to 7 except 2 are inserted, i 7 gets
        // CategoryId 1000, i 0 to 4 get AddState TYPE_ADD and stay fixed, and i 5 to 7 are movable
        // with TYPE_DELETE.
        for (int i = 0; i < typeZixun.length; i++) {
            BeanCategory item = new BeanCategory();
            item.UserID = userID;
            item.Name = typeZixun[i];
            // The last name always gets CategoryId 1000 instead of its offset from
            // BBS_CATEGORY_INDEX.
            if (i == (typeZixun.length - 1)) {
                item.CategoryId = 1000;
            } else {
                item.CategoryId = Const_Plugin.TopCategory.BBS_CATEGORY_INDEX + i;
            }
            if (i <= 4) {
                item.AddState = TYPE_ADD;
                item.IfMove = IF_MOVE_NO;
            } else {
                item.AddState = TYPE_DELETE;
                item.IfMove = IF_MOVE_YES;
            }
            item.SortIndex = i;
            item.Type = TYPE_ADD;
            // Skipping index 2 leaves a gap, so the stored SortIndex values are not consecutive.
            if (i != 2) {
                insertCategory(item);

            }
        }

        String[] typeYuanquan = mContext.getResources().getStringArray(R.array.array_top_category_hangye);
        for (int i = 0; i < typeYuanquan.length; i++) {
            BeanCategory item = new BeanCategory();
            item.UserID = userID;
            item.Name = typeYuanquan[i];
            item.CategoryId = Const_Plugin.TopCategory.HANGYE_CATEGORY_INDEX + i;
            // Only the first hangye tab is fixed; every later one is movable.
            if (i == 0) {
                item.AddState = TYPE_ADD;
                item.IfMove = IF_MOVE_NO;
            } else {

                item.AddState = TYPE_DELETE;
                item.IfMove = IF_MOVE_YES;
            }
            item.SortIndex = i;
            item.Type = TYPE_DELETE;
            insertCategory(item);
        }
    }


    /**
     * Id is not among the written columns. Returns false when DBHelper has no instance, else
     * whatever DBHelper.insert reports, which the seeding loops ignore.
     */
    private static boolean insertCategory(BeanCategory item) {

        boolean result = false;

        DBHelper dbuti = DBHelper.getInstance("audio.db");
        if (dbuti == null) {
            result = false;
        } else {
            ContentValues values = new ContentValues();
            values.put("UserID", item.UserID);// 用户登录id
            values.put("Name", item.Name);
            values.put("CategoryId", item.CategoryId);
            values.put("SortIndex", item.SortIndex);
            values.put("AddState", item.AddState);
            values.put("Type", item.Type);
            values.put("IfMove", item.IfMove);
            result = dbuti.insert(TABLE_NAME, null, values);
        }

        return result;
    }


    /**
     * Removes every row of the given user and type, and returns false if DBHelper has no instance.
     */
    public static boolean deleteCategorys(String UserId, int Type) {
        boolean result = false;
        DBHelper dbManager = DBHelper.getInstance("audio.db");
        if (dbManager == null) {
            result = false;
        } else {
            String whereCondition = "UserID=? and Type=?";
            String[] whereArgs = new String[]{UserId, String.valueOf(Type)};
            result = dbManager.delete(TABLE_NAME, whereCondition, whereArgs);
        }
        return result;
    }

}
