/*
 * Shows a paged list of the logged-in store's orders in a pull-to-refresh list, requested from
 * "shop/order/list" with type "2". onStart, pull-down and the retry action each reset pageStart to
 * 0 and call loadOrders, while pull-up moves pageStart to the number of rows already held so the
 * next page is appended. The orders list is shared by reference with the adapter. The network
 * callbacks change that list, notify the adapter, move statusView between loading, error and empty
 * states, and end the pull indicator. The view tree and its listeners are built once and reused
 * until onDestroyView clears rootView.
 */
package cst.purchase.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import cst.com.base.widget.PageStateView;
import cst.purchase.PurchaseApplication;
import cst.purchase.R;
import cst.purchase.activity.order.OrderDetailsActivity;
import cst.purchase.adapter.OrderAllAdapter;
import cst.purchase.bean.OrderPendingRespone;
import cst.purchase.utils.ApiRequest;
import cst.purchase.utils.MapUtils;
import cst.purchase.widget.refresh.PullToRefreshBase;
import cst.purchase.widget.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 全部订单
 */
public class OrderAllFragment extends Fragment
{
    /**
     * Cached view. onCreateView builds the tree only while this is null, and onDestroyView nulls
     * it so the next view creation inflates again with fresh widgets.
     */
    private View rootView;
    private FrameLayout emptyFrameLayout;
    private PullToRefreshListView listView;
    private PageStateView statusView;
    private OrderAllAdapter adapter;
    /**
     * Same list object the adapter reads, so every change here must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private List<OrderPendingRespone.DataEntity> orders = new ArrayList<>();
    /**
     * Offset sent as page_start, where 0 means the first page. With 15 rows held, pull-up sets it
     * to 15 and the answer is appended behind them.
     */
    private int pageStart = 0;
    private int pageSize = 15;

    public static OrderAllFragment newInstance(String args) {
        Bundle bundle = new Bundle();
        bundle.putString("ARGS", args);
        OrderAllFragment fragment = new OrderAllFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fetches one page starting at pageStart. A first-page result replaces orders and a later page
     * is appended; the answer is judged by the offset it was asked with, which a later reset of
     * pageStart does not change.
     */
    private void loadOrders() {
        final int requestStart = pageStart;
        RequestParams params = ApiRequest.getInstance().createParams("shop/order/list");
        // Needs a logged-in user, since getLoginUser() is dereferenced without a check.
        String store_id = PurchaseApplication.getInstance().getLoginUser().getStore_id();
        params.addBodyParameter("store_id",store_id);
        params.addBodyParameter("type","2");
        params.addBodyParameter("page_start",String.valueOf(pageStart));
        params.addBodyParameter("page_size",String.valueOf(pageSize));
        x.http().post(params, new Callback.CommonCallback<OrderPendingRespone>() {
            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MapUtils.showErrorToast(ex);

                // Only a failed first page changes the state view. With no rows it shows the error
                // page, and with rows the old list stays visible. A failed later page leaves
                // everything except the toast as it was.
                if(requestStart == 0){
                    if(orders.size() == 0){
                        statusView.showError(x.app().getString(R.string.order_pending_errr), R.mipmap.no_order);
                    }else{
                        statusView.hideLoading();
                    }
                }
            }

            @Override
            public void onFinished() {
                // Ends the pull animation whatever the outcome, so a failed or empty request does
                // not leave the indicator spinning.
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(OrderPendingRespone result) {
                statusView.hideLoading();

                // A non-zero code is a server-side failure: its message is shown and orders stays
                // unchanged.
                if(result.getCode() != 0){
                    statusView.showError(result.getMessage(), R.mipmap.no_order);
                }else if(result.getData() != null && result.getData().size() > 0){
                    // A first-page answer replaces the rows. With 30 held, a pull-down returning
                    // 15 leaves 15.
                    if(requestStart == 0){
                        orders.clear();
                    }
                    orders.addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }else if(requestStart == 0){
                    // Reached only for an empty first page. An empty later page changes nothing,
                    // which ends paging. The answer may come after the fragment has left its
                    // activity, so the text comes from the application.
                    statusView.showEmptyWithText(x.app().getString(R.string.order_pending_noing), R.mipmap.no_order);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_all, container, false);
            emptyFrameLayout = (FrameLayout) rootView.findViewById(R.id.all_frameLayout);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.all_recyclerView);
            adapter = new OrderAllAdapter(getActivity(),orders);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
                    // The row position is one ahead of the orders index here, so position 1 opens
                    // orders.get(0).
                    intent.putExtra("Intent_OrderStrocking",orders.get(position-1).getOrder_id());
                    intent.putExtra("Intent_OrderStatus",orders.get(position-1).getStatus());
                    startActivity(intent);
                }
            });

            listView.setOnRefreshListener(new PullToRefreshBase.PullRefreshListener<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageStart = 0;//初始化
                    loadOrders();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // With no rows held, pageStart is left as it is, which after onStart,
                    // pull-down or retry is 0, so the pull-up fetches the first page.
                    if(orders.size() > 0){
                        pageStart = orders.size();
                    }
                        loadOrders();
                }
            });

            // Retry restarts from the first page, like a pull-down.
            statusView = new PageStateView(getActivity(), emptyFrameLayout, listView, new PageStateView.OnRetryListener() {

                @Override
                public void onRetry() {
                    pageStart = 0;//初始化
                    loadOrders();
                }
            });
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Ends the loading state before the view is dropped. rootView is then cleared so the next
        // onCreateView inflates a new tree.
        statusView.stopLoading();

        rootView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start shows the loading state and reloads from the first page, so coming back to
        // this page replaces the rows with fresh data on success.
        statusView.showLoading(getString(R.string.order_pending_loading));//加载中
        pageStart = 0;//初始化
        loadOrders();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the loading state while the page is not visible. Nothing here cancels a request
        // already sent, so its callbacks still run.
        statusView.stopLoading();
    }
}
