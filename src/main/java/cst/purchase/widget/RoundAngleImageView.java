package cst.purchase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import cst.purchase.R;

/**
 * 四个角均为圆角的ImageView
 *
 */
public class RoundAngleImageView extends ImageView {

	/**
	 * 圆角大小
	 */
	private int radiusX = 20;
	/**
	 * From code, 20 is scaled as dp. From XML, 20 is the pixel fallback when the attribute is
	 * absent.
	 */
	private int radiusY = 20;
	private Paint cornerPaint;
	private Paint maskPaint;

	public RoundAngleImageView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			radiusX = t.getDimensionPixelSize(R.styleable.RoundAngleImageView_radiusX, radiusX);
			radiusY = t.getDimensionPixelSize(R.styleable.RoundAngleImageView_radiusY, radiusY);
			t.recycle();
		} else {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Example: density 2.0 turns 20 into 40px radii.
			radiusX = (int) (radiusX * metrics.density);
			radiusY = (int) (radiusY * metrics.density);
		}
		// Just some basic setup for our object
		cornerPaint = new Paint();
		cornerPaint.setColor(Color.WHITE);
		cornerPaint.setAntiAlias(true);

		// Cutting out from a transparent background means we won't care about this color
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		maskPaint = new Paint();
		// we will use the mask as a mask and nothing else
		maskPaint.setXfermode(null);
	}

	private void drawTopLeftCorner(Canvas canvas) {
		// Each corner path is the square corner minus a quarter ellipse. Painting it with DST_OUT
		// clears only the area outside the rounded edge.
		Path p = new Path();
		p.moveTo(0, radiusY);
		p.lineTo(0, 0);
		p.lineTo(radiusX, 0);
		p.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2), -90, -90);
		p.close();
		canvas.drawPath(p, cornerPaint);
	}

	private void drawBottomLeftCorner(Canvas canvas) {
		Path p = new Path();
		p.moveTo(0, getHeight() - radiusY);
		p.lineTo(0, getHeight());
		p.lineTo(radiusX, getHeight());
		p.arcTo(new RectF(0, getHeight() - radiusY * 2, radiusX * 2, getHeight()), 90, 90);
		p.close();
		canvas.drawPath(p, cornerPaint);
	}

	private void drawBottomRightCorner(Canvas canvas) {
		Path p = new Path();
		p.moveTo(getWidth() - radiusX, getHeight());
		p.lineTo(getWidth(), getHeight());
		p.lineTo(getWidth(), getHeight() - radiusY);
		p.arcTo(new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2, getWidth(), getHeight()), 0, 90);
		p.close();
		canvas.drawPath(p, cornerPaint);
	}

	private void drawTopRightCorner(Canvas canvas) {
		Path p = new Path();
		p.moveTo(getWidth(), radiusY);
		p.lineTo(getWidth(), 0);
		p.lineTo(getWidth() - radiusX, 0);
		p.arcTo(new RectF(getWidth() - radiusX * 2, 0, getWidth(), 0 + radiusY * 2), -90, 90);
		p.close();
		canvas.drawPath(p, cornerPaint);
	}

	@Override
	public void draw(Canvas canvas) {

		/**
		 * Save the current canvas to a new bitmap so we can apply the mask to
		 * whatever is currently draw without doing something hacky like holding
		 * two copies of a view, applying an inverted mask to one and then the
		 * normal mask to the other copy.
		 */
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(bitmap);
		super.draw(tempCanvas);

		// The four corner areas do not overlap, so their order does not matter.
		drawTopLeftCorner(tempCanvas);
		drawBottomLeftCorner(tempCanvas);
		drawTopRightCorner(tempCanvas);
		drawBottomRightCorner(tempCanvas);

		canvas.drawBitmap(bitmap, 0, 0, maskPaint);

		// The bitmap is released every frame and must not be used after this.
		bitmap.recycle();

	}



}
