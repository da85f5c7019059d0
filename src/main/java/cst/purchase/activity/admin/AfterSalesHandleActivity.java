/*
 * Loads one after-sales refund request and its order, shows them, and lets the shop agree to or
 * refuse the refund. onCreate inflates a header and footer, binds views, wires listeners and reads
 * the intent extras. It then attaches the header and footer to the goods ListView and fires two
 * independent POSTs. The refund detail fills the header, goods list and contact rows, and the
 * order detail fills the footer's cost, discount, remark and payment rows. The parsed refund
 * detail is kept in a field and gates the buttons, so until it arrives only back works.
 */
package cst.purchase.activity.admin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import cst.com.base.widget.PageStateView;
import cst.purchase.R;
import cst.purchase.activity.DiaplayImageActivity;
import cst.purchase.activity.RefuseExplainActivity;
import cst.purchase.activity.order.OrderGoodsAdapter;
import cst.purchase.adapter.ImageSelectAdapter;
import cst.purchase.bean.AfterSaleBillResponse;
import cst.purchase.bean.AfterSalesHandleDetailRespone;
import cst.purchase.bean.ImageSelectBean;
import cst.purchase.bean.UpLoadImageRespone;
import cst.purchase.utils.ApiRequest;
import cst.purchase.utils.ComplaintReason;
import cst.purchase.utils.FormatUtils;
import cst.purchase.utils.MapUtils;
import cst.purchase.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 查看并处理售后申请详情
 */
public class AfterSalesHandleActivity extends FragmentActivity {
    /**
     * The header and footer are inflated separately and added to the goods ListView, so initViews
     * looks up their children on these views rather than on the activity.
     */
    private View headerView;
    private View footerView;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView toolbarBack;
    private TextView timeRemainText;
    private TextView refundMoneyText;
    private TextView refundReasonText;
    private TextView refundExplainText;
    private TextView noPicsText;
    private LinearLayout discountLayout;
    private TextView discountTitleText;
    private TextView discountNumText;
    private TextView discountMoneyText;
    private TextView orderTimeText;
    private TextView orderNumText;
    private TextView discountMoneyOneText;
    private TextView allCostText;
    private TextView remarkText;
    private TextView remarkStockUpText;
    private TextView orderWayText;
    private LinearLayout orderWayLayout;
    private TextView contactText;
    private TextView carNumText;
    private TextView phoneNumText;
    private Button agreeButton;
    private Button refuseButton;
    private LinearLayout wrapBtnLayout;

    /**
     * The grid, list and adapter are created together in initHeaderFooter. The adapter is given
     * imageList, and loadRefundDetail refills that same list before notifying the adapter.
     */
    private NoScrollGridView imageGridView;
    private List<ImageSelectBean> imageList;
    private ImageSelectAdapter imageAdapter;

    private View.OnClickListener buttonClickListener;
    private String pic;

    private ListView afterSalesListView;
    private OrderGoodsAdapter goodsAdapter;

    private String orderId;
    private String orderStatus;
    private String orderCode;
    /**
     * This field is null until the refund detail request succeeds. The click listener and
     * agreeRefund both read it, so they depend on that request having returned.
     */
    private AfterSalesHandleDetailRespone refundDetailResponse;
    private AfterSaleBillResponse orderBillResponse;
    FrameLayout contentFrame;
    PageStateView loadingView;


    /**
     * Backs the goods adapter. It is cleared and refilled on each successful detail load, so a
     * retry does not duplicate rows.
     */
    private List<AfterSalesHandleDetailRespone.Data.Goods> goodsList = new ArrayList<>();
    private List<UpLoadImageRespone> uploadList = new ArrayList<>();

