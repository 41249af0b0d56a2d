/*
 * onDraw works out the square frame from the view's current size on every pass, then paints the
 * mask, the outline and the corner marks. While isScanning is set, it also draws the line at
 * laserTop and moves it down. drawViewfinder sets the flag and resets the line, and the delayed
 * redraw posted inside onDraw keeps the line moving until the flag is cleared.
 */
package cn.lorleto.ypms.common.manager.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The overlay over the scanner's camera preview: dims everything outside a centred square
 * frame, marks its corners, and while scanning sweeps a line down the frame.
 */
public final class ViewfinderView extends View {

    /**
     * Milliseconds between animation frames, about one frame at 60 frames per second.
     */
    private static final long ANIMATION_DELAY = 16L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0x80FFFFFF;
    private static final int CORNER_COLOR = 0xFF2D7CF6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final float density;
    private boolean isScanning;
    /**
     * Top edge of the scan line in view pixels; onDraw moves any value outside the frame back to
     * the frame top.
     */
    private int laserTop;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public boolean isScanning() {
        return isScanning;
    }

    /**
     * Shows (true) or stops (false) the moving scan line.
     */
    public void drawViewfinder(boolean scanning) {
        isScanning = scanning;
        laserTop = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The side is five eighths of the shorter edge, and the frame is centred; for example,
        // 1080x1920 gives side 675, left 202 and top 622.
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        frame.set(left, top, left + side, top + side);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Four strips (above, left, right, below) cover everything but the frame itself.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        canvas.drawRect(frame, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(CORNER_COLOR);
        // Each corner arm is 16 dp long and 4 dp thick, turned into pixels; each corner is drawn
        // as one horizontal and one vertical rectangle.
        int length = (int) (16 * density);
        int thick = (int) (4 * density);
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + length, paint);
        canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + length, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + length, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - length, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - length, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - length, frame.right, frame.bottom, paint);

        // With a zero-size frame no line is drawn and no redraw is scheduled, so the animation
        // stops.
        if (isScanning && side > 0) {
            // Once the line would reach the thickness of the bottom corner marks, it starts again
            // at the frame top.
            if (laserTop < frame.top || laserTop >= frame.bottom - thick) {
                laserTop = frame.top;
            }
            // The line is 2 dp high, inset by the corner thickness on each side, and drawn in the
            // corner colour that the paint still holds.
            canvas.drawRect(frame.left + thick, laserTop, frame.right - thick, laserTop + density * 2, paint);
            // The line moves 3 dp per frame but never less than 1 px; for example, density 3 gives
            // 9 px every 16 ms.
            laserTop += (int) Math.max(1, 3 * density);
            // Only the frame area is redrawn; this repost is what drives the animation.
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
