/*
 * Shows orders as list rows with status text, order code, creation time, license plate and item
 * count. Each row's text views are reused through a holder kept in the view tag.
 * OrderStatusText.getStatusText turns the status number into text. The list is the caller's own
 * and is read again on every bind.
 */
package cst.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cst.purchase.R;
import cst.purchase.bean.OrderPendingRespone;
import cst.purchase.utils.OrderStatusText;

import java.util.List;

public class OrderAllAdapter extends BaseAdapter {
    private List<OrderPendingRespone.DataEntity> orders;
    private Context context;
    public OrderAllAdapter(Context context, List<OrderPendingRespone.DataEntity> orders){
        this.context=context;
        this.orders=orders;
    }
    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not order codes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderAllViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new OrderAllViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_order_all,null);
            viewHolder.statusView= (TextView) convertView.findViewById(R.id.order_all_statu);
            viewHolder.numberView= (TextView) convertView.findViewById(R.id.order_all_number);
            viewHolder.timeView= (TextView) convertView.findViewById(R.id.order_all_time);
            viewHolder.plateView= (TextView) convertView.findViewById(R.id.order_all_plate);
            viewHolder.quantityView= (TextView) convertView.findViewById(R.id.order_all_quantity);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (OrderAllViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each bind, so a recycled row never keeps another order's
        // values.
        viewHolder.statusView.setText(OrderStatusText.getStatusText(orders.get(position).getStatus()));
        viewHolder.timeView.setText(orders.get(position).getCreate_time());
        viewHolder.numberView.setText(orders.get(position).getOrder_code());
        viewHolder.plateView.setText(orders.get(position).getLicense_plate());
        // A quantity of 3 shows as "3件".
        viewHolder.quantityView.setText(String.valueOf(orders.get(position).getQuantity())+"件");

        return convertView;
    }

    class OrderAllViewHolder{
        TextView statusView;
        TextView numberView;
        TextView timeView;
        TextView plateView;
        TextView quantityView;
    }
}
