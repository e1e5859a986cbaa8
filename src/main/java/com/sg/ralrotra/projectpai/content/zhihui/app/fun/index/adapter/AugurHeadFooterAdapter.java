package com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.core.lib.utils.main.UtilityBase;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.app.utils.utiltools.TimeUtil;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;

import java.util.ArrayList;

/**
 * The ratings of an advisor (user/advisor/rate/list) under the detail head: who rated, the star,
 * when, and the comment.
 */
public class AugurHeadFooterAdapter extends BaseQuickAdapter<BeanBaseBody, BaseViewHolder> {

    public AugurHeadFooterAdapter(ArrayList<BeanBaseBody> arrayList) {
        super(R.layout.item_augur_rate, arrayList);
    }

    @Override
    protected void convert(BaseViewHolder helper, BeanBaseBody item) {
        helper.setText(R.id.rateUserNameTextView, item.username);
        helper.setText(R.id.rateStarTextView, TextUtils.isEmpty(item.star) ? "" : "评分：" + item.star);
        helper.setText(R.id.rateCommentTextView, item.comment);
        // time is in seconds, as in the article list; "000" makes it milliseconds
        if (!TextUtils.isEmpty(item.time)) {
            helper.setText(R.id.rateTimeTextView, TimeUtil.getSpaceTime(UtilityBase.parseLong(item.time + "000")));
            helper.setGone(R.id.rateTimeTextView, true);
        } else {
            helper.setGone(R.id.rateTimeTextView, false);
        }
    }
}
