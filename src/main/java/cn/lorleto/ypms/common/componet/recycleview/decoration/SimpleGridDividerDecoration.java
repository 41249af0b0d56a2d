/*
 * Spaces and paints dividers between RecyclerView items, using either a Drawable stretched over
 * each gap or a filled Paint rectangle. getItemOffsets reserves space pixels on both sides of each
 * item along a plain LinearLayoutManager's scroll axis, or on all four sides in any other layout.
 * onDraw then fills some of those reserved strips; ItemDecoration.onDraw runs before the item
 * views are drawn, so the strips sit beneath the children. For a linear list one bar follows each
 * child, and for a grid the type field picks which strips get painted. Every draw walks only the
 * attached children in child-index order and reads their bounds plus layout margins.
 */
package cn.lorleto.ypms.common.componet.recycleview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 说明：RecycleView 装饰
 */
public class SimpleGridDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Grid drawing modes read by onDraw. A type outside 0 to 3 leaves a grid unpainted, though its
     * items are still spaced by getItemOffsets.
     */
    public static final int ALL_AROUND_DIVIDER = 0;  //四周装饰
    public static final int ALL_DIVIDER = 1;         //全部装饰
    public static final int ROW_DIVIDER = 2;         //行装饰
    public static final int COLUMN_DIVIDER = 3;      //竖装饰


    /**
     * Inset in pixels on each reserved side, so two neighbouring items end up 2 * space apart;
     * each painted bar is space thick and fills one item's half of that gap.
     */
    private int space;
    /**
     * Holds -1 unless a colour constructor or setColor sets it; drawing reads only mPaint's
     * colour, never this field.
     */
    private int color = -1;
    /**
     * Grid mode, one of the constants above; it is 0 (ALL_AROUND_DIVIDER) unless a three-argument
     * constructor sets it.
     */
    private int type;
    private Paint mPaint;
    /**
     * The drawing constructors set exactly one of mDivider and mPaint. With the space-only
     * constructor both stay null, so items are spaced but nothing is drawn until setColor.
     */
    private Drawable mDivider;

    public SimpleGridDividerDecoration(int space) {
        this.space = space;
    }

    public SimpleGridDividerDecoration(int space, Drawable divider) {
        this.space = space;
        this.mDivider = divider;
    }
    /**
     * type only affects grid drawing; linear layouts ignore it.
     */
    public SimpleGridDividerDecoration(int space, Drawable divider, int type) {
        this.space = space;
        this.mDivider = divider;
        this.type = type;
    }
    public int getColor() {
        return color;
    }

    /**
     * Sets the stored value and the paint's color, creating mPaint if no constructor did.
     */
    public void setColor(int color) {
        this.color = color;
        if (mPaint == null) mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
    }

    /**
     * Builds an anti-aliased fill paint in the given colour; type stays 0, so grids use the
     * all-around mode.
     */
    public SimpleGridDividerDecoration(int space, int color) {
        this.space = space;
        this.color = color;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(space * 2);
    }
    public SimpleGridDividerDecoration(int space, int color, int type) {
        this.space = space;
        this.color = color;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(space * 2);
        this.type = type;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With no layout manager attached, outRect is left as RecyclerView passed it.
        if (null != parent.getLayoutManager()) {
            // GridLayoutManager extends LinearLayoutManager, so the second instanceof test is what
            // sends grids to the four-sided branch instead of the linear one.
            if ((parent.getLayoutManager() instanceof LinearLayoutManager)
                    && !(parent.getLayoutManager() instanceof GridLayoutManager)) {//线性布局
                int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    outRect.set(space, 0, space, 0);
                } else {
                    outRect.set(0, space, 0, space);
                }
            } else {//网格布局，样式需要定制
                // Grid cells, and items of any layout manager that is not a LinearLayoutManager,
                // get space on all four sides; type then decides which of these strips get
                // painted.
                outRect.set(space,space, space, space);

            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (null != parent.getLayoutManager()) {
            if ((parent.getLayoutManager() instanceof LinearLayoutManager)
                    && !(parent.getLayoutManager() instanceof GridLayoutManager)) {//线性布局
                int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    // A horizontal list scrolls sideways, so its dividers are upright bars after
                    // each child.
                    drawVertical(c, parent);
                } else {
                    // A vertical list gets a flat bar under each child.
                    drawHorizontal(c, parent);
                }
            } else {//网格布局，样式需要定制
                if(type==ALL_AROUND_DIVIDER){
                    drawGridViewAllAround(c,parent);
                }else if(type==ALL_DIVIDER){
                    drawGridViewAll(c,parent);
                }else if(type==ROW_DIVIDER){
                    drawGridViewRow(c,parent);
                }else if(type==COLUMN_DIVIDER){
                    drawGridViewColumn(c,parent);
                }
            }
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // Here left and right hold y values, the parent's top padding and its measured height
        // minus bottom padding, while top and bottom hold x values. Example: child right 200,
        // rightMargin 0, space 8 gives a bar from x 200 to 208 filling the child's right inset
        // over the padded height.
        final int left = parent.getPaddingTop();
        final int right = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getRight() + params.rightMargin;
            final int bottom = top + space;
            // When setColor is called on an instance built with a Drawable, both branches run and
            // the paint rectangle is drawn over the Drawable.
            if (mDivider != null) {
                mDivider.setBounds(top, left, bottom, right);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(top, left, bottom, right, mPaint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Each bar spans the parent's width inside its left and right padding and sits in the
        // child's bottom inset: child bottom 300, bottomMargin 4 and space 8 give y 304 to 312.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + space;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }


    /**
     * 画网格RecycleView
     * @param c
     * @param parent
     */
    private void drawGridViewAllAround(Canvas c, RecyclerView parent){
        GridLayoutManager layoutManager= (GridLayoutManager) parent.getLayoutManager();
        final int childCount = parent.getChildCount();

        // The span count serves as the column count. The row and column tests below compare child
        // indices with it, which matches the grid only when each child takes one span and child 0
        // is at the top-left.
        final int columnCount=layoutManager.getSpanCount();//列数

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            //画上分割线
            final int topBottom = child.getBottom() + params.bottomMargin;
            // The strip under each child spans only the child's width plus margins, not the side
            // insets.
            final int bottomBottom = topBottom + space;
            final int leftTop = child.getLeft() - params.leftMargin;
            final int rightTop = child.getRight() + params.rightMargin;
            if (mDivider != null) {
                mDivider.setBounds(leftTop, topBottom, rightTop, bottomBottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(leftTop, topBottom, rightTop, bottomBottom, mPaint);
            }

            //画右边分割线
            final int topRight = child.getTop() - params.topMargin;
            // The right strip runs space past the child's bottom, so it also fills the corner
            // where this child's bottom and right strips meet.
            final int bottomRight = child.getBottom() + params.bottomMargin + space;
            final int leftRight = child.getRight() + params.rightMargin;
            final int rightRight = leftRight + space;
            if (mDivider != null) {
                mDivider.setBounds(leftRight, topRight, rightRight, bottomRight);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(leftRight, topRight, rightRight, bottomRight, mPaint);
            }

            // Only first-row children get a top line, and only first-column children get a left
            // line, each drawn in the child's outer gap. Together with the bottom and right lines
            // drawn for every child, this draws the outer border.
            if(i<columnCount){
                //第一行上添加上线
                final int topTop=child.getTop() - params.topMargin - space;
                // The top strip fills the inset directly above the child: top 50, topMargin 0 and
                // space 8 give y 42 to 50.
                final int bottomTop=topTop+space;
                final int leftTopTop=child.getLeft() - params.leftMargin;
                final int rightTopTop=child.getRight() + params.rightMargin;
                if (mDivider != null) {
                    mDivider.setBounds(leftTopTop, topTop, rightTopTop, bottomTop);
                    mDivider.draw(c);
                }
                if (mPaint != null) {
                    c.drawRect(leftTopTop, topTop, rightTopTop, bottomTop, mPaint);
                }
            }
            //第一列左边添加竖线
            if(i%columnCount==0){
                final int topLeft = child.getTop() - params.topMargin;
                final int bottomLeft = child.getBottom() + params.bottomMargin + space;
                final int leftLeft = child.getLeft() - params.leftMargin - space;
                final int rightLeft = leftLeft + space;
                if (mDivider != null) {
                    mDivider.setBounds(leftLeft, topLeft, rightLeft, bottomLeft);
                    mDivider.draw(c);
                }
                if (mPaint != null) {
                    c.drawRect(leftLeft, topLeft, rightLeft, bottomLeft, mPaint);
                }
            }
        }
    }


    /**
     * 画网格RecycleView
     * @param c
     * @param parent
     */
    private void drawGridViewAll(Canvas c, RecyclerView parent){
        // Paints only the lines between cells: bottom strips for children before rowCount and
        // right strips for children outside the last column. The top and left outer insets are
        // never painted.
        GridLayoutManager layoutManager= (GridLayoutManager) parent.getLayoutManager();
        final int childCount = parent.getChildCount();
        // Worked numbers: 10 children and span 3 give (10 - 1)/3 = 3 rows and rowCount 9, so
        // children 0 to 8 get a bottom line and the last row, child 9, gets none. The row count
        // is at least 1, and with fewer children than the span every child gets a line. The
        // division needs a span count of at least 1, which GridLayoutManager enforces.
        int lastRowCount=(parent.getChildCount()-1)/layoutManager.getSpanCount();//需要画水平线的行数
        lastRowCount=lastRowCount<1?1:lastRowCount;
        // With exactly as many children as the span, for example 3 children and span 3, the floor
        // of 1 row gives rowCount 3, so that single row also gets bottom strips.
        int rowCount=lastRowCount*layoutManager.getSpanCount();
        rowCount=parent.getChildCount()<layoutManager.getSpanCount()?parent.getChildCount():rowCount;
        // Child index of the current row's last column. With span 3 it starts at 2 and moves on by
        // 3 each time it is reached, so children 2, 5 and 8 get no right strip.
        int lastColumnNumber=layoutManager.getSpanCount()-1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            //画上分割线
            if(i<rowCount){
                final int topBottom = child.getBottom() + params.bottomMargin;
                final int bottomBottom = topBottom + space;
                final int leftTop = child.getLeft() - params.leftMargin;
                final int rightTop = child.getRight() + params.rightMargin;
                if (mDivider != null) {
                    mDivider.setBounds(leftTop, topBottom, rightTop, bottomBottom);
                    mDivider.draw(c);
                }
                if (mPaint != null) {
                    c.drawRect(leftTop, topBottom, rightTop, bottomBottom, mPaint);
                }
            }
            //画右边分割线
            if(i!=lastColumnNumber){
                final int topRight = child.getTop() - params.topMargin;
                final int bottomRight = child.getBottom() + params.bottomMargin + space;
                final int leftRight = child.getRight() + params.rightMargin;
                final int rightRight = leftRight + space;
                if (mDivider != null) {
                    mDivider.setBounds(leftRight, topRight, rightRight, bottomRight);
                    mDivider.draw(c);
                }
                if (mPaint != null) {
                    c.drawRect(leftRight, topRight, rightRight, bottomRight, mPaint);
                }
            }else{
                // The target moves only when i reaches it, which works because the loop visits
                // every index in ascending order.
                lastColumnNumber+=layoutManager.getSpanCount();
            }
        }
    }


    /**
     * 画网格RecycleView
     * @param c
     * @param parent
     */
    private void drawGridViewRow(Canvas c, RecyclerView parent){
        GridLayoutManager layoutManager= (GridLayoutManager) parent.getLayoutManager();
        final int childCount = parent.getChildCount();
        // Same bottom-strip rule as drawGridViewAll with no right strips: 7 children and span 3
        // give 6 / 3 = 2 rows and rowCount 6, so children 0 to 5 get lines and child 6 gets none.
        int lastRowCount=(parent.getChildCount()-1)/layoutManager.getSpanCount();//需要画水平线的行数
        lastRowCount=lastRowCount<1?1:lastRowCount;
        int rowCount=lastRowCount*layoutManager.getSpanCount();
        rowCount=parent.getChildCount()<layoutManager.getSpanCount()?parent.getChildCount():rowCount;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            //画上分割线
            if(i<rowCount){
                final int topBottom = child.getBottom() + params.bottomMargin;
                final int bottomBottom = topBottom + space;
                final int leftTop = child.getLeft() - params.leftMargin;
                final int rightTop = child.getRight() + params.rightMargin;
                if (mDivider != null) {
                    mDivider.setBounds(leftTop, topBottom, rightTop, bottomBottom);
                    mDivider.draw(c);
                }
                if (mPaint != null) {
                    c.drawRect(leftTop, topBottom, rightTop, bottomBottom, mPaint);
                }
            }
        }
    }


    /**
     * 画网格RecycleView
     * @param c
     * @param parent
     */
    private void drawGridViewColumn(Canvas c, RecyclerView parent){
        GridLayoutManager layoutManager= (GridLayoutManager) parent.getLayoutManager();
        final int childCount = parent.getChildCount();
        // Upright strips between columns only, with the same moving last-column index as
        // drawGridViewAll. With span 1 the index starts at 0 and steps by 1, so no child gets a
        // strip.
        int lastColumnNumber=layoutManager.getSpanCount()-1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            //画右边分割线
            if(i!=lastColumnNumber){
                final int topRight = child.getTop() - params.topMargin;
                final int bottomRight = child.getBottom() + params.bottomMargin + space;
                final int leftRight = child.getRight() + params.rightMargin;
                final int rightRight = leftRight + space;
                if (mDivider != null) {
                    mDivider.setBounds(leftRight, topRight, rightRight, bottomRight);
                    mDivider.draw(c);
                }
                if (mPaint != null) {
                    c.drawRect(leftRight, topRight, rightRight, bottomRight, mPaint);
                }
            }else{
                lastColumnNumber+=layoutManager.getSpanCount();
            }
        }
    }
}
