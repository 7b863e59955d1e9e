/*
 * Binds each ItemListThongBao to a row by copying its date, title and content into three
 * TextViews. Row views are recycled: a new one is inflated only when the ListView passes none, and
 * its TextViews are kept in a ViewHolder stored as the view's tag so later reuse skips
 * findViewById.
 */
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
        // The row id is the notification's own id, not its position.
        return list.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row is not attached here; the ListView attaches it.
            view = inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.txtNgay = (TextView) view.findViewById(R.id.txtNgayLichSuGuiThongBao);
            holder.txtTieuDe = (TextView) view.findViewById(R.id.txtTieuDeLichSuGuiThongBao);
            holder.txtNoiDung = (TextView) view.findViewById(R.id.txtNoiDungLichSuGuiThongBao);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // All three fields are set on every bind, so a recycled view never keeps text from its
        // previous row.
        ItemListThongBao item = list.get(i);
        holder.txtNgay.setText(item.getNgay());
        holder.txtTieuDe.setText(item.getTieuDe());
        holder.txtNoiDung.setText(item.getNoiDung());
        return view;
    }

    private class ViewHolder {
        TextView txtNgay, txtTieuDe, txtNoiDung;
    }
}
