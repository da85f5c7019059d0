/*
 * Login screen. onCreate first applies a stored base URL, then looks for a saved user with a store
 * id in the local database. If it finds one, it sets that user on the application, opens
 * HomeActivity and finishes. The login button checks the input and then posts the username and
 * password to "shop/user/login". A result code of zero sets and saves the user and moves on to
 * HomeActivity; any other code shows the server's message. Tapping the image opens
 * CstEnvironmentActivity.
 */
package cst.purchase.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cst.com.base.activity.CstEnvironmentActivity;
import cst.com.base.util.ApiConfig;
import cst.com.base.util.AddressStore;
import cst.com.base.util.ToastUtils;
import cst.com.base.widget.CstLoadingDialog;
import cst.purchase.PurchaseApplication;
import cst.purchase.R;
import cst.purchase.bean.UserRespone;
import cst.purchase.utils.ApiRequest;
import cst.purchase.utils.MapUtils;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginActivity extends Activity {
    private Button loginButton;
    private EditText usernameInput, passwordInput;
    private ImageView loginImage;
    private String username, password;
    private View.OnClickListener clickListener;
    private CstLoadingDialog loadingDialog;

    /**
     * Overrides ApiConfig.baseUrl only when a non-empty address is stored; otherwise the existing
     * value stays. It runs first in onCreate, before any request is built.
     */
    private void loadStoredBaseUrl() {
        String url = AddressStore.getAddress(this);
        if (!TextUtils.isEmpty(url)) {
            ApiConfig.baseUrl = url;
        }
    }

    private void setupListeners() {
        // One listener serves both the button and the image, choosing the action by view id.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.login_sure:
                        username = usernameInput.getText().toString();
                        password = passwordInput.getText().toString();
                        // Checks run in order: empty username, empty password, then length.
                        // Example: "abc12" (5 characters) stops at the length check, while
                        // "abc123" goes on to login().
                        if (TextUtils.isEmpty(username)) {
                            ToastUtils.showShort(LoginActivity.this, "请输入用户名");
                        } else if (TextUtils.isEmpty(password)) {
                            ToastUtils.showShort(LoginActivity.this, "请输入密码");
                        } else if (password.length() < 6) {
                            ToastUtils.showShort(LoginActivity.this, "密码长度不能小于6位！");
                        } else {
                            login();
                        }
                        break;
                    case R.id.loginImg:
                        startActivity(new Intent(LoginActivity.this, CstEnvironmentActivity.class));
                        break;
                }
            }
        };
        loginButton.setOnClickListener(clickListener);
        loginImage.setOnClickListener(clickListener);
    }

    private void login() {
        // Shown before the request; onFinished dismisses it after success, error or cancellation
        // alike.
        loadingDialog.show();
        RequestParams params = ApiRequest.getInstance().createParams("shop/user/login");
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        x.http().post(params, new Callback.CommonCallback<UserRespone>() {

            @Override
            public void onSuccess(UserRespone result) {
                // A non-zero code means the server refused the login; its message is shown and the
                // form stays up for another try.
                if (result.getCode() != 0) {
                    Toast.makeText(x.app(), result.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // The user is set on the application before the save. If the save throws
                        // DbException, its message is shown, HomeActivity is not opened, and this
                        // screen stays up.
                        PurchaseApplication.getInstance().setUser(result);
                        PurchaseApplication.getInstance().initDb().save(result);
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        LoginActivity.this.finish();
                    } catch (DbException e) {
                        e.printStackTrace();
                        MapUtils.showErrorToast(e);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MapUtils.showErrorToast(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStoredBaseUrl();
        try {
            // findFirst returns null when no user has been stored, so a first launch falls through
            // to the form.
            UserRespone respone = PurchaseApplication.getInstance().initDb().findFirst(UserRespone.class);
            // A stored record without a store id is not enough to skip the login form.
            if (respone != null && respone.getStore_id() != null) {
                PurchaseApplication.getInstance().setUser(respone);
                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                this.finish();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_login);
        loginButton = (Button) findViewById(R.id.login_sure);
        usernameInput = (EditText) findViewById(R.id.login_user);
        passwordInput = (EditText) findViewById(R.id.login_password);
        loginImage = (ImageView) findViewById(R.id.loginImg);
        // Created before the listeners are set, because login() shows and dismisses this dialog.
        loadingDialog = new CstLoadingDialog(this, getString(R.string.login_text_dialog));
        setupListeners();
    }
}
