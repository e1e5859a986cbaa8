/*
 * Binds article detail blocks into layout_article_detail_item rows. Each block shows its text, its
 * image, both or neither, depending on which fields are non-empty.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.core.lib.utils.main.LogUtilBase;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;

import java.util.ArrayList;

public class PullToArticleDetailAdapter extends BaseQuickAdapter<BeanBaseBody, BaseViewHolder > {

    public PullToArticleDetailAdapter(ArrayList<BeanBaseBody> arrayList) {
        super(R.layout.layout_article_detail_item, arrayList);

    }

    @Override
    protected void convert(final BaseViewHolder helper, final BeanBaseBody item) {



        if (!TextUtils.isEmpty(item.text)) {
            helper.setText(R.id.titleTextView, item.text);
            // setGone with true shows the view. Both branches set visibility because a recycled
            // holder keeps the previous block's state.
            helper.setGone(R.id.titleTextView, true);
        }else{
            helper.setGone(R.id.titleTextView, false);
        }

        if (!TextUtils.isEmpty(item.image)) {
            LogUtilBase.LogD("TAG", "文章详情图片：>" + item.image);
            helper.setGone(R.id.card_view, true);
            // Glide shows the seat placeholder while loading, then cross-fades the image in, using
            // the adapter's context.
            Glide.with(mContext).load(item.image).placeholder(R.drawable.app_institute_seat_icon).crossFade().into((ImageView) helper.getView(R.id.bgImageView));
        }else{
            helper.setGone(R.id.card_view, false);
        }
    }
}
