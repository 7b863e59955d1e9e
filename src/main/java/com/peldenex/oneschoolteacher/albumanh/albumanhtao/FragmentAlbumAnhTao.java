package com.peldenex.oneschoolteacher.albumanh.albumanhtao;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldenex.oneschoolteacher.R;

/**
 * Screen for creating a new album of the class and uploading its photos.
 */
public class FragmentAlbumAnhTao extends Fragment {
    View view;

    public FragmentAlbumAnhTao() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.album_anh_tao, container, false);
        return view;
    }
}
