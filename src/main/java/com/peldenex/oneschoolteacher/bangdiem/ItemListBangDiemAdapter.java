/*
 * Binds each ItemListBangDiem into a list row and opens editing fragments from that row. The
 * adapter keeps two lists. list is the full set, and mFilteredData is what the rows show. getView,
 * the click handlers and the text watcher all treat an item's getPos() as its index in list, and
 * use it to map a shown row back to the full set. ItemFilter narrows mFilteredData by name or
 * phone text and triggers a redraw. A row's image buttons mark that row's item as the only checked
 * one in list. They then push FragmentBangDiemChamDiem or FragmentBangDiemNhanXetMau onto the back
 * stack of MainActivity.fragmentManager.
 */
package com.peldenex.oneschoolteacher.bangdiem;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.bangdiem.chamdiem.FragmentBangDiemChamDiem;
import com.peldenex.oneschoolteacher.bangdiem.nhanxetmau.FragmentBangDiemNhanXetMau;
import com.peldenex.oneschoolteacher.util.BienToanCuc;
import com.peldenex.oneschoolteacher.util.Control;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A caller may set the public monHocKhongPhaiGVCN before rows are drawn, because getView reads it
 * on every bind.
 */
public class ItemListBangDiemAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private int layout;
    /**
     * Both fields start as the same list object. mFilteredData only becomes a different list once
     * a filter result is published. Edits made through rows are written into list.
     */
    public List<ItemListBangDiem> list;
    public List<ItemListBangDiem> mFilteredData = null;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Separator that setArrTextView places between array entries.
     */
    private String dauTachDiem = " | ";
    /**
     * Shown in place of any empty value, both inside joined arrays and for the three single values
     * in getView.
     */
    private String dauKhongCoDiem = "-";
    /**
     * Read only when BienToanCuc.isGVCN is true. When true, every edit button is hidden and the
     * text box gets no touch focus. When false, they are all shown and editable.
     */
    public boolean monHocKhongPhaiGVCN = false;

    /**
     * Bundle key under which chonMau passes the chosen tab name.
     */
    String viTriChonTab = "viTriChonTab";
    /**
     * Index 0 is sent by the first three buttons, 1 by the next two, and 2 by the single-value
     * button.
     */
    String[] arrChonTab = new String[]{"HeSo1", "HeSo2", "HocKy", "NhanXet"};

    /**
     * Used by chonMau as both the fragment tag and the back-stack name.
     */
    String tenFragChamDiem = "chamDiem";

    public ItemListBangDiemAdapter(Context context, int layout, List<ItemListBangDiem> list) {
        this.context = context;
        this.layout = layout;
        this.list = list;
        this.mFilteredData = list;
    }

    @Override
    public int getCount() {
        // Counts the shown rows, so the count shrinks while a filter is active.
        return mFilteredData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; the adapter reads rows straight from mFilteredData.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // Inflates the row and looks up its child views only for a new row. Recycled rows reuse
        // the holder stored as the view's tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layout, null);
            holder = new ViewHolder();

            holder.imgAnh = (CircleImageView) view.findViewById(R.id.imgAvatarConYeu);
            holder.txtStt = view.findViewById(R.id.txtSttItemListDanhGia);
            holder.txtTen = view.findViewById(R.id.txtTenItemListDanhGia);
            holder.edtNhanXetChung = view.findViewById(R.id.edtChamDiemNhanXetBangDiem);
            holder.txtMiengHS1 = view.findViewById(R.id.txtMiengHS1BangDiemDongList);
            holder.txtVietHS1 = view.findViewById(R.id.txtVietHS1BangDiemDongList);
            holder.txtThucHanhHS1 = view.findViewById(R.id.txtThucHanhHS1BangDiemDongList);
            holder.txtVietHS2 = view.findViewById(R.id.txtVietHS2BangDiemDongList);
            holder.txtThucHanhHS2 = view.findViewById(R.id.txtThucHanhHS2BangDiemDongList);
            holder.txtThiHK = view.findViewById(R.id.txtDiemThiHKBangDiemDongList);
            holder.txtTBHK = view.findViewById(R.id.txtDiemTBHKBangDiemDongList);
            holder.txtTBCN = view.findViewById(R.id.txtDiemTBCNBangDiemDongList);

            holder.imgMiengChamDiemHS1 = view.findViewById(R.id.imgMiengChamDiemHS1BangDiem);
            holder.imgVietChamDiemHS1 = view.findViewById(R.id.imgVietChamDiemHS1BangDiem);
            holder.imgThucHanhChamDiemHS1 = view.findViewById(R.id.imgThucHanhChamDiemHS1BangDiem);
            holder.imgVietChamDiemHS2 = view.findViewById(R.id.imgVietChamDiemHS2BangDiem);
            holder.imgThucHanhChamDiemHS2 = view.findViewById(R.id.imgThucHanhChamDiemHS2BangDiem);
            holder.imgChamDiemHocKy = view.findViewById(R.id.imgChamDiemHKBangDiem);
            holder.imgChamDiemNhanXetChung = view.findViewById(R.id.imgChamDiemNhanXetBangDiem);

            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();

        }

        // Records which position this holder now shows. Watchers left on the same EditText by
        // earlier binds compare against this value.
        holder.pos = position;
        ItemListBangDiem item = mFilteredData.get(position);

        if (item.getBitmap() != null) {
            holder.imgAnh.setImageBitmap(item.getBitmap());
        } else {
            holder.imgAnh.setImageResource(R.drawable.danh_ba_icon_list);
        }

        // Numbers the row by the item's index in list plus one, so a row keeps its number under
        // filtering. For example, getPos() 4 shows 5.
        holder.txtStt.setText(item.getPos() + 1 + "");
        holder.txtTen.setText(Control.checkNull(item.getTen()) + " - " + Control.checkNull(item.getSdt()));

        setArrTextView(item.getArrMiengHs1(), holder.txtMiengHS1);
        setArrTextView(item.getArrVietHs1(), holder.txtVietHS1);
        setArrTextView(item.getArrThucHanhHs1(), holder.txtThucHanhHS1);

        setArrTextView(item.getArrVietHs2(), holder.txtVietHS2);
        setArrTextView(item.getArrThucHanhHs2(), holder.txtThucHanhHS2);

        // An empty value shows the dash; otherwise the value is shown as it is.
        if (item.getThiHK().isEmpty()) {
            holder.txtThiHK.setText(dauKhongCoDiem);
        } else {
            holder.txtThiHK.setText(item.getThiHK());
        }
        if (item.getTbhk().isEmpty()) {
            holder.txtTBHK.setText(dauKhongCoDiem);
        } else {
            holder.txtTBHK.setText(item.getTbhk());
        }
        if (item.getTbcn().isEmpty()) {
            holder.txtTBCN.setText(dauKhongCoDiem);
        } else {
            holder.txtTBCN.setText(item.getTbcn());
        }

        // Setting the text fires the watchers already on this EditText. holder.pos was updated
        // first, so only watchers created for this same position write the text back.
        holder.edtNhanXetChung.setText(Control.checkNull(item.getNhanXetChung()));
        // A new watcher is attached on every bind, so one EditText can carry several, each holding
        // its own captured position.
        holder.edtNhanXetChung.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips the write when the captured position no longer matches the row this view
                // shows, so typing in a recycled row does not change another item's text.
                if (holder.pos == position) {
                    // Writes into list, not mFilteredData, using getPos() to find the item.
                    list.get(mFilteredData.get(position).getPos()).setNhanXetChung(s.toString());
                }
            }
        });

        // The first three buttons all open the grading fragment on tab arrChonTab[0].
        holder.imgMiengChamDiemHS1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                chonMau(position, arrChonTab[0]);

            }
        });

        holder.imgVietChamDiemHS1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chonMau(position, arrChonTab[0]);
            }
        });

        holder.imgThucHanhChamDiemHS1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chonMau(position, arrChonTab[0]);
            }
        });

        // These two buttons open the grading fragment on tab arrChonTab[1].
        holder.imgVietChamDiemHS2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chonMau(position, arrChonTab[1]);
            }
        });

        holder.imgThucHanhChamDiemHS2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chonMau(position, arrChonTab[1]);
            }
        });

        holder.imgChamDiemHocKy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chonMau(position, arrChonTab[2]);
            }
        });

        holder.imgChamDiemNhanXetChung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same select-and-push steps as chonMau, but for FragmentBangDiemNhanXetMau and
                // without a tab key.
                FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                FragmentBangDiemNhanXetMau nhanXetMau = new FragmentBangDiemNhanXetMau();

                // Leaves only the item behind this row checked. For example, if the row's item has
                // getPos() 3, only list index 3 ends up true.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setCheck(false);
                    if (i == mFilteredData.get(position).getPos()) {
                        list.get(i).setCheck(true);
                    }
                }

                Bundle bundle = new Bundle();
                // Passes the shown row position, not getPos(), to the fragment.
                bundle.putInt("pos", position);
                nhanXetMau.setArguments(bundle);

                // add keeps the current fragment underneath, and the back-stack entry lets Back
                // remove the new one.
                fragmentTransaction.add(R.id.frameContent, nhanXetMau, "bangDiemNhanXetMau");
                fragmentTransaction.addToBackStack("bangDiemNhanXetMau");
                fragmentTransaction.commit();
            }
        });

        // When isGVCN is false this block is skipped, so visibility and focus mode stay as the
        // inflated layout or the previous bind left them.
        if (BienToanCuc.isGVCN) {
            if (monHocKhongPhaiGVCN) {
                holder.imgMiengChamDiemHS1.setVisibility(View.INVISIBLE);
                holder.imgVietChamDiemHS1.setVisibility(View.INVISIBLE);
                holder.imgThucHanhChamDiemHS1.setVisibility(View.INVISIBLE);
                holder.imgVietChamDiemHS2.setVisibility(View.INVISIBLE);
                holder.imgThucHanhChamDiemHS2.setVisibility(View.INVISIBLE);
                holder.imgChamDiemHocKy.setVisibility(View.INVISIBLE);
                holder.imgChamDiemNhanXetChung.setVisibility(View.INVISIBLE);

                holder.edtNhanXetChung.setFocusableInTouchMode(false);
            } else {
                holder.imgMiengChamDiemHS1.setVisibility(View.VISIBLE);
                holder.imgVietChamDiemHS1.setVisibility(View.VISIBLE);
                holder.imgThucHanhChamDiemHS1.setVisibility(View.VISIBLE);
                holder.imgVietChamDiemHS2.setVisibility(View.VISIBLE);
                holder.imgThucHanhChamDiemHS2.setVisibility(View.VISIBLE);
                holder.imgChamDiemHocKy.setVisibility(View.VISIBLE);
                holder.imgChamDiemNhanXetChung.setVisibility(View.VISIBLE);

                holder.edtNhanXetChung.setFocusableInTouchMode(true);
            }
        }

        return view;
    }

    /**
     * Joins arr into textView, showing the dash for empty entries and " | " between entries. For
     * example, {"8", "", "7"} becomes "8 | - | 7", and an empty array leaves the view blank.
     */
    void setArrTextView(String[] arr, TextView textView) {
        String txt = "";

        // Clears the previous bind's text first, because the loop appends to whatever the view
        // already holds.
        textView.setText(txt);

        for (int j = 0; j < arr.length; j++) {
            String p = arr[j];
            if (arr[j].isEmpty()) {
                p = dauKhongCoDiem;
            }

            if (j == 0) {
                textView.setText(textView.getText() + p);
            } else {
                textView.setText(textView.getText() + dauTachDiem + p);
            }
        }
    }

    /**
     * Marks the row's item as the only checked one in list. It then pushes a
     * FragmentBangDiemChamDiem carrying the row position and the tab name s.
     */
    void chonMau(int position, String s) {
        FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
        FragmentBangDiemChamDiem chamDiem = new FragmentBangDiemChamDiem();

        for (int i = 0; i < list.size(); i++) {
            list.get(i).setCheck(false);
            if (i == mFilteredData.get(position).getPos()) {
                list.get(i).setCheck(true);
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        bundle.putString(viTriChonTab, s);
        chamDiem.setArguments(bundle);


        fragmentTransaction.add(R.id.frameContent, chamDiem, tenFragChamDiem);
        fragmentTransaction.addToBackStack(tenFragChamDiem);
        fragmentTransaction.commit();
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById; pos is the position last
     * bound.
     */
    private class ViewHolder {
        TextView txtStt, txtTen;

        EditText edtNhanXetChung;

        CircleImageView imgAnh;

        ImageView imgMiengChamDiemHS1, imgVietChamDiemHS1, imgThucHanhChamDiemHS1, imgVietChamDiemHS2, imgThucHanhChamDiemHS2, imgChamDiemHocKy, imgChamDiemNhanXetChung;
        TextView txtMiengHS1, txtVietHS1, txtThucHanhHS1, txtVietHS2, txtThucHanhHS2, txtThiHK, txtTBHK, txtTBCN;

        int pos;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread. That keeps the scan off the UI thread and confines list swaps to it.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            //Chuyển chữ nhập vào thành chữ thường
            String filterString = constraint.toString().toLowerCase().trim();
            // An empty or all-space query restores the full list object itself. Otherwise an item
            // is kept when its lowercased name or phone contains the query. For example, " An "
            // becomes "an" and keeps a name "Lan".
            if (!TextUtils.isEmpty(filterString)) {
                List<ItemListBangDiem> filterList = new ArrayList();

                // Scans the full list, so each query starts fresh rather than narrowing the
                // previous result.
                for (ItemListBangDiem item : list) {
                    if (!item.getTen().toLowerCase().contains(filterString)
                            && !item.getSdt().toLowerCase().contains(filterString)) {
                        continue;
                    }
                    filterList.add(item);
                }
                results.values = filterList;
                results.count = filterList.size();

            } else {
                results.values = list;
                results.count = list.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Zero matches replace mFilteredData too, so the list shows no rows.
            if (results != null && results.values != null) {

                mFilteredData = (ArrayList<ItemListBangDiem>) results.values;
                // Makes the list view call getCount and getView again over the new rows.
                notifyDataSetChanged();
            }
        }
    }

}
