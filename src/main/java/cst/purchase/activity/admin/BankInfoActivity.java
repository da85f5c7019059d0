/*
 * Shows the bank information screen with a toolbar whose back control closes the activity.
 * onCreate binds the layout's views, then routes the back control and the bank name, opening bank
 * and card number rows to the single onClick, which switches on the view id.
 */
package cst.purchase.activity.admin;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cst.purchase.R;

/**
 * 银行信息管理
 */
public class BankInfoActivity extends FragmentActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView toolbarBack;
    private TextView bankNameText;
    private TextView openingBankText;
    private TextView cardNumText;
    private LinearLayout bankNameLayout;
    private LinearLayout openingBankLayout;
    private LinearLayout cardNumLayout;

    @Override
    public void onClick(View v) {
        // The row layouts share this listener with the back control, but only the back id has a
        // case; the other ids fall through the switch.
        switch (v.getId()){
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_bank_info);
        // The Toolbar's own title is blanked, so only the separate title TextView shows text,
        // filled from a string resource.
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        toolbarBack = (TextView)findViewById(R.id.toolbar_back);
        toolbarBack.setOnClickListener(this);
        toolbarTitle.setText(getString(R.string.admin_item_bank_infor));

        bankNameText = (TextView)findViewById(R.id.bank_name);
        openingBankText = (TextView)findViewById(R.id.opening_bank);
        cardNumText = (TextView)findViewById(R.id.card_num);
        bankNameLayout = (LinearLayout)findViewById(R.id.bank_name_layout);
        openingBankLayout = (LinearLayout)findViewById(R.id.opening_bank_layout);
        cardNumLayout = (LinearLayout)findViewById(R.id.card_num_layout);
        bankNameLayout.setOnClickListener(this);
        openingBankLayout.setOnClickListener(this);
        cardNumLayout.setOnClickListener(this);

    }
}
