/*
 * Helpers for map and delivery screens: converting GPS points to Baidu coordinates, formatting
 * numbers to two decimals, filling three TextViews with distance, ETA and arrival status, offering
 * a call action sheet and toasting request errors. The methods share no state. updateArrivalViews
 * formats every number it shows through formatTwoDecimals, and showErrorToast takes its Context
 * from x.app() instead of from the caller.
 */
package cst.purchase.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import cst.com.base.widget.ActionSheetDialog;
import cst.purchase.R;

import java.text.DecimalFormat;

import org.xutils.ex.HttpException;
import org.xutils.x;

public class MapUtils {
    /**
     * GPS坐标系转百度坐标系
     * @param source 源坐标
     * @return 目标坐标
     */
    public static LatLng convertGpsToBaidu(LatLng source)
    {
        // A null source gives null rather than a converted point.
        if (source == null)
            return null;
        // from() and coord() are both set on the converter before convert() is called.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(source);
        return converter.convert();
    }

    /**
     * 保留两位小数
     */
    public static String formatNumber(double d)
    {
        // The pattern pads to exactly two fraction digits, so 3 gives "3.00"; DecimalFormat rounds
        // half-even by default, so 0.125 gives "0.12".
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(d);
    }
    /**
     * 更新到达时间信息视图
     * @param context   上下文对象
     * @param etaMinutes    预计等待分钟数
     * @param distanceKm    距离指定点的距离
     */
    public static void updateArrivalViews(Context context, double etaMinutes, double distanceKm, TextView tv_distance, TextView tv_eta, TextView tv_status)
    {
        // A negative distance means the distance is unknown, so the ETA alone decides the display,
        // and each ETA case below hides the distance view.
        if (distanceKm < 0)
        {
            // ETA is also negative: both numeric views are hidden, and the status says the vehicle
            // position has not been obtained yet.
            if (etaMinutes < 0)
            {
                tv_distance.setVisibility(View.GONE);
                tv_eta.setVisibility(View.GONE);
                tv_distance.setText("");
                tv_eta.setText("");
                tv_status.setTextColor(context.getResources().getColor(R.color.cst_top_tab_hint));
                tv_status.setText("暂未获取车辆位置");
            }
            else if (etaMinutes <= 1)
            {
                tv_distance.setVisibility(View.GONE);
                tv_eta.setVisibility(View.GONE);

                tv_distance.setText("");
                tv_eta.setText("");
                tv_status.setTextColor(context.getResources().getColor(R.color.cst_top_bg));
                tv_status.setText("已到达");
            }
            else if (etaMinutes > 1 && etaMinutes <= 5)
            {
                tv_distance.setVisibility(View.GONE);
                tv_eta.setVisibility(View.VISIBLE);
                tv_distance.setTextColor(context.getResources().getColor(R.color.cst_top_bg));
                tv_eta.setTextColor(context.getResources().getColor(R.color.cst_top_bg));
                tv_status.setTextColor(context.getResources().getColor(R.color.cst_top_tab_hint));

                tv_distance.setText("");
                tv_eta.setText("预计" + formatTwoDecimals(etaMinutes) + "分钟");
                tv_status.setText("后到达");
            }
            else if (etaMinutes > 5)
            {
                tv_distance.setVisibility(View.GONE);
                tv_eta.setVisibility(View.VISIBLE);
                tv_distance.setTextColor(context.getResources().getColor(R.color.cst_order_text));
                tv_eta.setTextColor(context.getResources().getColor(R.color.cst_order_text));
                tv_status.setTextColor(context.getResources().getColor(R.color.cst_top_tab_hint));

                tv_distance.setText("");
                tv_eta.setText("预计" + formatTwoDecimals(etaMinutes) + "分钟");
                tv_status.setText("后到达");
            }

        }
        else
        {
            // Within 100 metres (distanceKm ≤ 0.1, e.g. 0.08 km), the display reads arrived
            // whatever the ETA.
            if (distanceKm * 1000 <= 100)
            {
                tv_distance.setVisibility(View.GONE);
                tv_eta.setVisibility(View.GONE);

                tv_distance.setText("");
                tv_eta.setText("");
                tv_status.setTextColor(context.getResources().getColor(R.color.cst_top_bg));
                tv_status.setText("已到达");
            }
            else
            {
                // Unknown ETA with a distance over 100 m: only the distance view shows, coloured
                // cst_top_bg up to 200 m and cst_order_text beyond. The hidden ETA view gets the
                // same colour.
                if (etaMinutes < 0)
                {
                    tv_distance.setVisibility(View.VISIBLE);
                    tv_eta.setVisibility(View.GONE);
                    if (distanceKm * 1000 <= 200)
                    {
                        tv_distance.setTextColor(context.getResources().getColor(R.color.cst_top_bg));
                        tv_eta.setTextColor(context.getResources().getColor(R.color.cst_top_bg));
                    }
                    else
                    {
                        tv_distance.setTextColor(context.getResources().getColor(R.color.cst_order_text));
                        tv_eta.setTextColor(context.getResources().getColor(R.color.cst_order_text));
                    }
                    tv_status.setTextColor(context.getResources().getColor(R.color.cst_top_tab_hint));

                    tv_distance.setText("预计" + formatTwoDecimals(distanceKm) + "公里");
                    tv_eta.setText("");
                    tv_status.setText("后到达");
                }
                else if (etaMinutes <= 1)
                {
                    tv_distance.setVisibility(View.GONE);
                    tv_eta.setVisibility(View.GONE);

                    tv_distance.setText("");
                    tv_eta.setText("");
                    tv_status.setTextColor(context.getResources().getColor(R.color.cst_top_bg));
                    tv_status.setText("已到达");
                }
                else if (etaMinutes > 1 && etaMinutes <= 5)
                {
                    tv_distance.setVisibility(View.VISIBLE);
                    tv_eta.setVisibility(View.VISIBLE);
                    tv_distance.setTextColor(context.getResources().getColor(R.color.cst_top_bg));
                    tv_eta.setTextColor(context.getResources().getColor(R.color.cst_top_bg));
                    tv_status.setTextColor(context.getResources().getColor(R.color.cst_top_tab_hint));

                    tv_distance.setText(formatTwoDecimals(distanceKm) + "公里");
                    tv_eta.setText("  预计" + formatTwoDecimals(etaMinutes) + "分钟");
                    tv_status.setText("后到达");
                }
                else if (etaMinutes > 5)
                {
                    tv_distance.setVisibility(View.VISIBLE);
                    tv_eta.setVisibility(View.VISIBLE);
                    tv_distance.setTextColor(context.getResources().getColor(R.color.cst_order_text));
                    tv_eta.setTextColor(context.getResources().getColor(R.color.cst_order_text));
                    tv_status.setTextColor(context.getResources().getColor(R.color.cst_top_tab_hint));

                    tv_distance.setText(formatTwoDecimals(distanceKm) + "公里");
                    tv_eta.setText("  预计" + formatTwoDecimals(etaMinutes) + "分钟");
                    tv_status.setText("后到达");
                }
            }
        }
    }

