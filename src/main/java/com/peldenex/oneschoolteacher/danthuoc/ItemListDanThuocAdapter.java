/*
 * Backs a list of medicine-request items, drawing each row from mFilteredData and narrowing it
 * with a filter keyed by a code string. The constructor makes mFilteredData the same list as the
 * full list. ItemFilter builds a new list from the full one, and publishResults swaps it in and
 * redraws. fillerDate decides the "covers today" case by comparing the current time with an item's
 * start and end days. Other screens reach into mFilteredData directly to change an item and then
 * call notifyDataSetChanged.
 */
package com.peldenex.oneschoolteacher.danthuoc;

import android.content.Context;
import android.graphics.Typeface;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ItemListDanThuocAdapter extends BaseAdapter implements Filterable{
    private Context context;
    private int layout;
    private List<ItemListDanThuoc> list;
    /**
     * The rows shown, by position. It is public because the detail fragment edits entries through
     * it, and until a filter runs it is the very list passed to the constructor.
     */
    public List<ItemListDanThuoc> mFilteredData = null;
    private ItemListDanThuocAdapter.ItemFilter mFilter = new ItemListDanThuocAdapter.ItemFilter();

    public ItemListDanThuocAdapter(Context context, int layout, List<ItemListDanThuoc> list) {
        this.context = context;
        this.layout = layout;
        this.list = list;
        // Starting with the same reference means changes to the caller's list show up unfiltered
        // until the first filter result replaces it.
        mFilteredData = list;
    }

    @Override
    public int getCount() {
        // The row count follows the filtered list, not the full one.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemListDanThuocAdapter.ViewHolder holder = null;
        // Row views are recycled. A new row inflates the layout and caches its child views in a
        // ViewHolder tag, and a reused row just reads the tag back.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout, null);
            holder = new ItemListDanThuocAdapter.ViewHolder();
            holder.imgAnh = (CircleImageView) convertView.findViewById(R.id.imgAvatarConYeu);
            holder.txtNgay = (TextView) convertView.findViewById(R.id.txtNgayItemListDanThuoc);
            holder.txtThanhDung = (TextView) convertView.findViewById(R.id.txtThanhDung);
            holder.txtChuaXacNhan = (TextView) convertView.findViewById(R.id.txtChuaXacNhan);
            holder.txtHocSinh = (TextView) convertView.findViewById(R.id.txtHocSinhItemListDanThuoc);
            holder.txtTenBenh = (TextView) convertView.findViewById(R.id.txtTenBenhItemListDanThuoc);
            convertView.setTag(holder);
        }else{
            holder = (ItemListDanThuocAdapter.ViewHolder) convertView.getTag();
        }
        // Every field and visibility is set on each call, in both branches, because a recycled row
        // may still show the state of a different item.
        ItemListDanThuoc danThuoc = mFilteredData.get(position);
        // Without a bitmap the default icon is set explicitly; otherwise a reused row would keep
        // the previous child's picture.
        if(danThuoc.getBitmap() != null)
            holder.imgAnh.setImageBitmap(danThuoc.getBitmap());
        else
            holder.imgAnh.setImageResource(R.drawable.danh_ba_icon_list);
        holder.txtNgay.setText(danThuoc.getTuNgay() + " - " + danThuoc.getDenNgay());
        // Confirmed rows hide the two status labels and show the disease name in normal weight.
        // Unconfirmed rows show the labels and make the name bold.
        if(danThuoc.isXacNhan()){
            if(holder.txtThanhDung.getVisibility()==View.VISIBLE)
                holder.txtThanhDung.setVisibility(View.INVISIBLE);
            if(holder.txtChuaXacNhan.getVisibility()==View.VISIBLE)
                holder.txtChuaXacNhan.setVisibility(View.INVISIBLE);
            holder.txtTenBenh.setTypeface(null, Typeface.NORMAL);
        }
        else{
            if(holder.txtThanhDung.getVisibility()==View.INVISIBLE)
                holder.txtThanhDung.setVisibility(View.VISIBLE);
            if(holder.txtChuaXacNhan.getVisibility()==View.INVISIBLE)
                holder.txtChuaXacNhan.setVisibility(View.VISIBLE);
            holder.txtTenBenh.setTypeface(null, Typeface.BOLD);
        }
        holder.txtHocSinh.setText(danThuoc.getTen() + " | " + danThuoc.getSdt());
        holder.txtTenBenh.setText(danThuoc.getTenBenh());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ViewHolder{
        CircleImageView imgAnh;
        TextView txtNgay,txtThanhDung,txtChuaXacNhan, txtHocSinh, txtTenBenh;
    }

    /**
     * Returns the current moment as given by Calendar.
     */
    public Date dateCurrent(){
        Date startDate = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            startDate = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date endDate = new Date();
        endDate.after(startDate);
        return Calendar.getInstance().getTime();
    }

    // true when the current time lies within the given day range (inclusive)
    public boolean fillerDate(String ngayCap, String ngayHet){
        Date startDate = null;
        Date endDate = null;
        // Day strings are expected as dd/MM/yyyy. Appending fixed times moves the start to the
        // first second of its day and the end to the last second.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        try {
            startDate = simpleDateFormat.parse(ngayCap + " 00:00:00");
            endDate = simpleDateFormat.parse(ngayHet + " 23:59:59");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date currentDate = Calendar.getInstance().getTime();
        // Both bounds are inclusive. Example: with start and end on the same day, any current time
        // from 00:00:00 to 23:59:59 that day gives true, and the following midnight gives false.
        if(startDate.getTime() <= currentDate.getTime()  && currentDate.getTime() <= endDate.getTime())
            return true;
        return false;
    }

    // "0": all items, "1": unconfirmed items, "2": items whose range covers today
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The constraint is lower-cased and trimmed, so " 1 " selects the same case as "1". An
            // empty result takes the else branch and restores the full list.
            String filterString = constraint.toString().toLowerCase().trim();
            FilterResults results = new FilterResults();

            // Filtering always starts from the full list, so successive filters do not narrow each
            // other.
            final List<ItemListDanThuoc> standList = list;
            int count = standList.size();
            if (!TextUtils.isEmpty(filterString)) {
                final List<ItemListDanThuoc> nlist = new ArrayList<>();
                ItemListDanThuoc filterableString;
                for (int i = 0; i < count; i++) {
                    filterableString = standList.get(i);
                    // For "0" the whole list is copied into the new list on the first pass and the
                    // loop ends. With an empty full list the loop never runs, and the result is
                    // empty too.
                    if (filterString.equals("0")){
                        nlist.addAll(list);
                        break;
                    }
                    // Any code other than "0", "1" or "2" matches no branch, so the result is an
                    // empty list.
                    if (filterString.equals("1")){
                        if(!filterableString.isXacNhan())
                            nlist.add(filterableString);
                    }
                    else if(filterString.equals("2")){
                        if(fillerDate(filterableString.getTuNgay(), filterableString.getDenNgay()))
                            nlist.add(filterableString);
                    }
                }
                // The new list holds the same item objects as the full list, not copies, so flag
                // changes made through either list are seen by both.
                results.values = nlist;
                results.count = nlist.size();
            } else {
                // Here the result is the full list itself rather than a copy.
                results.values = list;
                results.count = list.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering. Replacing the reference and notifying
            // makes getCount and getView use the new list.
            mFilteredData = (List<ItemListDanThuoc>) results.values;
            notifyDataSetChanged();
        }
    }
}
