/*
 * Inflates the tien_ich layout and returns it; the fragment holds no state and sets no listeners
 * of its own.
 */
package com.peldenex.oneschoolteacher.tienich;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldenex.oneschoolteacher.R;

/**
 * The Tiện ích screen: its tiles open through MainActivity.onClickChucNangTrangChu.
 */
public class FragmentTienIch extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tien_ich, container, false);
    }
}
