/*
 * Binds attendance rows to radio buttons and filters them by status and search text. The list
 * given to the constructor is the fragment's own row list; mFilteredData starts as that same
 * object and, after a filter run, is a new list holding only the matching rows. getView receives
 * an index into the filtered list, so each radio click writes the new status to list at the row's
 * own getPos index. A filter constraint is one digit for the status choice followed by the search
 * text.
 */
package com.peldenex.oneschoolteacher.diemdanh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.util.BienToanCuc;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ItemListDiemDanhAdapter extends BaseAdapter implements Filterable {
    private int layout;
    private List<ItemListDiemDanh> list;
    private Context context;
    /**
     * What getCount and getView show; publishResults replaces it, so clearing list after a filter
     * has run does not clear this.
     */
    public List<ItemListDiemDanh> mFilteredData=new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Status codes indexed like the fragment's spinner; choices 0 and 1 are decided without
     * reading this table, and choice 3 also accepts index 4.
     */
    String[] arrSp={"ALL",null,"ACCEPTED","AWOL","PENDING"};

    public ItemListDiemDanhAdapter(Context context, int layout, List<ItemListDiemDanh> list) {
        this.context = context;
        this.layout = layout;
        this.list = list;
        // Same object as list until a filter result replaces it.
        mFilteredData=list;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds a row's views on the inflated row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder{
        CircleImageView imgAnh;
        TextView txtStt, txtHocSinh;
        RadioGroup radioGroup;
        RadioButton radCoPhep,radKhongPhep,radKhongNghi;
        TextView txtThanhDung,txtChuaXacNhan;
    }

    @Override
    public int getCount() {
        return mFilteredData.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout, null);
            holder=new ViewHolder();
            holder.imgAnh=(CircleImageView)convertView.findViewById(R.id.imgAvatarConYeu);
            holder.txtStt=(TextView) convertView.findViewById(R.id.txtSttItemListDiemDanh);
            holder.txtHocSinh=(TextView)convertView.findViewById(R.id.txtHocSinhItemListDiemDanh);
            holder.txtThanhDung=(TextView)convertView.findViewById(R.id.txtThanhDung);
            holder.txtChuaXacNhan=(TextView)convertView.findViewById(R.id.txtChuaXacNhan);
            holder.radioGroup=(RadioGroup)convertView.findViewById(R.id.radioGroupDiemDanh);
            holder.radKhongNghi=(RadioButton)convertView.findViewById(R.id.radKhongNghiDiemDanh);
            holder.radCoPhep=(RadioButton)convertView.findViewById(R.id.radCoPhepDiemDanh);
            holder.radKhongPhep=(RadioButton)convertView.findViewById(R.id.radKhongPhepDiemDanh);
            convertView.setTag(holder);
        }
        else {
            holder=(ViewHolder)convertView.getTag();
        }

        // position is an index into the filtered data, not into the full list.
        final ItemListDiemDanh item = mFilteredData.get(position);
        // The bitmap is set on the item later by the fragment's avatar task; until then the
        // default icon is shown, which also clears a recycled row's old picture.
        if (item.getBitmap()!=null)
            holder.imgAnh.setImageBitmap(item.getBitmap());
        else
            holder.imgAnh.setImageResource(R.drawable.danh_ba_icon_list);

        // The number follows the shown order, so it changes when the list is filtered.
        holder.txtStt.setText(String.valueOf(position + 1));
        holder.txtHocSinh.setText(item.getTen()+" | "+item.getSdt());

        // reset a recycled row that was showing the pending state
        if (item.getNghi()==null || !item.getNghi().equals("PENDING"))
            if (holder.txtChuaXacNhan.getVisibility()==View.VISIBLE) {
                holder.txtThanhDung.setVisibility(View.INVISIBLE);
                holder.txtChuaXacNhan.setVisibility(View.INVISIBLE);
                // Re-enabling here is undone again at the end of this method when
                // BienToanCuc.isGVCN is false.
                holder.radKhongNghi.setEnabled(true);
                holder.radCoPhep.setEnabled(true);
                holder.radKhongPhep.setEnabled(true);
            }

        // null checks the first button; PENDING checks the same button as AWOL but also shows both
        // labels and locks all three choices. Any other status checks nothing here, so a recycled
        // row keeps its old check.
        if (item.getNghi() == null) {
            holder.radKhongNghi.setChecked(true);
        }else
        if (item.getNghi().equals("ACCEPTED")) {
            holder.radCoPhep.setChecked(true);
        }else
        if (item.getNghi().equals("PENDING")) {
            holder.radKhongPhep.setChecked(true);
            holder.txtThanhDung.setVisibility(View.VISIBLE);
            holder.txtChuaXacNhan.setVisibility(View.VISIBLE);
            holder.radKhongNghi.setEnabled(false);
            holder.radCoPhep.setEnabled(false);
            holder.radKhongPhep.setEnabled(false);
        }else
        if (item.getNghi().equals("AWOL")) {
            holder.radKhongPhep.setChecked(true);
        }
        // Listeners are reset on each bind because a recycled row may now show another item; each
        // writes to the full list at getPos, e.g. filtered position 0 with getPos 3 writes list
        // entry 3, which the update click later copies into the request.
        holder.radKhongNghi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.get(mFilteredData.get(position).getPos()).setNghi(null);
            }
        });
        holder.radCoPhep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.get(mFilteredData.get(position).getPos()).setNghi("ACCEPTED");
            }
        });
        holder.radKhongPhep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.get(mFilteredData.get(position).getPos()).setNghi("AWOL");
            }
        });
        // The pending label shows the same notice that the fragment shows when a status is
        // PENDING.
        holder.txtChuaXacNhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.quay_ve_xin_nghi);
                builder.setPositiveButton("Đóng lại", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // Runs last so that it overrides any enabling above when the flag is false.
        if (!BienToanCuc.isGVCN){
            holder.radKhongNghi.setEnabled(false);
            holder.radCoPhep.setEnabled(false);
            holder.radKhongPhep.setEnabled(false);
        }
        return convertView;
    }
    /**
     * Filter calls performFiltering on a worker thread and publishResults on the main thread.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Lowercasing and trim apply to the whole constraint, so name and getSdt matches
            // ignore case and the search text loses its outer spaces.
            String filterString = constraint.toString().toLowerCase().trim();
            // first character is the status choice, the rest is the search text
            int textChoice= Integer.parseInt(filterString.substring(0,1));
            String textSearch=filterString.substring(1);

            if (!TextUtils.isEmpty(filterString)) {
                ArrayList contactsList = new ArrayList<>();
                for (ItemListDiemDanh object : list) {
                    // Choice 0 keeps every row, 1 rows with no status, 2 ACCEPTED, 3 AWOL and
                    // PENDING, and 4 PENDING only; in each case an empty search keeps the row,
                    // otherwise its name or getSdt must contain the search text.
                    if (textChoice==0){
                        if (!TextUtils.isEmpty(textSearch)){
                            if (object.getTen().toLowerCase().contains(textSearch)|| object.getSdt().toLowerCase().contains(textSearch))
                                contactsList.add(object);
                        }else
                            contactsList.add(object);
                    }else
                    if (textChoice==1 && object.getNghi()==null){
                        if (!TextUtils.isEmpty(textSearch)){
                            if (object.getTen().toLowerCase().contains(textSearch)|| object.getSdt().toLowerCase().contains(textSearch))
                                contactsList.add(object);
                        }else
                            contactsList.add(object);
                    }else
                    if (textChoice==2 && object.getNghi()!=null){
                        if (arrSp[textChoice].equals(object.getNghi())){
                            if (!TextUtils.isEmpty(textSearch)){
                                if (object.getTen().toLowerCase().contains(textSearch)|| object.getSdt().toLowerCase().contains(textSearch))
                                    contactsList.add(object);
                            }else
                                contactsList.add(object);
                        }
                    }else
                    if (textChoice==3 && object.getNghi()!=null){
                        // Choice 3 also matches arrSp[4], so PENDING rows appear under both choice
                        // 3 and choice 4.
                        if (arrSp[textChoice].equals(object.getNghi())||arrSp[4].equals(object.getNghi())) {
                            if (!TextUtils.isEmpty(textSearch)) {
                                if (object.getTen().toLowerCase().contains(textSearch) || object.getSdt().toLowerCase().contains(textSearch))
                                    contactsList.add(object);
                            } else
                                contactsList.add(object);
                        }
                    }else if (textChoice==4 && object.getNghi()!=null){
                        if (arrSp[textChoice].equals(object.getNghi())) {
                            if (!TextUtils.isEmpty(textSearch)) {
                                if (object.getTen().toLowerCase().contains(textSearch) || object.getSdt().toLowerCase().contains(textSearch))
                                    contactsList.add(object);
                            } else
                                contactsList.add(object);
                        }
                    }
                }
                // Matches keep the order they have in list.
                results.values = contactsList;
                results.count = contactsList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the new list and redraws; filtering never changes list itself.
            mFilteredData = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }
}
