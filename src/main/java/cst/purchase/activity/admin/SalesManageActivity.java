/*
 * Lists the store's after-sales refund records in a pull-to-refresh list and opens a handling or
 * detail screen for a tapped record. onStart shows the loading state and loads the first page.
 * Pull-down reloads from the start, and pull-up appends the next page, using the number of rows
 * already held as page_start. Every load goes through loadSales, whose mode tells the success
 * callback whether to append, replace the rows or build a new adapter. salesList is shared by the
 * loader, the adapter and the click handler, so clicks are matched to rows by index.
 */
package cst.purchase.activity.admin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import cst.com.base.widget.PageStateView;
import cst.purchase.PurchaseApplication;
import cst.purchase.R;
import cst.purchase.activity.RefuseDetailActivity;
import cst.purchase.adapter.AfterSalesAdapter;
import cst.purchase.bean.AfterSalesHandleRespone;
import cst.purchase.utils.ApiRequest;
import cst.purchase.widget.refresh.PullToRefreshBase;
import cst.purchase.widget.refresh.PullToRefreshListView;

import java.util.LinkedList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 售后处理
 */
public class SalesManageActivity extends FragmentActivity implements View.OnClickListener {

    private PageStateView stateHelper;
    private Toolbar toolbar;
    private TextView titleView;
    private TextView backView;
    private FrameLayout frameLayout;
    private LayoutInflater inflater;
    private View emptyView;
    private AfterSalesAdapter adapter;

    /**
     * Modes only steer the success callback: APPEND adds rows at the end, REFRESH replaces them in
     * the existing adapter, and INIT replaces them and builds a new adapter.
     */
    private final int MODE_APPEND = 1;
    private final int MODE_REFRESH = 2;
    private final int MODE_INIT = 3;

    private PullToRefreshListView listView;
    /**
     * Holds the last parsed reply; each success overwrites it.
     */
    private AfterSalesHandleRespone response;
    private LinkedList<AfterSalesHandleRespone.Data> salesList = new LinkedList<>();
    /**
     * Only the latest request is kept, and that is the one onDestroy cancels.
     */
    private Callback.Cancelable salesRequest;

