/*
 * Pages through a prepared list of views in a ViewPager. instantiateItem adds the view at a
 * position to the container and returns that view as the page key, and destroyItem removes it
 * again. isViewFromObject therefore matches by identity, because the key is the view itself.
 */
package cst.purchase.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class DisplayImageAdapter extends PagerAdapter {

    ArrayList<View> images;

    public DisplayImageAdapter(){};
    public DisplayImageAdapter(ArrayList<View> list){
        this.images=list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(images.get(position));
    }



    @Override
    public int getCount()
    {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(images.get(position));
        return images.get(position);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }



}
