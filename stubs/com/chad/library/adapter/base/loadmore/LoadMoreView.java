// Replacement for BaseRecyclerViewAdapterHelper's LoadMoreView: the last row of a BaseQuickAdapter
// while load-more is on; it makes its view and shows the adapter's load-more status in it.
package com.chad.library.adapter.base.loadmore;

import android.view.View;
import android.view.ViewGroup;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    public abstract View createView(ViewGroup parent);

    /** Shows status (one of the STATUS_ constants) in a view made by createView. */
    public abstract void convert(View view, int status);
}
