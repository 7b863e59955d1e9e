/*
 * Adapts absence-letter items to list rows and filters them by status or date. The adapter keeps
 * the source list it was given and a displayed list, mFilteredData, which starts as that same
 * list. getCount and getView read only the displayed list. ItemFilter builds a new displayed list
 * for key "0" (all), "1" (not yet confirmed) or "2" (period covering today, checked with
 * fillerDate) and swaps it in within publishResults. Rows are recycled through a ViewHolder kept
 * in the view's tag, and each bind sets the image, markers and typeface again.
 */
package com.peldenex.oneschoolteacher.xinnghi;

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

public class ItemListXinNghiAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private int layout;
    /**
     * Source list owned by the caller; the filter always reads from it.
     */
    private List<ItemListXinNghi> list;
    /**
     * Public because the fragments read rows and change items through it by displayed position.
     */
    public List<ItemListXinNghi> mFilteredData = null;
    private ItemFilter mFilter = new ItemFilter();
    // -------------------- METHOD -------------------- //
    public ItemListXinNghiAdapter(Context context, int layout, List<ItemListXinNghi> list) {
        this.context = context;
        this.layout = layout;
        this.list = list;
        mFilteredData = list;
    }

    @Override
    public int getCount() {
        return mFilteredData.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not served through getItem or getItemId; callers read mFilteredData directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view, and its child views are
        // looked up once and kept in the holder.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(
                    layout, null);

            viewHolder = new ViewHolder();
            viewHolder.imgAnh = (CircleImageView) view
                    .findViewById(R.id.imgAvatarConYeu);
            viewHolder.txtNgay = (TextView) view
                    .findViewById(R.id.txtNgayItemListXinNghi);
            viewHolder.txtThanhDung = (TextView)view
                    .findViewById(R.id.txtThanhDung);
            viewHolder.txtChuaXacNhan = (TextView)view
                    .findViewById(R.id.txtChuaXacNhan);
            viewHolder.txtHocSinh = (TextView) view
                    .findViewById(R.id.txtHocSinhItemListXinNghi);
            viewHolder.txtNoiDung = (TextView) view
                    .findViewById(R.id.txtNoiDungItemListXinNghi);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ItemListXinNghi itemList = mFilteredData.get(position);
        // The default image is set explicitly because a recycled row may still show another item's
        // bitmap.
        if (itemList.getBitmap() != null) {
            viewHolder.imgAnh.setImageBitmap(itemList.getBitmap());
        } else { // khi không có hình thì set hình default
            viewHolder.imgAnh.setImageResource(R.drawable.danh_ba_icon_list);
        }
        viewHolder.txtNgay.setText(itemList.getTuNgay() + " - " + itemList.getDenNgay());
        // Accepted letters hide both markers and use normal text; unaccepted ones show the markers
        // and bold text. Both branches set every affected view, so a recycled row never keeps the
        // previous item's state.
        if (itemList.isXacNhan()) {
            if (viewHolder.txtThanhDung.getVisibility() == View.VISIBLE) {
                viewHolder.txtThanhDung.setVisibility(View.INVISIBLE);
            }
            if (viewHolder.txtChuaXacNhan.getVisibility() == View.VISIBLE) {
                viewHolder.txtChuaXacNhan.setVisibility(View.INVISIBLE);
            }
            viewHolder.txtNoiDung.setTypeface(null, Typeface.NORMAL);
        } else {
            if (viewHolder.txtThanhDung.getVisibility() == View.INVISIBLE) {
                viewHolder.txtThanhDung.setVisibility(View.VISIBLE);
            }
            if (viewHolder.txtChuaXacNhan.getVisibility() == View.INVISIBLE) {
                viewHolder.txtChuaXacNhan.setVisibility(View.VISIBLE);
            }
            viewHolder.txtNoiDung.setTypeface(null, Typeface.BOLD);
        }
        // The row joins the two text fields with " | ", the same separator the detail screen uses.
        viewHolder.txtHocSinh.setText(itemList.getTen() + " | " +itemList.getSdt());
        viewHolder.txtNoiDung.setText(itemList.getNoiDung());
        return view;
    }

    private class ViewHolder {
        CircleImageView imgAnh;
        TextView txtNgay, txtNoiDung, txtHocSinh,txtThanhDung,txtChuaXacNhan;
    }

    public Date dateCurrent(){
        Date dt = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String d=sdf.format(new Date());
        try {
            dt = sdf.parse(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date current = new Date(); // ngày hiện tại
        current.after(dt);
        return Calendar.getInstance().getTime();
    }

    // check time
    public boolean fillerDate(String from, String to){
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date fromDate = null;
        Date toDate = null;
        try {
            fromDate = format.parse(from + " 00:00:00");
            toDate = format.parse(to + " 23:59:59");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // get today
        Date today = Calendar.getInstance().getTime();

        if (fromDate.getTime() <= today.getTime() && today.getTime() <= toDate.getTime()) {
            return true;
        }
        return false;
    }

    @Override
    public Filter getFilter() {
        // The same filter instance is returned every time.
        return mFilter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread, where
     * the displayed list is swapped.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();

            // Accepted keys are "0", "1" and "2". An empty constraint gives the full list.
            String filterString = constraint.toString().toLowerCase().trim();
            if (!TextUtils.isEmpty(filterString)) {

                ArrayList<ItemListXinNghi> filter = new ArrayList<>();

                // Key "0" copies the whole source on the first pass and stops, so an empty source
                // gives an empty new list. A non-empty key other than "0", "1" or "2" matches
                // nothing and gives an empty list.
                for (ItemListXinNghi o : list) {
                    // filter trạng thái xác nhận xin nghỉ
                    if (filterString.equals("0")) { // tất cả
                        // add tât cả data
                        filter.addAll(list);
                        break;
                    } else if (filterString.equals("1")) { // lọc  chưa xác nhận
                        if (!o.isXacNhan()){
                            filter.add(o);
                        }
                    } else if (filterString.equals("2")) { // lọc xin nghỉ có chứa ngày hôm nay
                        // check từ ngày đến ngày
                        if (fillerDate(o.getTuNgay(), o.getDenNgay())) {
                            filter.add(o);
                        }
                    }
                }
                result.values = filter;
                result.count = filter.size();
            } else {
                result.values = list;
                result.count = list.size();
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // After a key, mFilteredData is a separate list from the source (an empty key gives
            // the source itself). Rows added to the source later are not shown until the filter
            // runs again.
            mFilteredData = (ArrayList<ItemListXinNghi>) results.values;
            // Redraws the rows from the new displayed list.
            notifyDataSetChanged();
        }
    }
}
