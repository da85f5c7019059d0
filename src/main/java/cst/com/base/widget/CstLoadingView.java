/*
 * Draws a three-quarter ring that spins while running. Each draw paints a 270-degree arc from the
 * current angle. If running, it then moves the angle 10 degrees and schedules the next draw 30 ms
 * later. start() sets the flag and begins the loop; stop() only clears it, so the draw after that
 * is the last.
 */
package cst.com.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中的旋转圆弧
 */
public class CstLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean running;
    private int angle;

    public CstLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inset is the full stroke width, which keeps the stroke inside the view because it is
        // centred on the oval's edge.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, angle, 270, false, paint);
        if (running) {
            angle = (angle + 10) % 360;
            postInvalidateDelayed(30);
        }
    }
}
