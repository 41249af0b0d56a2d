/*
 * Draws a line under each RecyclerView item except the last, in the colorDivider resource colour,
 * either as a solid bar or as a dashed outline. Each constructor reads the line height from a
 * dimension resource. getItemOffsets reserves that height below every item, and onDraw paints into
 * the reserved strip, optionally inset from the list's left and right edges.
 */
package cn.lorleto.ypms.common.componet.recycleview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.lorleto.ypms.R;

public class SimpleHeaderDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Serves as both the reserved bottom gap and the drawn line height, so the line fills its gap
     * exactly.
     */
    private int dividerHeight;
    /*分隔线padding*/
    private int dividerPaddingLeft = 0;
    /**
     * Measured from the RecyclerView's own left and right edges, not its padding; both stay 0
     * unless the padding constructor sets them.
     */
    private int dividerPaddingRight = 0;
    private Paint dividerPaint = new Paint();

    public SimpleHeaderDividerDecoration(Context context) {
        dividerPaint.setColor(context.getResources().getColor(R.color.colorDivider));
        this.dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider_view_height_half);
    }
    /**
     * 带padding
     */
    public SimpleHeaderDividerDecoration(Context context,int dividerPaddingLeft,int dividerPaddingRight) {
        dividerPaint.setColor(context.getResources().getColor(R.color.colorDivider));
        this.dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider_view_height_half);
        this.dividerPaddingLeft = dividerPaddingLeft;
        this.dividerPaddingRight = dividerPaddingRight;
    }

    /**
     * 可选虚线
     */
    public SimpleHeaderDividerDecoration(Context context,boolean isDottedLine) {
        dividerPaint.setColor(context.getResources().getColor(R.color.colorDivider));
        if(isDottedLine){
            dividerPaint.setStyle(Paint.Style.STROKE);
            // Dashes 4 units on and 1 off from phase 0; with STROKE style drawRect traces a dashed
            // outline of the strip instead of filling it.
            PathEffect effect = new DashPathEffect(new float[]{4, 1}, 0);
            dividerPaint.setPathEffect(effect);
        }
        this.dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider_view_height_half);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets this gap, the last one included, so the last item keeps an empty strip
        // below it.
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int left = dividerPaddingLeft;
        int right = parent.getWidth() - dividerPaddingRight;

        // Adapter positions, not child indices, are tested, so every attached item but the last
        // gets its line, the topmost visible one too. With 5 items, lines go under items 0 to 3;
        // a single item gets none.
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            // A negative position, such as NO_POSITION for a view being removed, gets no line.
            if (position < 0 || position >= state.getItemCount() - 1) continue;
            c.drawRect(left, view.getBottom(), right, view.getBottom() + dividerHeight, dividerPaint);
        }
    }
}
