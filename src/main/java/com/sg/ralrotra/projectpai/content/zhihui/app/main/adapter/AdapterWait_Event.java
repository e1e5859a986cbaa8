/*
 * Turns a list of BeanBaseBody events into ListView rows. getCount takes its size from the list
 * passed to the constructor, and getView fills each row from the item at its position. getView
 * inflates a row, or reuses one the ListView hands back, and keeps its child views in a ViewHolder
 * stored as the row's tag. The item's type code chooses the label prefix and the icon. The state
 * code, read differently for each type, chooses the status text, its colour and the row
 * background. The list is held by reference, so entries the caller adds later show up the next
 * time the ListView asks for rows.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Suppresses the lint warning for inflating with a null parent, which getView does, so the row
 * root's layout attributes from XML are not resolved against the ListView.
 */
@SuppressLint("InflateParams")
public class AdapterWait_Event extends BaseAdapter {

    // 窗口控制
    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;

    /**
     * Backing list from the constructor. A null or empty list makes getCount return 0, and getView
     * reads it directly by position.
     */
    private ArrayList<BeanBaseBody> mArrayList = null;
    boolean mIndex = false;
    boolean mIsSelectBbs = false;

    private Map<Integer, Object> mMaps = new HashMap<Integer, Object>();

    public ArrayList<Integer> mSelectList = new ArrayList<Integer>();
    ListView mListView = null;//listView

    /**
     * Simple Construct
     *
     * @param context
     */
    public AdapterWait_Event(Context context,
                             ArrayList<BeanBaseBody> arrayList,
                             boolean index,
                             boolean IsSelectBbs,
                             ListView listView) {
        mContext = context;
        // The inflater is resolved once here so that every getView call reuses it.
        mLayoutInflater = LayoutInflater.from(context);
        this.mArrayList = arrayList;
        mIndex = index;
        mIsSelectBbs = IsSelectBbs;
        mListView = listView;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0, so the ListView asks getView for no rows.
        if (mArrayList != null && mArrayList.size() > 0) {
            return mArrayList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the bean, so callers that want the data
        // must read their own reference to the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a different item after an insert or a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // children are looked up once.
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.adapter_wait_item_entrance, null);
            holder = new ViewHolder();
            TextView categoryTextView = (TextView) convertView.findViewById(R.id.categoryTextView);
            TextView timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
            TextView contentTextView = (TextView) convertView.findViewById(R.id.readTextView);
            LinearLayout mainItemLayout = (LinearLayout) convertView.findViewById(R.id.mainItemLayout);

            holder.categoryTextView = categoryTextView;
            holder.timeTextView = timeTextView;
            holder.readTextView = contentTextView;

            holder.mainItemLayout = mainItemLayout;

            holder.categoryImageView = (ImageView) convertView.findViewById(R.id.categoryImageView);
            holder.adddressText = (TextView) convertView.findViewById(R.id.adddressText);
            holder.timeTextView2 = (TextView) convertView.findViewById(R.id.timeTextView2);
            holder.categoryNumTextView = (TextView) convertView.findViewById(R.id.categoryNumTextView);

            // Storing the holder as the tag lets later reuse of this row skip every findViewById
            // lookup.
            convertView.setTag(holder);
        } else {
            // On a reused row, every view still shows the previous item's values until the code
            // below overwrites it.
            holder = (ViewHolder) convertView.getTag();
        }

