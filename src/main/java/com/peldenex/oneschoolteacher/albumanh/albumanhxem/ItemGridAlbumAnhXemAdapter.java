/*
 * Binds a list of photo items to grid cells, each cell showing one image. The list is the caller's
 * own object, so additions made elsewhere show after notifyDataSetChanged, and addItem and
 * deleteItem change that same list.
 */
package com.peldenex.oneschoolteacher.albumanh.albumanhxem;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.util.Control;

import java.util.List;

public class ItemGridAlbumAnhXemAdapter extends BaseAdapter {

    private Context context;
    private int layout;
    private List<ItemGridAlbumAnhXem> list;

    public ItemGridAlbumAnhXemAdapter(Context context, int layout, List<ItemGridAlbumAnhXem> list) {
        this.context = context;
        this.layout = layout;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * No item object or stable id is exposed; getView reads the list directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Recycled cells keep their ViewHolder in the tag, so findViewById runs only when a cell
        // is first inflated.
        if(convertView == null){
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(layout, null);
            viewHolder = new ViewHolder();
            viewHolder.imgAnh = (ImageView) convertView.findViewById(R.id.imgItemGridtAlbumAnh);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ItemGridAlbumAnhXem item = list.get(position);
        if(item.getBitmap()!=null){
            // The bitmap is scaled by Control.scaleBitMapAvatar before display; the stored item
            // bitmap is not replaced.
            Bitmap bitmap = Control.scaleBitMapAvatar(item.getBitmap());
            viewHolder.imgAnh.setImageBitmap(bitmap);
            viewHolder.imgAnh.invalidate();
        }else {
            // Clearing the image stops a recycled cell from showing the previous photo while this
            // item's bitmap is still loading.
            viewHolder.imgAnh.setImageBitmap(null);
            viewHolder.imgAnh.invalidate();
        }

        return convertView;
    }

    private class ViewHolder{
        ImageView imgAnh;
    }

    void addItem(ItemGridAlbumAnhXem item){

        list.add(item);
        notifyDataSetChanged();

    }

    /**
     * Only guards against an empty list; position must still be within 0 to size-1.
     */
    void deleteItem(int position){
        if(canDelete()){
            list.remove(position);
            notifyDataSetChanged();
        }

    }


    boolean canDelete(){
        return (list.size()>0)?true:false;
    }
}
