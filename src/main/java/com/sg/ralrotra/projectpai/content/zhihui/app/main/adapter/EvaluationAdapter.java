/*
 * Shows evaluations in a ListView, one row each with user name, star, time and content, and
 * recycles rows through a ViewHolder tag. The list can be swapped at any time with setData, which
 * refreshes the ListView. Both the constructor and setData turn null into an empty list, so
 * getCount, getItem and getView never need a null check.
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
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.EvaluationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the mall evaluation list (FragmentThree): user, star, time and text of each evaluation.
 */
@SuppressLint("InflateParams")
public class EvaluationAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater = null;
    private List<EvaluationItem> mList = null;

    public EvaluationAdapter(Context context, List<EvaluationItem> list) {
        mLayoutInflater = LayoutInflater.from(context);
        // Turning null into an empty list here lets getCount return size() without checking.
        mList = list != null ? list : new ArrayList<EvaluationItem>();
    }

    /**
     * Shows this list (kept, not copied) from now on.
     */
    public void setData(List<EvaluationItem> list) {
        mList = list != null ? list : new ArrayList<EvaluationItem>();
        // Notifying makes the ListView ask getCount again and rebind visible rows, so the new list
        // shows at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_evaluation, null);
            holder = new ViewHolder();
            holder.userNameTextView = (TextView) convertView.findViewById(R.id.evaluationUserNameTextView);
            holder.starTextView = (TextView) convertView.findViewById(R.id.evaluationStarTextView);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.evaluationTimeTextView);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.evaluationContentTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position is trusted to be below getCount, which holds as long as the list changes
        // only through setData.
        EvaluationItem item = mList.get(position);
        holder.userNameTextView.setText(item.username);
        // A null star clears the field instead of showing "评分：null". For example, star "4" is
        // shown as "评分：4".
        holder.starTextView.setText(item.star == null ? "" : "评分：" + item.star);
        holder.timeTextView.setText(item.time);
        holder.contentTextView.setText(item.content);
        return convertView;
    }

    private static class ViewHolder {
        TextView userNameTextView;
        TextView starTextView;
        TextView timeTextView;
        TextView contentTextView;
    }
}
