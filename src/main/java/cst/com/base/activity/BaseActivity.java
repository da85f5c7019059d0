/*
 * Base activity that gives every page a shared header and closes the loading dialog. onCreate sets
 * the activity, resources and titleInfo fields. onStart reads a CstTopTitleInfo from the launch
 * intent under pageKey and recolors whichever header views the subclass layout contains through
 * applyTitleStyle. setupLeftText uses the same extra to choose the back label. setHeaderTitle
 * writes both the header view and titleInfo, so subclasses must call it after super.onCreate and
 * setContentView. onResume hands control to the onPageResume hook, and onDestroy dismisses
 * progressDialog if it is showing.
 */
package cst.com.base.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cst.com.base.R;
import cst.com.base.bean.CstTopTitleInfo;
import cst.com.base.util.CstViewUtils;
import cst.com.base.widget.CstLoadingDialog;

/**
 * BaseActivity
 * 1) 统一页面头header文件基础属性: 回退 标题 右侧按钮
 * 2) 统一页面进度条dialog: 页面销毁时关闭
 */
public class BaseActivity extends Activity {

    /**
     * 进度框
     */
    protected         CstLoadingDialog       progressDialog;
    /**
     * 当前activity
     */
    protected         Activity               activity;
    /**
     * 头部标题信息
     */
    protected         CstTopTitleInfo        titleInfo;

    /**
     * 当前页Resources
     */
    protected Resources resources;
    /**
     * 当前完整的className
     */
    private   String    className = this.getClass().getName();
    /**
     * 头部左侧文本
     */
    protected TextView  leftTitleText;

    /**
     * 是否释放
     */
    private boolean destroyed;

    /**
     * 页面Key
     */
    public final String pageKey;

    /**
     * 页面名称
     */
    public String pageName;

    /**
     * pageKey is the fixed intent-extra key that both setupLeftText and onStart read. pageName
     * defaults to the runtime subclass's simple name, not "BaseActivity".
     */
    public BaseActivity() {
        this.pageKey = "pageInfo";
        this.pageName = this.getClass().getSimpleName().toString();
    }

    /**
     * 设置头部左侧文本：有上级页面标题时显示该标题（超过5个字截断），否则显示返回
     */
    protected void setupLeftText() {
        // findViewById returns null if the layout lacks this id or setContentView has not run yet,
        // and then the whole method does nothing.
        leftTitleText = (TextView) findViewById(R.id.cst_header_left_text);
        if (null != leftTitleText) {
            CstViewUtils.show(leftTitleText);
            leftTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });

