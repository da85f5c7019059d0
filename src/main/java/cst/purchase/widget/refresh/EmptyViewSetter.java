/*
 * Declares one method that hands an empty-state View to its implementor.
 */
package cst.purchase.widget.refresh;

import android.view.View;

public interface EmptyViewSetter {
    public void setEmptyViewInternal(View emptyView);
}
