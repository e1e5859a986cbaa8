/*
 * Binds institute rows into layout_animation_institute_item, showing a title, a time text from
 * TimeUtil.getSpaceTime and a header image, each hidden when its field is empty. Visibility is set
 * in both branches so that recycled holders never keep a previous item's state.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.adapter;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.application.MyApplication_Pai;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.TimeUtil;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;

import java.util.ArrayList;

public class PullToRefreshInstituteAdapter extends BaseQuickAdapter<BeanBaseBody, BaseViewHolder> {

    public PullToRefreshInstituteAdapter(ArrayList<BeanBaseBody> arrayList) {
        super(R.layout.layout_animation_institute_item, arrayList);

    }

    @Override
    protected void convert(final BaseViewHolder helper, final BeanBaseBody item) {

        if (!TextUtils.isEmpty(item.title)) {
            helper.setText(R.id.titleTextView, item.title);
            helper.setGone(R.id.titleTextView, true);
        }else{
            helper.setGone(R.id.titleTextView, false);
        }

        if (!TextUtils.isEmpty(item.time)) {
            // time is in seconds; append "000" to get milliseconds
            helper.setText(R.id.timeTextView, TimeUtil.getSpaceTime(UtilityBase.parseLong(item.time+"000")));
            helper.setGone(R.id.timeTextView, true);
        }else{
            helper.setGone(R.id.timeTextView, false);
        }

        if (!TextUtils.isEmpty(item.image)) {
            helper.setGone(R.id.card_view, true);
            // Glide shows the seat placeholder while the image loads, then cross-fades it in.
            Glide.with(mContext).load(item.image).placeholder(R.drawable.app_institute_seat_icon).crossFade().into((ImageView) helper.getView(R.id.bgImageView));
        }else{
            helper.setGone(R.id.card_view, false);
        }
    }

    /**
     * A span styled as underlined text in clickspan_color; a tap only shows a toast.
     */
    ClickableSpan clickableSpan = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            UIHelper.showToast(mContext, "事件触发了 landscapes and nedes");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(MyApplication_Pai.getContext().getResources().getColor(R.color.clickspan_color));
            ds.setUnderlineText(true);
        }
    };
}
