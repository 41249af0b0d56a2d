/*
 * setTabData copies the entities and rebuilds one inflated tab view per entity inside a horizontal
 * LinearLayout. updateTabSelection restyles every tab from mCurrentTab, and onDraw paints the
 * indicator under the child at that index, so every change of the current tab calls both
 * updateTabSelection and invalidate. On a rebuild, a current index past the new tab count falls
 * back to 0.
 */
package cn.lorleto.ypms.common.componet.flycotablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

import cn.lorleto.ypms.common.componet.flycotablayout.listener.CustomTabEntity;
import cn.lorleto.ypms.common.componet.flycotablayout.listener.OnTabSelectListener;
import cn.lorleto.ypms.databinding.LayoutTabLeftBinding;

/**
 * A strip of equally wide tabs, one per {@link CustomTabEntity}. The selected tab has bold,
 * coloured text, its selected icon and an indicator line under it. Tapping a tab selects it and
 * tells the {@link OnTabSelectListener}; {@link #setCurrentTab} selects without telling it.
 */
public class CommonTabLayout extends FrameLayout {

    private static final int TEXT_SELECT_COLOR = 0xFF333333;
    private static final int TEXT_UNSELECT_COLOR = 0xFF999999;
    private static final int INDICATOR_COLOR = 0xFF2D7CF6;

    private final LinearLayout mTabsContainer;
    /**
     * Index i of mTabs is the view bound to index i of mTabEntitys; updateTabSelection reads both
     * lists by the same index.
     */
    private final ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<>();
    private final ArrayList<LayoutTabLeftBinding> mTabs = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mIndicatorRect = new RectF();
    /**
     * Pixels per dp, used only to size the indicator.
     */
    private final float mDensity;
    /**
     * Starts at 0, so the first tab is selected after the first setTabData.
     */
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default; clearing this flag lets the indicator be drawn.
        setWillNotDraw(false);
        mDensity = context.getResources().getDisplayMetrics().density;
        mIndicatorPaint.setColor(INDICATOR_COLOR);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the tabs with one per entity.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        mTabEntitys.clear();
        // A null list leaves no tabs.
        if (tabEntitys != null) {
            mTabEntitys.addAll(tabEntitys);
        }
        notifyDataSetChanged();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * There is no range check. An index outside the tabs leaves every tab unselected and onDraw
     * draws no indicator; the listener is not called.
     */
    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabSelection();
        invalidate();
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        mTabs.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mTabEntitys.size(); i++) {
            LayoutTabLeftBinding tab = LayoutTabLeftBinding.inflate(inflater, mTabsContainer, false);
            CustomTabEntity entity = mTabEntitys.get(i);
            tab.tvTabTitle.setText(entity.getTabTitle());
            // The icon view shows when either icon is set. If only one is set, the other state
            // keeps whatever image was last applied.
            boolean hasIcon = entity.getTabSelectedIcon() != 0 || entity.getTabUnselectedIcon() != 0;
            tab.ivTabIcon.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
            final int position = i;
            tab.getRoot().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current tab only reports a reselect and changes nothing.
                    if (mCurrentTab != position) {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            // A zero width with weight 1 splits the width equally; for example, four tabs in a
            // 400px strip are 100px each.
            mTabsContainer.addView(tab.getRoot(), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
            mTabs.add(tab);
        }
        // For example, a current index of 3 with new data of 2 tabs resets to 0. With no tabs the
        // index is also 0, and onDraw draws nothing because the container has no children.
        if (mCurrentTab >= mTabs.size()) {
            mCurrentTab = 0;
        }
        updateTabSelection();
        invalidate();
    }

    private void updateTabSelection() {
        for (int i = 0; i < mTabs.size(); i++) {
            LayoutTabLeftBinding tab = mTabs.get(i);
            CustomTabEntity entity = mTabEntitys.get(i);
            boolean isSelect = i == mCurrentTab;
            tab.tvTabTitle.setTextColor(isSelect ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
            tab.tvTabTitle.setTypeface(null, isSelect ? Typeface.BOLD : Typeface.NORMAL);
            int icon = isSelect ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            // An id of 0 leaves the previous image in place.
            if (icon != 0) {
                tab.ivTabIcon.setImageResource(icon);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Covers an index set out of range through setCurrentTab.
        if (mCurrentTab < 0 || mCurrentTab >= mTabsContainer.getChildCount()) {
            return;
        }
        // A short rounded line centred under the selected tab.
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        // At density 3 this is 72px by 9px. For a tab spanning x 100..200, centerX is 150, so the
        // rect runs from 114 to 186 across the bottom 9px of this view. A corner radius of 4.5px
        // gives rounded ends.
        float width = 24 * mDensity;
        float height = 3 * mDensity;
        float centerX = (tab.getLeft() + tab.getRight()) / 2f;
        mIndicatorRect.set(centerX - width / 2, getHeight() - height, centerX + width / 2, getHeight());
        canvas.drawRoundRect(mIndicatorRect, height / 2, height / 2, mIndicatorPaint);
    }
}
