/*
 * Renders the fragment's current template list as numbered rows, each with a check box reflecting
 * the item's picked flag and the template text. The backing list is a shared reference that the
 * fragment replaces through setList when the tab changes. Rows are recycled through a view holder
 * stored in each view's tag.
 */
package com.peldenex.oneschoolteacher.danhgia.DanhGiaMau;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.R;

import java.util.List;

public class ItemListDanhGiaMauAdapter extends BaseAdapter {
    /**
     * Public because the fragment reads and toggles items through it directly.
     */
    public List<ItemListDanhGiaMau> list;
    private Context context;
    private int layout;

    public List<ItemListDanhGiaMau> getList() {
        return list;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
     */
    public void setList(List<ItemListDanhGiaMau> list) {
        this.list = list;
    }

    public ItemListDanhGiaMauAdapter(Context context, int layout, List<ItemListDanhGiaMau> list) {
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
        // Always returns null, so callers reach items through list rather than through the adapter
        // view.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row keeps its holder in the tag, so the three lookups only happen when a row
        // is first inflated.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(layout, null);
            viewHolder = new ViewHolder();
            viewHolder.txtStt = (TextView) view.findViewById(R.id.txtSttDanhGiaMau);
            viewHolder.cbChon = (CheckBox) view.findViewById(R.id.cbDanhGiaMau);
            viewHolder.txtMau = (TextView) view.findViewById(R.id.txtDanhGiaMau);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ItemListDanhGiaMau itemListDanhGiaMau = list.get(i);

        // Row numbers are 1-based, e.g. position 0 shows "1".
        viewHolder.txtStt.setText(String.valueOf(i+1));
        // Set on every bind because a recycled row still shows the previous item's state; the box
        // has no listener here, as toggling is done by the fragment's row click.
        viewHolder.cbChon.setChecked(itemListDanhGiaMau.isChon());
        viewHolder.txtMau.setText(itemListDanhGiaMau.getMauDanhGia());


        return view;
    }

    private class ViewHolder {
        TextView txtStt;
        CheckBox cbChon;
        TextView txtMau;
    }
}
