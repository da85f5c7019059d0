/*
 * Lets the user pick one goods kind from a list of KindBean rows and returns its kind text and id
 * through OnKindSelectedListener. The choice is stored in each bean's visible flag: a row tap sets
 * it on exactly one bean, clears the rest and refreshes the adapter. Confirm reads the flag back
 * from the same list. The dialog keeps the caller's list reference, so flags set before it opens
 * act as a preselection.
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

public class KindSelectDialog extends Dialog {

    private Context context;
    private LinearLayout rootLayout;
    private NoScrollListView kindListView;
    /**
     * Replaced by the constructor argument, so the adapter and the click handlers all work on the
     * caller's list.
     */
    private List<KindBean> kinds = new ArrayList<>();
    private KindListAdapter adapter;
    private int selectedId;
    private String selectedKind = "";
    private TextView confirmButton;
    private OnKindSelectedListener callback;

    public KindSelectDialog(Context context, List<KindBean> kinds) {
        super(context,R.style.quick_option_dialog);
        this.context = context;
        this.kinds = kinds;
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The kind and its id come from the first bean already flagged visible, which may
                // be set before the dialog opened.
                for (int i = 0; i < kinds.size(); i++) {
                    if (kinds.get(i).visible) {
                        selectedKind = kinds.get(i).kind;
                        selectedId = kinds.get(i).id;
                        break;
                    }
                }
                // An empty kind shows a toast and keeps the dialog open.
                if (selectedKind.isEmpty()) {
                    Toast.makeText(context, "请选择商品的种类", Toast.LENGTH_SHORT).show();
                } else {
                    // The callback must be set through setCallback first, because it is called
                    // without a null check.
                    callback.onKindSelected(selectedKind, selectedId);
                    dismiss();
                }
            }
        });

        kindListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping position 2 in a four-row list leaves only bean 2 flagged.
                for (int i = 0; i < kinds.size(); i++) {
                    if (i != position) {
                        kinds.get(i).visible = false;
                    } else {
                        kinds.get(i).visible = true;
                    }
                }
                // Refreshes the rows so the adapter can redraw them from the updated flags.
                adapter.notifyDataSetChanged();
                selectedKind = kinds.get(position).kind;
                selectedId = kinds.get(position).id;
            }
        });
    }

    public void setCallback(OnKindSelectedListener callback) {
        this.callback = callback;
    }

    public interface OnKindSelectedListener {
        void onKindSelected(String kind, int id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kind_dialog);

        kindListView = (NoScrollListView) findViewById(R.id.kind_dialog_lv);
        rootLayout = (LinearLayout) findViewById(R.id.ll_kind);
        confirmButton = (TextView) findViewById(R.id.dialog_kind_confirm_btn);

        adapter = new KindListAdapter(context,kinds);
        kindListView.setAdapter(adapter);

        // The height allows 44 dp per row plus 49 dp, plus another 44 dp. With 3 kinds that is
        // dip2px(181) + dip2px(44) pixels; the width is the full screen width.
        int height = DensityUtil.dip2px(kinds.size() * 44 + 49) + DensityUtil.dip2px(44);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.getScreenWidth(), height);
        rootLayout.setLayoutParams(params);

        bindListeners();
    }
}
