/*
 * Shows up to three pictures as swipeable pages of a ViewPager, taking their paths from the
 * "picture1", "picture2" and "picture3" intent extras. onCreate inflates three fixed page layouts
 * once and keeps their image views. onStart then rebuilds the page list from the extras and hands
 * it to a new DisplayImageAdapter, so only pages with a non-empty path appear, in the order 1, 2,
 * 3.
 */
package cst.purchase.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cst.purchase.R;
import cst.purchase.adapter.DisplayImageAdapter;

import java.util.ArrayList;

public class DiaplayImageActivity extends Activity {

    private  ViewPager viewPager;
    private LayoutInflater layoutInflater;
    /**
     * Holds only the pages whose path was non-empty; it is rebuilt on every onStart.
     */
    private ArrayList<View> pageViews=new ArrayList<View>();
    private View pageView1,pageView2,pageView3;
    private ImageView imageView1,imageView2,imageView3;
    private String picturePath1,picturePath2,picturePath3;

    /**
     * Example: if only "picture1" and "picture3" are set, the list ends with two pages, pageView1
     * then pageView3; if none is set, the list is empty.
     */
    private void loadPictures() {

        Intent intent=getIntent();
        picturePath1 = intent.getStringExtra("picture1");
        picturePath2 = intent.getStringExtra("picture2");
        picturePath3 = intent.getStringExtra("picture3");
        // Cleared first because onStart runs each time the activity becomes visible, and without
        // this the same pages would be appended again.
        pageViews.clear();
        if(!TextUtils.isEmpty(picturePath1)){
            ImageLoader.getInstance().displayImage(picturePath1, imageView1);
            pageViews.add(pageView1);
        }
        if(!TextUtils.isEmpty(picturePath2)){
            ImageLoader.getInstance().displayImage(picturePath2, imageView2);
            pageViews.add(pageView2);
        }
        if(!TextUtils.isEmpty(picturePath3)){
            ImageLoader.getInstance().displayImage(picturePath3, imageView3);
            pageViews.add(pageView3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_image);
        layoutInflater = LayoutInflater.from(this);
        viewPager = (ViewPager) findViewById(R.id.display_image_view_pager);
        // Inflated without a parent, so these pages are not yet in any view hierarchy.
        pageView1 = layoutInflater.inflate(R.layout.display_image_one, null);
        pageView2 = layoutInflater.inflate(R.layout.display_image_two, null);
        pageView3 = layoutInflater.inflate(R.layout.display_image_three, null);
        imageView1 = (ImageView) pageView1.findViewById(R.id.iv1);
        imageView2 = (ImageView) pageView2.findViewById(R.id.iv2);
        imageView3 = (ImageView) pageView3.findViewById(R.id.iv3);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pictures are loaded before the adapter is built, because the adapter receives the list
        // as it stands at that moment.
        loadPictures();
        //加载适配器
        DisplayImageAdapter adapter = new DisplayImageAdapter(pageViews);
        viewPager.setAdapter(adapter);
    }
}
