/*
 * Shows the store's settlement bills for one month and reloads them when the month changes or the
 * screen starts again. onCreate wires the toolbar, the list and its adapter over the shared bills
 * list, the page-state view and the month picker. onStart then calls loadBills, which posts the
 * store id and the selected month and refills bills from the reply. Picking a month from the
 * toolbar's add view updates selectedMonth and the label, then loads again.
 */
package cst.purchase.activity.admin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;

import cst.com.base.widget.PageStateView;
import cst.purchase.PurchaseApplication;
import cst.purchase.R;
import cst.purchase.adapter.BillAdapter;
import cst.purchase.bean.BillSettlementRespone;
import cst.purchase.utils.ApiRequest;
import cst.purchase.utils.MapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 结款
 */
public class BillSettleMentActivity extends FragmentActivity implements View.OnClickListener {
    private TimePickerView datePicker;
    private Toolbar toolbar;
    private TextView titleView;
    private TextView backView;
    private TextView addView;
    private ListView listView;
    private FrameLayout frameLayout;
    private PageStateView stateHelper;
    /**
     * Owned by this activity and handed to BillAdapter in onCreate; loadBills changes it in place,
     * so the list only redraws after notifyDataSetChanged.
     */
    private List<BillSettlementRespone.DataEntity> bills = new ArrayList<>();
    private BillAdapter adapter;
    /**
     * Value sent as the "day" parameter: a four-digit year, a dash and a two-digit month, as made
     * by formatMonth.
     */
    private String selectedMonth;

    /**
     * Seeds the request month and the toolbar label from today, so the first load from onStart
     * asks for the current month without any picking.
     */
    private void initDatePicker() {
        selectedMonth = formatMonth(new Date());
        addView.setText(formatYearMonth(new Date()));
        datePicker =new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
        datePicker.setCyclic(false);
        datePicker.setCancelable(true);
        datePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener(){
            @Override
            public void onTimeSelect(Date date) {
                // 选择月份后重新加载账单
                selectedMonth = formatMonth(date);
                addView.setText(formatYearMonth(date));
                loadBills();
            }
        });
    }

    /**
     * Needs stateHelper, which onCreate creates. It is called from onStart, from the retry button
     * and after a month is picked.
     */
    private void loadBills() {
        stateHelper.showLoading(getString(R.string.order_pending_loading));
        RequestParams params = ApiRequest.getInstance().createParams("shop/bill/list");
        params.addBodyParameter("store_id", PurchaseApplication.getInstance().getLoginUser().getStore_id());
        params.addBodyParameter("day", selectedMonth);
        x.http().post(params, new Callback.CommonCallback<BillSettlementRespone>() {
            @Override
            public void onSuccess(BillSettlementRespone result) {
                // Cleared before the code is checked, so after any successful reply the old
                // month's rows are gone. New rows are added only when the code is 0 and the data
                // is non-empty.
                bills.clear();
                // A non-zero code puts the server's message into showError; that state's retry
                // listener, set in onCreate, calls loadBills again.
                if(result.getCode()!=0){
                    stateHelper.showError(result.getMessage(), R.mipmap.no_bill);
                }else if(result.getData()!=null&&result.getData().size()>0){
                    // Only this branch calls hideLoading and notifyDataSetChanged; a null or
                    // zero-size data list goes to showEmptyWithText instead.
                    stateHelper.hideLoading();
                    bills.addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }else {
                    stateHelper.showEmptyWithText(getString(R.string.order_pending_nobill),R.mipmap.no_bill);
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure toasts the exception through MapUtils and also sets the
                // error state, so the retry listener can reload.
                MapUtils.showErrorToast(ex);
                stateHelper.showError(getString(R.string.order_pending_errr), R.mipmap.no_bill);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Both formatters build a new SimpleDateFormat on each call with the default locale;
     * formatMonth feeds the request, formatYearMonth only the label.
     */
    public String formatMonth(Date date){
        return new SimpleDateFormat("yyyy-MM").format(date);
    }
    public String formatYearMonth(Date date){
        return new SimpleDateFormat("yyyy年MM月").format(date);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.toolbar_add:
                // datePicker is built by initDatePicker in onCreate, so it is set before the add
                // view can be tapped.
                datePicker.show();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_settlement);
        // 初始化
        frameLayout= (FrameLayout) this.findViewById(R.id.all_frameLayout);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle("");

        titleView = (TextView) this.findViewById(R.id.toolbar_title);
        backView = (TextView) this.findViewById(R.id.toolbar_back);
        addView= (TextView) this.findViewById(R.id.toolbar_add);
        addView.setVisibility(View.VISIBLE);
        titleView.setText(this.getString(R.string.admin_item_bill_settlement));
        listView= (ListView) this.findViewById(R.id.bill_lv);
        adapter = new BillAdapter(this, bills);
        listView.setAdapter(adapter);
        // 点击账单查看账单详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Starts the details screen with no extras, so the tapped row is not passed on.
                startActivity(new Intent(BillSettleMentActivity.this, BillDetailsActivity.class));
            }
        });
        // The retry listener reruns loadBills for whatever selectedMonth holds at that moment.
        stateHelper = new PageStateView(this, frameLayout, listView, new PageStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadBills();
            }
        });

        // Must run after addView is found, because initDatePicker writes the month label into it.
        initDatePicker();
        // 事件
        backView.setOnClickListener(BillSettleMentActivity.this);
        addView.setOnClickListener(BillSettleMentActivity.this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stateHelper.stopLoading();
    }


    @Override
    public void onStart() {
        super.onStart();
        // The bills are reloaded every time the activity starts. Coming back from another screen
        // therefore always refetches.
        loadBills();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop calls stopLoading; the next onStart shows loading again through loadBills.
        stateHelper.stopLoading();
    }

}
