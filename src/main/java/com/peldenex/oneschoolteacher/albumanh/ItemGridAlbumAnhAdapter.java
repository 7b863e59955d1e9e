/*
 * Binds the caller's list of albums to grid cells. Recycled cells are reused through a ViewHolder
 * stored in the view tag, so findViewById runs only when a cell is first inflated. The adapter
 * holds the caller's own list reference, so the caller's changes show after notifyDataSetChanged,
 * and addItem and deleteItem also change that list in place.
 */
package com.peldenex.oneschoolteacher.albumanh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.R;

import java.util.List;

public class ItemGridAlbumAnhAdapter extends BaseAdapter {
    private Context context;
    private int layout;
    private List<ItemGridAlbumAnh> list;

    public ItemGridAlbumAnhAdapter(Context context, int layout, List<ItemGridAlbumAnh> list) {
        this.context = context;
        this.layout = layout;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    //Holder giu cac view cua mot o trong luoi
    private class ViewHolder{
        TextView txtTieuDe;
        ImageView imgAnh;
        TextView txtSuKien;
    }
    // Ham nay tra ve ket qua cua list
    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder; //Tao doi tuong holder
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view= inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.txtTieuDe = (TextView) view.findViewById(R.id.txtTieuDeItemGridAlbumAnh);
            holder.txtSuKien = (TextView) view.findViewById(R.id.txtSuKienItemGridAlbumAnh);
            holder.imgAnh = (ImageView) view.findViewById(R.id.imgItemGridtAlbumAnh);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag(); //Lay lai holder da luu
        }

        ItemGridAlbumAnh item = list.get(i);
        holder.txtTieuDe.setText(item.getTieuDe());
        // A cell shows the cover bitmap once it is loaded, or the item's resource image otherwise,
        // so a recycled cell never keeps the previous album's cover.
        if (item.getBitmapAnhDaiDien() != null){
            holder.imgAnh.setImageBitmap(item.getBitmapAnhDaiDien());
        } else
        holder.imgAnh.setImageResource(item.getAnh());
        holder.txtSuKien.setText(item.getSuKien());
        return view;
    }

    /***
     *
     * @param itemIn: Thêm mục gridview
     */
    public void addItem(ItemGridAlbumAnh itemIn) {
        // New albums go to the front, which moves every album after it one index further on.
        this.list.add(0, itemIn);
        this.notifyDataSetChanged();
    }

    /***
     *
     * @param index: Xóa mục gridview
     */
    void deleteItem(int index) {
        // canDelete only checks that the list is not empty; index must still be between 0 and size
        // - 1.
        if (canDelete()) {
            list.remove(index);
            this.notifyDataSetChanged();
        }
    }

    boolean canDelete() {
        if (this.list.size() > 0) return true;
        return false;
    }

}
