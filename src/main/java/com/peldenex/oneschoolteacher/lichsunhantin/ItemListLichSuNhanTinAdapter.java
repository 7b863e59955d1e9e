/*
 * Binds ItemListLichSuNhanTin rows to item views for the history ListView. It keeps the caller's
 * list itself rather than a copy, so getCount follows the list size and rows the fragment appends
 * appear after notifyDataSetChanged.
 */
package com.peldenex.oneschoolteacher.lichsunhantin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ItemListLichSuNhanTinAdapter extends BaseAdapter {
    private Context context;
    private int layout;
    private List<ItemListLichSuNhanTin> list;
    public ItemListLichSuNhanTinAdapter(Context context, int layout, List<ItemListLichSuNhanTin> list) {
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
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Row views are recycled. A fresh view is inflated and its children are cached in a
        // ViewHolder stored as the tag; a reused view gets its holder back from the tag and skips
        // the findViewById lookups.
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.imgAnh = (CircleImageView) view.findViewById(R.id.imgItemListDanhBa);
            holder.txtNgay = (TextView) view.findViewById(R.id.txtNgayItemListLichSuNhanTin);
            holder.txtHocSinh = (TextView) view.findViewById(R.id.txtHocSinhItemListLichSuNhanTin);
            holder.txtNoiDung= (TextView) view.findViewById(R.id.txtNoiDungItemListLichSuNhanTin);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

            ItemListLichSuNhanTin item = list.get(i);
            // gán giá trị của item cho view
            if (item.getBitmap() != null){
                holder.imgAnh.setImageBitmap(item.getBitmap());
            }
            else{
                // A recycled view may still show an earlier row's avatar, so a row without a
                // bitmap must be reset to the placeholder.
                holder.imgAnh.setImageResource(R.drawable.danh_ba_icon_list);
            }

            holder.txtNgay.setText(item.getNgay());
        // Name and phone number share one line, joined by " | ", the same separator the detail
        // screen uses.
        holder.txtHocSinh.setText(item.getTen()+" | "+item.getSdt());
        holder.txtNoiDung.setText(item.getNoiDung());

        return view;
    }
    private class ViewHolder {
        CircleImageView imgAnh;
        TextView txtNgay;
        TextView txtHocSinh;
        TextView txtNoiDung;
    }
}
