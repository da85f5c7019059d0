/*
 * Hosts two child pages in order_layFrame, with the pending orders page at index 0 and the all
 * orders page at index 1, and lets a SwichTab choose between them. The first onActivityCreated
 * builds the page list and adds the page at currentTab; later calls only re-apply the current tab.
 * A tab click stores the index in currentTab, then shows the chosen page and removes the other one
 * from the child fragment manager. Every transaction uses commitAllowingStateLoss, so a switch
 * after state saving is applied instead of throwing.
 */
package cst.purchase.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cst.purchase.R;
import cst.purchase.widget.SwichTab;

import java.util.ArrayList;

/**
 * 订单界面
 */
public class OrderFragment extends Fragment
{
    private View rootView;
    /**
     * Page fragments built once by createPages and kept for the life of this instance, so
     * switching reuses the same page objects and their lists.
     */
    private ArrayList<Fragment> pages;
    /**
     * Index into pages. It is set to 0 when the root view is first built and to the clicked tab
     * afterwards.
     */
    private int currentTab;

    public static OrderFragment newInstance(String args) {
        Bundle bundle = new Bundle();
        bundle.putString("ARGS", args);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called only the first time pages is built. It adds the page at currentTab after clearing the
     * container.
     */
    private void addCurrentPage() {
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        // Pages the manager restored after a recreation are dropped, so only the new page shows.
        for (Fragment restored : getChildFragmentManager().getFragments()) {
            if (restored.getId() == R.id.order_layFrame) {
                trans.remove(restored);
            }
        }
        trans.add(R.id.order_layFrame, pages.get(currentTab));
        trans.commitAllowingStateLoss();
    }

    private void showPage(int index) {
        // Ignores calls made before pages exists and indices past its end.
        if (null == pages || index >= pages.size())
            return;

        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        Fragment page = pages.get(index);
        // An already added page is put in with replace, which takes every other fragment out of
        // the container. Adding it a second time would throw, since a fragment cannot be added
        // twice.
        if (page.isAdded()) {
            trans.replace(R.id.order_layFrame, page);
        } else {
            trans.add(R.id.order_layFrame, page);
        }
        trans.commitAllowingStateLoss();
    }

    private ArrayList<Fragment> createPages() {
        ArrayList<Fragment> pages = new ArrayList<>();

        Fragment pending = OrderPendingFragment.newInstance(getString(R.string.order_pending_treatment));
        pages.add(pending);

        Fragment all = OrderAllFragment.newInstance(getString(R.string.order_all_orders));
        pages.add(all);

        return pages;
    }

    /**
     * Removing a page stops it and tears down its view. Showing it later adds the same instance
     * back, and its onStart reloads data.
     */
    private void hidePage(int index) {
        if (null == pages || index >= pages.size())
            return;

        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        Fragment page = pages.get(index);
        trans.remove(page);
        trans.commitAllowingStateLoss();
    }

    /**
     * Shows the chosen page before removing the other. Type 1 shows the all orders page and
     * removes the pending one, and any other value does nothing.
     */
    private void switchTab(int type) {
        switch (type) {
            case 0:
                showPage(0);
                hidePage(1);
                break;
            case 1:
                showPage(1);
                hidePage(0);
                break;
            default:
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // pages is null only on the first activity creation of this instance. After a view
        // recreation the kept list is reused and the current tab is shown again.
        if (null == pages) {
            pages = createPages();
            addCurrentPage();
        } else {
            switchTab(currentTab);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView here keeps rootView, so inflation and tab setup run once per instance and
        // currentTab survives view recreation.
        if (rootView == null) {
            currentTab = 0;

            rootView = inflater.inflate(R.layout.fragment_order, container, false);
            SwichTab swichTab = (SwichTab)rootView.findViewById(R.id.order_swichtab);
            // The highlighted tab must match the page added first, which is the page at
            // currentTab.
            swichTab.setDefPos(currentTab);
            swichTab.setTabTitles(getString(R.string.order_pending_treatment), getString(R.string.order_all_orders));
            swichTab.setOnTabClickListener(new SwichTab.OnTabClickListener() {
                @Override
                public void onTabSelected(int index) {
                    currentTab = index;
                    switchTab(currentTab);
                }
            });
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
