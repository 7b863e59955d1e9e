/*
 * Draws the loi dan rows from a List it shares with FragmentLoiDan, so rows added or changed there
 * appear after notifyDataSetChanged. getView reuses recycled row views through a ViewHolder kept
 * in each view's tag. It sets every field for the current item, because a reused view still shows
 * the previous item.
 */
package com.peldenex.oneschoolteacher.loidan;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ItemListLoiDanAdapter extends BaseAdapter {
    private Context context;
    private int layout;
    private List<ItemListLoiDan> list;

    public ItemListLoiDanAdapter(Context context, int layout, List<ItemListLoiDan> list) {
        this.context = context;
        this.layout = layout;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The count follows the shared list directly, so appended rows are counted without
        // copying.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches a row's child views, so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        CircleImageView imgAnh;
        TextView txtNgay, txtThanhDung, txtChuaXacNhan, txtHocSinh, txtNoiDung;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.imgAnh = (CircleImageView) convertView.findViewById(R.id.imgAvatarConYeu);
            holder.txtNgay = (TextView) convertView.findViewById(R.id.txtNgayItemListLoiDan);
            holder.txtThanhDung = (TextView) convertView.findViewById(R.id.txtThanhDung);
            holder.txtChuaXacNhan = (TextView) convertView.findViewById(R.id.txtChuaXacNhan);
            holder.txtHocSinh = (TextView) convertView.findViewById(R.id.txtHocSinhItemListLoiDan);
            holder.txtNoiDung = (TextView) convertView.findViewById(R.id.txtNoiDungItemListLoiDan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemListLoiDan item = list.get(position);
        // With no bitmap the default icon is set again, so a recycled view does not keep another
        // child's avatar.
        if (item.getBitmap() != null) {
            holder.imgAnh.setImageBitmap(item.getBitmap());
        } else {
            holder.imgAnh.setImageResource(R.drawable.danh_ba_icon_list);
        }
        holder.txtNgay.setText(item.getNgay());
        // Both branches set the labels and the typeface because a recycled view carries the last
        // item's state: confirmed rows hide the labels and use normal text, unconfirmed rows show
        // them with bold text.
        if (item.isXacNhan()) {
            if (holder.txtThanhDung.getVisibility() == View.VISIBLE) {
                holder.txtThanhDung.setVisibility(View.INVISIBLE);
            }
            if (holder.txtChuaXacNhan.getVisibility() == View.VISIBLE) {
                holder.txtChuaXacNhan.setVisibility(View.INVISIBLE);
            }
            holder.txtNoiDung.setTypeface(null, Typeface.NORMAL);
        } else {
            if (holder.txtThanhDung.getVisibility() == View.INVISIBLE) {
                holder.txtThanhDung.setVisibility(View.VISIBLE);
            }
            if (holder.txtChuaXacNhan.getVisibility() == View.INVISIBLE) {
                holder.txtChuaXacNhan.setVisibility(View.VISIBLE);
            }
            holder.txtNoiDung.setTypeface(null, Typeface.BOLD);
        }
        // Name and number share one line, for example "An | 0901", while the detail screen shows
        // them in two views.
        holder.txtHocSinh.setText(item.getTen() + " | " + item.getSdt());
        holder.txtNoiDung.setText(item.getNoiDung());
        return convertView;
    }
}
