package com.peldenex.oneschoolteacher.albumanh;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldenex.oneschoolteacher.R;

/**
 * Full-screen pager over one album's photos, opened from FragmentAlbumAnhXem.
 */
public class FragmentAlbumAnhSuKien extends Fragment {
    View view;

    public FragmentAlbumAnhSuKien() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.album_anh_su_kien, container, false);
        return view;
    }
}
