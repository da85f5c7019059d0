/*
 * Fills a grid of image slots, one per ImageSelectBean, for picking photos. A slot whose bean has
 * no ImageUrl shows the add placeholder. A slot with a URL hides the placeholder and loads the
 * image with Glide: from the network when the URL starts with "http", and from local storage
 * otherwise. Views are reused through a holder in the view tag, so each bind resets the visibility
 * it depends on.
 */
package cst.purchase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cst.purchase.R;
import cst.purchase.bean.ImageSelectBean;
import cst.purchase.bean.UpLoadImageRespone;
import cst.purchase.widget.HequalWRelativelayout;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class ImageSelectAdapter extends BaseAdapter {


    private List<UpLoadImageRespone> uploadedImages;
    private String labelText;
    private String hintText;
    private List<ImageSelectBean> images;
    private Context context;

    public ImageSelectAdapter(Context context, List<ImageSelectBean> images, List<UpLoadImageRespone> uploadedImages, String labelText, String hintText){
        this.context=context;
        this.images=images;
        this.uploadedImages = uploadedImages;
        this.labelText = labelText;
        this.hintText = hintText;

    }
    @Override
    public int getCount() {
        // The slot count follows the selection list, including slots that have no image yet.
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageSelectViewHolder imageSelectViewHolder;
        if(convertView==null){
            imageSelectViewHolder=new ImageSelectViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_image_select_after_handle,null);
            imageSelectViewHolder.addContainer= (LinearLayout) convertView.findViewById(R.id.after_handle_item_select_rl0);
            imageSelectViewHolder.selectContainer= (RelativeLayout) convertView.findViewById(R.id.after_handle_item_select_rl1);
            imageSelectViewHolder.photoView= (ImageView) convertView.findViewById(R.id.after_handle_item_select_img0);
            imageSelectViewHolder.photoImage= (ImageView) convertView.findViewById(R.id.after_handle_item_select_img1);
            imageSelectViewHolder.tipView= (TextView) convertView.findViewById(R.id.after_handle_item_select_tip0);
            imageSelectViewHolder.deleteView= (ImageView) convertView.findViewById(R.id.after_handle_item_select_tip1);

            imageSelectViewHolder.photoLayout = (HequalWRelativelayout) convertView.findViewById(R.id.after_handle_heqrl);
            convertView.setTag(imageSelectViewHolder);
        }else {
            imageSelectViewHolder= (ImageSelectViewHolder) convertView.getTag();
        }
        // The hint and delete views are reset on every bind so a recycled view never keeps them
        // from another slot; nothing here turns them back on.
        imageSelectViewHolder.tipView.setVisibility(View.INVISIBLE);
        imageSelectViewHolder.deleteView.setVisibility(View.GONE);

        // A missing or empty list, an out-of-range position or a null URL ends the bind early,
        // with the add slot shown over the placeholder background.
        if (images == null || images.size() == 0||position >= images.size() || images.get(position).ImageUrl == null) {
            imageSelectViewHolder.selectContainer.setVisibility(View.GONE);//撤销
            imageSelectViewHolder.addContainer.setVisibility(View.VISIBLE);//显示
            imageSelectViewHolder.photoLayout.setBackgroundResource(R.mipmap.ic_add_commodity_bg);
            return convertView;
        }
        imageSelectViewHolder.addContainer.setVisibility(View.GONE);
        imageSelectViewHolder.selectContainer.setVisibility(View.VISIBLE);
        // URLs beginning with https also match this prefix and are loaded as given.
        if (images.get(position).ImageUrl.startsWith("http")) {
            Log.i("TestInterface", "http");
            // The decoded size is a square a third of the screen width, for example 360 by 360 px
            // on a 1080 px wide screen.
            Glide.with(context).load(images.get(position).ImageUrl)
                    .override(DensityUtil.getScreenWidth() / 3, DensityUtil.getScreenWidth() / 3).fitCenter().into(imageSelectViewHolder.photoImage);
        } else {
            Log.i("TestInterface", "file");
            Glide.with(context).load("file://" + images.get(position).ImageUrl).
                    override(DensityUtil.getScreenWidth() / 3, DensityUtil.getScreenWidth() / 3).fitCenter().into(imageSelectViewHolder.photoImage);
        }
        // A white background replaces the placeholder that a recycled add slot may have set.
        imageSelectViewHolder.photoLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        return convertView;


    }
    class ImageSelectViewHolder {

        LinearLayout addContainer;
        RelativeLayout selectContainer;
        ImageView photoView;
        TextView tipView;
        ImageView photoImage;
        ImageView deleteView;

        HequalWRelativelayout photoLayout;

    }
}
