/*
 * Shows the detail of an after-sales refund order in either an agreed or a refused form, chosen by
 * the "tag" intent extra. onCreate binds the views into fields, hooks the back button, then reads
 * the extras and starts two asynchronous POSTs built from ApiRequest parameters. shop/order/detail
 * fills the order, price, remark and refund-reason rows, and shop/refund/detail fills the goods
 * list, the complaint pictures and the refund time. The goods request is skipped when a parcelled
 * detail arrives in the intent. Both responses are parsed with Gson, and only a code of 0 is read
 * as data.
 */
package cst.purchase.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import cst.purchase.R;
import cst.purchase.activity.order.OrderGoodsAdapter;
import cst.purchase.bean.AfterSaleBillResponse;
import cst.purchase.bean.AfterSalesHandleDetailRespone;
import cst.purchase.utils.ApiRequest;
import cst.purchase.utils.ComplaintReason;
import cst.purchase.utils.MapUtils;
import cst.purchase.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Views are looked up once in initViews and kept as fields, because the two network callbacks
 * write into them later, after onCreate has returned.
 */
public class RefuseDetailActivity extends Activity {
    private TextView reasonText, discountLabel, discountNum, discountMoney, allCost,
            remarkTitle, remarkText, orderTime, orderNum, orderWay,orderContact,orderCarNum,orderPhone,
            titleText, displayInfo, refundMoneyText, refuseInfo,reasonTitle,refundReasonText,refundExplainText,
            refundMoneyDiscount,toolbarTitle,toolbarBack,noPicText;
    private TextView explainText;
    private ImageView pic0, pic1, pic2;
    private LinearLayout picLayout, discountLayout,refuseReasonWrap,explainLayout;
    private View refuseReasonLine;
    private NoScrollListView afterSalesList;
    private OrderGoodsAdapter adapter;
    /**
     * This is the same list object handed to the adapter. It is always refilled in place (clear,
     * then addAll), so the adapter sees the new goods after notifyDataSetChanged.
     */
    private List<AfterSalesHandleDetailRespone.Data.Goods> goodsList;
    private Toolbar toolbar;
    private Button agreeButton, refuseButton;
    /**
     * tag picks the agree or refuse layout and is also read by the order callback. orderId is the
     * key for both requests. picUrls is the comma-separated picture string that loadRefundDetail
     * splits.
     */
    private String tag, orderId, refundMoney, picUrls;
    /**
     * Set from the "refuse" parcelable extra, or replaced by the parsed shop/refund/detail
     * response when that extra is absent.
     */
    private AfterSalesHandleDetailRespone refuseDetail;
    /**
     * The most recently parsed shop/order/detail response, read only inside its own success
     * callback.
     */
    private AfterSaleBillResponse billResponse;