            // A missing extra, a level of 0 or a null title all fall back to the plain back
            // string. Only a nonzero level with a non-null title shows the previous page's title.
            CstTopTitleInfo valueBack = getIntent().getParcelableExtra(pageKey);
            if (null == valueBack) {
                leftTitleText.setText(R.string.back);
            } else {
                if (0 == valueBack.getLevel()) {
                    leftTitleText.setText(R.string.back);
                } else {
                    if (null == valueBack.getTitle()) {
                        leftTitleText.setText(R.string.back);
                    } else {
                        String headerTitle = valueBack.getTitle();
                        // Titles longer than 5 chars are cut. For example, "ABCDEFG" (7) becomes
                        // "ABCDE...", while a 5-char title is shown unchanged.
                        String showHeaderTitle = (headerTitle.length() > 5) ?
                                headerTitle.substring(0, 5) + "..." : headerTitle;
                        leftTitleText.setText(showHeaderTitle);
                    }
                }
            }
        }
    }

    /**
     * 页面恢复时回调，子类可重写
     *
     * @param page 当前页面
     */
    public void onPageResume(Activity page) {

    }


    /**
     * 应用头部风格样式
     *
     * @param status 当前页面头部标题风格
     */
    protected void applyTitleStyle(CstTopTitleInfo.TopTitleStatus status) {
        // 头部部分
        ViewGroup header = (ViewGroup) findViewById(R.id.cst_top_title_view);
        // ERROR, WARN and NORMAL each use their own status color. Any other value, including NONE
        // or a null status, falls through to NONE's color.
        if (null != header) {
            if (status == CstTopTitleInfo.TopTitleStatus.ERROR) {
                // 1: 错误状态
                header.setBackgroundColor(ResourcesCompat.getColor(getResources(), status.getColorRes(), null));
            } else if (status == CstTopTitleInfo.TopTitleStatus.WARN) {
                // 2: 告警状态
                header.setBackgroundColor(ResourcesCompat.getColor(getResources(), status.getColorRes(), null));
            } else if (status == CstTopTitleInfo.TopTitleStatus.NORMAL) {
                // 3: 正常状态
                header.setBackgroundColor(ResourcesCompat.getColor(getResources(), status.getColorRes(), null));
            } else {
                // 4: 默认状态
                header.setBackgroundColor(ResourcesCompat.getColor(getResources(),
                        CstTopTitleInfo.TopTitleStatus.NONE.getColorRes(), null));
            }
        }

        // 头部部分 webview 标题
        ViewGroup headerWebView = (ViewGroup) findViewById(R.id.cst_webview_title_view);
        // The web-view title bar follows the same color rule. It is looked up separately, so a
        // layout may contain either bar, both or neither.
        if (null != headerWebView) {
            if (status == CstTopTitleInfo.TopTitleStatus.ERROR) {
                // 1: 错误状态
                headerWebView.setBackgroundColor(ResourcesCompat.getColor(getResources(), status.getColorRes(), null));
            } else if (status == CstTopTitleInfo.TopTitleStatus.WARN) {
                // 2: 告警状态
                headerWebView.setBackgroundColor(ResourcesCompat.getColor(getResources(), status.getColorRes(), null));
            } else if (status == CstTopTitleInfo.TopTitleStatus.NORMAL) {
                // 3: 正常状态
                headerWebView.setBackgroundColor(ResourcesCompat.getColor(getResources(), status.getColorRes(), null));
            } else {
                // 4: 默认状态
                headerWebView.setBackgroundColor(ResourcesCompat.getColor(getResources(),
                        CstTopTitleInfo.TopTitleStatus.NONE.getColorRes(), null));
            }
        }

        // 标题部分
        TextView headerTitle = (TextView) findViewById(R.id.cst_header_title);
        // Every branch sets white, so the title text color does not depend on status.
        if (null != headerTitle) {
            if (status == CstTopTitleInfo.TopTitleStatus.ERROR) {
                // 1: 错误状态
                headerTitle.setTextColor(Color.WHITE);
            } else if (status == CstTopTitleInfo.TopTitleStatus.WARN) {
                // 2: 告警状态
                headerTitle.setTextColor(Color.WHITE);
            } else if (status == CstTopTitleInfo.TopTitleStatus.NORMAL) {
                // 3: 正常状态
                headerTitle.setTextColor(Color.WHITE);
            } else {
                // 4: 默认状态
                headerTitle.setTextColor(Color.WHITE);
            }
        }

        // 左侧返回按钮
        TextView headerLeft = (TextView) findViewById(R.id.cst_header_left_text);
        // The three colored statuses switch the back button to white text and a white arrow. Every
        // other status gets the default text color and arrow.
        if (null != headerLeft) {
            if (status == CstTopTitleInfo.TopTitleStatus.ERROR) {
                // 1: 错误状态
                headerLeft.setTextColor(ResourcesCompat.getColor(getResources(),
                        R.color.cst_select_color_header_text_white, null));
                Drawable drawableLeft = ResourcesCompat.getDrawable(getResources(),
                        R.drawable.cst_select_top_back_white_btn, null);
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // first or the arrow would have zero size.
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                headerLeft.setCompoundDrawables(drawableLeft, null, null, null);
            } else if (status == CstTopTitleInfo.TopTitleStatus.WARN) {
                // 2: 告警状态
                headerLeft.setTextColor(ResourcesCompat.getColor(getResources(),
                        R.color.cst_select_color_header_text_white, null));
                Drawable drawableLeft = ResourcesCompat.getDrawable(getResources(),
                        R.drawable.cst_select_top_back_white_btn, null);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                headerLeft.setCompoundDrawables(drawableLeft, null, null, null);
            } else if (status == CstTopTitleInfo.TopTitleStatus.NORMAL) {
                // 3: 正常状态
                headerLeft.setTextColor(ResourcesCompat.getColor(getResources(),
                        R.color.cst_select_color_header_text_white, null));
                Drawable drawableLeft = ResourcesCompat.getDrawable(getResources(),
                        R.drawable.cst_select_top_back_white_btn, null);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                headerLeft.setCompoundDrawables(drawableLeft, null, null, null);
            } else {
                // 4: 默认状态
                headerLeft.setTextColor(ResourcesCompat.getColor(getResources(),
                        R.color.cst_select_color_header_text, null));
                Drawable drawableLeft = ResourcesCompat.getDrawable(getResources(),
                        R.drawable.cst_select_top_back_btn, null);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                headerLeft.setCompoundDrawables(drawableLeft, null, null, null);
            }
        }

        // 右侧按钮详细情况
        TextView headerRight = (TextView) findViewById(R.id.cst_header_right_text);
        // Right-button text follows the same rule as the back button: white for the three colored
        // statuses, the default color otherwise.
        if (null != headerRight) {
            if (status == CstTopTitleInfo.TopTitleStatus.ERROR) {
                // 1: 错误状态
                headerRight.setTextColor(ResourcesCompat.getColor(getResources(),
                        R.color.cst_select_color_header_text_white, null));
            } else if (status == CstTopTitleInfo.TopTitleStatus.WARN) {
                // 2: 告警状态
                headerRight.setTextColor(ResourcesCompat.getColor(getResources(),
                        R.color.cst_select_color_header_text_white, null));
            } else if (status == CstTopTitleInfo.TopTitleStatus.NORMAL) {
                // 3: 正常状态
                headerRight.setTextColor(ResourcesCompat.getColor(getResources(),
                        R.color.cst_select_color_header_text_white, null));
            } else {
                // 4: 默认状态
                headerRight.setTextColor(ResourcesCompat.getColor(getResources(),
                        R.color.cst_select_color_header_text, null));
            }
        }
    }

    /**
     * 通用header标题设置，同时记录为页面标题
     *
     * @param title 显示内容
     */
    protected void setHeaderTitle(CharSequence title) {
        // This lookup is not null-checked, so the layout must contain cst_header_title or setText
        // throws.
        TextView header = (TextView) findViewById(R.id.cst_header_title);
        header.setText(title);
        // A null title is passed on as null rather than the string "null".
        setPageTitle(null == title ? null : title.toString());
    }

    /**
     * 设置页面标题
     *
     * @param title 显示内容
     */
    public void setPageTitle(String title) {
        // titleInfo is created in onCreate, so calling this before super.onCreate throws a
        // NullPointerException.
        titleInfo.setTitle(title);
    }


    protected void goBack() {
        // The exit animation is started after finish, using the activity field set in onCreate.
        this.finish();
        CstViewUtils.exitWithAnim(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so anonymous listeners in subclasses can reach the activity without
        // Outer.this.
        activity = this;
        resources = getResources();
        titleInfo = new CstTopTitleInfo();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
        // progressDialog stays null unless a subclass creates it. Dismissing it while it is still
        // showing avoids leaving its window attached to a destroyed activity.
        if (null != progressDialog) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss(); //等待对话框 销毁
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The hook runs after the framework resume on every resume, including the first one after
        // onStart.
        onPageResume(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the page returns to the foreground, so the style is reapplied
        // every time from the same launch intent. By now the subclass has already called
        // setContentView in onCreate.
        CstTopTitleInfo valueStart = getIntent().getParcelableExtra(pageKey);
        // Without the extra, or with any status other than ERROR, WARN or NORMAL, the header gets
        // the NONE style.
        if (null != valueStart) {
            if (CstTopTitleInfo.TopTitleStatus.ERROR == valueStart.getStatus()) {
                applyTitleStyle(CstTopTitleInfo.TopTitleStatus.ERROR);
            } else if (CstTopTitleInfo.TopTitleStatus.WARN == valueStart.getStatus()) {
                applyTitleStyle(CstTopTitleInfo.TopTitleStatus.WARN);
            } else if (CstTopTitleInfo.TopTitleStatus.NORMAL == valueStart.getStatus()) {
                applyTitleStyle(CstTopTitleInfo.TopTitleStatus.NORMAL);
            } else {
                applyTitleStyle(CstTopTitleInfo.TopTitleStatus.NONE);
            }
        } else {
            applyTitleStyle(CstTopTitleInfo.TopTitleStatus.NONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
