/*
 * Shows the store's orders of type "1" in a RecyclerView and reloads the whole list, offset 0 with
 * up to 1000 rows. Reloads happen on start, on swipe, on retry and on a repeating timer.
 * refreshRunnable runs loadOrders through x.task(), and autoRefreshRunnable re-posts itself on
 * handler every StoragePaths.timeoutMillis and queues a refreshRunnable each time. onStop and
 * onDestroyView remove both runnables and onStart schedules them again, so the timer runs only
 * while the page is started. Each successful answer replaces the rows, and tapping a row opens a
 * screen chosen by the order's status.
 */
package cst.purchase.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import cst.com.base.widget.PageStateView;
import cst.purchase.PurchaseApplication;
import cst.purchase.R;
import cst.purchase.activity.order.DeliveryActivity;
import cst.purchase.activity.order.StockingActivity;
import cst.purchase.adapter.OrderPendingAdapter;
import cst.purchase.bean.OrderPendingRespone;
import cst.purchase.utils.ApiRequest;
import cst.purchase.utils.MapUtils;
import cst.purchase.utils.StoragePaths;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 待处理订单
 */
public class OrderPendingFragment extends Fragment
{
    private View rootView;
    private FrameLayout frameLayout;
    private RecyclerView recyclerView;
    private OrderPendingAdapter adapter;
    private PageStateView statusView;
    private SwipeRefreshLayout refreshLayout;
    private List<OrderPendingRespone.DataEntity> orders = new ArrayList<>();
    /**
     * new Handler() binds to the looper of the thread that creates the fragment. It carries only
     * the repeating timer.
     */
    private Handler handler = new Handler();

    /**
     * A single shared task, so removeCallbacks can take a queued load off x.task() before another
     * is posted.
     */
    Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            loadOrders();
        }
    };

    Runnable autoRefreshRunnable = new Runnable() {

        @Override
        public void run() {
            // Re-posts itself first, so with a period T loads are queued at T, 2T, 3T and so on
            // until the handler callbacks are removed.
            handler.postDelayed(this, StoragePaths.timeoutMillis);
            // Drops a load still waiting before adding this one, so the timer does not stack a
            // second queued load on top of an earlier one.
            x.task().removeCallbacks(refreshRunnable);
            x.task().post(refreshRunnable);
        }
    };

    public static OrderPendingFragment newInstance(String args) {
        Bundle bundle = new Bundle();
        bundle.putString("ARGS", args);
        OrderPendingFragment fragment = new OrderPendingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadOrders() {
        RequestParams params = ApiRequest.getInstance().createParams("shop/order/list");
        String store_id = PurchaseApplication.getInstance().getLoginUser().getStore_id();
        params.addBodyParameter("store_id",store_id);
        // Asks for offset 0 and up to 1000 rows every time, so each answer is treated as the whole
        // list and replaces the rows rather than being appended.
        params.addBodyParameter("type","1");
        params.addBodyParameter("page_size","1000");
        params.addBodyParameter("page_start","0");
        x.http().post(params, new Callback.CommonCallback<OrderPendingRespone>() {
            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MapUtils.showErrorToast(ex);

                // With rows already shown, a failure keeps them visible and only hides the loading
                // state. The error page appears only when nothing is held.
                if(orders.size() == 0){
                    // The answer may come after the fragment has left its activity, so the text
                    // comes from the application.
                    statusView.showError(x.app().getString(R.string.order_pending_errr), R.mipmap.no_order);
                }else{
                    statusView.hideLoading();
                }
            }

            @Override
            public void onFinished() {
                // Ends the swipe indicator after any outcome, including loads started by the timer
                // rather than by a swipe.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(OrderPendingRespone result) {
                // A non-zero code shows the server message and leaves the held rows unchanged.
                if(result.getCode() != 0){
                    statusView.showError(result.getMessage(), R.mipmap.no_order);
                }else if(result.getData() != null && result.getData().size() > 0){
                    // Replaced in place rather than reassigned, because the adapter holds this
                    // same list.
                    orders.clear();
                    orders.addAll(result.getData());
                    adapter.notifyDataSetChanged();
                    statusView.hideLoading();
                }else{
                    // Shows the empty view and empties the list, so processed orders are not
                    // shown again after a later error.
                    orders.clear();
                    adapter.notifyDataSetChanged();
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
            rootView = inflater.inflate(R.layout.fragment_order_pending, container, false);
            frameLayout = (FrameLayout) rootView.findViewById(R.id.pending_frameLayout);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.pending_recyclerView);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pending_swiperefresh);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new OrderPendingAdapter(getContext(), orders);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new OrderPendingAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {


                    // The status picks the target: 3 opens StockingActivity, 4 or 5 opens
                    // DeliveryActivity, and any other value shows a toast instead. Both screens
                    // get the order id and status under the same extra keys.
                    if(orders.get(position).getStatus() == 3){
                        Intent intent = new Intent(getContext(), StockingActivity.class);
                        intent.putExtra("Intent_OrderStrocking",orders.get(position).getOrder_id());
                        intent.putExtra("Intent_OrderStatus",orders.get(position).getStatus());
                        startActivity(intent);
                    }else if(orders.get(position).getStatus() == 4  ||  orders.get(position).getStatus() == 5){
                        Intent intent = new Intent(getContext(), DeliveryActivity.class);
                        intent.putExtra("Intent_OrderStrocking",orders.get(position).getOrder_id());
                        intent.putExtra("Intent_OrderStatus",orders.get(position).getStatus());
                        startActivity(intent);
                    }else{
                        Toast.makeText(x.app(),"无法操作已处理订单",Toast.LENGTH_LONG).show();
                    }

                }
            });

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Cancels the pending timer, loads now and restarts the timer, so the next
                    // automatic load comes a full period after the manual one instead of soon
                    // after it.
                    handler.removeCallbacks(autoRefreshRunnable);
                    x.task().post(refreshRunnable);
                    handler.postDelayed(autoRefreshRunnable, StoragePaths.timeoutMillis);
                }
            });

            statusView = new PageStateView(getActivity(), frameLayout, recyclerView, new PageStateView.OnRetryListener() {

                @Override
                public void onRetry() {
                    // Retry queues a load without touching the timer.
                    x.task().post(refreshRunnable);
                }
            });
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Takes both runnables off their queues so no load or timer tick runs after the view is
        // gone. rootView is then cleared so the next onCreateView inflates anew.
        statusView.stopLoading();
        x.task().removeCallbacks(refreshRunnable);
        handler.removeCallbacks(autoRefreshRunnable);
        rootView = null;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("onSaveInstanceState", "onSaveInstanceState");
    }
    @Override
    public void onStart() {
        super.onStart();
        // Each start queues an immediate load, shows loading and starts the timer one period out,
        // pairing with the removals in onStop.
        x.task().post(refreshRunnable);
        statusView.showLoading(getString(R.string.order_pending_loading));
        handler.postDelayed(autoRefreshRunnable, StoragePaths.timeoutMillis);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stopping cancels the queued load and the timer, so a hidden or removed page stops
        // polling. Requests already sent still complete.
        statusView.stopLoading();
        x.task().removeCallbacks(refreshRunnable);
        handler.removeCallbacks(autoRefreshRunnable);
    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i("onSaveInstanceState", "onViewStateRestored");
    }
}
