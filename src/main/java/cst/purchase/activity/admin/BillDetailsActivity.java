/*
 * Shows the bill details screen with a toolbar whose back control finishes the activity. onCreate
 * binds two ListViews and a top text and gives both lists one adapter built on an empty list.
 */
package cst.purchase.activity.admin;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cst.purchase.R;
import cst.purchase.adapter.BillDetailsAdapter;

import java.util.ArrayList;

/**
 * 账单详情
 */
public class BillDetailsActivity extends FragmentActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView toolbarBack;
    private ListView billDetailsList;
    private ListView billDetailsListSecond;
    private BillDetailsAdapter billDetailAdapter;

    private TextView billTopText;
    private LinearLayout billDetailLayout;


    @Override
    public void onClick(View v) {
        // Only the back control is registered with this listener, so the switch has a single case.
        switch (v.getId()){
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_prefer_manage);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        // The Toolbar's own title is blanked, so only the separate title TextView shows text.
        toolbar.setTitle("");
        toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        toolbarBack = (TextView)findViewById(R.id.toolbar_back);
        billDetailsList = (ListView)findViewById(R.id.bill_details_list);
        billDetailsListSecond = (ListView)findViewById(R.id.bill_details_list_1);
        billDetailLayout = (LinearLayout)findViewById(R.id.bill_detail_ly);
        toolbarBack.setOnClickListener(this);
        toolbarTitle.setText(getString(R.string.admin_bill_detail));
        billTopText = (TextView)findViewById(R.id.bill_topText);
        // One adapter instance backs both lists, so they always show the same rows. Starting from
        // an empty list, both are empty until that list is filled.
        billDetailAdapter = new BillDetailsAdapter(this,new ArrayList<>());
        billDetailsList.setAdapter(billDetailAdapter);
        billDetailsListSecond.setAdapter(billDetailAdapter);
    }
}
