/*
 * Shows one order's details as a goods list framed by a header with the status text and a footer
 * with prices, remark, time, order code, payment, contact, plate and phone. onCreate reads the
 * intent, binds the list adapter to goodsList and attaches the header and footer views. Every
 * onStart fetches the detail again. A successful response fills the footer through bindOrderData
 * and replaces the contents of goodsList before notifying the adapter. bindOrderData sets
 * contactMobile, and the phone number's click listener reads it to open a call dialog.
 */
package cst.purchase.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cst.com.base.widget.CstLoadingDialog;
import cst.purchase.R;
import cst.purchase.adapter.OrderDetailAdapter;
import cst.purchase.bean.OrderDetailRespone;
import cst.purchase.utils.ApiRequest;
import cst.purchase.utils.MapUtils;
import cst.purchase.utils.OrderStatusText;
import cst.purchase.widget.LineTextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OrderDetailsActivity extends FragmentActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView titleView;
    private TextView backView;
    /**
     * The same list object is handed to the adapter, so it is refilled in place with clear and
     * addAll rather than replaced.
     */
    private List<OrderDetailRespone.DataEntity.GoodsListEntity> goodsList = new ArrayList<OrderDetailRespone.DataEntity.GoodsListEntity>();
    private OrderDetailAdapter goodsAdapter;
    private ListView goodsListView;
    private CstLoadingDialog loadingDialog;
    private String orderId;
    private int orderStatus;
    private View headerView;
    private View footerView;
    private OrderDetailRespone.DataEntity orderData;
    /** 联系电话 */
    private String contactMobile;
    TextView discountTextView;
    TextView discountNumView;
    TextView discountMoneyView;
    TextView totalCostView;
    TextView remarkView;
    TextView orderTimeView;
    TextView orderNumView;
    TextView orderWayView;
    TextView contactView;
    TextView carNumView;
    TextView phoneNumView;
    LineTextView oldMoneyView;
    LinearLayout discountLayout;
    LinearLayout remarkLayout;
    TextView statusView;

    /**
     * Uses the same extra keys DeliveryActivity sends and reads; the status defaults to 0 when the
     * extra is missing.
     */
    private void readIntent() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("Intent_OrderStrocking");
        orderStatus = intent.getIntExtra("Intent_OrderStatus", 0);

        if (TextUtils.isEmpty(orderId)) {

        }
    }

    /**
     * Posts only order_id to the detail endpoint. The loading dialog closes in onFinished, which
     * the xUtils callback runs on every outcome.
     */
    private void loadOrderDetail() {
        loadingDialog.show();

        RequestParams params = ApiRequest.getInstance().createParams("shop/order/detail");
        params.addBodyParameter("order_id", orderId);

        x.http().post(params, new Callback.CommonCallback<OrderDetailRespone>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MapUtils.showErrorToast(ex);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(OrderDetailRespone respone) {
                // A non-zero code toasts the server message and leaves the screen as it was.
                if (respone.getCode() != 0) {
                    Toast.makeText(x.app(), respone.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                orderData = respone.getData();
                if (orderData != null) {
                    bindOrderData();
                    // A missing or empty goods list leaves the previously shown goods in place.
                    if (orderData.getGoodsList() != null && orderData.getGoodsList().size() > 0) {
                        goodsList.clear();
                        goodsList.addAll(orderData.getGoodsList());
                        goodsAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Must run before bindOrderData and before the views are added to the list, because the footer
     * fields below point into these inflated views.
     */
    private void initHeaderFooter() {
        headerView = LayoutInflater.from(this).inflate(R.layout.order_header, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.order_footer, null);

        statusView = (TextView) headerView.findViewById(R.id.detailstatus);

        discountLayout = (LinearLayout) footerView.findViewById(R.id.disconut);
        remarkLayout = (LinearLayout) footerView.findViewById(R.id.remark_LL);
        discountTextView = (TextView) footerView.findViewById(R.id.disconut_text);
        discountNumView = (TextView) footerView.findViewById(R.id.discount_num);
        discountMoneyView = (TextView) footerView.findViewById(R.id.disconut_money);
        oldMoneyView = (LineTextView) footerView.findViewById(R.id.disconut_money_1);
        totalCostView = (TextView) footerView.findViewById(R.id.all_cost);
        remarkView = (TextView) footerView.findViewById(R.id.remark_stock_up);
        orderTimeView = (TextView) footerView.findViewById(R.id.tv_order_time);
        orderNumView = (TextView) footerView.findViewById(R.id.tv_order_num);
        orderWayView = (TextView) footerView.findViewById(R.id.tv_order_way);
        contactView = (TextView) footerView.findViewById(R.id.tv_order_contact);
        carNumView = (TextView) footerView.findViewById(R.id.tv_order_car_num);
        phoneNumView = (TextView) footerView.findViewById(R.id.tv_order_phone_num);

        // The phone number is tinted blue and made clickable. Its listener reads contactMobile at
        // tap time, so it uses the most recently bound value.
        phoneNumView.setTextColor(getResources().getColor(R.color.cst_hight_blue));
        phoneNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(contactMobile))
                    MapUtils.showCallDialog(OrderDetailsActivity.this, contactMobile);
            }
        });
    }

    /**
     * Requires orderData to be non-null and the footer views to be found. Any null string from the
     * server is shown as empty text.
     */
    private void bindOrderData() {
        discountNumView.setText(orderData.getWeal_info() != null ? orderData.getWeal_info() : "");

        // The discount is shown with a leading minus and formatted by MapUtils.formatTwoDecimals,
        // as are the other prices below.
        discountMoneyView.setText("-¥" + MapUtils.formatTwoDecimals(orderData.getDiscount_amount()));
        // The struck-through original price is what was paid plus the discount.
        oldMoneyView.setText("¥" + MapUtils.formatTwoDecimals(orderData.getPrice() + orderData.getDiscount_amount()) + "元");
        statusView.setText(OrderStatusText.getStatusText(orderData.getStatus()));
        totalCostView.setText("¥" + MapUtils.formatTwoDecimals(orderData.getPrice()));
        // A remark that is null, empty or only whitespace hides its row; any other remark is
        // shown.
        if (TextUtils.isEmpty(orderData.getRemark()) || orderData.getRemark().trim().equals("")) {
            remarkLayout.setVisibility(View.GONE);
        } else {
            remarkView.setText(orderData.getRemark());
        }
        orderTimeView.setText(orderData.getCreate_time() != null ? orderData.getCreate_time() : "");
        orderNumView.setText(orderData.getOrder_code() != null ? orderData.getOrder_code() : "");
        orderWayView.setText(orderData.getPayment() != null ? orderData.getPayment() : "");
        contactView.setText(orderData.getContact_name() != null ? orderData.getContact_name() : "");
        carNumView.setText(orderData.getLicense_plate() != null ? orderData.getLicense_plate() : "");
        // Never null after binding. An empty string means a phone tap opens no dialog.
        contactMobile = orderData.getContact_mobile() != null ? orderData.getContact_mobile() : "";
        phoneNumView.setText(contactMobile);
    }

    /**
     * Only the toolbar back view is registered to this listener, so it is the only case handled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    /**
     * Builds the views once; the data itself loads in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        setContentView(R.layout.activity_order_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.orderDetailsTitle));
        backView = (TextView) findViewById(R.id.toolbar_back);
        backView.setOnClickListener(this);

        loadingDialog = new CstLoadingDialog(this, getString(R.string.order_pending_loading));
        goodsListView = (ListView) findViewById(R.id.order_lv);
        goodsAdapter = new OrderDetailAdapter(this, goodsList);
        goodsListView.setAdapter(goodsAdapter);

        initHeaderFooter();
        initHeaderFooter();

        // The header and footer are attached only after initHeaderFooter has filled the fields
        // that bindOrderData writes to.
        goodsListView.addHeaderView(headerView);
        goodsListView.addFooterView(footerView);
    }

    /**
     * Reloads each time the screen becomes visible, so returning from another screen shows fresh
     * status and goods.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadOrderDetail();
    }

}
