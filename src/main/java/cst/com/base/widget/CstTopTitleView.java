/*
 * Lays out a title bar from three children taken by index: left at 0, center at 1 and right at 2.
 * onMeasure sizes the left and right children first, then gives the center child only the width
 * they leave. onLayout pins the left and right children to the edges and centers the middle one,
 * shifting it when it would overlap either side. Every child sits at the top, and padding is not
 * taken into account.
 */
package cst.com.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CstTopTitleView extends ViewGroup {
    private View leftView;
    private View centerView;
    private View rightView;

    public CstTopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int leftWidth = 0;
        int rightWidth = 0;
        View leftChildView = getChildAt(0);
        if (leftChildView.getVisibility() != GONE) {
            leftWidth = leftChildView.getMeasuredWidth();
            leftChildView.layout(0, 0, 0 + leftWidth, 0 + leftChildView.getMeasuredHeight());
        }

        View rightChildView = getChildAt(2);
        if (rightChildView.getVisibility() != GONE) {
            rightWidth = rightChildView.getMeasuredWidth();
            // Child coordinates are relative to this view, so the right edge is r - l, not r.
            rightChildView.layout(r - rightWidth - l, 0, r - l, 0 + rightChildView.getMeasuredHeight());
        }

        // Center the middle child, pushing it aside when it would overlap the left or right child
        View centerChildView = getChildAt(1);
        if (centerChildView.getVisibility() != GONE) {
            int centerWidth = centerChildView.getMeasuredWidth();
            int centerHeight = centerChildView.getMeasuredHeight();
            int cl = (r - l) / 2 - centerWidth / 2;
            int cr = cl + centerWidth;
            // ll and lr are the space between the bar's midpoint and the left and right children.
            // If half the center width is larger than either, centering would overlap. Example:
            // width 1000, left 300, center 500 gives cl 250 and ll 200; since 200 - 250 < 0, cl
            // moves to 300 and cr to 800.
            int ll = (r - l) / 2 - leftWidth;
            int lr = (r - l) / 2 - rightWidth;
            if (ll - centerWidth / 2 < 0) {
                cl = leftWidth;
                cr = cl + centerWidth;
            }
            // This check runs after the left one, so when both sides overlap, the center child
            // ends up flush against the right child.
            if (lr - centerWidth / 2 < 0) {
                cr = r - l - rightWidth;
                cl = cr - centerWidth;
            }
            centerChildView.layout(cl, 0, cr, 0 + centerHeight);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets this view's own measured size first, because the child specs below read
        // getMeasuredWidth and getMeasuredHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        leftView = getChildAt(0);
        centerView = getChildAt(1);
        rightView = getChildAt(2);

        LayoutParams lp = leftView.getLayoutParams();
        int childWidthMeasureSpec;
        int childHeightMeasureSpec;

        // A MATCH_PARENT child gets exactly this view's size. Other sizes go through
        // getChildMeasureSpec with zero padding.
        if (lp.width == LayoutParams.MATCH_PARENT) {
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        } else {
            childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
        }

        if (lp.height == LayoutParams.MATCH_PARENT) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        } else {
            childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
        }
        leftView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        lp = rightView.getLayoutParams();

        if (lp.width == LayoutParams.MATCH_PARENT) {
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        } else {
            childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
        }

        if (lp.height == LayoutParams.MATCH_PARENT) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        } else {
            childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
        }

        rightView.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        lp = centerView.getLayoutParams();

        // The center child gets only the width the left and right children leave: 1080 minus 200
        // and 150 gives 730. That width is exact for MATCH_PARENT and an upper limit otherwise, so
        // the left and right children must be measured first.
        if (lp.width == LayoutParams.MATCH_PARENT) {
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth()
                    - leftView.getMeasuredWidth() - rightView.getMeasuredWidth(), MeasureSpec.EXACTLY);
        } else {
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth()
                    - leftView.getMeasuredWidth() - rightView.getMeasuredWidth(), MeasureSpec.AT_MOST);
        }
        if (lp.height == LayoutParams.MATCH_PARENT) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        } else {
            childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
        }

        centerView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
