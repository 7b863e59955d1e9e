/*
 * Shows one sent message in full. onCreateView binds five text views and fills them from the
 * ItemListLichSuNhanTin and position that FragmentLichSuNhanTin put in the arguments under
 * "itemListLichSuNhanTin" and "pos".
 */
package com.peldenex.oneschoolteacher.lichsunhantin;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.R;

public class FragmentLichSuNhanTinXem extends Fragment {

    TextView txtNgay;
    TextView txtTen;
    TextView txtSdt;
    TextView txtLop;
    TextView txtNoiDung;
    View view;
    /**
     * Stays -1 when the fragment has no arguments.
     */
    int pos = -1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.lich_su_nhan_tin_xem,container,false);
        txtNgay = (TextView)view.findViewById(R.id.txtNgayItemListLichSuNhanTin);
        txtTen=(TextView)view.findViewById(R.id.txtTenHocSinhItemListLichSuNhanTin);
        txtSdt=(TextView)view.findViewById(R.id.txtSdtHocSinhItemListLichSuNhanTin);
        txtLop=(TextView)view.findViewById(R.id.txtLopItemListLichSuNhanTin);
        txtNoiDung=(TextView)view.findViewById(R.id.txtNoiDungItemListLichSuNhanTin);
        Bundle mBundle = getArguments();
        // Without arguments, the views keep whatever text the layout defines.
        if (mBundle != null) {
            pos = mBundle.getInt("pos");
            ItemListLichSuNhanTin itemNhanTin=(ItemListLichSuNhanTin)mBundle.getSerializable("itemListLichSuNhanTin");
            txtNgay.setText(itemNhanTin.getNgay());
            txtTen.setText(itemNhanTin.getTen());
            // The number gets a leading " | " so it reads as a continuation of the name, matching
            // the list row.
            txtSdt.setText(" | "+itemNhanTin.getSdt());
            txtLop.setText(itemNhanTin.getLop());
            txtNoiDung.setText(itemNhanTin.getNoiDung());
        }

        return view;
    }
}