        // To implement data stuff
        BeanBaseBody item = mArrayList.get(position);
        // A null or empty type skips the whole type block, so the icon, the number label, the
        // status and the background stay as this row last showed them. Only the four fields at the
        // end are set for every item.
        if (!TextUtils.isEmpty(item.emType)) {

            // WX rows are labelled as repair events and use states 0 to 4. For example, emState
            // "1" gives 待指派 in #F39826 on the yellow shape, and only state 0 uses the grew shape.
            if (item.emType.equals("WX")) {
                holder.categoryNumTextView.setText("维修事件: " + item.emCode);
                holder.categoryImageView.setImageResource(R.drawable.xiu_icon_entrance);
                // equals is called on emState directly, so every type branch expects emState to be
                // non-null whenever emType is set.
                if (item.emState.equals("0")) {
                    holder.mainItemLayout.setBackgroundResource(R.drawable.shape_corner_color_grew);
                    holder.categoryTextView.setText("待接单");
                    holder.categoryTextView.setTextColor(Color.parseColor("#0DB789"));
                } else if (item.emState.equals("1")) {
                    holder.mainItemLayout.setBackgroundResource(R.drawable.shape_corner_color_yellow);
                    holder.categoryTextView.setText("待指派");
                    holder.categoryTextView.setTextColor(Color.parseColor("#F39826"));
                } else if (item.emState.equals("2")) {
                    holder.mainItemLayout.setBackgroundResource(R.drawable.shape_corner_color_red);
                    holder.categoryTextView.setText("待处理");
                    holder.categoryTextView.setTextColor(Color.parseColor("#F87bd8"));
                } else if (item.emState.equals("3")) {
                    holder.mainItemLayout.setBackgroundResource(R.drawable.shape_corner_color_gray);
                    holder.categoryTextView.setText("已完成");
                    holder.categoryTextView.setTextColor(Color.parseColor("#c0c0c0"));
                } else if (item.emState.equals("4")) {
                    holder.mainItemLayout.setBackgroundResource(R.drawable.shape_corner_color_big_red);
                    holder.categoryTextView.setText("已终止");
                    holder.categoryTextView.setTextColor(Color.parseColor("#ff0000"));
                }

            } else if (item.emType.equals("TS")) {
                holder.categoryNumTextView.setText("投诉事件: " + item.emCode);
                holder.categoryImageView.setImageResource(R.drawable.su_icon_entrance);
                // State 2 sets only the text and the colour, not the background, so the row keeps
                // whatever background it had before.
                if (item.emState.equals("2")) {
                    holder.categoryTextView.setText("待回访");
                    holder.categoryTextView.setTextColor(Color.parseColor("#ab31d1"));
                } else if (item.emState.equals("0")) {
                    holder.mainItemLayout.setBackgroundResource(R.drawable.shape_corner_color_yellow);
                    holder.categoryTextView.setText("待指派");
                    holder.categoryTextView.setTextColor(Color.parseColor("#F39826"));
                } else if (item.emState.equals("1")) {
                    holder.mainItemLayout.setBackgroundResource(R.drawable.shape_corner_color_red);
                    holder.categoryTextView.setText("待处理");
                    holder.categoryTextView.setTextColor(Color.parseColor("#F87bd8"));
                } else if (item.emState.equals("3")) {
                    holder.mainItemLayout.setBackgroundResource(R.drawable.shape_corner_color_gray);
                    holder.categoryTextView.setText("已完成");
                    holder.categoryTextView.setTextColor(Color.parseColor("#c0c0c0"));
                } else if (item.emState.equals("4")) {
                    holder.mainItemLayout.setBackgroundResource(R.drawable.shape_corner_color_big_red);
                    holder.categoryTextView.setText("已终止");
                    holder.categoryTextView.setTextColor(Color.parseColor("#ff0000"));
                }
            } else if (item.emType.equals("AB")) {
                holder.categoryNumTextView.setText("安保事件: " + item.emCode);
                holder.categoryImageView.setImageResource(R.drawable.an_icon_entrance);
                if (item.emState.equals("0")) {
                    holder.mainItemLayout.setBackgroundResource(R.drawable.shape_corner_color_yellow);
                    holder.categoryTextView.setText("待指派");
                    holder.categoryTextView.setTextColor(Color.parseColor("#F39826"));
                } else if (item.emState.equals("1")) {
                    holder.mainItemLayout.setBackgroundResource(R.drawable.shape_corner_color_red);
                    holder.categoryTextView.setText("待处理");
                    holder.categoryTextView.setTextColor(Color.parseColor("#F87bd8"));
                } else if (item.emState.equals("2")) {
                    holder.mainItemLayout.setBackgroundResource(R.drawable.shape_corner_color_gray);
                    holder.categoryTextView.setText("已完成");
                    holder.categoryTextView.setTextColor(Color.parseColor("#c0c0c0"));
                } else if (item.emState.equals("3")) {
                    holder.mainItemLayout.setBackgroundResource(R.drawable.shape_corner_color_big_red);
                    holder.categoryTextView.setText("已终止");
                    holder.categoryTextView.setTextColor(Color.parseColor("#ff0000"));
                }
            } else if (item.emType.equals("YJ")) {

                holder.categoryNumTextView.setText("应急事件: " + item.emCode);
                holder.categoryImageView.setImageResource(R.drawable.ji_icon_entrance);
                if (item.emState.equals("0")) {
                    holder.mainItemLayout.setBackgroundResource(R.drawable.shape_corner_color_yellow);
                    holder.categoryTextView.setText("待指派");
                    holder.categoryTextView.setTextColor(Color.parseColor("#F39826"));
                } else if (item.emState.equals("1")) {
                    holder.mainItemLayout.setBackgroundResource(R.drawable.shape_corner_color_red);
                    holder.categoryTextView.setText("待处理");
                    holder.categoryTextView.setTextColor(Color.parseColor("#F87bd8"));
                } else if (item.emState.equals("2")) {
                    holder.mainItemLayout.setBackgroundResource(R.drawable.shape_corner_color_gray);
                    holder.categoryTextView.setText("已完成");
                    holder.categoryTextView.setTextColor(Color.parseColor("#c0c0c0"));
                } else if (item.emState.equals("3")) {
                    holder.mainItemLayout.setBackgroundResource(R.drawable.shape_corner_color_big_red);
                    holder.categoryTextView.setText("已终止");
                    holder.categoryTextView.setTextColor(Color.parseColor("#ff0000"));
                }
            }
        }
        // These four fields are set for every row whatever the type. A null field shows as the
        // text "null" after its prefix, because string concatenation converts it that way.
        holder.timeTextView.setText("发起人：" + item.emPerson);
        holder.adddressText.setText("地址：" + item.emAddress);
        holder.readTextView.setText("内容：" + item.emContent);
        holder.timeTextView2.setText("时间：" + item.emTime);
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter. Each inflated row gets one instance, which
     * caches that row's child views.
     */
    private static class ViewHolder {
        /**
         * 事件ID
         */
        TextView categoryNumTextView;

        /**
         * 状态
         */
        TextView categoryTextView;

        /**
         * 主体View
         */
        LinearLayout mainItemLayout;

        /**
         * 发起人 / 时间
         */
        TextView timeTextView;
        /**
         * Shows the event time, while timeTextView above shows the initiator.
         */
        TextView timeTextView2;

        /**
         * 事件描述
         */
        TextView readTextView;

        /**
         * title图片
         */
        ImageView categoryImageView;

        /**
         * 地址
         */
        TextView adddressText;
    }

}
