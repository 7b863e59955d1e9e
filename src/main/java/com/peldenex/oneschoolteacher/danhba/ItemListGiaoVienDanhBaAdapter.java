/*
 * Backs a list of teacher contacts with a text search. It keeps the full list and a displayed
 * list; getCount and getView read only the displayed one. The filter builds matches from the full
 * list on a worker thread and swaps the displayed list on the UI thread, then redraws.
 */
package com.peldenex.oneschoolteacher.danhba;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ItemListGiaoVienDanhBaAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * Full source for filtering; starts as the same object as mFilteredData, so edits to the
     * caller's list show until the first filter result replaces mFilteredData.
     */
    public List<ItemListGiaoVienDanhBa> list;
    public List<ItemListGiaoVienDanhBa> mFilteredData = null;
    /**
     * One filter instance is reused, so every search goes through the same ItemFilter.
     */
    private ItemFilter mFilter = new ItemFilter();

    private int layout;

    public ItemListGiaoVienDanhBaAdapter(Context context, int layout, List<ItemListGiaoVienDanhBa> objects) {
        this.context = context;
        this.layout = layout;
        this.list = objects;
        this.mFilteredData = objects;
    }

    private class ViewHolder {
        TextView txtTen;
        TextView txtLop;
        TextView txtEmail;
        CircleImageView imgAnh;
    }

    @Override
    public int getCount() {
        return mFilteredData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Rows are recycled: a new row is inflated once and its views cached in the tag, and later
        // rows reuse them without more lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout, null);
            viewHolder = new ViewHolder();

            viewHolder.imgAnh = (CircleImageView) convertView.findViewById(R.id.imgItemListDanhBa);

            viewHolder.txtTen = (TextView) convertView.findViewById(R.id.txtTenDanhBa);
            viewHolder.txtLop = (TextView) convertView.findViewById(R.id.txtLopDanhBa);
            viewHolder.txtEmail = (TextView) convertView.findViewById(R.id.txtEmailDanhBa);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ItemListGiaoVienDanhBa itemListGiaoVienDanhBa = mFilteredData.get(position);

        // The else branch resets the icon, since a recycled row may still show the previous item's
        // bitmap.
        if (itemListGiaoVienDanhBa.getBitmap() != null) {
            viewHolder.imgAnh.setImageBitmap(itemListGiaoVienDanhBa.getBitmap());
        }else {
            viewHolder.imgAnh.setImageResource(R.drawable.danh_ba_icon_list);
        }

        // The name line joins name and phone, for example "name - phone".
        viewHolder.txtTen.setText(itemListGiaoVienDanhBa.getTen() + " - " + itemListGiaoVienDanhBa.getSoDientThoai());
        viewHolder.txtLop.setText("Lớp: " + itemListGiaoVienDanhBa.getLop());
        viewHolder.txtEmail.setText("Email: " + itemListGiaoVienDanhBa.getEmail());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The query is lowercased and trimmed, so "  LOP A " and "lop a" search the same.
            String filterString = constraint.toString().toLowerCase().trim();
            // A blank query restores the whole list rather than an empty result.
            if (!TextUtils.isEmpty(filterString)) {

                //create a temporary list to store the filtered data
                List<ItemListGiaoVienDanhBa> filterList = new ArrayList<>();

                // search content in the full list
                for (ItemListGiaoVienDanhBa item : list) {
                    // An item matches if the query is a substring of any of its four fields,
                    // compared in lowercase.
                    if (item.getTen().toLowerCase().contains(filterString)
                        || item.getLop().toLowerCase().contains(filterString)
                        || item.getSoDientThoai().toLowerCase().contains(filterString)
                        || item.getEmail().toLowerCase().contains(filterString)) {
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
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread, replacing the displayed list and redrawing the rows.
            if (results != null) {
                mFilteredData = (ArrayList<ItemListGiaoVienDanhBa>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