    /**
     * Must run before setListeners and initData, which use these fields. The toolbar's own title
     * is blanked so that only the custom title TextView shows.
     */
    private void initViews() {
        refuseReasonWrap = (LinearLayout)findViewById(R.id.ll_refuse_reason_wrap);
        refuseReasonLine = findViewById(R.id.ll_refuse_reason_line);
        reasonTitle= (TextView) findViewById(R.id.refuse_reason_title);
        explainLayout = (LinearLayout)findViewById(R.id.refuse_explain_ll);
        refuseInfo = (TextView) findViewById(R.id.refuse_info);
        displayInfo = (TextView) findViewById(R.id.refuse_display_info);
        titleText = (TextView) findViewById(R.id.refuse_title);
        reasonText = (TextView) findViewById(R.id.refuse_reason);
        refundReasonText= (TextView) findViewById(R.id.refund_reason);
        refundExplainText= (TextView) findViewById(R.id.refund_explain);
        explainText = (TextView) findViewById(R.id.refuse_explain);
        refundMoneyText = (TextView) findViewById(R.id.refund_money);
        pic0 = (ImageView) findViewById(R.id.commodity_num0);
        pic1 = (ImageView) findViewById(R.id.commodity_num1);
        pic2 = (ImageView) findViewById(R.id.commodity_num2);
        picLayout = (LinearLayout) findViewById(R.id.ll_have_pic);
        noPicText= (TextView) findViewById(R.id.refuse_detail_no_pic);

        discountLayout = (LinearLayout) findViewById(R.id.disconut);
        discountLabel = (TextView) findViewById(R.id.disconut_text);
        discountNum = (TextView) findViewById(R.id.disconut_num);
        discountMoney = (TextView) findViewById(R.id.disconut_money);
        allCost = (TextView) findViewById(R.id.all_cost);

        remarkTitle = (TextView) findViewById(R.id.remark_title);
        remarkText = (TextView) findViewById(R.id.refuse_detail_remark);

        orderTime = (TextView) findViewById(R.id.tv_order_time);
        orderNum = (TextView) findViewById(R.id.tv_order_num);
        orderWay = (TextView) findViewById(R.id.tv_order_way);
        orderContact= (TextView) findViewById(R.id.tv_order_contact);
        orderCarNum= (TextView) findViewById(R.id.tv_order_car_num);
        orderPhone= (TextView) findViewById(R.id.tv_order_phone_num);
        agreeButton = (Button) findViewById(R.id.agree);
        refuseButton = (Button) findViewById(R.id.refuse);
        refundMoneyDiscount= (TextView) findViewById(R.id.refuse_detail_disconut_money_1);
        afterSalesList = (NoScrollListView) findViewById(R.id.after_sales_rv);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarBack = (TextView) findViewById(R.id.toolbar_back);
        toolbarTitle.setText("订单详情");
        refundMoneyDiscount.setText("¥1.00元");
    }
    /**
     * Posts order_id to shop/order/detail and, on code 0, copies order fields into the views. It
     * reads tag, so initData has to set tag before calling it. Only the first refund entry is
     * used; with a null or empty refund list, the reason and explanation rows are blanked instead.
     */
    private void loadOrderDetail(String orederId) {

        RequestParams requestParams=ApiRequest.getInstance().createParams("shop/order/detail");
        requestParams.addBodyParameter("order_id",orederId);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                billResponse= gson.fromJson(result, AfterSaleBillResponse.class);
                // A non-zero code only shows the server's message, and every row keeps its layout
                // text.
                if(billResponse.getCode()!=0){
                    Toast.makeText(RefuseDetailActivity.this,billResponse.getMessage(),Toast.LENGTH_SHORT).show();
                }else if(billResponse.getCode()==0){
                    orderTime.setText(billResponse.getData().getCreate_time());
                    orderNum.setText(billResponse.getData().getOrder_code());
                    orderContact.setText(billResponse.getData().getContact_name());
                    orderPhone.setText(billResponse.getData().getContact_mobile());
                    orderCarNum.setText(billResponse.getData().getLicense_plate());
                    //交易失败原因
                    if(billResponse.getData().getRefund()!=null&&billResponse.getData().getRefund().size()>0){

                        // For tag "agree" the refused cause is replaced by the link-style text
                        // "查看" in blue. For any other tag value the refused cause is shown, or
                        // blanked if it is empty.
                        if(!tag.equals("agree")){
                            if(!TextUtils.isEmpty(billResponse.getData().getRefund().get(0).getRefused_cause())){
                                reasonText.setText(billResponse.getData().getRefund().get(0).getRefused_cause());
                            }else{
                                reasonText.setText("");
                            }
                        }
                        else{
                            reasonText.setText("查看");
                            reasonText.setTextColor(Color.parseColor("#0099FF"));
                        }

                        if(billResponse.getData().getRefund()!=null&&billResponse.getData().getRefund().size()>0) {
                            if (!TextUtils.isEmpty(billResponse.getData().getRefund().get(0).getRefused_description())) {
                                explainText.setText(billResponse.getData().getRefund().get(0).getRefused_description());
                            } else {
                                explainText.setText("");
                            }
                        }

                        if(billResponse.getData().getRefund()!=null&&billResponse.getData().getRefund().size()>0) {
                            // The cause is passed through ComplaintReason.getReasonText to get its
                            // display text. An empty cause blanks the row rather than mapping it.
                            if (!TextUtils.isEmpty(billResponse.getData().getRefund().get(0).getCause())) {
                                refundReasonText.setText(ComplaintReason.getReasonText(billResponse.getData().getRefund().get(0).getCause()));
                            } else {
                                refundReasonText.setText("");
                            }

                        }
                        if(billResponse.getData().getRefund()!=null&&billResponse.getData().getRefund().size()>0) {

                            if (!TextUtils.isEmpty(billResponse.getData().getRefund().get(0).getDescription())) {
                                refundExplainText.setText( billResponse.getData().getRefund().get(0).getDescription());
                            } else {
                                refundExplainText.setText("");
                            }
                        }

                    }else
                    {
                         reasonText.setText("");
                         reasonText.setText("");
                          // refuseInfo is also written by loadRefundDetail with the refund time.
                          // When both requests are in flight, whichever callback finishes later
                          // decides this text.
                          refuseInfo.setText("");
                          refundReasonText.setText("");
                          refundExplainText.setText("");
                    }

                    // Appending "" turns whatever getPrice returns into its string form, e.g. 12.5
                    // → "12.5".
                    allCost.setText(billResponse.getData().getPrice()+"");
                    discountNum.setText(billResponse.getData().getWeal_info());
                    // The discount is prefixed with a minus and a yen sign, e.g. an amount of 5
                    // shows as "-¥5".
                    discountMoney.setText("-¥"+billResponse.getData().getDiscount_amount());
                    // A missing remark or one that is only whitespace counts as empty. Both the
                    // title and the text rows are then hidden, so no title appears without a remark.
                    if(!TextUtils.isEmpty(billResponse.getData().getRemark()) && !TextUtils.isEmpty(billResponse.getData().getRemark().trim())){
                        remarkText.setText(billResponse.getData().getRemark());
                    }else{
                        remarkTitle.setVisibility(View.GONE);
                        remarkText.setVisibility(View.GONE);
                    }
                    // An empty payment value blanks the row instead of leaving its layout text.
                    if(!TextUtils.isEmpty(billResponse.getData().getPayment())) {
                        orderWay.setText(billResponse.getData().getPayment());
                    }
                    else{
                        orderWay.setText("");
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures only show a toast through MapUtils, and the views stay as
                // they were.
                MapUtils.showErrorToast(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The custom back text closes this screen. The toolbar's navigation icon is not used.
     */
    private void setListeners() {
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    /**
     * Posts order_id to shop/refund/detail. When orderId is null or empty, no request is made and
     * only a toast appears.
     */
    private void loadRefundDetail(String orderId) {
        RequestParams params = ApiRequest.getInstance().
                createParams("shop/refund/detail");
        if (!TextUtils.isEmpty(orderId)) {
            params.addBodyParameter("order_id", orderId);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    refuseDetail = gson.fromJson(result, AfterSalesHandleDetailRespone.class);
                    if (refuseDetail.getCode() != 0) {
                        Toast.makeText(x.app(), refuseDetail.getMessage(), Toast.LENGTH_LONG).show();
                    } else if (refuseDetail.getCode() == 0) {
                        // Clearing first keeps a repeated load from duplicating goods that came
                        // from the intent extra.
                        goodsList.clear();
                        goodsList.addAll(refuseDetail.getData().getGoods());
                        adapter.notifyDataSetChanged();

                        // 根据图片数量不同做处理
                        String[] pics = picUrls.trim().split(",");
                        // split drops trailing empty pieces. So "a,b," gives two entries, "" gives
                        // one empty entry, and a string of commas only gives length 0, which is
                        // the no-picture case here.
                        if (pics.length == 0) {
                            picLayout.setVisibility(View.GONE);
                            noPicText.setVisibility(View.VISIBLE);
                        } else if (pics.length == 1 && !TextUtils.isEmpty(pics[0]) && pics[0].startsWith("http")) {
                            Glide.with(RefuseDetailActivity.this)
                                    .load(pics[0])
                                    .override(DensityUtil.getScreenWidth() / 3, DensityUtil.getScreenWidth() / 3)
                                    .fitCenter()
                                    .into(pic0);
                            pic1.setVisibility(View.INVISIBLE);
                            pic2.setVisibility(View.INVISIBLE);
                        } else if (pics.length == 1 && (TextUtils.isEmpty(pics[0]) || !pics[0].startsWith("http"))) {
                            picLayout.setVisibility(View.GONE);
                            noPicText.setVisibility(View.VISIBLE);
                        } else if (pics.length == 2 && !TextUtils.isEmpty(pics[1])) {
                            Glide.with(RefuseDetailActivity.this)
                                    .load(pics[0])
                                    .override(DensityUtil.getScreenWidth() / 3, DensityUtil.getScreenWidth() / 3)
                                    .fitCenter()
                                    .into(pic0);
                            Glide.with(RefuseDetailActivity.this)
                                    .load(pics[1])
                                    .override(DensityUtil.getScreenWidth() / 3, DensityUtil.getScreenWidth() / 3)
                                    .fitCenter()
                                    .into(pic1);
                            pic2.setVisibility(View.INVISIBLE);
                        } else if (pics.length == 2 && TextUtils.isEmpty(pics[1])) {
                            Glide.with(RefuseDetailActivity.this)
                                    .load(pics[0])
                                    .fitCenter()
                                    .into(pic0);
                            pic1.setVisibility(View.INVISIBLE);
                            pic2.setVisibility(View.INVISIBLE);
                        } else if (pics.length == 3 && !TextUtils.isEmpty(pics[2])) {
                            Glide.with(RefuseDetailActivity.this)
                                    .load(pics[0])
                                    .override(DensityUtil.getScreenWidth() / 3, DensityUtil.getScreenWidth() / 3)
                                    .fitCenter()
                                    .into(pic0);
                            Glide.with(RefuseDetailActivity.this)
                                    .load(pics[1])
                                    .override(DensityUtil.getScreenWidth() / 3, DensityUtil.getScreenWidth() / 3)
                                    .fitCenter()
                                    .into(pic1);
                            Glide.with(RefuseDetailActivity.this)
                                    .load(pics[2])
                                    .override(DensityUtil.getScreenWidth() / 3, DensityUtil.getScreenWidth() / 3)
                                    .fitCenter()
                                    .into(pic2);
                        } else if (pics.length == 3 && TextUtils.isEmpty(pics[2])) {
                            Glide.with(RefuseDetailActivity.this)
                                    .load(pics[0])
                                    .override(DensityUtil.getScreenWidth() / 3, DensityUtil.getScreenWidth() / 3)
                                    .fitCenter()
                                    .into(pic0);
                            Glide.with(RefuseDetailActivity.this)
                                    .load(pics[1])
                                    .override(DensityUtil.getScreenWidth() / 3, DensityUtil.getScreenWidth() / 3)
                                    .fitCenter()
                                    .into(pic1);
                            pic2.setVisibility(View.INVISIBLE);
                        }

                        // An empty refund time blanks refuseInfo, overwriting anything the order
                        // callback put there.
                        if (!TextUtils.isEmpty(refuseDetail.getData().getRefund_time())) {
                            refuseInfo.setText(refuseDetail.getData().getRefund_time());
                        } else {
                            refuseInfo.setText("");
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    MapUtils.showErrorToast(ex);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            Toast.makeText(this, "order_id不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the adapter over the still-empty goodsList before any data arrives, then reads the
     * extras and sets the header for the tag. "agree" shows the success icon and hides the
     * explanation and reason rows. "refuse" shows the refuse icon and those rows. Any other tag
     * leaves the layout defaults.
     */
    private void initData() {
        Intent intent = getIntent();

        goodsList = new ArrayList<>();
        adapter = new OrderGoodsAdapter(this, goodsList);

        /* 加载商品列表 */
        afterSalesList.setAdapter(adapter);

        tag = intent.getStringExtra("tag");
        orderId = intent.getStringExtra("order_id");
        refuseDetail = intent.getParcelableExtra("refuse");
        refundMoney = intent.getStringExtra("refundmoney");
        picUrls= intent.getStringExtra("pic");
        refundMoneyText.setText(refundMoney);
        if (tag.equals("agree")) {
            titleText.setText("退款成功");
            displayInfo.setText("同意退款信息");
            // setCompoundDrawables draws nothing unless bounds are set, so the bounds are set to
            // the drawable's intrinsic size first.
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_option_selected);
            drawable.setBounds(0, 0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
            titleText.setCompoundDrawables(drawable, null, null, null);
            explainLayout.setVisibility(View.GONE);
            reasonText.setText("查看");

            reasonTitle.setText("钱的去向");
            refuseReasonWrap.setVisibility(View.GONE);
            refuseReasonLine.setVisibility(View.INVISIBLE);
        } else if (tag.equals("refuse")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_purchase_refuse);
            drawable.setBounds(0, 0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
            titleText.setText("拒绝退款");
            displayInfo.setText("拒绝退款信息");
            reasonTitle.setText("拒绝原因");
            titleText.setCompoundDrawables(drawable, null, null, null);
            explainLayout.setVisibility(View.VISIBLE);
            refuseReasonWrap.setVisibility(View.VISIBLE);
            refuseReasonLine.setVisibility(View.VISIBLE);
        }
        // The order detail is always requested. Only the goods source depends on whether the
        // parcelled detail exists.
        loadOrderDetail(orderId);

        // With a parcelled detail only the goods list is filled. The pictures and the refund time
        // are set only on the loadRefundDetail path.
        if (refuseDetail != null) {
            goodsList.clear();
            goodsList.addAll(refuseDetail.getData().getGoods());
            adapter.notifyDataSetChanged();
        } else {
            loadRefundDetail(orderId);
        }
    }

    /**
     * setContentView must come before initViews for findViewById to find anything. initViews must
     * come before both setListeners and initData, since they use the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_refuse_detail);
        initViews();
        setListeners();
        initData();
    }
}
