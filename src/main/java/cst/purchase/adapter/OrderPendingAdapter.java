/*
 * Supplies a RecyclerView with pending orders, one card per order. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindPendingItem, which inflate item_order_pending
 * and fill its text views from the order at that position. The arrival figures are computed by
 * MapUtils. Row clicks go to an optional OnItemClickListener, which reaches a row only if it is
 * set before that row is bound.
 */
package cst.purchase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cst.purchase.R;
import cst.purchase.bean.OrderPendingRespone;
import cst.purchase.utils.MapUtils;
import cst.purchase.utils.OrderStatusText;

import java.util.List;

public class OrderPendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<OrderPendingRespone.DataEntity> orders;
    private OnItemClickListener listener;
    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * The view is inflated with the parent but with attachToRoot false, so layout params come from
     * the parent while the RecyclerView stays in charge of adding the view.
     */
    public OrderPendingViewHolder createHolder(ViewGroup parent, int viewType) {
        return new OrderPendingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_pending, parent, false));
    }

    public void bindPendingItem(final OrderPendingViewHolder holder, int position) {

        holder.statusText.setText(OrderStatusText.getStatusText(orders.get(position).getStatus()));
        holder.timeText.setText(orders.get(position).getCreate_time());
        holder.numberText.setText(orders.get(position).getOrder_code());
        holder.distanceText.setText(orders.get(position).toString());
        holder.plateText.setText(orders.get(position).getLicense_plate());

        // Predicted time is divided by 60.0 and predicted distance by 1000.0 before MapUtils
        // updates the distance, remaining and arrival views, e.g. 1500 becomes 1.5.
        double timeCost = orders.get(position).getPredict_time() / 60.0;
        double distance = orders.get(position).getPredict_distance() / 1000.0;
        MapUtils.updateArrivalViews(context, timeCost, distance, holder.distanceText, holder.remainingText, holder.arriveText);
        holder.quantityText.setText(String.valueOf(orders.get(position).getQuantity()) + "件");
        // The listener is attached only if one is set at bind time. The position is read from the
        // holder when the click happens, so it reflects any moves since binding.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public OrderPendingAdapter(Context context, List<OrderPendingRespone.DataEntity> datas) {
        this.context = context;
        orders = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns createHolder's
        // OrderPendingViewHolder, whatever the view type.
        bindPendingItem((OrderPendingViewHolder) holder, position);
    }

    class OrderPendingViewHolder extends RecyclerView.ViewHolder {
        TextView numberText;
        TextView statusText;
        TextView timeText;
        TextView distanceText;
        TextView plateText;
        TextView remainingText;
        TextView arriveText;
        TextView quantityText;
        public OrderPendingViewHolder(View view) {
            super(view);
            statusText = (TextView) view.findViewById(R.id.order_statu);
            distanceText = (TextView) view.findViewById(R.id.order_distance);
            arriveText = (TextView) view.findViewById(R.id.order_arriver);
            remainingText = (TextView) view.findViewById(R.id.order_residualtime);
            numberText = (TextView) view.findViewById(R.id.order_number);
            timeText = (TextView) view.findViewById(R.id.order_time);
            plateText = (TextView) view.findViewById(R.id.order_plate);
            quantityText = (TextView) view.findViewById(R.id.order_quantity);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view,int position);
    }
}
