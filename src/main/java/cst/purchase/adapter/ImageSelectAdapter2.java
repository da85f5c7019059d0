/*
 * Shows a fixed set of three image slots for a goods item and lets the user delete images already
 * uploaded to the server. getView shows either an add placeholder or the selected image in each
 * slot. It also binds the delete icon to a handler that copies that slot's upload data into fields
 * and opens a confirm dialog. Confirming calls deleteImage with those fields, which posts them to
 * shop/del and, on success, removes the slot's entry from both lists and redraws. The two lists
 * are read and removed by the same index, so they must stay aligned position for position.
 */
package cst.purchase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import cst.com.base.widget.ConfirmDialog;
import cst.purchase.R;
import cst.purchase.bean.ImageSelectBean;
import cst.purchase.bean.UpLoadImageRespone;
import cst.purchase.utils.ApiRequest;
import cst.purchase.widget.HequalWRelativelayout;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ImageSelectAdapter2 extends BaseAdapter {

    private Context context;
    private List<ImageSelectBean> selectedImages;
    /**
     * Upload results, indexed like selectedImages; they supply the picture, thumbnail and image id
     * sent in a delete request.
     */
    private List<UpLoadImageRespone> uploadedImages;
    private ConfirmDialog confirmDialog;
    /**
     * These layouts, together with imageId, pendingPosition, picture and thumbnail, hold the slot
     * chosen by the last delete-icon tap. The dialog's confirm button reads them, so they only
     * have meaning after such a tap.
     */
    private RelativeLayout selectedLayout;
    private LinearLayout addLayout;
    private String storeId;
    private String goodsId;
    String imageId;
    private int pendingPosition = 0;
    private String picture;

    private String thumbnail;

    public ImageSelectAdapter2(Context context, List<ImageSelectBean> selectedImages, List<UpLoadImageRespone> uploadedImages, String store_id, String goods_id) {
        this.context = context;
        this.selectedImages = selectedImages;
        this.uploadedImages = uploadedImages;
        this.storeId = store_id;
        this.goodsId = goods_id;

        // The left button only closes the dialog; the right button deletes the slot stored in
        // pendingPosition, using the layouts remembered from the tap, and then closes it.
        confirmDialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                deleteImage(pendingPosition, selectedLayout, addLayout);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Slots past the end of selectedImages still render, as add placeholders.
     */
    @Override
    public int getCount() {
        // Fixed number of image slots
        return 3;
    }

    @Override
    public Object getItem(int i) {
        return selectedImages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        final ImageSelectViewHolder holder;
        if (view == null) {
            holder = new ImageSelectViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_image_select, null);
            holder.addLayout = (LinearLayout) view.findViewById(R.id.item_select_rl0);
            holder.imageLayout = (RelativeLayout) view.findViewById(R.id.item_select_rl1);
            holder.addImage = (ImageView) view.findViewById(R.id.item_select_img0);
            holder.image = (ImageView) view.findViewById(R.id.item_select_img1);
            holder.tipText = (TextView) view.findViewById(R.id.item_select_tip0);
            holder.tipImage = (ImageView) view.findViewById(R.id.item_select_tip1);
            holder.heqLayout = (HequalWRelativelayout) view.findViewById(R.id.heqrl);
            view.setTag(holder);
        } else {
            holder = (ImageSelectViewHolder) view.getTag();
        }

        // A slot shows the add placeholder when there is no list, its index is past the end, or
        // its URL is null; e.g. with two selected images, slot 2 is a placeholder.
        if (selectedImages == null || selectedImages.size() == 0 || i >= selectedImages.size() || selectedImages.get(i).ImageUrl == null) {
            holder.imageLayout.setVisibility(View.GONE);
            holder.addLayout.setVisibility(View.VISIBLE);
            holder.heqLayout.setBackgroundResource(R.mipmap.ic_add_commodity_bg);
        } else {
            holder.addLayout.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.VISIBLE);
            if (selectedImages.get(i).ImageUrl.startsWith("http")) {
                Glide.with(context).load(selectedImages.get(i).ImageUrl).override(DensityUtil.getScreenWidth() / 3, DensityUtil.getScreenWidth() / 3).fitCenter().into(holder.image);
            } else {
                Glide.with(context).load("file://" + selectedImages.get(i).ImageUrl).override(DensityUtil.getScreenWidth() / 3, DensityUtil.getScreenWidth() / 3).fitCenter().into(holder.image);
            }
            holder.heqLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // The delete listener is bound only while the icon is visible. It is cleared otherwise, so
        // a recycled row cannot start a delete for its earlier position.
        if (holder.tipImage.getVisibility() == View.VISIBLE) {
            holder.tipImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The slot's upload data is copied into fields before the dialog opens,
                    // because the dialog callback cannot reach this row. If uploadedImages has no
                    // entry at this index, the exception message is shown and no dialog opens.
                    try {
                        picture = uploadedImages.get(i).getPicture();
                        thumbnail = uploadedImages.get(i).getThumbnail();
                        imageId = uploadedImages.get(i).getImage_id() + "";
                        pendingPosition = i;
                        confirmDialog.show();
                        confirmDialog.setTitleAndContent("是否删除图片提示", "是否删除");
                        confirmDialog.setButtonTexts("取消", "确定");

                        // The row's layouts are kept so that a successful delete can switch this
                        // slot to the placeholder directly.
                        selectedLayout = holder.imageLayout;
                        addLayout = holder.addLayout;

                    } catch (IndexOutOfBoundsException e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            holder.tipImage.setOnClickListener(null);
        }

        return view;
    }

    class ImageSelectViewHolder {
        TextView tipText;
        ImageView addImage;
        ImageView image;
        RelativeLayout imageLayout;
        LinearLayout addLayout;
        ImageView tipImage;
        HequalWRelativelayout heqLayout;
    }

    /**
     * Required values are checked in order: store id, goods id, image id, picture, thumbnail. The
     * first empty one shows a toast and returns without sending any request.
     */
    private void deleteImage(final int i, final View imageLayout, final View addLayout) {

        RequestParams params = ApiRequest.getInstance().createParams("shop/del");
        if (!TextUtils.isEmpty(storeId)) {
            params.addBodyParameter("store_id", storeId);
        } else {
            Toast.makeText(context, "store_id不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(goodsId)) {
            params.addBodyParameter("goods_id", goodsId);
        } else {
            Toast.makeText(context, "goods_id不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(imageId)) {
            params.addBodyParameter("image_id", imageId);
        } else {
            Toast.makeText(context, "image_id不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(picture)) {
            params.addBodyParameter("picture", picture);
        } else {
            Toast.makeText(context, "picture不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(thumbnail)) {
            params.addBodyParameter("thumbnail", thumbnail);
        } else {
            Toast.makeText(context, "thumbnail不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i("TestInterface", s);
                // Success is detected by the raw response text containing code 0, not by parsing
                // the JSON.
                if (s.contains("\"code\":0")) {

                    Toast.makeText(context, "图片删除成功", Toast.LENGTH_SHORT).show();
                    // The layouts are switched at once. Then the URL is cleared and the entry at i
                    // is removed from both lists, so later images move down one slot before the
                    // redraw.
                    imageLayout.setVisibility(View.GONE);
                    addLayout.setVisibility(View.VISIBLE);
                    selectedImages.get(i).ImageUrl = null;
                    selectedImages.remove(i);
                    uploadedImages.remove(i);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "图片删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(context, "图片删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
}
