package com.peldenex.oneschoolteacher.suckhoe.chieucaocannang;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldenex.oneschoolteacher.R;

/**
 * History of one kid's height and weight records, opened from FragmentSucKhoeXem with the
 * argument "itemListSucKhoe".
 */
public class FragmentChieuCaoCanNang extends Fragment {
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chieu_cao_can_nang, container, false);
        return view;
    }
}
