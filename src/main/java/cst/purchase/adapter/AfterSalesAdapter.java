/*
 * Lists after-sales requests, one row per response entry, with order number, status label, contact
 * phone, complaint reason, creation time and refund amount. getView reuses rows through a holder
 * kept in the view tag. statusLabel turns the numeric status into a fixed label. Statuses above 9
 * are drawn in #999999 as finished and the rest in #f25f42. ComplaintReason turns the complaint
 * cause into text.
 */
package cst.purchase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cst.purchase.R;
import cst.purchase.bean.AfterSalesHandleRespone;
import cst.purchase.utils.ComplaintReason;

import java.util.List;

public class AfterSalesAdapter extends BaseAdapter {

    private Context context;
    private List<AfterSalesHandleRespone.Data> data;

    public AfterSalesAdapter(Context context,List<AfterSalesHandleRespone.Data> data){
        this.context=context;
        this.data=data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves.
        return position;
    }

    /**
     * Codes outside 1 to 12, such as 0 or 13, fall through the switch and keep the default label
     * "未知". Codes 8 and 9 share one label, as do 10 and 12.
     */
    private String statusLabel(int status) {
        /*订单状态：1订单提交，2支付成功，3商家已接单，4已备货，*5商家到达取货点，6确认收货，7申请退货，
         *8待处理，9待处理， 10退款成功，11拒绝退款，12退款成功

         */
        String text = "未知";
        switch (status) {
            case 1:
                text = "订单提交";
                break;
            case 2:
                text = "支付成功";
                break;
            case 3:
                text = "商家已接单";
                break;
            case 4:
                text = "已备货";
                break;
            case 5:
                text = "商家到达取货点";
                break;
            case 6:
                text = "确认收货";
                break;
            case 7:
                text = "申请退货";
                break;
            case 8:
                text = "待处理";
                break;
            case 9:
                text = "待处理";
                break;
            case 10:
                text = "退款成功";
                break;
            case 11:
                text = "拒绝退款";
                break;
            case 12:
                text = "退款成功";
                break;

        }
        return text;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AfterSalesViewHolder viewHolder;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_after_sales,null);
            viewHolder=new AfterSalesViewHolder();
            viewHolder.layout= (LinearLayout) convertView.findViewById(R.id.after_sales_ll);
            viewHolder.waitHandleView= (TextView) convertView.findViewById(R.id.wait_handle);
            viewHolder.orderNumView= (TextView) convertView.findViewById(R.id.order_num);
            viewHolder.reasonView= (TextView) convertView.findViewById(R.id.refund_reason);
            viewHolder.phoneView= (TextView) convertView.findViewById(R.id.phone_num);
            viewHolder.happenTimeView= (TextView) convertView.findViewById(R.id.order_happen_time);
            viewHolder.payMoneyView= (TextView) convertView.findViewById(R.id.pay_for_money);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (AfterSalesViewHolder) convertView.getTag();
        }

        // Each field is either filled or set to empty text, so a recycled row never shows the
        // previous request's values.
        if(data!=null&&data.size()>0){
            if(data.get(position).getOrder_code()!=null){
                viewHolder.orderNumView.setText("订单号:"+data.get(position).getOrder_code());
            }else {
                viewHolder.orderNumView.setText("");
            }
            viewHolder.waitHandleView.setText(statusLabel(data.get(position).getStatus()));
            // Example: status 10 gets its label in #999999, while status 7 gets it in #f25f42.
            if(data.get(position).getStatus()>9){//处理完成
                viewHolder.waitHandleView.setTextColor(Color.parseColor("#999999"));
            }else {
                viewHolder.waitHandleView.setTextColor(Color.parseColor("#f25f42"));
            }

            if(data.get(position).getContact_mobile()!=null){
                viewHolder.phoneView.setText(data.get(position).getContact_mobile());
            }else {
                viewHolder.phoneView.setText("");
            }

            if(data.get(position).getCause()!=null){
                // The raw cause is mapped to display text by ComplaintReason.getReasonText.
                viewHolder.reasonView.setText(ComplaintReason.getReasonText(data.get(position).getCause()));
            }else {
                viewHolder.reasonView.setText("");
            }
            if(data.get(position).getCreate_time()!=null){
                viewHolder.happenTimeView.setText(data.get(position).getCreate_time());
            }else {
                viewHolder.happenTimeView.setText("");
            }
            // The refund amount is turned into text by concatenation, so it shows as the bare
            // number with no currency sign.
            viewHolder.payMoneyView.setText(""+data.get(position).getRefund_money());
        }else {
            // With no entries every field is cleared, and the order number shows the same
            // placeholder used for an unknown status.
            viewHolder.waitHandleView.setText("");
            viewHolder.orderNumView.setText("");
            viewHolder.phoneView.setText("");
            viewHolder.reasonView.setText("");
            viewHolder.happenTimeView.setText("");
            viewHolder.payMoneyView.setText("");
            viewHolder.orderNumView.setText("未知");
        }
        return convertView;
    }

    class AfterSalesViewHolder{
        LinearLayout layout;
        TextView waitHandleView;
        TextView orderNumView;
        TextView reasonView;
        TextView phoneView;
        TextView happenTimeView;
        TextView payMoneyView;
    }
}