    /**
     * Must run after initHeaderFooter, because the header and footer lookups dereference
     * headerView and footerView.
     */
    private void initViews(){
        timeRemainText = (TextView)headerView.findViewById(R.id.time_remain);
        refundReasonText = (TextView)headerView.findViewById(R.id.refund_reason);
        refundExplainText = (TextView)headerView.findViewById(R.id.refund_explain);
        refundMoneyText = (TextView)headerView.findViewById(R.id.refund_money);
        noPicsText = (TextView)headerView.findViewById(R.id.after_sale_header_no_pics);

        discountLayout = (LinearLayout)footerView.findViewById(R.id.disconut);
        discountTitleText = (TextView)footerView.findViewById(R.id.disconut_text);
        discountNumText = (TextView)footerView.findViewById(R.id.discount_num);
        discountMoneyText = (TextView)footerView.findViewById(R.id.disconut_money);
        allCostText = (TextView)footerView.findViewById(R.id.all_cost);
        remarkStockUpText = (TextView)footerView.findViewById(R.id.remark_stock_up);
        remarkText =(TextView)footerView.findViewById(R.id.remark);

        orderWayLayout = (LinearLayout)footerView.findViewById(R.id.ll_order_way);
        orderTimeText = (TextView)footerView.findViewById(R.id.tv_order_time);
        orderNumText = (TextView)footerView.findViewById(R.id.tv_order_num);
        discountMoneyOneText = (TextView)footerView.findViewById(R.id.disconut_money_1);
        orderWayText = (TextView)footerView.findViewById(R.id.tv_order_way);
        contactText = (TextView)footerView.findViewById(R.id.tv_order_contact);
        carNumText = (TextView)footerView.findViewById(R.id.tv_order_car_num);
        phoneNumText = (TextView)footerView.findViewById(R.id.tv_order_phone_num);
        // The buttons, frame and ListView belong to the activity layout, not to the header or
        // footer.
        agreeButton = (Button)findViewById(R.id.agree);
        refuseButton = (Button)findViewById(R.id.refuse);
        contentFrame = (FrameLayout)findViewById(R.id.all_frameLayout);
        wrapBtnLayout = (LinearLayout)findViewById(R.id.wrap_btn);

        afterSalesListView = (ListView)findViewById(R.id.after_sales_rv);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        toolbarBack = (TextView)findViewById(R.id.toolbar_back);
        toolbarTitle.setText("售后处理");

        // This discount amount gets fixed text once here. loadOrderDetail writes the server's
        // discount into a different TextView.
        discountMoneyOneText.setText("¥1.00元");
        discountMoneyOneText.setGravity(Gravity.CENTER);

    }

