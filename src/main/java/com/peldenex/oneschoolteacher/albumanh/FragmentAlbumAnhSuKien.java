/*
 * Shows one album's photos in a ViewPager, one page per photo, and deletes either the current
 * photo or the whole album on the server. Its arguments carry the album item, the album's grid
 * index and the album screen's photo list, which is copied into page items. After a successful
 * delete it changes other fragments found by tag in the same FragmentManager: "albumAnhXem" loses
 * the same photo index, and "listAlbumAnh" loses the album before the back stack is popped. Both
 * deletes show MainActivity's loading dialog, send LoginActivity.token and hide the dialog when a
 * reply arrives.
 */
package com.peldenex.oneschoolteacher.albumanh;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.albumanh.albumanhxem.FragmentAlbumAnhXem;
import com.peldenex.oneschoolteacher.albumanh.albumanhxem.ItemGridAlbumAnhXem;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen pager over one album's photos, opened from FragmentAlbumAnhXem at the tapped photo.
 * Deletes the shown photo (also from the album screen) or the whole album (also from the grid).
 */
public class FragmentAlbumAnhSuKien extends Fragment {
    View view;
    ViewPager viewPager;
    ImageView imgXoaAnh, imgXoaAlbum;
    APIAlbumAnh api;
    ItemGridAlbumAnh itemGridAlbumAnh;
    /**
     * Page items in the same order as the Bundle's list, holding the same ids and bitmaps.
     */
    ArrayList<ItemListAlbumAnhSuKien> arrayItemList;
    ItemListAlbumAnhSuKienPagerAdapter adapter;
    /**
     * Index of the album in FragmentAlbumAnh's grid.
     */
    int pos = -1;

    /**
     * The framework re-creates fragments through this empty constructor, so all input has to come
     * through setArguments.
     */
    public FragmentAlbumAnhSuKien() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.album_anh_su_kien, container, false);
        api = RetrofitClient.getClient().create(APIAlbumAnh.class);
        viewPager = (ViewPager) view.findViewById(R.id.vpAlbumAnhSuKien);
        arrayItemList = new ArrayList<>();
        Bundle bundle = getArguments();
        // getArguments() must have been set before the view is created; if it is missing, bundle
        // is null and this line throws.
        itemGridAlbumAnh = (ItemGridAlbumAnh) bundle.getSerializable("itemGridAlbumAnh");
        pos = bundle.getInt("pos");
        // Own list of pages: the album screen's list is only read here, and changed through that
        // screen when a photo is deleted.
        ArrayList<ItemGridAlbumAnhXem> listAnh = (ArrayList<ItemGridAlbumAnhXem>) bundle.getSerializable("arrayItemList");
        for (ItemGridAlbumAnhXem item : listAnh) {
            arrayItemList.add(new ItemListAlbumAnhSuKien(item.getId(), item.getBitmap()));
        }
        adapter = new ItemListAlbumAnhSuKienPagerAdapter(getActivity(), R.layout.album_anh_su_kien_trang, arrayItemList);
        viewPager.setAdapter(adapter);
        // posAlbumXem is the tapped photo's index in the album screen's list; since the pages are
        // built in that order, the same index opens that photo.
        viewPager.setCurrentItem(bundle.getInt("posAlbumXem"));

        imgXoaAnh = (ImageView) view.findViewById(R.id.imgXoaAnhAlbumAnhSuKien);
        imgXoaAnh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In an empty album getCurrentItem() is 0 and get(0) would throw, so nothing is
                // sent.
                if (arrayItemList.size() > 0) {
                    xoaAnh(viewPager.getCurrentItem());
                }
            }
        });
        imgXoaAlbum = (ImageView) view.findViewById(R.id.imgXoaAlbumAlbumAnhSuKien);
        imgXoaAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xoaAlbum();
            }
        });
        return view;
    }

    /**
     * Deletes the photo at posAnh on the server, then from the pager and from the album screen,
     * whose list has the same order. A pager the user has left changes neither.
     */
    void xoaAnh(final int posAnh) {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        // The index is taken at tap time and reused in the callback, so the lists must not change
        // while the request runs.
        Call<ResponseBody> call = api.xoaAnh(LoginActivity.token, arrayItemList.get(posAnh).getId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The reply can arrive after the fragment is detached; without this check the
                // casts of getActivity() below would fail on null.
                if (getActivity() == null) return;
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                if (response.isSuccessful()) {
                    // Example: with photos [a, b, c] and page 1 shown, b is removed here and at
                    // index 1 of the album screen's list, leaving [a, c] in both.
                    arrayItemList.remove(posAnh);
                    adapter.notifyDataSetChanged();
                    // Needs a fragment tagged albumAnhXem in the same manager; its arrayItemList
                    // and adapter fields are changed directly.
                    FragmentAlbumAnhXem fragmentAlbumAnhXem = (FragmentAlbumAnhXem) getFragmentManager().findFragmentByTag("albumAnhXem");
                    fragmentAlbumAnhXem.arrayItemList.remove(posAnh);
                    fragmentAlbumAnhXem.adapter.notifyDataSetChanged();
                } else {
                    // Any non-2xx reply, including a 401 after it is logged, leaves both lists
                    // unchanged and shows the failure message.
                    Toast.makeText(getActivity(), R.string.cap_nhat_ko_thanh_cong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }

    /**
     * Deletes the album with its photos on the server, goes back to the grid and removes it there,
     * unless the user has left the pager already.
     */
    void xoaAlbum() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        // Sends the album's id from the grid item, not a photo id, so this works even when the
        // album has no photos.
        Call<ResponseBody> call = api.xoaAlbum(LoginActivity.token, itemGridAlbumAnh.getId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                if (response.isSuccessful()) {
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentAlbumAnh fragmentAlbumAnh = (FragmentAlbumAnh) fragmentManager.findFragmentByTag("listAlbumAnh");
                    // Removes entry pos from the grid's adapter, so the grid no longer lists the
                    // album when it is shown again.
                    fragmentAlbumAnh.adapter.deleteItem(pos);
                    // POP_BACK_STACK_INCLUSIVE pops the entry named albumAnhXem and every entry
                    // above it, closing both this pager and the album screen in one step.
                    fragmentManager.popBackStack("albumAnhXem", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    Toast.makeText(getActivity(), R.string.cap_nhat_ko_thanh_cong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }
}
