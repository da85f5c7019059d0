/*
 * Feeds a ListView with one row per goods entry of an after-sales detail response, showing name,
 * quantity and price. getView inflates the row layout once for each new view. It caches the three
 * text views in a GoodsViewHolder stored as the view's tag, so a recycled view only has its text
 * rewritten. The adapter holds the caller's list itself, so changes to it appear once the caller
 * notifies the adapter.
 */
package cst.purchase.activity.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cst.purchase.R;
import cst.purchase.bean.AfterSalesHandleDetailRespone;

import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {

    private List<AfterSalesHandleDetailRespone.Data.Goods> goodsList;
    private Context mContext;
    private LayoutInflater inflater;

    public OrderGoodsAdapter(Context context,List<AfterSalesHandleDetailRespone.Data.Goods> goodsList){
        this.mContext=context;
        this.goodsList=goodsList;
        inflater= LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not follow an entry if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder viewHolder;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_order_detail,null);
            viewHolder=new GoodsViewHolder();
            viewHolder.nameView= (TextView) convertView.findViewById(R.id.tv_order_detail_name);
            viewHolder.quantityView= (TextView) convertView.findViewById(R.id.tv_order_detail_num);
            viewHolder.expenseView= (TextView) convertView.findViewById(R.id.tv_order_detail_expense);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (GoodsViewHolder) convertView.getTag();
        }

        // The empty-string branch clears a name left over from the previous row when the view is
        // recycled.
        if (goodsList.get(position).getName()!=null){
            viewHolder.nameView.setText(goodsList.get(position).goods_name);
        }else {
            viewHolder.nameView.setText("");
        }
        // Quantity 3 shows as "x3", and a price of 12.5 shows as "¥12.5".
        viewHolder.quantityView.setText("x"+goodsList.get(position).getQuantity());
        viewHolder.expenseView.setText("¥"+goodsList.get(position).getGoods_price());
        return convertView;
    }

    class GoodsViewHolder{
        TextView nameView;
        TextView quantityView;
        TextView expenseView;
    }
}
