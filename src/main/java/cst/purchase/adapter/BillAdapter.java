/*
 * Feeds a ListView with one row per bill settlement entry, using the list handed to the
 * constructor. getView inflates the item_bill layout only when it has no recycled row, keeps the
 * row's text views in a BillViewHolder stored as the view tag, and fills them from the entry at
 * that position. Each row shows a profit figure computed from the sale money and back money. The
 * list is read in place on every call, so the caller must call notifyDataSetChanged after changing
 * it.
 */
package cst.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cst.purchase.R;
import cst.purchase.bean.BillSettlementRespone;
import cst.purchase.utils.MapUtils;

import java.util.List;

public class BillAdapter extends BaseAdapter {
    private Context context;
    private List<BillSettlementRespone.DataEntity> bills;

    public BillAdapter(Context context, List<BillSettlementRespone.DataEntity> bills) {
        this.context = context;
        this.bills = bills;
    }

    @Override
    public int getCount() {
        return bills.size();
    }

    @Override
    public Object getItem(int i) {
        return bills.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        BillViewHolder holder;

        // A null view means there is no row to recycle, so the layout is inflated and its views
        // are looked up once; otherwise the holder saved in the tag is reused and findViewById is
        // skipped.
        if (view == null) {
            holder = new BillViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_bill, null);
            holder.dateText = (TextView) view.findViewById(R.id.billstatment_date);
            holder.statusText = (TextView) view.findViewById(R.id.billstatment_status);
            holder.saleNumText = (TextView) view.findViewById(R.id.bill_order_num0);
            holder.backNumText = (TextView) view.findViewById(R.id.bill_order_num1);
            holder.remarkText = (TextView) view.findViewById(R.id.bill_order_num2);
            holder.saleMoneyText = (TextView) view.findViewById(R.id.bill_order_expense0);
            holder.backMoneyText = (TextView) view.findViewById(R.id.bill_order_expense1);
            holder.profitText = (TextView) view.findViewById(R.id.bill_order_expense2);
            view.setTag(holder);
        } else {
            holder = (BillViewHolder) view.getTag();
        }

        // A null time becomes an empty string so a recycled row does not keep the previous bill's
        // date.
        holder.dateText.setText(bills.get(i).getTime() != null ? bills.get(i).getTime() : "");
        // Profit is sale money minus back money, e.g. 100 sold and 30 back gives 70.
        double profit = bills.get(i).getSale_money() - bills.get(i).getBack_money();
        holder.saleNumText.setText(String.valueOf(bills.get(i).getSale_num()));
        holder.backNumText.setText(String.valueOf(bills.get(i).getBack_num()));
        holder.saleMoneyText.setText(MapUtils.formatNumber(bills.get(i).getSale_money()));
        // Only a positive back amount gets a leading minus, so 30 shows as -30, while zero or a
        // negative value is formatted with no added sign.
        if (bills.get(i).getBack_money() > 0) {
            holder.backMoneyText.setText("-" + MapUtils.formatNumber(bills.get(i).getBack_money()));
        } else {
            holder.backMoneyText.setText(MapUtils.formatNumber(bills.get(i).getBack_money()));
        }
        holder.profitText.setText(MapUtils.formatNumber(profit));

        return view;
    }

    class BillViewHolder {
        TextView dateText;
        TextView statusText;
        TextView saleNumText;
        TextView backNumText;
        TextView remarkText;
        TextView saleMoneyText;
        TextView backMoneyText;
        TextView profitText;
    }
}
