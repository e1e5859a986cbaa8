/*
 * Feeds a ListView from the caller's list of BeanBaseBody, one row per entry showing name and
 * phone, and reuses row views through a ViewHolder kept in each row's tag. In select mode, each
 * bound row gets a click listener that toggles its position in mSelectList and re-checks the box.
 * getTopicDetail later reads mSelectList against the list as it is then. Selection is kept by
 * position, not by entry, so changing the list after ticking changes which entries those positions
 * name.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;

import java.util.ArrayList;

/**
 * Rows of FragmentBasePage (the "ht" list): name and phone of each entry. In select mode
 * (IsSelectBbs) a tap on a row ticks or unticks it, and getTopicDetail gives the ticked names.
 */
@SuppressLint("InflateParams")
public class AdapterBasePage extends BaseAdapter {

    private LayoutInflater mLayoutInflater = null;

    /**
     * The caller's list itself, not a copy.
     */
    private ArrayList<BeanBaseBody> mArrayList = null;
    boolean mIndex = false;
    boolean mIsSelectBbs = false;
    ListView mListView = null;

    /**
     * Positions ticked in select mode, in the order they were ticked.
     */
    public ArrayList<Integer> mSelectList = new ArrayList<Integer>();

    public AdapterBasePage(Context context,
                           ArrayList<BeanBaseBody> arrayList,
                           boolean index,
                           boolean IsSelectBbs,
                           ListView listView) {
        mLayoutInflater = LayoutInflater.from(context);
        mArrayList = arrayList;
        mIndex = index;
        mIsSelectBbs = IsSelectBbs;
        mListView = listView;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView shows nothing and never calls getView.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The names of the ticked entries, joined by ","; "" when none is ticked or not in select mode.
     */
    public String getTopicDetail() {
        StringBuilder sb = new StringBuilder();
        for (Integer position : mSelectList) {
            // Ticked positions past the current size are skipped rather than throwing. Empty names
            // are skipped, so no ",," appears. Names follow tick order, not list order: with names
            // a, b, c and ticks [2, 0], the result is "c,a".
            if (position < mArrayList.size()) {
                String name = mArrayList.get(position).username;
                if (!TextUtils.isEmpty(name)) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(name);
                }
            }
        }
        return sb.toString();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when the ListView has none to recycle. Its views are
            // looked up once and cached in the tag.
            convertView = mLayoutInflater.inflate(R.layout.item_adapter_base_page, null);
            holder = new ViewHolder();
            holder.nameTextView = (TextView) convertView.findViewById(R.id.basePageNameTextView);
            holder.phoneTextView = (TextView) convertView.findViewById(R.id.basePagePhoneTextView);
            holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.basePageSelectCheckBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BeanBaseBody item = mArrayList.get(position);
        holder.nameTextView.setText(item.username);
        holder.phoneTextView.setText(item.phone);

        if (mIsSelectBbs) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            // A recycled row may still show another position's tick, so the box is reset from
            // mSelectList on every bind.
            holder.selectCheckBox.setChecked(mSelectList.contains(position));
            // The listener is replaced on each bind, so the position it captures always matches
            // the row now shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectList.contains(position)) {
                        // Integer.valueOf makes this call remove(Object), which drops the value.
                        // Passing the int would call remove(int), which drops whatever sits at
                        // that index; with ticks [5, 0] and position 0, that would remove 5.
                        mSelectList.remove(Integer.valueOf(position));
                    } else {
                        mSelectList.add(position);
                    }
                    holder.selectCheckBox.setChecked(mSelectList.contains(position));
                }
            });
        } else {
            // Outside select mode the box is gone and takes no space, and a row click sets nothing
            // here.
            holder.selectCheckBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView nameTextView;
        TextView phoneTextView;
        CheckBox selectCheckBox;
    }
}
