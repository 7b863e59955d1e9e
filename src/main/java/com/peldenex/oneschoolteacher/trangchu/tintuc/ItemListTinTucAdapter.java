/*
 * Adapts a list of ItemListThongBao to rows of the given layout, which must contain the four text
 * views looked up by id. Views are recycled through a ViewHolder kept in each row's tag, so
 * findViewById runs only when a row is first inflated. The adapter keeps a reference to the
 * caller's list, so rows added to that list appear after notifyDataSetChanged.
 */
package com.peldenex.oneschoolteacher.trangchu.tintuc;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.thongbao.ItemListThongBao;

import java.util.List;

/**
 * Rows of the notification lists (home and the Thông báo tab): date, sender, title; an unread one
 * is marked and in bold.
 */
public class ItemListTinTucAdapter extends BaseAdapter {
    private Context context;
    private int layout;
    private List<ItemListThongBao> list;

    public ItemListTinTucAdapter(Context context, int layout, List<ItemListThongBao> list) {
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
        // Row ids are the notification ids; ListView passes them to onItemClick as its id
        // argument.
        return list.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout parameters of the layout's root are not
            // applied.
            view = inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.txtNgay = (TextView) view.findViewById(R.id.txtNgayTinTuc);
            holder.txtNguon = (TextView) view.findViewById(R.id.txtNguonTinTuc);
            holder.txtTieuDe = (TextView) view.findViewById(R.id.txtTieuDeTinTuc);
            holder.txtChuaDoc = (TextView) view.findViewById(R.id.txtChuaDocTinTuc);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ItemListThongBao item = list.get(i);
        holder.txtNgay.setText(item.getNgay());
        holder.txtNguon.setText(item.isTuNhaTruong() ? "Nhà trường" : "Giáo viên");
        holder.txtTieuDe.setText(item.getTieuDe());
        // The bold style and the mark are set on every bind, not only for unread rows, so a
        // recycled row never keeps the look of an earlier one.
        holder.txtTieuDe.setTypeface(null, item.isChuaDoc() ? Typeface.BOLD : Typeface.NORMAL);
        holder.txtChuaDoc.setVisibility(item.isChuaDoc() ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    private class ViewHolder {
        TextView txtNgay, txtNguon, txtTieuDe, txtChuaDoc;
    }
}
