/*
 * Backs the grid of a share popup. Each cell shows a ModelItem's name and icon and stores its
 * flagId as a tag. On click, the tag is mapped to a ShareType by ordinal, and shareItem calls the
 * matching ShareUtil method with the text, image path, URL and flags given to the constructor. The
 * popup held in the static PopShareShow.pop is then dismissed. WeChat and Moments first check that
 * the WeChat package is installed; if it is not, they show a toast instead.
 */
package lib.share.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.share.R;

import java.util.ArrayList;

import lib.share.model.ShareType;
import lib.share.utils.ModelItem;
import lib.share.utils.PopShareShow;
import lib.share.utils.ShareUtil;

/**
 * description: 分享的适配器
 */
@SuppressLint("DefaultLocale")
public class ShareGridAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater = null;
    private Activity mActivity = null;
    private ArrayList<ModelItem> arrayList = null;

    private String shareName;
    private String shareInfo;
    private String shareImgPath;
    private String targetUrl;
    private boolean onlyText;
    /**
     * Stays false when the seven-argument constructor is used.
     */
    private boolean onlyImage;

    public ShareGridAdapter(Activity activity, ArrayList<ModelItem> lists, String shareName, String shareInfo, String
            shareImgPath, String targetUrl, boolean onlyText) {
        mActivity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        this.arrayList = lists;
        this.shareName = shareName;
        this.shareInfo = shareInfo;
        this.shareImgPath = shareImgPath;
        this.targetUrl = targetUrl;
        // onlyText is passed on to the share calls.
        this.onlyText = onlyText;
    }

    public ShareGridAdapter(Activity activity, ArrayList<ModelItem> lists, String shareName, String shareInfo, String
            shareImgPath, String targetUrl, boolean onlyText, boolean onlyImage) {
        mActivity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        this.arrayList = lists;
        this.shareName = shareName;
        this.shareInfo = shareInfo;
        this.shareImgPath = shareImgPath;
        this.targetUrl = targetUrl;
        this.onlyText = onlyText;
        this.onlyImage = onlyImage;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero cells.
        return ((null != arrayList && arrayList.size() > 0) ? arrayList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ModelItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Guards a null or emptied list, which getCount would report as zero cells.
        if (arrayList == null || arrayList.size() == 0) {
            return null;
        }
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent, so the item root's layout params come from the grid rather
            // than the XML.
            convertView = layoutInflater.inflate(R.layout.popou_window_share_item, null);
            viewHolder = new ViewHolder();
            viewHolder.shareItemLayout = (FrameLayout) convertView.findViewById(R.id.framelayout);
            viewHolder.name = (TextView) convertView.findViewById(R.id.share_tv);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.share_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ModelItem modelItem = arrayList.get(position);
        viewHolder.name.setText(modelItem.resName);
        viewHolder.imageView.setBackgroundResource(modelItem.resIcon);
        // flagId must be a valid ShareType ordinal: for example, flagId 2 selects
        // ShareType.values()[2]. A value outside the range throws ArrayIndexOutOfBoundsException
        // in onClick.
        viewHolder.shareItemLayout.setTag(modelItem.flagId);
        // A new listener replaces the old one on every bind. It reads the tag at click time, so a
        // recycled view shares the item it currently shows.
        viewHolder.shareItemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int selected = (Integer) v.getTag();
                ShareType shareType = ShareType.values()[selected];
                shareItem(shareType);
            }
        });
        return convertView;
    }

    /**
     * 分享
     */
    private void shareItem(ShareType shareType) {
        // SHARE_OTHER calls a static method whose argument order differs from the others: image
        // path, then onlyText, then target URL. Only the WeChat and Moments cases check that an
        // app is installed.
        switch (shareType) {
            case SHARE_SMS://短信
                ShareUtil.getInstance(mActivity).shareSMS(shareName, shareInfo, targetUrl, shareImgPath);
                break;
            case SHARE_EMAIL://邮箱
                ShareUtil.getInstance(mActivity).shareMail(shareName, shareInfo, targetUrl, shareImgPath);
                break;
            case SHARE_OTHER: //更多
                ShareUtil.shareOther(mActivity, shareName, shareInfo, shareImgPath, onlyText, targetUrl);
                break;
            case SHARE_WECHAT://微信
            case SHARE_MOMENTS://朋友圈
                if (isInstallWx("com.tencent.mm")) {
                    if (shareType == ShareType.SHARE_WECHAT) {
                        ShareUtil.getInstance(mActivity).shareWechat(shareName, shareInfo, shareImgPath, targetUrl,
                                onlyText, onlyImage);
                    } else if (shareType == ShareType.SHARE_MOMENTS) {
                        ShareUtil.getInstance(mActivity).shareMoments(shareName, shareInfo, shareImgPath, targetUrl,
                                onlyText, onlyImage);
                    }
                } else {
                    showReminder(R.string.share_wx_reminder_message);
                }
                break;
            case SHARE_QQ:
            case SHARE_QZONE:
                if (shareType == ShareType.SHARE_QQ) {
                    ShareUtil.getInstance(mActivity).shareQQ(shareName, shareInfo, shareImgPath, targetUrl, onlyText,
                            onlyImage);
                } else if (shareType == ShareType.SHARE_QZONE) {
                    ShareUtil.getInstance(mActivity).shareQzone(shareName, shareInfo, shareImgPath, targetUrl, onlyText,
                            onlyImage);
                }
                break;
            case SHARE_WEIBO:
                ShareUtil.getInstance(mActivity).shareWeibo(shareName, shareInfo, shareImgPath, targetUrl, onlyText,
                        onlyImage);
                break;
            default:
                break;
        }
        // Runs after every case, including the not-installed toast, so the popup always closes on
        // a click.
        cancelPopWindow();
    }

    /**
     * description: 判断 用户是否安装微信客户端
     */
    private boolean isInstallWx(String packageName) {
        // getPackageInfo throws NameNotFoundException when the package is absent; the catch turns
        // that into false.
        try {
            PackageManager manager = mActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return info != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * description: 取消分享框
     */
    private void cancelPopWindow() {
        // Reads the static popup reference shared with PopShareShow; nothing happens when it is
        // null or already hidden.
        PopupWindow pop = PopShareShow.pop;
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * description: 显示提示
     */
    private void showReminder(int reminderInfo) {
        Toast.makeText(mActivity, reminderInfo, Toast.LENGTH_SHORT).show();
    }

    /**
     * Caches the three child views per recycled cell, so findViewById runs only when a cell is
     * first inflated.
     */
    static class ViewHolder {
        FrameLayout shareItemLayout;
        TextView name;
        ImageView imageView;
    }
}
