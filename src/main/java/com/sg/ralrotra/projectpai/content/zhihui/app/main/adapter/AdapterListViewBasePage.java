/*
 * Binds each BeanBaseBody of the caller's list to a row showing its title and text. A row is
 * inflated only when the ListView has none to recycle, and its two TextViews are kept in a
 * ViewHolder tag. The adapter holds the caller's list itself, so edits to that list appear only
 * after notifyDataSetChanged is called on the adapter.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;

import java.util.ArrayList;

/**
 * Rows of ListViewActivity_Base: the title and text of each item.
 */
@SuppressLint("InflateParams")
public class AdapterListViewBasePage extends BaseAdapter {

    private LayoutInflater mLayoutInflater = null;

    /**
     * The caller's list itself, not a copy.
     */
    private ArrayList<BeanBaseBody> mArrayList = null;

    public AdapterListViewBasePage(Context context, ArrayList<BeanBaseBody> arrayList) {
        mLayoutInflater = LayoutInflater.from(context);
        mArrayList = arrayList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are never asked for a position.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, which saves the findViewById
        // lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_list_view_base_page, null);
            holder = new ViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.listBaseTitleTextView);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.listBaseContentTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position is taken to be below getCount. A list shortened without notifying the
        // adapter would throw here.
        BeanBaseBody item = mArrayList.get(position);
        holder.titleTextView.setText(item.title);
        holder.contentTextView.setText(item.text);
        return convertView;
    }

    private static class ViewHolder {
        TextView titleTextView;
        TextView contentTextView;
    }
}
