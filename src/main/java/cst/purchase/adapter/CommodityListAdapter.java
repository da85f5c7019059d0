/*
 * Lists commodities in a ListView and labels each one with a category name that comes from a
 * separate server request. The constructor stores the list, prepares the number formats and posts
 * the category request at once. When the request answers with code 0, the stored response lets
 * getView append the matching category name to each row's tags, and notifyDataSetChanged redraws
 * rows that were already shown without it. Until that response arrives, or if the request fails,
 * rows show the tags alone.
 */
package cst.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import cst.purchase.R;
import cst.purchase.bean.CategoryRespone;
import cst.purchase.bean.CommodityListRespone;
import cst.purchase.utils.ApiRequest;
import cst.purchase.utils.FormatUtils;
import cst.purchase.widget.RoundAngleImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CommodityListAdapter extends BaseAdapter {

    private Context context;
    private List<CommodityListRespone.Data> commodities;
    private NumberFormat numberFormat;
    /**
     * Category response written by loadCategories; null until the request returns, and assigned
     * even when its code is not 0.
     */
    private CategoryRespone category;
    private DecimalFormat decimalFormat;

    public CommodityListAdapter(Context context, List<CommodityListRespone.Data> commodities) {
        this.context = context;
        this.commodities = commodities;
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(false);

        loadCategories();
        // The pattern forces exactly two decimals and at least one integer digit, e.g. 5.5 becomes
        // 5.50 and 0.5 becomes 0.50.
        decimalFormat = new DecimalFormat("######0.00");    //格式化小数点
    }

    /**
     * Posts to the shop/goods/category endpoint. A non-zero code shows the server's message, code
     * 0 triggers a redraw, and a transport error shows the exception message; cancel and finish
     * need no handling.
     */
    private void loadCategories() {

        RequestParams params = ApiRequest.getInstance().createParams("shop/goods/category");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                category = gson.fromJson(s, CategoryRespone.class);
                if (category.getCode() != 0) {
                    Toast.makeText(context, category.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public int getCount() {
        return commodities.size();
    }

    @Override
    public Object getItem(int i) {
        return commodities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        CommodityViewHolder holder;

        // The layout is inflated and its views looked up only when there is no recycled view; the
        // holder kept in the tag saves those lookups later.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_commodity_manger, null);
            holder = new CommodityViewHolder();
            holder.coverImage = (RoundAngleImageView) view.findViewById(R.id.iv_sales);
            holder.nameText = (TextView) view.findViewById(R.id.tv_sales_name);
            holder.kindText = (TextView) view.findViewById(R.id.tv_sales_kind);
            holder.numText = (TextView) view.findViewById(R.id.tv_sales_num);
            holder.inventoryText = (TextView) view.findViewById(R.id.tv_sales_inventory);
            holder.volumeText = (TextView) view.findViewById(R.id.tv_sales_volume);
            holder.goodText = (TextView) view.findViewById(R.id.tv_sales_good);
            view.setTag(holder);
        } else {
            holder = (CommodityViewHolder) view.getTag();
        }

        if (commodities != null) {
            // A missing name shows the text 0 rather than leaving a recycled row's old name.
            if (commodities.get(position).name != null) {
                holder.nameText.setText(commodities.get(position).name);
            } else {
                holder.nameText.setText("0");
            }
            // The price is rounded to two places and then passed through the two-decimal pattern,
            // e.g. 12.3 shows after the currency sign as 12.30.
            holder.numText.setText("¥ " + decimalFormat.format(FormatUtils.roundDouble(commodities.get(position).price, 2)));
            // Without tags the kind label gets a fixed placeholder. With tags, the category list
            // is scanned for the entry whose id equals the commodity's goods_category.
            if (commodities.get(position).tags != null) {
                if (category != null && category.getData() != null && category.getData().size() > 0) {
                    boolean flag = false;
                    // The first matching category wins and the loop stops; if none matches, flag
                    // stays false and only the tags are shown.
                    for (int i = 0; i < category.getData().size(); i++) {
                        if (commodities.get(position).getGoods_category() == category.getData().get(i).getId()) {
                            holder.kindText.setText(commodities.get(position).tags + "/" + category.getData().get(i).getName());
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        holder.kindText.setText(commodities.get(position).tags);
                    }
                } else {
                    holder.kindText.setText(commodities.get(position).tags);
                }
            } else {
                holder.kindText.setText("暂无");
            }

            holder.inventoryText.setText("库存 " + FormatUtils.formatCount(commodities.get(position).stock));
            // A missing like percentage clears the label so a recycled row does not show another
            // item's value.
            if (commodities.get(position).likePercentage != null) {
                holder.goodText.setText("好评度" + commodities.get(position).likePercentage);
            } else {
                holder.goodText.setText("");
            }
            holder.volumeText.setText(FormatUtils.formatCount(commodities.get(position).saleCount) + "");
            // The cover is loaded only when the first image has a thumbnail starting with http;
            // Glide scales it to fit the image view.
            if (commodities.get(position).getImage() != null && commodities.get(position).getImage().size() != 0 && commodities.get(position).getImage().get(0).getThumbnail() != null && commodities.get(position).getImage().get(0).getThumbnail().startsWith("http")) {
                Glide.with(context).load(commodities.get(position).getImage().get(0).getThumbnail()).fitCenter().into(holder.coverImage);
            }

        } else {
            holder.nameText.setText("暂无");
            holder.kindText.setText("0");
            holder.numText.setText("¥ 0");
            holder.inventoryText.setText("库存 0");
            holder.volumeText.setText("0");
            holder.goodText.setText("好评度 0");
            holder.kindText.setText("暂无");
            holder.coverImage.setBackgroundResource(R.mipmap.test);
        }

        return view;
    }

    class CommodityViewHolder {
        RoundAngleImageView coverImage;
        TextView nameText;
        TextView kindText;
        TextView numText;
        TextView inventoryText;
        TextView volumeText;
        TextView goodText;
    }
}
