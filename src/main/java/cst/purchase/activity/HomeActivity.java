/*
 * Hosts four tab pages (order, dynamic, admin, self) under a bottom navigation bar and swaps them
 * into the layFrame container as tabs change. initViews builds the bar, creates the four fragments
 * once, shows the first one, and only then registers this activity as the tab listener. On select,
 * the tab's fragment is added, or used in a replace if it is already added, and its "ARGS"
 * argument becomes the toolbar title. On unselect, the fragment is removed unless its "ARGS"
 * equals the dynamic title, so the dynamic page is kept. onDestroy asks the dynamic page to
 * release its map.
 */
package cst.purchase.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

import cst.purchase.PurchaseApplication;
import cst.purchase.R;
import cst.purchase.fragment.AdminFragment;
import cst.purchase.fragment.DynamicFragment;
import cst.purchase.fragment.OrderFragment;
import cst.purchase.fragment.SelfFragment;

import java.util.ArrayList;

public class HomeActivity extends FragmentActivity implements BottomNavigationBar.OnTabSelectedListener {

    private Toolbar toolbar;
    private TextView toolbarTitle, toolbarBack;
    private ArrayList<Fragment> fragments;
    /**
     * Kept as a field so onDestroy can call releaseMap on the same instance that was created.
     */
    private DynamicFragment dynamicFragment;
    private AdminFragment adminFragment;

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarBack = (TextView) findViewById(R.id.toolbar_back);
        toolbarBack.setVisibility(View.GONE);
        BottomNavigationBar bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        bottomNavigationBar.setBarBackgroundColor(R.color.colorPrimary);
        // The order of these items fixes tab positions 0 to 3, which the tab handlers use to index
        // fragments, so it must match the order in createFragments.
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.mipmap.ic_order_select, getString(R.string.home_order)).setInactiveIconResource(R.mipmap.ic_order_white))
                .addItem(new BottomNavigationItem(R.mipmap.ic_dynamic_select, getString(R.string.home_dynamic)).setInactiveIconResource(R.mipmap.ic_dynamic_white))
                .addItem(new BottomNavigationItem(R.mipmap.ic_admin_select, getString(R.string.home_admin)).setInactiveIconResource(R.mipmap.ic_admin_white))
                .addItem(new BottomNavigationItem(R.mipmap.ic_self_select, getString(R.string.home_self)).setInactiveIconResource(R.mipmap.ic_self_white))
                .setFirstSelectedPosition(0)
                .initialise();
        fragments = createFragments();
        showInitialFragment();
        // Registered last, once fragments exist and the first page is shown; the handlers also
        // return early while fragments is still null.
        bottomNavigationBar.setTabSelectedListener(this);
    }

    // 创建页面
    private ArrayList<Fragment> createFragments() {
        // The title passed to each newInstance is what the tab handlers read back from the "ARGS"
        // argument for the toolbar title and for the dynamic-page check.
        ArrayList<Fragment> fragments = new ArrayList<>();
        OrderFragment orderFragment = OrderFragment.newInstance(getString(R.string.home_order));
        fragments.add(orderFragment);

        dynamicFragment = DynamicFragment.newInstance(getString(R.string.home_dynamic));
        fragments.add(dynamicFragment);

        adminFragment = AdminFragment.newInstance(getString(R.string.home_admin));
        fragments.add(adminFragment);

        SelfFragment selfFragment = SelfFragment.newInstance(getString(R.string.home_self));
        fragments.add(selfFragment);
        return fragments;
    }

    //设置默认显示的Fragment
    private void showInitialFragment() {
        // Set directly because the listener is not registered yet, so no onTabSelected call for
        // position 0 sets the title.
        toolbarTitle.setText(getString(R.string.home_order));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Pages the manager restored after a recreation are dropped, so only the new one shows.
        for (Fragment restored : fragmentManager.getFragments()) {
            if (restored.getId() == R.id.layFrame) {
                transaction.remove(restored);
            }
        }
        // Position 0 matches setFirstSelectedPosition(0) on the bar.
        Fragment orderFragment = fragments.get(0);
        transaction.add(R.id.layFrame, orderFragment);
        // Commits even if the activity state has already been saved, without throwing; the change
        // may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onTabSelected(int position) {
        // A position outside the list, or a call before fragments exist, leaves the screen
        // unchanged.
        if (fragments == null || position >= fragments.size()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = fragments.get(position);
        // Assumes every fragment has arguments with an "ARGS" string; otherwise this throws a
        // NullPointerException.
        toolbarTitle.setText(fragment.getArguments().getString("ARGS"));
        // replace clears every other fragment from layFrame, while add leaves any fragment still
        // there, such as the dynamic page that onTabUnselected keeps.
        if (fragment.isAdded()) {
            transaction.replace(R.id.layFrame, fragment);
        } else {
            transaction.add(R.id.layFrame, fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onTabUnselected(int position) {
        if (fragments == null || position >= fragments.size()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = fragments.get(position);
        // Only the dynamic page is skipped, so it stays with the fragment manager after its tab
        // loses focus; every other page is removed and is added again on its next selection.
        if (!fragment.getArguments().getString("ARGS").equals(getString(R.string.home_dynamic))) {
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the application instance before the layout is set and the views are
        // built.
        PurchaseApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_home);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dynamicFragment is assigned in createFragments during onCreate, so this call relies on
        // onCreate having reached initViews.
        dynamicFragment.releaseMap();
    }

}
