package com.peldenex.oneschoolteacher.util;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.R;

/**
 * A screen of text: a header with a back arrow and a title, and a body, both string resources.
 */
public abstract class FragmentNoiDung extends Fragment {
    private final int tieuDe, noiDung;

    protected FragmentNoiDung(int tieuDe, int noiDung) {
        this.tieuDe = tieuDe;
        this.noiDung = noiDung;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.noi_dung, container, false);
        ((TextView) view.findViewById(R.id.txtTieuDeNoiDung)).setText(tieuDe);
        ((TextView) view.findViewById(R.id.txtNoiDung)).setText(noiDung);
        return view;
    }
}
