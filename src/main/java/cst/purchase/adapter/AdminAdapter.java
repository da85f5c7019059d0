/*
 * Builds a grid of admin menu cells from two parallel resource arrays: a string array gives the
 * titles and the item count, and a typed array gives the icon at the same index. Each cell is
 * sized to a third of the screen width, so three fit a row, for example 360 by 360 px on a 1080 px
 * screen. A status set from outside controls a bubble on the cell whose title equals the shop
 * string. setStatus redraws position 2 to apply it. Clicks go to a listener that is attached when
 * a row is bound.
 */
package cst.purchase.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cst.purchase.R;

import org.xutils.common.util.DensityUtil;

public class AdminAdapter extends RecyclerView.Adapter {

    private int screenWidth;
    private String[] titles;
    private TypedArray icons;
    private Context context;

    private OnItemClickListener itemClickListener;

    private int status;

    public AdminAdapter(Context context) {
        this.context = context;
        screenWidth = DensityUtil.getScreenWidth();
        titles = context.getResources().getStringArray(R.array.admin_text);
        // Icons are read by the same index as titles, so the two arrays must share order and
        // length.
        icons = this.context.getResources().obtainTypedArray(R.array.admin_img);
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    /**
     * Inflates against the parent without attaching, leaving RecyclerView to add the row itself.
     */
    public AdminViewHolder createAdminViewHolder(ViewGroup parent, int viewType) {
        return new AdminViewHolder(LayoutInflater.from(context).inflate(R.layout.item_admin, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((AdminViewHolder) holder, position);
    }
    public void bindItem(final AdminViewHolder holder, final int position) {
        //营业中气泡提示
        if (titles[position].equals(context.getString(R.string.admin_item_shop))) {
            // Status 1 shows the open bubble and 2 the closed bubble. Any other value, including
            // the default 0, hides it. Every other row hides it, as a recycled holder may show it.
            if (status == 1) {
                holder.tipView.setText("营业中");
                holder.tipView.setVisibility(View.VISIBLE);
            } else if (status == 2) {
                holder.tipView.setText("歇业中");
                holder.tipView.setVisibility(View.VISIBLE);
            } else {
                holder.tipView.setVisibility(View.GONE);
            }
        } else {
            holder.tipView.setVisibility(View.GONE);
        }

        holder.titleView.setText(titles[position]);
        // A missing icon entry yields 0 as the resource id.
        holder.iconView.setBackgroundResource(icons.getResourceId(position, 0));
        //设置宽高
        AbsListView.LayoutParams params =
                new AbsListView.LayoutParams(screenWidth / 3, screenWidth / 3);
        holder.itemView.setLayoutParams(params);

        // A row bound before a listener is registered gets no click handler until it is bound
        // again.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time, not the bound one, which can be stale
                    // after items move.
                    final int layoutPos = holder.getLayoutPosition();
                            itemClickListener.onItemClick(holder.itemView, layoutPos);
                }
            });
        }

    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAdminViewHolder(parent,viewType);
    }

    class AdminViewHolder extends RecyclerView.ViewHolder {

        TextView tipView;
        TextView titleView;
        ImageView iconView;

        public AdminViewHolder(View itemView) {
            super(itemView);

            tipView = (TextView) itemView.findViewById(R.id.item_admin_tip);
            titleView = (TextView) itemView.findViewById(R.id.item_admin_text);
            iconView = (ImageView) itemView.findViewById(R.id.item_admin_img);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    /**
     * Redraws only the row at index 2; other rows keep their bubble until they are bound again.
     */
    public void setStatus(int status) {
        this.status = status;
        notifyItemChanged(2);
    }
}
