/*
 * Draws the evaluation items as rows with an avatar, a number, "name - phone" text and a checkbox,
 * and filters them by name or phone. `list` always holds every item, while `getCount` and
 * `getView` read `mFilteredData`. `mFilteredData` starts as the same object as `list` and is
 * replaced by each filter result. `chonToanBo` changes check flags on the full list and does not
 * refresh the view, so callers must call `notifyDataSetChanged` after it.
 */
package com.peldenex.oneschoolteacher.danhgia.DanhGiaNhom;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.util.Control;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ItemListDanhGiaNhomAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private int layout;
    public List<ItemListDanhGiaNhom> list;
    /**
     * Set to `list` in the constructor, so it is never null once the adapter exists.
     */
    public List<ItemListDanhGiaNhom> mFilteredData = null;
    private ItemListDanhGiaNhomAdapter.ItemFilter mFilter = new ItemListDanhGiaNhomAdapter.ItemFilter();

    public ItemListDanhGiaNhomAdapter(Context context, int layout, List<ItemListDanhGiaNhom> list) {
        this.context = context;
        this.layout = layout;
        this.list = list;
        mFilteredData = list;
    }

    @Override
    public int getCount() {
        // Counts only rows that pass the current search.
        return mFilteredData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns no item and id 0, so code that needs the row's data reads `mFilteredData` by
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycled row views keep their looked-up child views in the tag, so `findViewById` runs
        // only for new rows.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(layout, null);
            holder = new ViewHolder();

            holder.imgAnh = (CircleImageView) v.findViewById(R.id.imgAvatarConYeu);
            holder.txtStt = (TextView) v.findViewById(R.id.txtSttItemListDanhGia);
            holder.txtTen = (TextView) v.findViewById(R.id.txtTenItemListDanhGia);
            holder.cb = (CheckBox) v.findViewById(R.id.cbDanhGiaNhom);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.pos = pos;
        //ánh xạ phần tử thứ pos của mFilteredData vào holder
        ItemListDanhGiaNhom myList = mFilteredData.get(pos);
        if (myList.getBitmap() != null) {
            holder.imgAnh.setImageBitmap(myList.getBitmap());
        } else {
            holder.imgAnh.setImageResource(R.drawable.danh_ba_icon_list);
        }
        // The number comes from the item's own pos plus one, not the row index, so filtered rows
        // keep their first numbers: an item with pos 4 shows "5" even as the only match.
        holder.txtStt.setText("" + (myList.getPos() + 1));
        holder.txtTen.setText(Control.checkNull(myList.getTen()) + " - " + Control.checkNull(myList.getSdt()));
        // Set on every bind because a recycled row still shows the previous item's checkbox state.
        holder.cb.setChecked(myList.getCheck());
        return v;
    }

    private class ViewHolder {
        int pos;
        CircleImageView imgAnh;
        TextView txtStt, txtTen;
        CheckBox cb;
    }

    /**
     * Sets every item in the full list to `status`; the inner tests only skip items already at
     * that value, so the end state is the same as setting all.
     */
    public void chonToanBo(boolean status) {
        for (ItemListDanhGiaNhom itemListNoiDung : list) {
            if (status) {
                if (!itemListNoiDung.getCheck())
                    itemListNoiDung.setCheck(status);
            } else {
                if (itemListNoiDung.getCheck())
                    itemListNoiDung.setCheck(status);
            }
        }
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // The query is lower-cased and trimmed, so " An " matches a name holding "an".
            final String filterString = charSequence.toString().toLowerCase().trim();
            // An empty or all-space query gives back the full `list` object itself, so later
            // changes to it show without filtering again.
            if (!TextUtils.isEmpty(filterString)) {
                ArrayList<ItemListDanhGiaNhom> filterList = new ArrayList<>();
                for (ItemListDanhGiaNhom item : list) {
                    // A row is kept when either the name or the phone number contains the query.
                    if (item.getTen().toLowerCase().contains(filterString) || item.getSdt().toLowerCase().contains(filterString)) {
                        filterList.add(item);
                    }
                }
                results.values = filterList;
                results.count = filterList.size();
            } else {
                results.values = list;
                results.count = list.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // A query with no matches replaces mFilteredData too, so no rows are shown.
            if (results != null && results.values != null) {
                //noinspection unchecked
                mFilteredData = (ArrayList<ItemListDanhGiaNhom>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
