/*
 * Draws a flat or dashed divider strip below each visible RecyclerView item, using the
 * colorDivider colour and a half divider height from resources. getItemOffsets reserves the
 * strip's space under every item and onDraw paints into that gap, so both must use the same
 * dividerHeight.
 */
package cn.lorleto.ypms.common.componet.recycleview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.lorleto.ypms.R;

/*
 * 分割线
 */
public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;
    private int dividerHeight;
    /**
     * Horizontal insets in pixels; only the padding constructor sets them, otherwise the divider
     * spans the full width.
     */
    private int dividerPaddingLeft = 0, dividerPaddingRight = 0;

    public SimpleDividerDecoration(Context context) {
        dividerPaint = new Paint();
        //设置画笔的颜色
        dividerPaint.setColor(context.getResources().getColor(R.color.colorDivider));
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider_view_height_half);
    }

    public SimpleDividerDecoration(Context context, int paddingLeft, int paddingRight) {
        dividerPaint = new Paint();
        //设置画笔的颜色
        dividerPaint.setColor(context.getResources().getColor(R.color.colorDivider));
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider_view_height_half);
        this.dividerPaddingLeft = paddingLeft;
        this.dividerPaddingRight = paddingRight;
    }

    public SimpleDividerDecoration(Context context, boolean isDashDivider) {
        dividerPaint = new Paint();
        //设置画笔的颜色
        dividerPaint.setColor(context.getResources().getColor(R.color.colorDivider));
        // Stroke style with a 4-on, 1-off dash pattern turns the filled rectangle into a dashed
        // outline.
        if (isDashDivider) {
            //设置画笔的样式
            dividerPaint.setStyle(Paint.Style.STROKE);
            //设置虚线
            dividerPaint.setPathEffect(new DashPathEffect(new float[]{4, 1}, 0));
        }


        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider_view_height_half);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item, including the last, gets dividerHeight of bottom space.
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        final int left = dividerPaddingLeft;
        final int right = parent.getWidth() - dividerPaddingRight;

        // Stops one short, so with 5 visible children only 4 dividers are drawn and the last
        // child's reserved gap stays empty.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            // Starts at the child's bottom edge, filling exactly the gap getItemOffsets reserved.
            final int top = child.getBottom();
            final int bottom = top + dividerHeight;
            //画矩形
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }
}
