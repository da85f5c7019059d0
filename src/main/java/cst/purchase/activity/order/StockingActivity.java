/*
 * Shows one order's goods with the pickup contact details and lets the shop mark the order as
 * stocked. onCreate reads the order code and status from the intent, then builds the toolbar,
 * list, header, footer and confirm dialog. It calls loadOrderDetail last, because that callback
 * writes into those views. The detail response sets confirmEnabled: a status below 4 enables the
 * confirm button, while any other status or any failure greys it out. Confirming in the dialog
 * posts a modify request with type 4 and closes the screen on success.
 */
package cst.purchase.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cst.com.base.widget.ConfirmDialog;
import cst.com.base.widget.CstLoadingDialog;
import cst.purchase.R;
import cst.purchase.adapter.StockUpAdapter;
import cst.purchase.bean.OrderDetailRespone;
import cst.purchase.bean.PublicResultRespone;
import cst.purchase.utils.ApiRequest;
import cst.purchase.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StockingActivity extends FragmentActivity implements View.OnClickListener {

    private View footerView;
    private Toolbar toolbar;
    private ListView goodsListView;
    private Button confirmButton;
    /**
     * Created in the constructor and handed to StockUpAdapter as the same instance, so the adapter
     * sees rows added here.
     */
    private List<OrderDetailRespone.DataEntity.GoodsListEntity> goodsList;
    private StockUpAdapter stockUpAdapter;
    private int orderStatus;
    private String orderCode;
    private ConfirmDialog confirmDialog;
    private View headerView;
    private String phoneNumber;
    private TextView contactView;
    private TextView plateView;
    private TextView phoneView;
    private TextView remarkView;
    LinearLayout remarkContainer;
    private OrderDetailRespone.DataEntity orderDetail;
    /**
     * Gate checked by the confirm button; it stays false until a detail load succeeds with a
     * status below 4.
     */
    private boolean confirmEnabled;
    private CstLoadingDialog loadingDialog;
    private TextView titleView;
    private TextView backView;

    public StockingActivity() {
        goodsList = new ArrayList<OrderDetailRespone.DataEntity.GoodsListEntity>();
    }

    /**
     * Only reads the intent, so it needs no views. A missing status extra becomes 0 and a missing
     * order code becomes null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        orderCode = intent.getStringExtra("Intent_OrderStrocking");
        orderStatus = intent.getIntExtra("Intent_OrderStatus", 0);//订单状态
        if (TextUtils.isEmpty(orderCode)) {

        }
    }

    /**
     * Posts to shop/order/detail with the order id and the intent's status, sent as text, so 2
     * becomes "2". The callback uses confirmButton, the footer views and stockUpAdapter, so this
     * must run after they exist.
     */
    private void loadOrderDetail() {
        loadingDialog.show();
        RequestParams params = ApiRequest.getInstance().createParams("shop/order/detail");
        params.addBodyParameter("order_id", orderCode);
        params.addBodyParameter("status", String.valueOf(orderStatus));
        x.http().post(params, new Callback.CommonCallback<OrderDetailRespone>() {
            @Override
            public void onSuccess(OrderDetailRespone result) {
                // A code of 0 counts as success; any other code shows the server message and
                // disables confirming.
                if (result.getCode() == 0) {
                    orderDetail = result.getData();
                    if (orderDetail != null) {
                        // Example: status 3 leaves the button as laid out and enabled, while
                        // status 4 or 5 greys it and swaps its text.
                        if (orderDetail.getStatus() < 4) {//只有状态小于4才允许提交备货完成
                            confirmEnabled = true;
                        } else {
                            confirmEnabled = false;
                            confirmButton.setBackgroundResource(R.color.cst_edit_input_hint);
                            confirmButton.setText(getString(R.string.orderDetailstatu));
                        }
                        // Must stay inside the null check, as bindFooterData reads orderDetail
                        // without checking it.
                        bindFooterData();

                        if (orderDetail.getGoodsList() != null && orderDetail.getGoodsList().size() > 0) {
                            // A missing or empty goods list leaves the rows as they are. Otherwise
                            // rows are appended to the list shared with the adapter, so
                            // notifyDataSetChanged alone redraws them.
                            goodsList.addAll(orderDetail.getGoodsList());
                            stockUpAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // A success code with no data is treated like a failure, and the button is
                        // greyed and disabled.
                        resetConfirmButton();

                    }
                } else {
                    resetConfirmButton();
                    Toast.makeText(x.app(), result.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MapUtils.showErrorToast(ex);
                // Network or parse errors also leave confirming disabled; a cancelled request only
                // shows a toast.
                resetConfirmButton();
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the loading dialog closes on every
                // outcome; after onDestroy there is no dialog left to close.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Gives every failure path the same disabled look as the status 4 and above branch in
     * loadOrderDetail.
     */
    private void resetConfirmButton() {
        confirmEnabled = false;
        confirmButton.setBackgroundResource(R.color.cst_edit_input_hint);
        confirmButton.setText(getString(R.string.orderDetailstatu));
    }

    /**
     * Posts shop/order/modify with type "4" for this order. It is reached only through the
     * dialog's right button, which the confirm button opens only while confirmEnabled is true.
     */
    private void submitStockUp() {
        loadingDialog.show();
        RequestParams params = ApiRequest.getInstance().createParams("shop/order/modify");
        params.addBodyParameter("order_id", orderCode);
        params.addBodyParameter("type", "4");
        x.http().post(params, new Callback.CommonCallback<PublicResultRespone>() {
            @Override
            public void onSuccess(PublicResultRespone result) {
                // A non-zero code keeps the screen open and shows the server message; code 0
                // finishes the activity.
                if (result.getCode() != 0) {
                    Toast.makeText(x.app(), result.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    finish();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MapUtils.showErrorToast(ex);
            }

            @Override
            public void onFinished() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }


    /**
     * Also inflates the header view. Both views must exist before onCreate adds them to the list
     * and before the detail callback fills the footer fields.
     */
    private void initFooterViews() {
        //create header
        headerView = LayoutInflater.from(this).inflate(R.layout.stock_up_header, null);

        //create footer
        footerView = LayoutInflater.from(this).inflate(R.layout.stock_up_footer, null);
        remarkContainer = (LinearLayout) footerView.findViewById(R.id.remark_LL);
        contactView = (TextView) footerView.findViewById(R.id.tv_stock_up_contact);
        plateView = (TextView) footerView.findViewById(R.id.tv_stock_up_car_num);
        phoneView = (TextView) footerView.findViewById(R.id.tv_stock_up_phone_num);
        remarkView = (TextView) footerView.findViewById(R.id.remark_stock_up);

        // The phone row is coloured and opens a call dialog only once a non-empty number has been
        // loaded, so taps before that do nothing.
        phoneView.setTextColor(getResources().getColor(R.color.cst_hight_blue));
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(phoneNumber)) {
                    MapUtils.showCallDialog(StockingActivity.this, phoneNumber);
                }
            }
        });
    }

    /**
     * Each null field is written as an empty string. phoneNumber is kept for the call dialog
     * opened from the phone row.
     */
    private void bindFooterData() {
        contactView.setText(orderDetail.getContact_name() != null ? orderDetail.getContact_name() : "");

        plateView.setText(orderDetail.getLicense_plate() != null ? orderDetail.getLicense_plate() : "");

        phoneNumber = orderDetail.getContact_mobile() != null ? orderDetail.getContact_mobile() : "";
        phoneView.setText(phoneNumber);

        //remark
        if (!TextUtils.isEmpty(orderDetail.getRemark()) && !orderDetail.getRemark().trim().equals("")) {
            remarkView.setText(orderDetail.getRemark());
        } else {
            remarkContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back view is registered with this listener.
        switch (v.getId()) {
            case R.id.toolbar_back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(R.layout.activity_stocking);
        //初始化toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked, and the screen title goes into the toolbar_title
        // view instead.
        toolbar.setTitle("");
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.stockingTitle));
        backView = (TextView) findViewById(R.id.toolbar_back);
        backView.setOnClickListener(this);
        goodsListView = (ListView) findViewById(R.id.stock_up_lv);
        confirmButton = (Button) findViewById(R.id.compete_stock_up);

        // Created before loadOrderDetail, which shows it at once.
        loadingDialog = new CstLoadingDialog(this, getString(R.string.order_pending_loading));


        stockUpAdapter = new StockUpAdapter(this, goodsList);
        goodsListView.setAdapter(stockUpAdapter);

        initFooterViews();

        // The header and footer are added after the adapter is set; initFooterViews has already
        // looked up the footer's views.
        goodsListView.addHeaderView(headerView);
        goodsListView.addFooterView(footerView);

        // The left button only closes the dialog. The right button starts the submit request and
        // then closes, leaving the loading dialog over the request.
        confirmDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                submitStockUp();
                confirmDialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a detail load has enabled confirming, so an order with
                // status 4 or above, or one that failed to load, is never submitted.
                if (confirmEnabled) {
                    confirmDialog.show();
                    confirmDialog.setTitleAndContent("备货提示", "确认已完成备货？");
                    confirmDialog.setButtonTexts("否", "已完成");
                }
            }
        });
        loadOrderDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog = null;
    }
}
