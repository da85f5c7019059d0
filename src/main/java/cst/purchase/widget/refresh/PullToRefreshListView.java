/*
 * Supplies a ListView to the pull container and reports whether that list is at its top or bottom
 * edge, which gates pull-down and pull-up. Adapter, click, scroll and empty-view calls go to the
 * ListView. setEmptyView also places the empty view in the wrapper frame, so it covers the list.
 */
package cst.purchase.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The pull list. Its ListView carries one non-selectable header row, so item positions given to
 * the click listener are one ahead of the adapter's indices.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements EmptyViewSetter {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // Adds an empty, non-selectable header view. It takes position 0, so getCount() is one
        // more than the adapter's item count.
        listView.addHeaderView(new View(context), null, false);
        return listView;
    }

    public ListView getRefreshListView() {
        return refreshableView;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        refreshableView.setOnScrollListener(listener);
    }

    /** Puts the empty view over the list; the ListView shows it while its adapter is empty. */
    public void setEmptyView(View emptyView) {
        // A view that already has a parent is not added again; it is only registered, so it shows
        // wherever its parent placed it.
        if (emptyView.getParent() == null) {
            refreshableViewWrapper.addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        setEmptyViewInternal(emptyView);
    }

    @Override
    public void setEmptyViewInternal(View emptyView) {
        refreshableView.setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = refreshableView;
        // With no children the list counts as at the top. Otherwise the first visible position
        // must be 0, and its top must not be above the top padding.
        return lv.getChildCount() == 0
                || (lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = refreshableView;
        int last = lv.getChildCount() - 1;
        // The list is at the end when it has no children, or when the last position is visible and
        // its bottom sits within the bottom padding.
        return last < 0 || (lv.getLastVisiblePosition() == lv.getCount() - 1
                && lv.getChildAt(last).getBottom() <= lv.getHeight() - lv.getPaddingBottom());
    }
}
