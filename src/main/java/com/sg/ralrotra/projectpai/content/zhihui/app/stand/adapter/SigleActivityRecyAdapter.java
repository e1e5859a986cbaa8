/*
 * Binds each BeanBaseBody in the list to one row of item_sigle_activity_recy, the base quick
 * adapter calling convert for every row it binds.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.stand.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;

import java.util.ArrayList;

/**
 * Rows of SigleActivityRecy_Plugin (event list): the event's person and content.
 */
public class SigleActivityRecyAdapter extends BaseQuickAdapter<BeanBaseBody, BaseViewHolder> {

    public SigleActivityRecyAdapter(ArrayList<BeanBaseBody> arrayList) {
        super(R.layout.item_sigle_activity_recy, arrayList);
    }

    @Override
    protected void convert(BaseViewHolder helper, BeanBaseBody item) {
        // convert runs again whenever a row is rebound, and both texts are set each time, so a
        // recycled row never keeps the previous event's person or content.
        helper.setText(R.id.sigleNameTextView, item.emPerson);
        helper.setText(R.id.sigleContentTextView, item.emContent);
    }
}
