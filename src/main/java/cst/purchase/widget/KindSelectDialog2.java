/*
 * Shows a dialog with a list of KindBean items where only one can be marked at a time. Tapping a
 * row sets that item's visible flag and clears every other flag, then refreshes the adapter.
 * Confirm takes the kind and id of the first flagged item, passes them to the listener and closes
 * the dialog. If no kind has been picked, it shows a toast instead. onCreate must run before the
 * listeners exist, and setKindSelectListener must be called before confirm is tapped.
 */
package cst.purchase.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cst.purchase.R;
import cst.purchase.adapter.KindListAdapter;
import cst.purchase.bean.KindBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * Kind选择器
 */
public class KindSelectDialog2 extends Dialog {
    private Context context;
    private LinearLayout kindLayout;
    private TextView titleView;
    private TextView confirmButton;
    /**
     * Replaced by the constructor argument, so the dialog, its adapter and the caller all share
     * one list whose flags are changed in place.
     */
    private List<KindBean>kinds = new ArrayList<>();
    private NoScrollListView kindListView;   //采购种类listView
    private KindSelectListener kindSelectListener;
    private KindListAdapter kindAdapter;            //采购listview的adapter
    private String selectedKind="";  //被选中的kind
    private int selectedId;     //被选中的kind id


    public interface KindSelectListener {
        void onKindSelected(String kind,int kindId);
    }

    public KindSelectDialog2(Context context,List<KindBean> kinds) {
        super(context, R.style.quick_option_dialog);
        this.context = context;
        this.kinds = kinds;
    }

    /**
     * 确认按钮的点击、选择产品品类 的点击
     */
    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验
                for (int i = 0;i<kinds.size(); i++){
                    // The visible flag marks the selection, so the first flagged item wins.
                    if (kinds.get(i).visible){
                        selectedKind = kinds.get(i).kind;
                        selectedId = kinds.get(i).id;
                        break;
                    }
                }
                // selectedKind stays empty until a row is tapped or an item arrives already
                // flagged.
                if (!selectedKind.isEmpty()) {
                    // Called with no null check, so a listener must be set first.
                    kindSelectListener.onKindSelected(selectedKind,selectedId);
                    KindSelectDialog2.this.dismiss();
                } else {
                    Toast.makeText(context, "请选择商品的标签", Toast.LENGTH_SHORT).show();
                }
            }
        });

        kindListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clearing every other row keeps at most one item flagged.
                for (int i = 0;i<kinds.size(); i++){
                    if (i==position){
                        kinds.get(i).visible = true;
                    } else {
                        kinds.get(i).visible = false;
                    }
                }
                kindAdapter.notifyDataSetChanged();//刷新适配
                // Only the name is updated here; selectedId is filled in by the scan on confirm.
                selectedKind = kinds.get(position).kind;//选中的品类名
            }
        });

    }

    public void setKindSelectListener(KindSelectListener kindSelectListener) {
        this.kindSelectListener = kindSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kind_dialog);
        kindListView = (NoScrollListView) findViewById(R.id.kind_dialog_lv);
        kindLayout = (LinearLayout) findViewById(R.id.ll_kind);
        confirmButton = (TextView) findViewById(R.id.dialog_kind_confirm_btn);
        titleView = (TextView) findViewById(R.id.title_dialog_kind_name);
        titleView.setText("商品标签");
        kindAdapter = new KindListAdapter(context,kinds);
        kindListView.setAdapter(kindAdapter);
        // Height grows with the item count. For example, 3 kinds give dip2px(3*44+49 = 181) plus
        // dip2px(44) pixels, at the full screen width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.getScreenWidth(), DensityUtil.dip2px(kinds.size()*44+49)+DensityUtil.dip2px(44));
        kindLayout.setLayoutParams(params);
        bindListeners();

    }

}