    /**
     * 将数字转换成保留两位小数
     * @param d 原数字
     * @return 两位小数字符串
     */
    public static String formatTwoDecimals(double d)
    {
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(d);
    }

    /**
     * 显示打电话提示框
     * @param context   上下文对象
     * @param phone 电话号码
     */
    public static void showCallDialog(final Context context, final String phone) {
        // Shows a cancelable action sheet whose only item is the phone number; the call starts
        // only when that item is tapped.
        new ActionSheetDialog(context)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addItem(phone, ActionSheetDialog.SheetColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // ACTION_CALL dials without asking the user and needs CALL_PHONE,
                                // so the permission is checked first. If it is missing, only a
                                // toast appears, and no permission request is made.
                                Intent skipIntent = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + phone));
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    Toast.makeText(context, "您没有打开拨打电话的权限，请在设置中打开此权限！", Toast.LENGTH_SHORT).show();

                                } else {
                                    context.startActivity(skipIntent);
                                }
                            }
                        })
                .show();
    }

    /**
     * 显示异常信息的toast提示
     * @param ex 异常信息
     */
    public static void showErrorToast(Throwable ex) {
        // Both branches show the throwable's getMessage() text as a long toast, using the
        // application context from x.app().
        if (ex instanceof HttpException) {
            HttpException httpEx = (HttpException) ex;
            String msg = httpEx.getMessage();
            Toast.makeText(x.app(), msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