    /**
     * 获取 售后处理 详情
     */
    private void loadRefundDetail(String orderId){
        // Posts order_id to the refund detail endpoint. An empty id only shows a toast, which
        // leaves the loading state shown by onCreate in place.
        RequestParams params = ApiRequest.getInstance().createParams("shop/refund/detail");
        if(!TextUtils.isEmpty(orderId)){
            params.addBodyParameter("order_id",orderId);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The loading state is hidden on any HTTP success, including a non-zero code.
                    // In that case only the server message is toasted and the fields stay
                    // unfilled.
                    loadingView.hideLoading();
                    Gson gson = new Gson();
                    refundDetailResponse = gson.fromJson(result,AfterSalesHandleDetailRespone.class);
                    if(refundDetailResponse.getCode() != 0){
                        Toast.makeText(x.app(),refundDetailResponse.getMessage(),Toast.LENGTH_LONG).show();
                    }else if(refundDetailResponse.getCode() == 0 && refundDetailResponse.getData() != null){
                        //售后处理详情接口回调成功后设置相应的数据

                        //退款理由
                        if(!TextUtils.isEmpty(refundDetailResponse.getData().getCause())){
                            // ComplaintReason maps the cause code to display text. An absent cause
                            // falls back to the unknown label.
                            refundReasonText.setText(ComplaintReason. getReasonText(refundDetailResponse.getData().getCause()));
                        }else {
                            refundReasonText.setText("未知");
                        }
                        //退款说明
                        if(!TextUtils.isEmpty(refundDetailResponse.getData().getDescription())){
                            refundExplainText.setText(refundDetailResponse.getData().getDescription());
                        }else {
                            refundExplainText.setText("");
                        }
                        //退款剩余时间
                        if(!TextUtils.isEmpty(refundDetailResponse.getData().getApply_time())){
                            // The countdown text compares the apply time with the device clock
                            // once, at load time, so it does not change while the screen stays
                            // open. When the text reports the 24-hour automatic refund, the agree
                            // and refuse buttons are hidden.
                            long refundTime = FormatUtils.parseDateTime(refundDetailResponse.getData().getApply_time());
                            long nowTime = System.currentTimeMillis();
                            String refundRemainText = FormatUtils.formatRefundCountdown(refundTime, nowTime);
                            timeRemainText.setText(refundRemainText);
                            if (refundRemainText.contains("超过24小时申请达成,已经自动退款给用户"))
                                wrapBtnLayout.setVisibility(View.GONE);
                        }else {
                            timeRemainText.setText("未获取到退款时间");
                        }

                        //退款金额
                        refundMoneyText.setText(refundDetailResponse.getData().getRefund_money()+"");

                        //商品列表
                        goodsList.clear();
                        if(refundDetailResponse.getData().getGoods() != null){
                            goodsList.addAll(refundDetailResponse.getData().getGoods());
                        }
                        // A new adapter is built on each success, but goodsList is the same list
                        // instance every time.
                        goodsAdapter = new OrderGoodsAdapter(AfterSalesHandleActivity.this,goodsList);
                        afterSalesListView.setAdapter(goodsAdapter);

                        imageList.clear();
                        if(!TextUtils.isEmpty(refundDetailResponse.getData().getPic())){
                            // pic is a comma-separated URL list, and empty pieces are skipped. For
                            // example, "a,,b" yields two images, and "," yields none because split
                            // drops trailing empty strings.
                            String[] picString = refundDetailResponse.getData().getPic().split(",");
                            for (int i=0;i<picString.length;i++ ){
                                ImageSelectBean imageSelectBean = new ImageSelectBean();
                                if(!TextUtils.isEmpty(picString[i])){
                                    imageSelectBean.setImageUrl(picString[i]);
                                    imageList.add(imageSelectBean);
                                }
                            }
                        }
                        // With no images, the grid is hidden and a placeholder text is shown
                        // instead of an empty grid.
                        if(imageList.size() > 0){
                            imageAdapter.notifyDataSetChanged();
                        }else {
                            noPicsText.setVisibility(View.VISIBLE);
                            imageGridView.setVisibility(View.GONE);
                        }

                        //订单时间
                        if (!TextUtils.isEmpty(refundDetailResponse.getData().getCreate_time())){
                            orderTimeText.setText(refundDetailResponse.getData().getCreate_time());
                        }else {
                            orderTimeText.setText("");
                        }

                        //订单编号
                        if (!TextUtils.isEmpty(orderCode)){
                            orderNumText.setText(orderCode);
                        }else {
                            orderNumText.setText("");
                        }


                        //联系人
                        if (!TextUtils.isEmpty(refundDetailResponse.getData().getContact())){
                            contactText.setText(refundDetailResponse.getData().getContact());
                        }else {
                            contactText.setText("");
                        }
                        //车牌号
                        if (!TextUtils.isEmpty(refundDetailResponse.getData().getLicense_plate())){
                            carNumText.setText(refundDetailResponse.getData().getLicense_plate());
                        }else {
                            carNumText.setText(refundDetailResponse.getData().getLicense_plate());
                        }
                        //手机号
                        if (!TextUtils.isEmpty(refundDetailResponse.getData().getMobile())){
                            phoneNumText.setText(refundDetailResponse.getData().getMobile());
                        }else {
                            phoneNumText.setText("");
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // The error state carries the retry listener set up in onCreate, which calls
                    // this method again with the same orderId.
                    loadingView.showError("正在努力加载中...", R.mipmap.cst_platform_home_list_no_data_ico);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                }
            });
        }else {
            Toast.makeText(this,"order_id不能为空",Toast.LENGTH_SHORT).show();
        }
    }

    //监听方法
    private void initListeners(){
        //元素点击事件
        buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 详情尚未加载成功时只允许返回
                if (refundDetailResponse == null || refundDetailResponse.getData() == null) {
                    if (v.getId() == R.id.toolbar_back) {
                        AfterSalesHandleActivity.this.finish();
                    }
                    return;
                }
                // The intent carries the whole detail object plus the ids and refund amount as
                // strings. Only the refuse branch launches it.
                Intent intent = new Intent(AfterSalesHandleActivity.this,RefuseExplainActivity.class);
                intent.putExtra("refuse",refundDetailResponse);
                intent.putExtra("order_id",refundDetailResponse.getData().getOrder_id()+"");
                intent.putExtra("refund_id",refundDetailResponse.getData().getRefund_id()+"");
                intent.putExtra("order_status",orderStatus);
                intent.putExtra("refundmoney",refundDetailResponse.getData().getRefund_money()+"");
                switch (v.getId()){
                    case R.id.refuse:
                        intent.putExtra("tag","refuse");
                        intent.putExtra("type","1");
                        AfterSalesHandleActivity.this.startActivity(intent);
                        break;
                    case R.id.agree:
                        // Agreeing opens no screen; it posts the agree request directly.
                        AfterSalesHandleActivity.this.agreeRefund();
                        break;
                    case R.id.toolbar_back:
                        AfterSalesHandleActivity.this.finish();
                        break;
                }
            }
        };
        agreeButton.setOnClickListener(buttonClickListener);
        refuseButton.setOnClickListener(buttonClickListener);
        toolbarBack.setOnClickListener(buttonClickListener);

        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 查看顾客上传的图片，最多三张
                Intent intent = new Intent(AfterSalesHandleActivity.this, DiaplayImageActivity.class);
                // Every tap passes the same first URLs as picture1 to picture3, whatever grid
                // position was tapped.
                for (int i = 0; i < imageList.size() && i < 3; i++) {
                    intent.putExtra("picture" + (i + 1), imageList.get(i).getImageUrl());
                }
                startActivity(intent);
            }
        });
    }

    private void initHeaderFooter(){
        // The views are inflated with a null parent because the ListView attaches them later as
        // header and footer.
        headerView = LayoutInflater.from(this).inflate(R.layout.after_sales_header,null);
        footerView = LayoutInflater.from(this).inflate(R.layout.after_sales_footer,null);

        imageGridView = (NoScrollGridView)headerView.findViewById(R.id.add_gr);
        imageList = new ArrayList<ImageSelectBean>();
        imageAdapter = new ImageSelectAdapter(this,imageList,uploadList,"0","0");
        imageGridView.setAdapter(imageAdapter);
    }

    private void readIntentExtras(){
        // A missing order_id extra becomes "0", so the emptiness checks on orderId pass with that
        // value.
        orderId = getIntent().getIntExtra("order_id",0)+"";
        // Appending an empty string turns a missing extra into the text "null" rather than a null
        // reference; the same holds for orderCode.
        orderStatus = getIntent().getStringExtra("order_status")+"";
        orderCode = getIntent().getStringExtra("order_code")+"";
        pic = getIntent().getStringExtra("pic");
    }

    /**
     * No loading state here. On code 0 without data the fields keep their text; a missing remark
     * hides the remark rows. An error shows its message.
     */
    private void loadOrderDetail(){
        // Runs in parallel with the refund detail request and writes only footer views, so the two
        // callbacks can arrive in either order.
        RequestParams params = ApiRequest.getInstance().createParams("shop/order/detail");
        params.addBodyParameter("order_id",orderId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                orderBillResponse = gson.fromJson(result,AfterSaleBillResponse.class);
                if(orderBillResponse.getCode() != 0){
                    Toast.makeText(AfterSalesHandleActivity.this,orderBillResponse.getMessage(),Toast.LENGTH_SHORT).show();
                }else if(orderBillResponse.getData() != null){
                    allCostText.setText(orderBillResponse.getData().getPrice()+"");
                    discountNumText.setText(orderBillResponse.getData().getWeal_info());
                    // The discount is shown with a minus and yen sign, so an amount of 5 appears
                    // as "-¥5".
                    discountMoneyText.setText("-¥"+orderBillResponse.getData().getDiscount_amount());
                    // Whitespace-only remarks count as missing: "  " trims to empty, and both
                    // remark views are hidden.
                    if(!TextUtils.isEmpty(orderBillResponse.getData().getRemark()) && !TextUtils.isEmpty(orderBillResponse.getData().getRemark().trim())){
                        remarkStockUpText.setText(orderBillResponse.getData().getRemark().trim());
                    }else {
                        remarkStockUpText.setText("");
                        remarkStockUpText.setVisibility(View.GONE);
                        remarkText.setVisibility(View.GONE);
                    }
                    if(!TextUtils.isEmpty(orderBillResponse.getData().getPayment())){
                        orderWayText.setText(orderBillResponse.getData().getPayment());
                    }else {
                        orderWayText.setText("");
                    }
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

    /**
     * 同意退款申请
     */
    private void agreeRefund(){
        // Checks are nested as order id, then refund id, then order status. The first missing one
        // is toasted and nothing is sent, and type "2" accompanies the agree request.
        RequestParams params = ApiRequest.getInstance().createParams("shop/refund/agree");
        if(!TextUtils.isEmpty(orderId)){
            params.addBodyParameter("order_id",orderId);
            params.addBodyParameter("type","2");
            // refund_id comes from the loaded detail, which the click listener has already checked
            // for null before calling here.
            if(!TextUtils.isEmpty(refundDetailResponse.getData().getRefund_id()+"")){
                params.addBodyParameter("refund_id",refundDetailResponse.getData().getRefund_id()+"");
                if(!TextUtils.isEmpty(orderStatus)){
                    params.addBodyParameter("order_status",orderStatus);
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // Success is judged by searching the raw body for "code":0 instead of
                            // parsing it. Either way the activity then finishes.
                            if(result.contains("\"code\":0")){
                                Toast.makeText(AfterSalesHandleActivity.this,"处理成功",Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(AfterSalesHandleActivity.this,"处理失败",Toast.LENGTH_SHORT).show();
                            }
                            finish();
                        }

                        // On a network error the failure is shown and the activity stays open.
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            Toast.makeText(AfterSalesHandleActivity.this,"处理失败",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }else {
                    Toast.makeText(this,"订单状态不能为空",Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(this,"申请退款id不能为空",Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this,"订单id不能为空",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Order matters here. Views and the header and footer must exist before listeners attach to
     * them. The header and footer are also added to the ListView before the detail callback sets
     * its adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sales_handle_manger);
        initHeaderFooter();
        initViews();
        initListeners();
        readIntentExtras();

        afterSalesListView.addHeaderView(headerView);
        afterSalesListView.addFooterView(footerView);

        // The page-state view is built around the ListView inside contentFrame. Its retry reloads
        // only the refund detail, not the order detail.
        loadingView = new PageStateView(this, contentFrame, afterSalesListView, new PageStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadRefundDetail(orderId);
            }
        });
        loadingView.showLoading(this.getString(R.string.order_pending_loading));
        //售后处理详情
        loadRefundDetail(orderId);
        loadOrderDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingView.stopLoading();
    }


    /**
     * onStop runs each time the screen leaves the foreground, so stopLoading can run here and
     * again in onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
        loadingView.stopLoading();
    }
}