    /**
     * 初始化控件
     */
    private void initListView() {
        inflater = LayoutInflater.from(this);
        // Inflated once without a parent; its image and text are set here before it goes to
        // setEmptyView.
        emptyView = inflater.inflate(R.layout.cst_platform_common_list_empty_view, null);
        emptyView.findViewById(R.id.common_list_empty_layout).setVisibility(View.GONE);
        ((ImageView) emptyView.findViewById(R.id.none_data_prompt_logo)).setImageResource(R.mipmap.no_bill);
        ((TextView) emptyView.findViewById(R.id.none_data_prompt_tv)).setText("你目前暂无售后信息");
        listView.setEmptyView(emptyView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
// 下拉刷新和上拉加载更多
        listView.setOnRefreshListener(new PullToRefreshBase.PullRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down refreshes the rows that exist. An empty list is loaded anew, as onStart
                // does, so new refunds can still be fetched.
                if (salesList != null && salesList.size() > 0) {
                    loadSales("0", "15", MODE_REFRESH);
                } else {
                    loadSales("0", "15", MODE_INIT);
                    // Closes the pull indicator right away instead of leaving that to the
                    // callback.
                    listView.onRefreshComplete();
                }
            }

            // 在该方法中向后台请求数据
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset is the row count: with 15 rows held, the request sends page_start 15
                // and page_size 15. With no rows, nothing is sent and the indicator is just
                // closed.
                if (salesList != null && salesList.size() > 0) {
                    loadSales(salesList.size() + "", "15", MODE_APPEND);
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 初始化数据 供pulltorefreshlistview的 adapter 使用
     *
     * @param mode 加载方式：追加、刷新或初始化
     */
    private void loadSales(String pagestart, String pagesize, final int mode) {
        RequestParams paramsPage = ApiRequest.getInstance().createParams("shop/refund/list");

        // The store id comes from the logged-in user; when it is empty, no request is made.
        if (!TextUtils.isEmpty(PurchaseApplication.getInstance().getLoginUser().getStore_id())) {
            paramsPage.addBodyParameter("store_id", PurchaseApplication.getInstance().getLoginUser().getStore_id());
            paramsPage.addBodyParameter("page_start", pagestart);
            paramsPage.addBodyParameter("page_size", pagesize);

            // The reply is taken as a raw String and parsed with Gson below.
            salesRequest = x.http().post(paramsPage, new Callback.CommonCallback<String>() {//回调方式
                @Override
                public void onSuccess(String result) {
                    // hideLoading runs before the code is checked, so a non-zero code also clears
                    // the loading state.
                    stateHelper.hideLoading();
                    Gson gson = new Gson();
                    response = gson.fromJson(result, AfterSalesHandleRespone.class);
                    // A non-zero code only toasts the server's message; salesList and the adapter
                    // stay as they were.
                    if (response.getCode() != 0) {
                        Toast.makeText(x.app(), response.getMessage(), Toast.LENGTH_LONG).show();
                    } else if (response.getCode() == 0) {
                        listView.onRefreshComplete();
                        switch (mode) {
                            case MODE_APPEND:
                                // Adds each new row after the existing ones, keeping server order.
                                for (int i = 0; i < response.getData().size(); i++) {
                                    salesList.add(response.getData().get(i));
                                }
                                break;
                            case MODE_INIT:
                                salesList.clear();
                                salesList.addAll(response.getData());
                                // A new adapter is built on every INIT success over the same
                                // salesList; APPEND and REFRESH reuse the one made here.
                                adapter = new AfterSalesAdapter(SalesManageActivity.this, salesList);
                                listView.setAdapter(adapter);
                                break;
                            case MODE_REFRESH:
                                salesList.clear();
                                // An empty refresh leaves the list cleared and only toasts; rows
                                // come back only from a later load.
                                if(response.getData().size()<1){
                                    Toast.makeText(SalesManageActivity.this, "没有更多的数据", Toast.LENGTH_LONG).show();
                                }else {
                                    salesList.addAll(response.getData());
                                }
                                break;
                        }
                        // Runs for every mode, after the list has changed, so the adapter redraws
                        // from salesList.
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();

                        // After the redraw, APPEND selects the last row (for example index 29 when
                        // 30 rows are held), while REFRESH and INIT select row 0.
                        switch (mode) {
                            case MODE_APPEND:
                                // Scroll to bottom
                                listView.getRefreshListView().setSelection(salesList.size() - 1);
                                break;
                            case MODE_REFRESH:
                                listView.getRefreshListView().setSelection(0);
                                break;
                            case MODE_INIT:
                                listView.getRefreshListView().setSelection(0);
                                break;
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Sets the error state, whose retry listener reloads in INIT mode.
                    stateHelper.showError("正在努力加载中...", R.mipmap.no_bill);
                    listView.onRefreshComplete();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    listView.onRefreshComplete();
                }

                @Override
                public void onFinished() {
                    // onFinished runs after success, error or cancel, so the pull indicator is
                    // also closed on the non-zero-code path, which does not close it itself.
                    listView.onRefreshComplete();
                }
            });
        } else {
            Toast.makeText(this, "store_id不能为空", Toast.LENGTH_SHORT).show();
            // No request is sent, so the loading page shown by onStart is closed here.
            stateHelper.hideLoading();
        }
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are one above list indexes, so position 1 reads salesList
                // element 0. A status of 9 or lower goes to AfterSalesHandleActivity with the id,
                // status, code and picture.
                if (salesList.get(position - 1).getStatus() <= 9) {
                    // 待处理
                    Intent intent = new Intent(SalesManageActivity.this, AfterSalesHandleActivity.class);
                    intent.putExtra("order_id", salesList.get(position - 1).getOrder_id());
                    intent.putExtra("order_status", salesList.get(position - 1).getStatus() + "");
                    intent.putExtra("order_code", salesList.get(position - 1).getOrder_code());
                    // 图片
                    intent.putExtra("pic", salesList.get(position - 1).getPic());
                    startActivity(intent);
                } else {//详情
                    Intent intent = new Intent(SalesManageActivity.this, RefuseDetailActivity.class);
                    // The detail screen gets the order id and refund money as strings, plus the
                    // cause, the description under the key "state", and the picture.
                    intent.putExtra("order_id", salesList.get(position - 1).getOrder_id() + "");
                    // 状态码
                    intent.putExtra("order_status", salesList.get(position - 1).getStatus() + "");
                    // 订单编号
                    intent.putExtra("order_code", salesList.get(position - 1).getOrder_code());
                    intent.putExtra("cause", salesList.get(position - 1).getCause());
                    intent.putExtra("state", salesList.get(position - 1).getDescription());
                    intent.putExtra("refundmoney", salesList.get(position - 1).getRefund_money() + "");
                    intent.putExtra("pic", salesList.get(position - 1).getPic());
                    // Statuses 10 and 12 set the tag "agree" and 11 sets "refuse"; a status above
                    // 12 starts the screen with no tag extra.
                    if (salesList.get(position - 1).getStatus() == 12 || salesList.get(position - 1).getStatus() == 10) {
                        // 同意
                        intent.putExtra("tag", "agree");//标识
                    } else if (salesList.get(position - 1).getStatus() == 11) {
                        // 拒绝
                        intent.putExtra("tag", "refuse");//标识
                    }
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_manage);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        titleView = (TextView) this.findViewById(R.id.toolbar_title);
        backView = (TextView) this.findViewById(R.id.toolbar_back);
        frameLayout = (FrameLayout) this.findViewById(R.id.after_sales_frameLayout);
        listView = (PullToRefreshListView) this.findViewById(R.id.after_sales_recyclerView);
        backView.setOnClickListener(this);

        titleView.setText(this.getString(R.string.admin_item_sales_manage));
        // 页面状态控制类
        stateHelper = new PageStateView(this, frameLayout, listView, new PageStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry reloads from row 0 in INIT mode, but asks for 10 rows where onStart and
                // the pull handlers ask for 15.
                loadSales("0", "10", MODE_INIT);
            }
        });

        // Both need the listView found above; no load starts in onCreate, because the first one
        // comes from onStart.
        initListView();
        setupItemClick();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stateHelper.stopLoading();
        // A request still running would call back into the finished screen.
        if (salesRequest != null) {
            salesRequest.cancel();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from a handling or detail screen reloads from row 0
        // and drops any appended pages.
        stateHelper.showLoading("努力加载中.....");
        loadSales("0", "15", MODE_INIT);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop calls stopLoading; onStart calls showLoading again on return.
        stateHelper.stopLoading();
    }
}
