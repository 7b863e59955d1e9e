/*
 * Feeds a list of health entries to a ListView and filters them by text. The adapter keeps two
 * references: list, the full set given to the constructor, and mFilteredData, the rows on screen;
 * both start as the same list object. getCount and getView read only mFilteredData, while
 * ItemFilter always searches list and then swaps mFilteredData for its result, so each new query
 * starts from the full set.
 */
package com.peldenex.oneschoolteacher.suckhoe;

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

public class ItemListSucKhoeAdapter extends BaseAdapter implements Filterable{
    private Context context;
    private int layout;
    /**
     * The same object the caller passed in, not a copy; ItemFilter always searches it.
     */
    public List<ItemListSucKhoe> list;
    /**
     * Rows currently shown; replaced on each filter result by a new list, or by list itself when
     * the query is empty.
     */
    public List<ItemListSucKhoe> mFilteredData = null;
    private ItemFilter mFilter = new ItemFilter();

    public ItemListSucKhoeAdapter(Context context, int layout, List<ItemListSucKhoe> list) {
        this.context = context;
        this.layout = layout;
        this.list = list;
        this.mFilteredData = list;
    }

    @Override
    public int getCount() {
        // Counts shown rows, so positions passed to getView index mFilteredData, not list.
        return mFilteredData.size();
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
        ViewHolder viewHolder;
        // Rows are recycled: a new row inflates layout and keeps its views in a ViewHolder tag,
        // and a recycled row reuses that holder instead of searching again.
        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layout, null);
            viewHolder = new ViewHolder();
            viewHolder.imgAnh = (CircleImageView) view.findViewById(R.id.imgAvatarConYeu);
            viewHolder.txtHocSinh = (TextView) view.findViewById(R.id.txtHocSinhItemListSucKhoe);
            viewHolder.txtChieuCao = (TextView) view.findViewById(R.id.txtChieuCaoItemListSucKhoe);
            viewHolder.txtCanNang = (TextView) view.findViewById(R.id.txtCanNangItemListSucKhoe);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //truyen du lieu tu list vao view
        ItemListSucKhoe itemListSucKhoe = mFilteredData.get(i);
        // Both branches set the image, so a recycled row never keeps the previous child's avatar.
        if (itemListSucKhoe.getBitmap()!=null)
            viewHolder.imgAnh.setImageBitmap(itemListSucKhoe.getBitmap());
        else
            viewHolder.imgAnh.setImageResource(R.drawable.danh_ba_icon_list);
        // Name and sdt joined with " | "; the numbers get the same cm and kg suffixes as the
        // detail screens.
        viewHolder.txtHocSinh.setText(itemListSucKhoe.getTen()+" | "+itemListSucKhoe.getSdt());
        viewHolder.txtChieuCao.setText(itemListSucKhoe.getChieuCao()+" cm");
        viewHolder.txtCanNang.setText(itemListSucKhoe.getCanNang()+" kg");
        return view;
    }
    private class ViewHolder{
        CircleImageView imgAnh;
        TextView txtHocSinh, txtChieuCao, txtCanNang;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }
    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Runs on a worker thread. The query is lowercased and trimmed, e.g. "  An " becomes
            // "an" and matches any entry whose ten, sdt, chieuCao or canNang contains "an" in any
            // case.
            String filterString = constraint.toString().toLowerCase().trim();
            // An empty or whitespace-only query gives back the full list.
            if (!TextUtils.isEmpty(filterString)){
                // create list ket qua
                final List<ItemListSucKhoe> listResultsFilter = new ArrayList<>();

                for (ItemListSucKhoe item : list){
                    // Each of the four getters has to return non-null text, or toLowerCase throws
                    // inside the filter.
                    if (item.getTen().toLowerCase().contains(filterString)||item.getSdt().toLowerCase().contains(filterString)||
                            item.getChieuCao().toLowerCase().contains(filterString)||item.getCanNang().toLowerCase().contains(filterString)){
                        listResultsFilter.add(item);
                    }
                }

                results.values = listResultsFilter;
                results.count = listResultsFilter.size();
            } else{
                results.values = list;
                results.count = list.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread. The shown rows become the result, also when nothing matches.
            if (results != null){
                mFilteredData = (ArrayList<ItemListSucKhoe>) results.values;
                notifyDataSetChanged();
            }
        }
    }

}
