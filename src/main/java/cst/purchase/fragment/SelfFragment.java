/*
 * Shows the logged-in user's name and two actions, calling customer service and logging out,
 * routed through one onClick by view id. Logout shows a loading dialog and posts the user id and
 * name to "shop/user/logout". On a zero code it deletes the stored UserRespone records, clears the
 * application's user, opens LoginActivity and finishes the application's activities. The dialog is
 * dismissed in onFinished whatever the result. The view is inflated anew on every onCreateView,
 * and each pass makes a new dialog.
 */
package cst.purchase.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cst.com.base.widget.CstLoadingDialog;
import cst.purchase.PurchaseApplication;
import cst.purchase.R;
import cst.purchase.activity.LoginActivity;
import cst.purchase.bean.LoginOut;
import cst.purchase.bean.UserRespone;
import cst.purchase.utils.ApiRequest;
import cst.purchase.utils.MapUtils;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的界面
 */
public class SelfFragment extends Fragment implements View.OnClickListener{

    private TextView systemVersionView;// 系统版本
    private TextView nicknameView;// 显示名字
    /**
     * Made in onCreateView, shown by logout and dismissed in the request's onFinished.
     */
    private CstLoadingDialog logoutDialog;// 提示框

    public static SelfFragment newInstance(String args) {
        Bundle bundle = new Bundle();
        bundle.putString("ARGS", args);
        SelfFragment fragment = new SelfFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    // 联系客服
    private void callCustomerService() {
        // Hands the fixed number to MapUtils.showCallDialog with this fragment's context.
        MapUtils.showCallDialog(getContext(), "40000-00000");
    }

    /**
     * 登出
     */
    private void logout() {
        // Shown before the request and dismissed in onFinished, which covers success, error and
        // cancel alike.
        logoutDialog.show();

        RequestParams params = ApiRequest.getInstance().createParams("shop/user/logout");
        params.addBodyParameter("user_id",String.valueOf(PurchaseApplication.getInstance().getLoginUser().getUser_id()));
        params.addBodyParameter("user_name",String.valueOf(PurchaseApplication.getInstance().getLoginUser().getUser_name()));

        x.http().post(params, new Callback.CommonCallback<LoginOut>() {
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
                logoutDialog.dismiss();
            }

            @Override
            public void onSuccess(LoginOut loginOut) {
                // A non-zero code shows the server's message and keeps the user logged in.
                if(loginOut.code != 0){
                    Toast.makeText(x.app(), loginOut.message, Toast.LENGTH_LONG).show();
                }else{
                    try {
                        // The stored record is deleted before the in-memory user is cleared. If the
                        // delete throws DbException, the user stays set and no navigation happens.
                        PurchaseApplication.getInstance().initDb().delete(UserRespone.class);
                        PurchaseApplication.getInstance().setUser(null);
                        startActivity(new Intent(getContext(), LoginActivity.class));
                        PurchaseApplication.getInstance().finishAllActivities();
                    } catch (DbException e) {
                        // On a delete failure only the stack trace is printed, and the dialog is
                        // still dismissed in onFinished.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View view) {// 监听器控制事件
        // self_bg also sends clicks here but matches no case, so tapping the background does
        // nothing.
        switch (view.getId()){
            case R.id.self_contact_customer:// 联系客服
                callCustomerService();
                     break;
            case R.id.self_exit:// 退出
                logout();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        // Unlike the order pages, no view is cached, so the widgets and the dialog are rebuilt on
        // each call.
        rootView = inflater.inflate(R.layout.fragment_self, container, false);
        LinearLayout bgSelf = (LinearLayout)rootView.findViewById(R.id.self_bg);
        RelativeLayout contactCustomer = (RelativeLayout)rootView.findViewById(R.id.self_contact_customer);
        RelativeLayout self_exit = (RelativeLayout)rootView.findViewById(R.id.self_exit);
        systemVersionView = (TextView)rootView.findViewById(R.id.self_system_version);
        nicknameView = (TextView)rootView.findViewById(R.id.self_nickname);

        logoutDialog = new CstLoadingDialog(getContext(), getString(R.string.loginout_text_dialog));


        contactCustomer.setOnClickListener(this);
        self_exit.setOnClickListener(this);
        bgSelf.setOnClickListener(this);
        // Requires a logged-in user, because getLoginUser() is dereferenced without a check.
        nicknameView.setText(PurchaseApplication.getInstance().getLoginUser().getUser_name());
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
