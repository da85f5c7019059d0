/*
 * TextView that draws a 3-pixel red horizontal line through its vertical middle, giving a
 * strike-through look.
 */
package cst.purchase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class LineTextView extends TextView {


    private Paint linePaint;

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(Color.parseColor("#FF0000"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so the line sits above the text. It runs from x = -5 to width -
        // 5.
        canvas.drawLine(-5, getHeight() / 2, getWidth() - 5, getHeight() / 2, linePaint);
    }

}
