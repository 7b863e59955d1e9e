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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, viewGroup, false);
        }
        LopHoc lopHoc = list.get(i);
        CircleImageView imgAvatar = view.findViewById(R.id.imgAvatarChonLopHoc);
        if (lopHoc.getBitmap() != null) {
            imgAvatar.setImageBitmap(lopHoc.getBitmap());
        } else {
            imgAvatar.setImageResource(R.drawable.danh_ba_icon_list);
        }
        ((TextView) view.findViewById(R.id.txtTenGiaoVienChonLopHoc)).setText(lopHoc.getTen());
        ((TextView) view.findViewById(R.id.txtLopChonLopHoc)).setText("Lớp " + lopHoc.getLop());
        return view;
    }
}
