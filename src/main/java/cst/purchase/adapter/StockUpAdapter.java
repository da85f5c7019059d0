/*
 * Lists the goods to stock up for an order, showing each item's name, quantity and first
 * thumbnail. getView reuses rows through a holder kept in the view tag and hides the divider under
 * the last row. It loads the thumbnail through Universal Image Loader's shared instance and clears
 * the image when an item has no thumbnail.
 */
package cst.purchase.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cst.purchase.R;
import cst.purchase.bean.OrderDetailRespone;
import cst.purchase.widget.RoundAngleImageView;

import java.util.List;

public class StockUpAdapter extends BaseAdapter {

    private Context context;
    private List<OrderDetailRespone.DataEntity.GoodsListEntity> goods;

    public StockUpAdapter(Context context, List<OrderDetailRespone.DataEntity.GoodsListEntity> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int i) {
        return goods.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StockUpViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_stock_up, null);
            holder = new StockUpViewHolder();
            holder.coverImage = (RoundAngleImageView) view.findViewById(R.id.iv_stock_up);
            holder.nameText = (TextView) view.findViewById(R.id.tv_stock_up_name);
            holder.quantityText = (TextView) view.findViewById(R.id.tv_stock_up_num);
            holder.lineView = view.findViewById(R.id.item_stock_line);
            view.setTag(holder);
        } else {
            holder = (StockUpViewHolder) view.getTag();
        }

        // A null name becomes an empty string so a recycled row loses its old name; the quantity
        // gets a fixed suffix.
        holder.nameText.setText(goods.get(i).getName() != null ? goods.get(i).getName() : "");
        holder.quantityText.setText(goods.get(i).getQuantity() + "件");
        // Only the last position hides the divider, e.g. with 4 goods row 3 has none. Every other
        // row shows it again in case the recycled view had it hidden.
        if (i == goods.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        // getImage must not return null, since isEmpty is called on its result. An empty list or a
        // blank first thumbnail takes the clearing branch.
        if (!goods.get(i).getImage().isEmpty() && !TextUtils.isEmpty(goods.get(i).getImage().get(0).getThumbnail())) {
            ImageLoader.getInstance().displayImage(goods.get(i).getImage().get(0).getThumbnail(), holder.coverImage);
        } else {
            // A recycled row would otherwise keep the previous item's thumbnail.
            ImageLoader.getInstance().cancelDisplayTask(holder.coverImage);
            holder.coverImage.setImageDrawable(null);
        }
        return view;
    }

    class StockUpViewHolder {
        RoundAngleImageView coverImage;
        TextView nameText;
        TextView quantityText;
        View lineView;
    }
}
