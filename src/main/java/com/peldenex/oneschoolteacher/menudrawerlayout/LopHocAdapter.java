/*
 * Binds each LopHoc to a row showing the avatar, teacher name and class label, recycling row views
 * through a ViewHolder kept in the view's tag. The list is held by reference, so changes the
 * caller makes to it appear after the adapter is notified.
 */
package com.peldenex.oneschoolteacher.menudrawerlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Rows of the class spinner: avatar, teacher's name and class, in the closed spinner and in its
 * drop-down alike.
 */
public class LopHocAdapter extends BaseAdapter {
    private Context context;
    private int layout;
    private List<LopHoc> list;

    public LopHocAdapter(Context context, int layout, List<LopHoc> list) {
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
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, since LopHoc carries no id of its own.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A view is inflated only when none is passed in for reuse; otherwise the holder saved in
        // its tag gives the three views without findViewById.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.imgAvatar = (CircleImageView) view.findViewById(R.id.imgAvatarChonLopHoc);
            holder.txtTenGiaoVien = (TextView) view.findViewById(R.id.txtTenGiaoVienChonLopHoc);
            holder.txtLop = (TextView) view.findViewById(R.id.txtLopChonLopHoc);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        LopHoc lopHoc = list.get(i);
        // A recycled view may still show the previous row's avatar, so a row without a bitmap is
        // given the placeholder image explicitly.
        if (lopHoc.getBitmap() != null) {
            holder.imgAvatar.setImageBitmap(lopHoc.getBitmap());
        } else {
            holder.imgAvatar.setImageResource(R.drawable.danh_ba_icon_list);
        }
        holder.txtTenGiaoVien.setText(lopHoc.getTen());
        // Prefixes the class name, so a class "10A" shows as "Lớp 10A".
        holder.txtLop.setText("Lớp " + lopHoc.getLop());
        return view;
    }

    private class ViewHolder {
        CircleImageView imgAvatar;
        TextView txtTenGiaoVien, txtLop;
    }
}
