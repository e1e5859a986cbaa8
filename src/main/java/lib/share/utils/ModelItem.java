/*
 * One share-dialog entry: a label, an icon resource and the ordinal of a ShareType, all set once
 * by the constructor.
 */
package lib.share.utils;

/**
 * description: 分享框中的一项（名称、图标、分享类型的序号）
 */
public class ModelItem {
    public String resName;
    public int resIcon;
    /**
     * ShareType 的 ordinal()
     */
    public int flagId;

    public ModelItem(String resName, int resIcon, int flagId) {
        this.resName = resName;
        this.resIcon = resIcon;
        this.flagId = flagId;
    }
}
