package com.peldenex.oneschoolteacher.suckhoe;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldenex.oneschoolteacher.R;

import java.util.ArrayList;

/**
 * Health list of the class's kids with their latest height and weight. FragmentSucKhoeXem finds it
 * by the tag "listSucKhoe" and updates arrayItemList and adapter after a save.
 */
public class FragmentSucKhoe extends Fragment {
    View view;
    ArrayList<ItemListSucKhoe> arrayItemList;
    ItemListSucKhoeAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.suc_khoe_list, container, false);
        return view;
    }
}
