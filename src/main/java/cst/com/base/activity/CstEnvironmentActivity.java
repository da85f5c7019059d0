/*
 * Lets the user switch the server base address between four preset radio buttons or a typed custom
 * address. Each choice writes the process-wide static ApiConfig.baseUrl, updates the address label
 * and persists the value through AddressStore.saveAddress. onCreate inflates the layout and sets
 * the header. It then preselects the radio matching the current baseUrl and only after that
 * attaches the radio, text and click listeners.
 */
package cst.com.base.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cst.com.base.R;
import cst.com.base.util.AddressStore;
import cst.com.base.util.ApiConfig;
import cst.com.base.util.CstViewUtils;
import cst.com.base.util.ToastUtils;

/**
 * 环境配置：切换或自定义服务端地址
 */
public class CstEnvironmentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * References to the layout views, assigned in onCreate after setContentView.
     */
    private RadioGroup             envGroup;
    private RadioButton      btnOne;
    private RadioButton      btnTwo;
    private RadioButton      btnThree;
    private RadioButton      btnFour;
    private EditText input;
    private TextView         addressText;
    private ImageButton      cleanButton;

    /**
     * 输入框监听
     */
    private void setupInputWatcher() {
        // Besides the hint and focus, the watcher added below keeps the clean button's visibility
        // in step with the text.
        input.setHint("请输入自定义地址");
        input.requestFocus();
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 显示||隐藏清空按钮
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    CstViewUtils.show(cleanButton);
                } else {
                    CstViewUtils.hide(cleanButton);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 清空输入框值
     */
    private void clearInput() {
        input.setText("");
    }

    @Override
    public void onClick(View v) {

        // One handler serves both the clean button and the confirm button, told apart by view id.
        if (v.getId() == R.id.edit_clean_btn) {
            // 清空输入框
            clearInput();
        } else if (v.getId() == R.id.bind_btn_ok) {
            String  name  = input.getText().toString().trim();
            // Empty or whitespace-only input shows a toast and leaves the address, label and
            // stored value unchanged.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShort(activity, "请输入自定义地址");
            } else {
                // The preset selection is cleared so no radio appears chosen while a custom
                // address is active.
                btnOne.setChecked(false);
                btnTwo.setChecked(false);
                btnThree.setChecked(false);
                btnFour.setChecked(false);
                // The trimmed text is written to the shared static field, so later readers of
                // ApiConfig.baseUrl in this process see it. It is also stored under the key that
                // AddressStore.getAddress reads.
                ApiConfig.baseUrl = name;
                addressText.setText("自设域名："+ApiConfig.baseUrl);
                AddressStore.saveAddress(this, ApiConfig.baseUrl);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cst_activity_environment);

        envGroup = (RadioGroup) findViewById(R.id.env_group);
        btnOne = (RadioButton) findViewById(R.id.env_btn_one);
        btnTwo = (RadioButton) findViewById(R.id.env_btn_two);
        btnThree = (RadioButton) findViewById(R.id.env_btn_three);
        btnFour = (RadioButton) findViewById(R.id.env_btn_four);

        addressText = (TextView) findViewById(R.id.appservicr_address_text);
        input = (EditText) findViewById(R.id.common_item_input);
        cleanButton = (ImageButton) findViewById(R.id.edit_clean_btn);

        setHeaderTitle("环境配置");
        setupLeftText();

        // The match is exact string equality, including the trailing slash. Any address that
        // matches no preset, such as a saved custom one, leaves all radios unchecked and gets the
        // custom-address label.
        if (ApiConfig.baseUrl.equals("http://172.20.14.188:8085/")) {
            // This setChecked runs before the group listener is attached below, so the
            // preselection does not trigger a save.
            btnOne.setChecked(true);
            addressText.setText("当前域名："+ApiConfig.baseUrl);
        } else if (ApiConfig.baseUrl.equals("http://172.16.2.26:8085/")) {
            btnTwo.setChecked(true);
            addressText.setText("当前域名："+ApiConfig.baseUrl);
        } else if (ApiConfig.baseUrl.equals("http://172.20.14.188:8085/")) {
            btnThree.setChecked(true);
            addressText.setText("当前域名："+ApiConfig.baseUrl);
        } else if (ApiConfig.baseUrl.equals("http://api.example/")) {
            btnFour.setChecked(true);
            addressText.setText("当前域名："+ApiConfig.baseUrl);
        } else {
            addressText.setText("自设域名："+ApiConfig.baseUrl);
        }

        // Each preset id sets baseUrl, refreshes the label and saves the value. An id matching no
        // branch, such as -1 when the group is cleared, changes nothing.
        envGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.env_btn_one) {
                    ApiConfig.baseUrl = "http://172.20.14.188:8085/";
                    addressText.setText("当前域名："+ApiConfig.baseUrl);
                    AddressStore.saveAddress(CstEnvironmentActivity.this, ApiConfig.baseUrl);
                } else if (checkedId == R.id.env_btn_two) {
                    ApiConfig.baseUrl = "http://172.16.2.26:8085/";
                    addressText.setText("当前域名："+ApiConfig.baseUrl);
                    AddressStore.saveAddress(CstEnvironmentActivity.this, ApiConfig.baseUrl);
                } else if (checkedId == R.id.env_btn_three) {
                    ApiConfig.baseUrl = "http://172.20.14.188:8085/";
                    addressText.setText("当前域名："+ApiConfig.baseUrl);
                    AddressStore.saveAddress(CstEnvironmentActivity.this, ApiConfig.baseUrl);
                } else if (checkedId == R.id.env_btn_four) {
                    ApiConfig.baseUrl = "http://api.example/";
                    addressText.setText("当前域名："+ApiConfig.baseUrl);
                    AddressStore.saveAddress(CstEnvironmentActivity.this, ApiConfig.baseUrl);
                }
            }
        });

        // The watcher is added only after the views are bound, because its callback reads
        // cleanButton.
        setupInputWatcher();
        // Both buttons share this activity's onClick, which dispatches on the view id.
        cleanButton.setOnClickListener(this);
        findViewById(R.id.bind_btn_ok).setOnClickListener(this);

    }
}
