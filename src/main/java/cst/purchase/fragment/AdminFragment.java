/*
 * Shows the admin menu as a three-column grid and opens the screen that matches a tapped cell.
 * Each time the fragment resumes, it posts the logged-in user's store_id to shop/me, and when the
 * reply's code is 0 it hands the shop's on-sale status to the adapter; request errors become a
 * toast. Cell taps come back through onItemClick, which maps the position to a title from
 * R.array.admin_text and the title to an activity.
 */
package cst.purchase.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import cst.purchase.PurchaseApplication;
import cst.purchase.R;
import cst.purchase.activity.admin.BankInfoActivity;
import cst.purchase.activity.admin.BillSettleMentActivity;
import cst.purchase.activity.admin.CommodityManageActivity;
import cst.purchase.activity.admin.SalesManageActivity;
import cst.purchase.activity.admin.ShopSettingActivity;
import cst.purchase.adapter.AdminAdapter;
import cst.purchase.bean.ShopSettingRespone;
import cst.purchase.utils.ApiRequest;
import cst.purchase.utils.MapUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 管理界面：店铺设置、商品管理、售后管理、账单结算、银行信息
 */
public class AdminFragment extends Fragment implements AdminAdapter.OnItemClickListener {

    private AdminAdapter adminAdapter;

    /**
     * Passes args through the fragment's arguments Bundle under "ARGS". Arguments set this way
     * survive the system recreating the fragment.
     */
    public static AdminFragment newInstance(String args) {
        Bundle bundle = new Bundle();
        bundle.putString("ARGS", args);
        AdminFragment fragment = new AdminFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_admin, container, false);
        RecyclerView adminList = (RecyclerView) rootView.findViewById(R.id.admin_recyclerView);
        adminList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adminAdapter = new AdminAdapter(getContext());
        // 绑定前设置监听，单元格在绑定时挂上点击事件
        adminAdapter.setOnItemClickListener(this);
        adminList.setAdapter(adminAdapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从店铺设置返回时刷新营业状态
        loadShopState();
    }

    /**
     * 店铺营业状态：1 营业中，2 歇业中
     */
    private void loadShopState() {
        // The URL is built from the current ApiConfig.baseUrl, so a changed server address applies
        // on the next resume. A logged-in user must exist, since getLoginUser() is used without a
        // check.
        RequestParams params = ApiRequest.getInstance().createParams("shop/me");
        params.addBodyParameter("store_id", PurchaseApplication.getInstance().getLoginUser().getStore_id());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ShopSettingRespone shopInfo = new Gson().fromJson(result, ShopSettingRespone.class);
                // A non-zero code leaves the adapter's status as it was.
                if (shopInfo.getCode() == 0) {
                    adminAdapter.setStatus(shopInfo.getData().getIs_onsale());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MapUtils.showErrorToast(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Matching by title rather than by position keeps each cell tied to its screen if the
        // array's order changes. A title that equals none of the five strings opens nothing. For
        // example, if pos 1 holds the text of admin_item_commodity_manage, CommodityManageActivity
        // starts.
        String title = getResources().getStringArray(R.array.admin_text)[pos];
        Class<?> target = null;
        if (title.equals(getString(R.string.admin_item_shop))) {
            target = ShopSettingActivity.class;
        } else if (title.equals(getString(R.string.admin_item_commodity_manage))) {
            target = CommodityManageActivity.class;
        } else if (title.equals(getString(R.string.admin_item_sales_manage))) {
            target = SalesManageActivity.class;
        } else if (title.equals(getString(R.string.admin_item_bill_settlement))) {
            target = BillSettleMentActivity.class;
        } else if (title.equals(getString(R.string.admin_item_bank_infor))) {
            target = BankInfoActivity.class;
        }
        if (target != null) {
            startActivity(new Intent(getContext(), target));
        }
    }
}
