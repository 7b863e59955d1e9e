package com.peldenex.oneschoolteacher.lichsuguithongbao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.thongbao.ItemListThongBao;

import java.util.List;

/**
 * Rows of the sent-notification history: date, title, content. The list is the fragment's own,
 * which calls notifyDataSetChanged after adding a page.
 */
public class ItemListLichSuGuiThongBaoAdapter extends BaseAdapter {
    private Context context;
    private int layout;
    private List<ItemListThongBao> list;

    public ItemListLichSuGuiThongBaoAdapter(Context context, int layout, List<ItemListThongBao> list) {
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
        return list.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, viewGroup, false);
        }
        ItemListThongBao item = list.get(i);
        ((TextView) view.findViewById(R.id.txtNgayLichSuGuiThongBao)).setText(item.getNgay());
        ((TextView) view.findViewById(R.id.txtTieuDeLichSuGuiThongBao)).setText(item.getTieuDe());
        ((TextView) view.findViewById(R.id.txtNoiDungLichSuGuiThongBao)).setText(item.getNoiDung());
        return view;
    }
}
