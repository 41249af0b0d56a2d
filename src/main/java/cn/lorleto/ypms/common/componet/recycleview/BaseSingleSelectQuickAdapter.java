/*
 * Tracks one selected row for a quick adapter: the chosen position is stored, and each bind
 * compares the row's adapter position with it so subclasses can style the row. Subclasses should
 * call super.convert before isSelected, since the flag is shared and reflects only the most recent
 * bind.
 */
package cn.lorleto.ypms.common.componet.recycleview;

import java.util.List;

/**
 * 提供单选功能的基类
 */

public abstract class BaseSingleSelectQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Defaults to 0, so the first row counts as selected until another index is set.
     */
    private int mCurrentSelectedIndex=0;
    private boolean mIsSelected=false;

    public BaseSingleSelectQuickAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseSingleSelectQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseSingleSelectQuickAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected void convert(K helper, T item) {
        mIsSelected=isCurrentSelected(helper.getAdapterPosition());

    }

    /**
     * 如果想改变选择的状态，请通过该方法
     */
    public void setCurrentSelectedIndex(int index) {
        mCurrentSelectedIndex = index;
        notifyDataSetChanged();//通知数据改变了

    }

    /**
     * 获取当前项的选择
     */
    public int getCurrentSelectedIndex() {
        return mCurrentSelectedIndex;
    }

    /**
     * 当前项是否选择
     */
    protected boolean isSelected(){
        return mIsSelected;
    }
    /**
     * 判断当前项是否被选择
     */
    private boolean isCurrentSelected(int position) {
        return position == mCurrentSelectedIndex ? true : false;
    }

}
