/*
 * Shows a searchable list of items with a checkbox on each row, where the user picks a group and
 * then sends the choices back to the screen that opened it. The fragment and its adapter share one
 * list object, `arrayItemList`, so a check changed through the adapter's filtered rows is seen in
 * the full list too. Row taps, the select-all box and search typing all work on that shared list.
 * The update button copies each check flag by index into the `FragmentDanhGia` registered under
 * tag "listDanhGia", then pops the back stack. The item at index `posArr` is forced back to
 * checked after every tap or select-all, so it cannot be left unchecked.
 */
package com.peldenex.oneschoolteacher.danhgia.DanhGiaNhom;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.danhgia.FragmentDanhGia;

import java.util.ArrayList;

public class FragmentDanhGiaNhom extends Fragment {
    View view;
    public int posArr;

    CheckBox cbChonToanBo;
    EditText edtTimKiem;
    ImageView imgCapNhat;

    ListView listView;
    public ArrayList<ItemListDanhGiaNhom> arrayItemList = new ArrayList<>();
    public ItemListDanhGiaNhomAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.danh_gia_nhom, container, false);
        listView = (ListView) view.findViewById(R.id.lvDanhGiaNhom);
        // The adapter gets the same list object, so the filter and `chonToanBo` change the very
        // items this fragment later copies back.
        adapter = new ItemListDanhGiaNhomAdapter(getActivity(), R.layout.danh_gia_nhom_dong_item_list_danh_gia_nhom, arrayItemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position counts rows in the filtered view, so the item is read from
                // `mFilteredData`; those entries are the same objects as in `arrayItemList`, so
                // the toggle reaches the full list.
                adapter.mFilteredData.get(position).setCheck(!adapter.mFilteredData.get(position).getCheck());
                // Undoes an uncheck of the `posArr` row: with `posArr` = 3, tapping a checked row
                // whose pos is 3 flips it to false and these two lines set it back to true.
                if (adapter.mFilteredData.get(position).getPos() == posArr) {
                    arrayItemList.get(posArr).setCheck(true);
                    adapter.mFilteredData.get(position).setCheck(true);
                }
                // Checkboxes are drawn from the model in `getView`, so rows show the new flag only
                // after this refresh.
                adapter.notifyDataSetChanged();
            }
        });

        edtTimKiem = (EditText) view.findViewById(R.id.edtTimKiemDanhGia);
        edtTimKiem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The filter runs in the background and swaps `mFilteredData` when it finishes, so
                // row positions change only after that.
                adapter.getFilter().filter(editable);
            }
        });

        cbChonToanBo = (CheckBox) view.findViewById(R.id.cbDanhGiaNhom);
        cbChonToanBo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all acts on the whole list, not just the rows the current search shows.
                adapter.chonToanBo(cbChonToanBo.isChecked());
                // Clearing all would also uncheck the `posArr` item, so it is set back right
                // after.
                arrayItemList.get(posArr).setCheck(true);
                adapter.notifyDataSetChanged();
            }
        });

        imgCapNhat = (ImageView) view.findViewById(R.id.imgCapNhatDanhGiaNhom);
        imgCapNhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the list screen by its tag to write the picks straight into its items.
                FragmentDanhGia danhGia = (FragmentDanhGia) getFragmentManager().findFragmentByTag("listDanhGia");
                // Copies by index, so `danhGia.arrayItemList` must hold at least as many items as
                // this list, in the same order.
                for (int i = 0; i < arrayItemList.size(); i++) {
                    danhGia.arrayItemList.get(i).setCheck(arrayItemList.get(i).getCheck());
                    Log.d("arrayItemListCheck ", i + " = " + arrayItemList.get(i).getCheck());
                }
                // Leaves this screen once the flags are copied, returning to the screen below on
                // the back stack.
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
