/*
 * Collects a refusal reason and an explanation for a refund, then posts them to shop/refund/agree
 * with type "1". initViews first runs initData, which reads the order, refund and status ids from
 * the intent and builds the two fixed reason choices. It then wires the back button, the submit
 * button, the reason picker dialog and the length watcher. The picked reason lives only as the
 * text of reasonText, which submitRefund reads back along with the input text and the ids.
 */
package cst.purchase.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cst.purchase.R;
import cst.purchase.activity.admin.SalesManageActivity;
import cst.purchase.bean.KindBean;
import cst.purchase.utils.ApiRequest;
import cst.purchase.widget.RejectReasonDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RefuseExplainActivity extends Activity {
    private TextView reasonText, toolbarTitle, toolbarBack,sureButton;
    private EditText explainInput;
    private LinearLayout reasonLayout;
    /**
     * The two reason options given to the picker, filled once in initData. Each new dialog
     * receives this same list.
     */
    private List<KindBean> kindList = new ArrayList<>();
    private RejectReasonDialog reasonPicker;
    /**
     * Copied from the intent in initData. submitRefund refuses to post if any of them is null or
     * empty.
     */
    private String orderId,refundId,orderStatus;
    private Toolbar toolbar;

    private void initViews() {
        reasonText = (TextView) findViewById(R.id.refuse_reason);
        explainInput = (EditText) findViewById(R.id.refuse_state);
        sureButton = (TextView) findViewById(R.id.refuse_sure);
        reasonLayout = (LinearLayout) findViewById(R.id.ll_refuse_reason);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarBack = (TextView) findViewById(R.id.toolbar_back);
        // Runs here so that kindList and the ids are ready before any click can open the picker or
        // submit.
        initData();

        toolbarTitle.setText("拒绝说明");

        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRefund();
            }
        });

        reasonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every tap and anchored to the bottom centre. The
                // chosen text goes into reasonText, and the selected id is ignored.
                reasonPicker = new RejectReasonDialog(RefuseExplainActivity.this, kindList);
                reasonPicker.requestWindowFeature(Window.FEATURE_NO_TITLE);

                Window window = reasonPicker.getWindow();
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

                reasonPicker.setCallback(new RejectReasonDialog.OnReasonSelectedListener() {
                    @Override
                    public void onReasonSelected(String reason, int id) {
                        reasonText.setText(reason);
                    }
                });

                reasonPicker.show();
            }
        });
        // One watcher, so taps on the field do not stack up warnings.
        final LengthLimitWatcher explainWatcher = new LengthLimitWatcher(100,explainInput);
        // Until the field receives a click, no length warning is shown, because the watcher is
        // only attached from then on.
        explainInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                explainInput.removeTextChangedListener(explainWatcher);
                explainInput.addTextChangedListener(explainWatcher);
            }
        });
    }

    private void initData(){
        Intent intent=getIntent();
        orderId=intent.getStringExtra("order_id");
        refundId=intent.getStringExtra("refund_id");
        orderStatus=intent.getStringExtra("order_status");
        KindBean k1=new KindBean("协商一致",false,-1);
        KindBean k2=new KindBean("描述不符",false,-1);
        kindList.add(k1);
        kindList.add(k2);
    }


    /**
     * Checks the order id, reason, description, refund id and status in that order. The first
     * empty one shows its own toast and nothing is sent; only when all are present is the POST
     * made.
     */
    private void submitRefund(){
        RequestParams params=ApiRequest.getInstance().
                createParams("shop/refund/agree");
        if(!TextUtils.isEmpty(orderId)){
            params.addBodyParameter("order_id",orderId);
            // The type is always "1" here, sent together with cause, describe, refund_id and
            // order_status.
            params.addBodyParameter("type","1");
            if(!TextUtils.isEmpty(reasonText.getText().toString())){
                params.addBodyParameter("cause",reasonText.getText().toString());
                if(!TextUtils.isEmpty(explainInput.getText().toString())){
                    params.addBodyParameter("describe",explainInput.getText().toString());
                    if(!TextUtils.isEmpty(refundId)){
                        params.addBodyParameter("refund_id",refundId);
                        if(!TextUtils.isEmpty(orderStatus)){
                            params.addBodyParameter("order_status",orderStatus);
                            x.http().post(params, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    // Success is read from the raw body by substring, so only the
                                    // exact text "code":0 with no space counts; anything else
                                    // shows the failure toast.
                                    if(result.contains("\"code\":0")){
                                        Toast.makeText(RefuseExplainActivity.this,"处理成功",Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(RefuseExplainActivity.this,"处理失败",Toast.LENGTH_SHORT).show();
                                    }
                                    // After any server reply, success or failure,
                                    // SalesManageActivity is opened. This activity is not
                                    // finished, so it stays in the back stack.
                                    Intent intent=new Intent(RefuseExplainActivity.this,SalesManageActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    // A transport error only shows a toast, and the user stays on
                                    // this screen with the input intact.
                                    Toast.makeText(RefuseExplainActivity.this,"处理失败",Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCancelled(Callback.CancelledException cex) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                        }else{
                            Toast.makeText(this,"订单状态不能为空",Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        Toast.makeText(this,"申请退款id不能为空",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this,"拒绝描述不能为空",Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this,"拒绝原因不能为空",Toast.LENGTH_SHORT).show();
            }

        }else{
            Toast.makeText(this,"订单id不能为空",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuse_explain);
        initViews();
    }
    /**
     * Shows a toast once the text reaches the limit. It neither cuts the text nor blocks further
     * typing.
     */
    public class LengthLimitWatcher implements TextWatcher {

        private int maxLength;
        private EditText editText;

        public LengthLimitWatcher(int maxLength,EditText editText) {
            this.maxLength = maxLength;
            this.editText=editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field's length after the change and adds one. With maxLength 100, 99
            // characters give num 100 and stay silent, while 100 characters give num 101 and show
            // the toast. Every later change that leaves 100 or more characters, deletions
            // included, shows it again.
            int num=editText.getText().length()+1;
            if(num>maxLength){
                Toast.makeText(RefuseExplainActivity.this,"最多只能输入"+maxLength+"个字符",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
