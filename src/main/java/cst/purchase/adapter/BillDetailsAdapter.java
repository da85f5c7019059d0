/*
 * Backs a list of bill detail rows that always reports three rows. It inflates item_bill_details
 * for each row and reuses the row through an empty holder kept in the view tag. No values from the
 * item list are written into the rows.
 */
package cst.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cst.purchase.R;

import java.util.List;

public class BillDetailsAdapter extends BaseAdapter{
    private Context context;
    private List<Object> items;
    public BillDetailsAdapter(Context context,List<Object> items){
        this.context=context;
        this.items=items;
    }

    @Override
    public int getCount() {
        // The count is fixed at three whatever list is passed in. getItem reads that list, so it
        // needs entries at positions 0 to 2.
        return 3;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        BillDetailsViewHolder viewHolder;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_bill_details,null);
            viewHolder=new BillDetailsViewHolder();
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (BillDetailsViewHolder) convertView.getTag();
        }
        return convertView;
    }

    class BillDetailsViewHolder {

    }
}
