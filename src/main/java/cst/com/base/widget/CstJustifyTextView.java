/*
 * Replaces TextView's own drawing, since super.onDraw is never called, with drawing one character
 * at a time that wraps at the available width. It then resizes the view to fit the number of lines
 * it drew. Text size, color and padding are read once, when the view is built, and the constructor
 * puts them into the paint.
 */
package cst.com.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class CstJustifyTextView extends TextView {
    private Paint paint = new Paint();
    private String text = getText().toString();
    private float textSize = getTextSize();
    private int textColor = getTextColors().getDefaultColor();
    private float paddingLeft = getPaddingLeft();
    private float paddingRight = getPaddingRight();
    private float availableWidth;

    public CstJustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        availableWidth = getMeasuredWidth() - paddingLeft - paddingRight;
        text = getText().toString();
        int line = 0;
        float textWidth = 0;
        if (text != null) {
            char[] chars = text.toCharArray();
            // Draw character by character, wrapping when the next one no longer fits
            for (int i = 0; i < chars.length; i++) {
                float charWidth = paint.measureText(chars, i, 1);
                if (chars[i] == '\n') {
                    line += 1;
                    textWidth = 0;
                    continue;
                }
                // A character wider than the space left on this line starts a new line before it
                // is drawn.
                if (availableWidth - textWidth < charWidth) {
                    line += 1;
                    textWidth = 0;
                }
                canvas.drawText(chars, i, 1, paddingLeft + textWidth, textSize * (line + 1), paint);
                textWidth += charWidth;
            }
            Layout layout = getLayout();
            int lineCount = layout.getLineCount();
            int layoutHeight = layout.getHeight();
            // Line height comes from TextView's own layout. A 90px layout with 3 lines gives 30,
            // so 5 drawn lines ask for 150px.
            int singleHeight = layoutHeight / lineCount;
            // setHeight requests a new layout and draw, so it runs only when the height changes.
            if (getMaxHeight() != singleHeight * (line + 1)) {
                setHeight(singleHeight * (line + 1));
            }
        }
    }
}
