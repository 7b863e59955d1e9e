package com.peldenex.oneschoolteacher.lichsuguithongbao;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldenex.oneschoolteacher.R;

/**
 * History of the notifications this teacher has sent. For now it only shows its layout.
 */
public class FragmentLichSuGuiThongBao extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lich_su_gui_thong_bao_list, container, false);
    }
}
