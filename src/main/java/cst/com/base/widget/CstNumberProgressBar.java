/*
 * Draws a horizontal bar with its percentage text to the right. The text is measured first, and
 * the bar takes the rest of the width less an 8-pixel gap. The white reached part is drawn over a
 * gray remainder.
 */
package cst.com.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的水平进度条
 */
public class CstNumberProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public CstNumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        // Zero or negative values are ignored, so onDraw never divides by zero.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This is an integer percent, rounded down: progress 37 of max 200 gives 3700 / 200 = 18,
        // shown as "18%".
        String text = progress * 100 / max + "%";
        float textWidth = paint.measureText(text);
        float barWidth = getWidth() - textWidth - 8;
        float reached = barWidth * progress / max;
        float y = getHeight() / 2f;
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        canvas.drawLine(0, y, reached, y, paint);
        paint.setColor(Color.GRAY);
        canvas.drawLine(reached, y, barWidth, y, paint);
        paint.setColor(Color.WHITE);
        // Ascent is negative, so subtracting half of descent plus ascent centres the text on the
        // bar's line.
        canvas.drawText(text, barWidth + 8, y - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
