/*
 * Hosts two product lists under a two-tab switch, titled on shelf and off shelf, and opens the
 * add-product screen from the toolbar. createFragments builds both fragments once.
 * addInitialFragment then puts the one at selectedPos into the order_layFrame container, clearing
 * any fragments a recreation left there. Each tab click shows the chosen fragment and removes the
 * other, so afterwards only the chosen one is in the container.
 */
package cst.purchase.activity.admin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cst.purchase.R;
import cst.purchase.activity.AddCommodityActivity;
import cst.purchase.fragment.OnSalesFragment;
import cst.purchase.fragment.UnSalesFragment;
import cst.purchase.widget.SwichTab;

import java.util.ArrayList;

/**
 * 商品管理
 */
public class CommodityManageActivity extends FragmentActivity implements  View.OnClickListener {
    private Toolbar toolbar;
    private TextView titleView;
    private TextView backView;
    private TextView addView;
    private SwichTab tabs;
    /**
     * Index 0 sits under the first tab and index 1 under the second; the same two instances are
     * reused for every switch.
     */
    private ArrayList<Fragment> fragments;

    /**
     * Still its default 0 when initFragments runs in onCreate, so the first tab's fragment is the
     * one added first.
     */
    private int selectedPos;
    private void initFragments(){
        fragments = createFragments();
        addInitialFragment();

    }

    /**
     * Null lists and positions past the end are ignored. Example: after switching to tab 1 and
     * back, fragment 0 was removed earlier, so isAdded is false and it is added rather than
     * replaced.
     */
    private void showFragment(int pos) {
        if(fragments==null||pos>=fragments.size()){
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment fragment = fragments.get(pos);
        if (fragment.isAdded()) {
            ft.replace(R.id.order_layFrame, fragment);
        } else {
            ft.add(R.id.order_layFrame, fragment);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state was
        // saved; the change is then lost if that state is restored.
        ft.commitAllowingStateLoss();
    }

    private void addInitialFragment(){
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        // Lists the manager restored after a recreation are dropped, so only the new one shows and
        // tab switching handles every fragment in the container.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.order_layFrame) {
                ft.remove(restored);
            }
        }
        ft.add(R.id.order_layFrame, fragments.get(selectedPos));
        ft.commitAllowingStateLoss();
    }

    /**
     * Removes rather than hides, so the fragment's view is torn down and rebuilt on its next
     * showFragment.
     */
    private void hideFragment(int pos) {
        if(fragments==null||pos>=fragments.size()){
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.remove(fragments.get(pos));
        ft.commitAllowingStateLoss();
    }

    private ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new OnSalesFragment());
        fragments.add(new UnSalesFragment());
        return fragments;
    }

    /**
     * Positions other than 0 and 1 do nothing.
     */
    private void onTabSelected(int pos) {
        switch (pos) {
            case 0:
                showFragment(0);
                hideFragment(1);
                break;
            case 1:
                showFragment(1);
                hideFragment(0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.toolbar_add:
                // 添加商品页
                Intent intent = new Intent(this, AddCommodityActivity.class);
                // Together these extras describe a blank new product: every text field is an empty
                // string, goods_id is "0" and is_refundable is "0".
                intent.putExtra("variety","add");
                intent.putExtra("isonsales","add_new_onsales");
                intent.putExtra("name", "");
                intent.putExtra("price", "");
                intent.putExtra("stock", "");
                intent.putExtra("category", "" );
                intent.putExtra("tags", "");
                intent.putExtra("category_list", "");
                intent.putExtra("tag_list", "");
                intent.putExtra("pictures", "");
                intent.putExtra("thumbnail", "");
                intent.putExtra("image", "");
                intent.putExtra("goods_id", "0");
                intent.putExtra("store_id", "");//店铺ID
                intent.putExtra("type","1");
                intent.putExtra("is_refundable","0");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commoditymanage);

        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle("");

        titleView = (TextView) this.findViewById(R.id.toolbar_title);
        backView = (TextView) this.findViewById(R.id.toolbar_back);
        addView= (TextView) this.findViewById(R.id.toolbar_add);
        addView.setVisibility(View.VISIBLE);
        addView.setCompoundDrawables(null,null,null,null);
        backView.setOnClickListener(CommodityManageActivity.this);
        addView.setOnClickListener(CommodityManageActivity.this);
        titleView.setText(this.getString(R.string.admin_item_commodity_manage));


        initFragments();

        tabs= (SwichTab) this.findViewById(R.id.commodity_swichtab);
        // initFragments already used the default 0, and setDefPos gets the same 0, which keeps the
        // highlighted tab and the shown fragment in step.
        selectedPos=0;
        tabs.setDefPos(selectedPos);
        tabs.setTabTitles("已上架","已下架");
        tabs.setOnTabClickListener(new SwichTab.OnTabClickListener(){
            @Override
            public void onTabSelected(int pos) {
                selectedPos=pos;
                // The qualified call reaches the activity's private method, because the listener's
                // own method has the same name.
                CommodityManageActivity.this.onTabSelected(selectedPos);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
