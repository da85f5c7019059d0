/*
 * Reuses the kind_dialog layout and KindListAdapter to let the user pick a rejection reason from
 * KindBean rows, with the title text replaced. As in the kind picker, a row tap flags exactly one
 * bean as visible and refreshes the adapter. Confirm then takes the text of the first flagged bean
 * from the caller's list and passes it with the stored id to OnReasonSelectedListener.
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

public class RejectReasonDialog extends Dialog {

    private Context context;
    private LinearLayout rootLayout;
    private NoScrollListView listView;
    private List<KindBean> kinds = new ArrayList<>();
    private KindListAdapter adapter;
    /**
     * Set only by a row tap. Confirm passes on whatever this holds at that moment.
     */
    private int selectedId;
    private String selectedKind = "";
    private TextView confirmButton, titleLabel;
    private RejectReasonDialog.OnReasonSelectedListener callback;

    public RejectReasonDialog(Context context, List<KindBean> kinds) {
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
                // Takes the text of the first bean flagged visible. Flags set on the list before
                // the dialog opens count as a choice.
                for (int i = 0; i < kinds.size(); i++) {
                    if (kinds.get(i).visible) {
                        selectedKind = kinds.get(i).kind;
                        break;
                    }
                }
                // Empty text shows a toast and leaves the dialog open. Otherwise the callback,
                // which must be set beforehand, is called and the dialog closes.
                if (selectedKind.isEmpty()) {
                    Toast.makeText(context, "请选择商品的种类", Toast.LENGTH_SHORT).show();
                } else {
                    callback.onReasonSelected(selectedKind, selectedId);
                    dismiss();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exactly one bean ends up flagged. Example: tapping position 0 clears the flags
                // on positions 1 and up.
                for (int i = 0; i < kinds.size(); i++) {
                    if (i != position) {
                        kinds.get(i).visible = false;
                    } else {
                        kinds.get(i).visible = true;
                    }
                }
                adapter.notifyDataSetChanged();
                selectedKind = kinds.get(position).kind;
                selectedId = kinds.get(position).id;
            }
        });
    }

    public void setCallback(RejectReasonDialog.OnReasonSelectedListener callback) {
        this.callback = callback;
    }

    public interface OnReasonSelectedListener {
        void onReasonSelected(String kind, int id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kind_dialog);

        listView = (NoScrollListView) findViewById(R.id.kind_dialog_lv);
        titleLabel = (TextView) findViewById(R.id.title_dialog_kind_name);
        // Replaces the layout's title, because this dialog shares its layout with the kind picker.
        titleLabel.setText("拒绝原因");

        rootLayout = (LinearLayout) findViewById(R.id.ll_kind);
        confirmButton = (TextView) findViewById(R.id.dialog_kind_confirm_btn);

        adapter = new KindListAdapter(context,kinds);
        listView.setAdapter(adapter);

        // Same sizing as the kind picker: 44 dp per row plus 49 dp, plus 44 dp. For 5 reasons that
        // is dip2px(269) + dip2px(44) pixels.
        int height = DensityUtil.dip2px(kinds.size() * 44 + 49) + DensityUtil.dip2px(44);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.getScreenWidth(), height);
        rootLayout.setLayoutParams(params);

        bindListeners();
    }
}
