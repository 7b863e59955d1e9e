/*
 * Backs a list of evaluation rows, each showing an avatar, a row number, a name and phone, five
 * editable text fields, template buttons and a checkbox. Two lists are kept: list holds every row,
 * and mFilteredData holds the rows on screen, which the filter swaps out by name or phone search.
 * Text edits and checkbox clicks write into the shared row objects. Edits reach list through each
 * row's getPos(), so that value must equal the row's index in list. Tapping a template icon checks
 * only that row and opens FragmentDanhGiaMau over the content frame.
 */
package com.peldenex.oneschoolteacher.danhgia;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.danhgia.DanhGiaMau.FragmentDanhGiaMau;
import com.peldenex.oneschoolteacher.util.Control;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ItemListDanhGiaAdapter extends BaseAdapter implements Filterable {

    /**
     * Rows currently shown. It starts as the very same List object as list and is replaced by
     * whatever the filter publishes, so getCount and getView index into it, not into list.
     */
    public List<ItemListDanhGia> mFilteredData = null;
    public List<ItemListDanhGia> list;
    private Context context;
    private int layout;
    private ItemFilter mFilter = new ItemFilter();

    /**
     * Bundle key under which chonMau passes the chosen tab name from arrChonTab.
     */
    String viTriChonTab = "viTriChonTab";
    /**
     * The four template icons in getView use indexes 0 to 3; no icon in this adapter uses index 4.
     */
    String[] arrChonTab = {"HocTapVaRenLuyen", "AnUong", "NguNghi", "VeSinh", "NhanXet"};

    /**
     * Used both as the fragment tag and as the back-stack entry name in chonMau.
     */
    String tenFragDanhGiaMau = "danhGiaMau";

    /**
     * Both list fields start out pointing at the caller's list, so changes the adapter makes to
     * row objects are seen by the caller.
     */
    public ItemListDanhGiaAdapter(Context context, int layout, List<ItemListDanhGia> list) {
        this.context = context;
        this.layout = layout;
        this.list = list;
        this.mFilteredData = list;

    }

    @Override
    public int getCount() {
        // Counts filtered rows, so after a search only the matches are listed.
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
    public View getView(final int position, View view, ViewGroup parent) {
        // Recycled rows reuse the holder stored in the view tag, so a new view is inflated and its
        // children looked up only once.
        final ViewHolder boundHolder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layout, null);
            boundHolder = new ViewHolder();
            boundHolder.imgAnh = (CircleImageView) view.findViewById(R.id.imgAvatarConYeu);
            boundHolder.txtStt = (TextView) view.findViewById(R.id.txtSttItemListDanhGia);
            boundHolder.txtTen = (TextView) view.findViewById(R.id.txtTenItemListDanhGia);
            boundHolder.edtHocTapVaRenLuyen = (EditText) view.findViewById(R.id.edtDanhGiaHocTapVaRenLuyen);
            boundHolder.edtAnUong = (EditText) view.findViewById(R.id.edtDanhGiaAnUong);
            boundHolder.edtNguNghi = (EditText) view.findViewById(R.id.edtDanhGiaNguNghi);
            boundHolder.edtVeSinh = (EditText) view.findViewById(R.id.edtDanhGiaVeSinh);
            boundHolder.edtNhanXetChung = (EditText) view.findViewById(R.id.edtDanhGiaNhanXetChung);
            boundHolder.imgThemMauHocTapVaRenLuyen = (ImageView) view.findViewById(R.id.imgThemMauDanhGiaHocTapVaRenLuyen);
            boundHolder.imgThemMauAnUong = (ImageView) view.findViewById(R.id.imgThemMauDanhGiaAnUong);
            boundHolder.imgThemMauNguNghi = (ImageView) view.findViewById(R.id.imgThemMauDanhGiaNguNghi);
            boundHolder.imgThemMauVeSinh = (ImageView) view.findViewById(R.id.imgThemMauDanhGiaVeSinh);
            boundHolder.cb = (CheckBox) view.findViewById(R.id.cbDanhGiaList);
            view.setTag(boundHolder);
        } else {
            boundHolder = (ViewHolder) view.getTag();
        }
        // Set before the setText calls below, because those calls trigger the watchers already
        // attached to this recycled view.
        boundHolder.pos = position;
        final ItemListDanhGia item = mFilteredData.get(position);

        if (item.getBitmap() != null) {
            boundHolder.imgAnh.setImageBitmap(item.getBitmap());
        } else {
            boundHolder.imgAnh.setImageResource(R.drawable.danh_ba_icon_list);
        }
        // Numbers rows by full-list position, not screen position. A row with getPos() 5 shows "6"
        // even when it is the only search match.
        boundHolder.txtStt.setText((item.getPos() + 1) + "");
        boundHolder.txtTen.setText(Control.checkNull(item.getTen()) + " - " + Control.checkNull(item.getSdt()));
        boundHolder.edtHocTapVaRenLuyen.setText(Control.checkNull(item.getHocTapVaRenLuyen()));
        boundHolder.edtAnUong.setText(Control.checkNull(item.getAnUong()));
        boundHolder.edtNguNghi.setText(Control.checkNull(item.getNguNghi()));
        boundHolder.edtVeSinh.setText(Control.checkNull(item.getVeSinh()));
        boundHolder.edtNhanXetChung.setText(Control.checkNull(item.getNhanXetChung()));

        boundHolder.edtHocTapVaRenLuyen.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (boundHolder.pos == position) {
                    // Writes through to list by the row's full-list index. For example, if a
                    // search leaves one match whose getPos() is 5, typing in screen row 0 updates
                    // list.get(5).
                    list.get(mFilteredData.get(position).getPos()).setHocTapVaRenLuyen(s.toString());
                }
            }
        });
        boundHolder.edtAnUong.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (boundHolder.pos == position) {
                    list.get(mFilteredData.get(position).getPos()).setAnUong(s.toString());
                }
            }
        });
        boundHolder.edtNguNghi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (boundHolder.pos == position) {
                    list.get(mFilteredData.get(position).getPos()).setNguNghi(s.toString());
                }
            }
        });
        boundHolder.edtVeSinh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (boundHolder.pos == position) {
                    list.get(mFilteredData.get(position).getPos()).setVeSinh(s.toString());
                }
            }
        });
        boundHolder.edtNhanXetChung.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (boundHolder.pos == position) {
                    list.get(mFilteredData.get(position).getPos()).setNhanXetChung(s.toString());
                }
            }
        });
        // setChecked does not fire the click listener set below, so binding the state never writes
        // back to the row.
        boundHolder.cb.setChecked(item.getCheck());

        boundHolder.imgThemMauHocTapVaRenLuyen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each icon passes its own tab name: this one uses index 0, and the next three use
                // indexes 1 to 3.
                chonMau(position, arrChonTab[0]);
            }
        });
        boundHolder.imgThemMauAnUong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                chonMau(position, arrChonTab[1]);
            }
        });
        boundHolder.imgThemMauNguNghi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                chonMau(position, arrChonTab[2]);
            }
        });
        boundHolder.imgThemMauVeSinh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                chonMau(position, arrChonTab[3]);
            }
        });
        boundHolder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filtered list holds the same objects as list, so this change shows in both.
                item.setCheck(boundHolder.cb.isChecked());
            }
        });


        return view;
    }

    /**
     * Sets every row in the full list to b, including rows hidden by a search, and leaves rows
     * already at b alone. It only changes the data and does not refresh the views itself.
     */
    public void chonToanBo(boolean b) {
        for (ItemListDanhGia it : list) {
            if (b == true) {
                if (it.getCheck() == false) {
                    it.setCheck(b);
                }
            } else {
                if (it.getCheck() == true) {
                    it.setCheck(b);
                }
            }
        }
    }

    /**
     * pos is the position in the filtered list. Before opening the template screen, it leaves a
     * single row checked in list, the one at that row's full-list index, and hands the screen pos
     * and the tab name.
     */
    void chonMau(int pos, String s) {
        FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
        FragmentDanhGiaMau fragmentDanhGiaMau = new FragmentDanhGiaMau();

        // For example, if screen row 0 maps to getPos() 5, every row is unchecked and then only
        // list.get(5) is checked.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setCheck(false);
            if (i == mFilteredData.get(pos).getPos()) {
                list.get(i).setCheck(true);
            }
        }
        Bundle bundle = new Bundle();
        // This is the filtered position, not the full-list index used for the check above.
        bundle.putInt("pos", pos);
        bundle.putString(viTriChonTab, s);
        fragmentDanhGiaMau.setArguments(bundle);

        // add keeps the list fragment underneath, and the back-stack entry lets Back remove the
        // template screen and return to the list.
        fragmentTransaction.add(R.id.frameContent, fragmentDanhGiaMau, tenFragDanhGiaMau);
        fragmentTransaction.addToBackStack(tenFragDanhGiaMau);
        fragmentTransaction.commit();
    }

    /**
     * Caches the child views of one row layout so recycled views skip findViewById.
     */
    private class ViewHolder {
        CircleImageView imgAnh;
        TextView txtStt;
        TextView txtTen;
        EditText edtHocTapVaRenLuyen;
        EditText edtAnUong;
        EditText edtNguNghi;
        EditText edtVeSinh;
        EditText edtNhanXetChung;
        ImageView imgThemMauHocTapVaRenLuyen;
        ImageView imgThemMauAnUong;
        ImageView imgThemMauNguNghi;
        ImageView imgThemMauVeSinh;

        CheckBox cb;

        // Row currently bound to this recycled view; watchers from earlier rows skip their writes
        int pos;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread, so mFilteredData is replaced only on the UI thread.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // The query is lowercased and trimmed, so " LAN " matches names or phones containing
            // "lan" in any case.
            String filterString = constraint.toString().toLowerCase().trim();

            // An empty or blank query returns list itself, which restores every row.
            if (!TextUtils.isEmpty(filterString)) {

                ArrayList<ItemListDanhGia> listItems = new ArrayList<>();

                for (ItemListDanhGia it : list) {
                    // Substring match on either the name or the phone; a row is added once even
                    // when both match.
                    if (it.getTen().toLowerCase().contains(filterString) || it.getSdt().toLowerCase().contains(filterString)) {
                        listItems.add(it);
                    }
                }

                results.values = listItems;
                results.count = listItems.size();
            } else {
                results.values = list;
                results.count = list.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // A search with no matches shows an empty list.
            if (results != null && results.values != null) {

                // The adapter now shows the published list; for an empty query this is list
                // itself.
                mFilteredData = (ArrayList<ItemListDanhGia>) results.values;

                notifyDataSetChanged();
            }
        }
    }
}
