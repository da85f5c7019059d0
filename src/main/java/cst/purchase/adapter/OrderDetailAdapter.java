/*
 * Lists the goods of one order, one row per goods entry, showing name, quantity and price. getView
 * inflates item_order_detail only when no recycled row is given and keeps its three text views in
 * a holder stored as the tag. The list is read in place, so changes to it need
 * notifyDataSetChanged.
 */
package cst.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cst.purchase.R;
import cst.purchase.bean.OrderDetailRespone;
import cst.purchase.utils.MapUtils;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<OrderDetailRespone.DataEntity.GoodsListEntity> items;

    /**
     * The inflater is taken once from the context and used for every row inflated later.
     */
    public OrderDetailAdapter(Context context, List<OrderDetailRespone.DataEntity.GoodsListEntity> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        OrderDetailViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.item_order_detail, null);
            holder = new OrderDetailViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.tv_order_detail_name);
            holder.quantityText = (TextView) view.findViewById(R.id.tv_order_detail_num);
            holder.priceText = (TextView) view.findViewById(R.id.tv_order_detail_expense);
            view.setTag(holder);
        } else {
            holder = (OrderDetailViewHolder) view.getTag();
        }

        holder.nameText.setText(items.get(position).getName());
        // Quantity is prefixed with x, e.g. 3 shows as x3, and the price gets a currency sign
        // before the MapUtils-formatted number.
        holder.quantityText.setText("x" + items.get(position).getQuantity());
        holder.priceText.setText("¥" + MapUtils.formatNumber(items.get(position).getGoods_price()));

        return view;
    }

    class OrderDetailViewHolder {
        TextView nameText;
        TextView quantityText;
        TextView priceText;
    }
}
