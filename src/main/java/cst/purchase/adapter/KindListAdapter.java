/*
 * Lists kind names in a ListView, with an icon shown for each entry whose visible flag is set.
 * getView reuses rows through a view holder and resets the name view's layout every time it binds
 * a row.
 */
package cst.purchase.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cst.purchase.R;
import cst.purchase.bean.KindBean;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class KindListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<KindBean> kinds;

    public KindListAdapter() {

    }

    public KindListAdapter(Context context, List<KindBean> beans) {
        this.context = context;
        kinds = beans;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return kinds.size();
    }

    @Override
    public Object getItem(int i) {
        return kinds.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        KindViewHolder holder;
        if (view == null) {
            holder = new KindViewHolder();
            view = inflater.inflate(R.layout.kind_item, null);
            holder.nameText = (TextView) view.findViewById(R.id.kind);
            holder.selectIcon = (ImageView) view.findViewById(R.id.kind_select);
            view.setTag(holder);
        } else {
            holder = (KindViewHolder) view.getTag();
        }

        // The cast requires the name view's parent to be a LinearLayout. Width 0 with weight 1
        // makes the text take whatever space the icon leaves, and the height is 44 dp converted to
        // pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.nameText.getLayoutParams();
        params.weight = 1f;
        params.width = 0;
        params.height = DensityUtil.dip2px(44);
        params.gravity = Gravity.CENTER_VERTICAL;
        holder.nameText.setLayoutParams(params);

        holder.nameText.setGravity(Gravity.CENTER_VERTICAL);

        holder.nameText.setText(kinds.get(i).kind);
        if (kinds.get(i).visible) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    class KindViewHolder {
        TextView nameText;
        ImageView selectIcon;
    }
}
