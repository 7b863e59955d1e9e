/*
 * Lets the teacher choose which score rows receive the sample comment. The caller fills
 * arrayItemList with copies of FragmentBangDiem's rows and sets posArr before committing the
 * transaction. Rows can be toggled, searched through the adapter's filter, or all selected at
 * once, but the row at posArr is forced back to checked. The update icon copies each check flag
 * back, index by index, to FragmentBangDiem.arrayItemList and pops back;
 * FragmentBangDiemNhanXetMau then appends the comment to those rows.
 */
package com.peldenex.oneschoolteacher.bangdiem.nhanxetnhom;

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
import com.peldenex.oneschoolteacher.bangdiem.FragmentBangDiem;
import com.peldenex.oneschoolteacher.danhgia.DanhGiaNhom.ItemListDanhGiaNhom;
import com.peldenex.oneschoolteacher.danhgia.DanhGiaNhom.ItemListDanhGiaNhomAdapter;

import java.util.ArrayList;

public class FragmentBangDiemNhanXetNhom extends Fragment {
    View view;
    ListView listView;
    EditText edtTimKiem;
    CheckBox cbChonToanBo;
    public ItemListDanhGiaNhomAdapter adapter;
    /**
     * Entries line up by index with FragmentBangDiem.arrayItemList, which the update handler
     * relies on when copying flags back.
     */
    public ArrayList<ItemListDanhGiaNhom> arrayItemList = new ArrayList<>();
    ImageView imgCapNhat;
    /**
     * Full-list index of the row that opened this screen.
     */
    public int posArr;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bang_diem_nhan_xet_nhom, container, false);
        listView = (ListView) view.findViewById(R.id.lvDanhGiaNhom);

        adapter = new ItemListDanhGiaNhomAdapter(getActivity(), R.layout.danh_gia_nhom_dong_item_list_danh_gia_nhom, arrayItemList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped row in the filtered view. If that row is the originating one
                // (getPos equals posArr), it is set checked again, so it can never be unchecked.
                adapter.mFilteredData.get(position).setCheck(!adapter.mFilteredData.get(position).getCheck());
                if (adapter.mFilteredData.get(position).getPos() == posArr){
                    arrayItemList.get(posArr).setCheck(true);
                    adapter.mFilteredData.get(position).setCheck(true);
                }
                adapter.notifyDataSetChanged();
            }
        });

        edtTimKiem = (EditText) view.findViewById(R.id.edtTimKiemDanhGia);
        edtTimKiem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-filters after each edit, so positions in the click handler refer to the
                // filtered list.
                adapter.getFilter().filter(editable);
            }
        });

        cbChonToanBo = (CheckBox) view.findViewById(R.id.cbDanhGiaNhom);

        cbChonToanBo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all can clear every row, so the originating row is re-checked afterwards.
                adapter.chonToanBo(cbChonToanBo.isChecked());
                arrayItemList.get(posArr).setCheck(true);
                adapter.notifyDataSetChanged();
            }
        });

        imgCapNhat = (ImageView) view.findViewById(R.id.imgCapNhatDanhGiaNhom);

        imgCapNhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentBangDiem fragmentBangDiem = (FragmentBangDiem) getFragmentManager().findFragmentByTag("listBangDiem");
                // Copies flags by index; both lists must have the same length and order.
                for (int i = 0; i < arrayItemList.size(); i++) {
                    fragmentBangDiem.arrayItemList.get(i).setCheck(arrayItemList.get(i).getCheck());
                    Log.d("arrayItemListCheck ", i + " = " + arrayItemList.get(i).getCheck());
                }
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
