/*
 * Pages through an album's pictures, inflating one view per page and showing its bitmap when one
 * is loaded. Each page's object is its own root view, added in instantiateItem and removed in
 * destroyItem, and isViewFromObject compares against that view.
 */
package com.peldenex.oneschoolteacher.albumanh;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peldenex.oneschoolteacher.R;

import java.util.List;

public class ItemListAlbumAnhSuKienPagerAdapter extends PagerAdapter {
    Context context;
    private List<ItemListAlbumAnhSuKien> list;
    private int layout;
    LayoutInflater mLayoutInflater;

    public ItemListAlbumAnhSuKienPagerAdapter(Context context, int layout, List<ItemListAlbumAnhSuKien> list) {
        this.context = context;
        this.layout = layout;
        this.list = list;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(layout, container, false);
        ImageView imageView = (ImageView) itemView
                .findViewById(R.id.imgItemViewPagerAnhChinhAlbumAnhSuKien);
       // A page with no bitmap keeps whatever image the layout defines.
       if (list.get(position).getBitmap() != null)
        imageView.setImageBitmap(list.get(position).getBitmap());
        container.addView(itemView);
        return itemView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager discard and rebuild every page on
        // notifyDataSetChanged, so a bitmap set after a page was built still appears.
        return POSITION_NONE;
    }

}
