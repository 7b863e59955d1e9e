/*
 * Lets the teacher name a new class album, pick photos and save both to the server. Picked photos
 * are copied to cache files, compressed to bitmaps and shown in a grid. Saving creates the album
 * for MainActivity.lopHocId and stores the returned id and class name in fields that the upload
 * chain reads later. themAnhVaoAlbum then uploads the photos one request at a time, each started
 * only from the previous one's success, and collects the new photo ids. When the index reaches the
 * list's size, the album is added to the fragment tagged listAlbumAnh and this screen is popped.
 */
package com.peldenex.oneschoolteacher.albumanh.albumanhtao;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.albumanh.APIAlbumAnh;
import com.peldenex.oneschoolteacher.albumanh.FragmentAlbumAnh;
import com.peldenex.oneschoolteacher.albumanh.ItemGridAlbumAnh;
import com.peldenex.oneschoolteacher.albumanh.albumanhxem.ItemGridAlbumAnhXem;
import com.peldenex.oneschoolteacher.albumanh.albumanhxem.ItemGridAlbumAnhXemAdapter;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
import com.peldenex.oneschoolteacher.util.Control;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for creating a new album of the class and uploading its photos: the album is sent first,
 * then each picked photo in turn; the new album then goes first in FragmentAlbumAnh's grid.
 */
public class FragmentAlbumAnhTao extends Fragment {
    /**
     * Request code for the picker; onActivityResult ignores results that carry any other code.
     */
    static final int CHON_ANH = 1;
    View view;
    EditText edtTen, edtMoTa;
    ImageView imgChonAnh, imgLuu;
    GridView gridView;
    APIAlbumAnh api;
    /**
     * The picked photos, compressed; the id stays 0 (they are not on the server yet).
     */
    ArrayList<ItemGridAlbumAnhXem> arrayItemList;
    ItemGridAlbumAnhXemAdapter adapter;
    /**
     * albumId, tieuDe and listIdAnh are set by a successful taoAlbum and read only by the upload
     * chain; before that they hold 0, null and null.
     */
    long albumId;
    String tieuDe;
    List<Long> listIdAnh;

    public FragmentAlbumAnhTao() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.album_anh_tao, container, false);
        api = RetrofitClient.getClient().create(APIAlbumAnh.class);
        edtTen = (EditText) view.findViewById(R.id.edtTenAlbumAnhTao);
        edtMoTa = (EditText) view.findViewById(R.id.edtMoTaAlbumAnhTao);
        gridView = (GridView) view.findViewById(R.id.gvAnhAlbumAnhTao);
        arrayItemList = new ArrayList<>();
        adapter = new ItemGridAlbumAnhXemAdapter(getActivity(), R.layout.album_anh_tao_dong_item_anh, arrayItemList);
        gridView.setAdapter(adapter);

        imgChonAnh = (ImageView) view.findViewById(R.id.imgChonAnhAlbumAnhTao);
        imgChonAnh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // EXTRA_ALLOW_MULTIPLE lets the picker return several photos; a picker that
                // ignores it returns one, which onActivityResult also handles.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, CHON_ANH);
            }
        });
        imgLuu = (ImageView) view.findViewById(R.id.imgLuuAlbumAnhTao);
        imgLuu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ten = edtTen.getText().toString().trim();
                // A blank name shows an error on the field and sends nothing; the description may
                // be empty.
                if (ten.isEmpty()) {
                    edtTen.setError(getString(R.string.chua_nhap_ten_album));
                    return;
                }
                taoAlbum(ten, edtMoTa.getText().toString().trim());
            }
        });
        return view;
    }

    /**
     * One picked photo comes back in getData(), several in getClipData().
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or an empty result leaves the list as it is.
        if (requestCode != CHON_ANH || resultCode != Activity.RESULT_OK || data == null) return;
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                themAnhDaChon(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            themAnhDaChon(data.getData());
        }
        // A single notify after the whole batch is enough, because themAnhDaChon only adds to the
        // list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the photo to a file in the cache, which Compressor needs, and keeps it compressed.
     */
    void themAnhDaChon(Uri uri) {
        try {
            // Each call makes a new uniquely named file, so picking many photos never overwrites
            // an earlier copy.
            File file = File.createTempFile("anh", ".jpg", getActivity().getCacheDir());
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Copies 8192 bytes at a time and stops when read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            Bitmap bitmap = Control.nenAnhThuDuocBitMap(file, getActivity());
            // A photo that does not compress (null bitmap) is left out without a message; an
            // IOException while opening or copying skips the photo in the same way.
            if (bitmap != null) {
                // Id 0 marks a photo that is not on the server yet; the server ids go into
                // listIdAnh instead.
                ItemGridAlbumAnhXem item = new ItemGridAlbumAnhXem(0);
                item.setBitmap(bitmap);
                arrayItemList.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void taoAlbum(final String ten, final String moTa) {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        // The album type is fixed to CLASS and tied to the class currently chosen in MainActivity.
        Call<ResponseBody> call = api.taoAlbum(LoginActivity.token, new ModelApiTaoAlbum(ten, moTa, "CLASS", MainActivity.lopHocId));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // The reply must contain id and sclclassName; a missing key throws
                        // JSONException, and the code falls through to the failure toast below.
                        albumId = jsonObject.getLong("id");
                        tieuDe = jsonObject.getString("sclclassName");
                        // A new list for each save, so ids from an earlier attempt are never
                        // carried over.
                        listIdAnh = new ArrayList<>();
                        // Starts the chain at index 0; the return skips the toast below, and the
                        // loading dialog stays up until the chain ends.
                        themAnhVaoAlbum(0, ten, moTa);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on a non-2xx reply or when the reply cannot be read or parsed.
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                Toast.makeText(getActivity(), R.string.cap_nhat_ko_thanh_cong, Toast.LENGTH_SHORT).show();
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
     * Sends the photo at posAnh, then the next one; after the last, puts the album first in the
     * grid and closes the screen. Once the user has left the screen the photos are still sent,
     * and the grid shows the album when it loads again.
     */
    void themAnhVaoAlbum(final int posAnh, final String ten, final String moTa) {
        // Example: with 3 photos the uploads run for indexes 0, 1 and 2, and the call with posAnh
        // 3 finishes; with no photos the first call finishes at once.
        if (posAnh == arrayItemList.size()) {
            if (getActivity() == null) return;
            ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
            // The first picked photo becomes the album's cover; with no photos the cover is null.
            Bitmap anhDaiDien = arrayItemList.size() > 0 ? arrayItemList.get(0).getBitmap() : null;
            FragmentAlbumAnh fragmentAlbumAnh = (FragmentAlbumAnh) getFragmentManager().findFragmentByTag("listAlbumAnh");
            fragmentAlbumAnh.adapter.addItem(new ItemGridAlbumAnh(albumId, tieuDe, anhDaiDien, ten, moTa, listIdAnh));
            // Pops just the top back-stack entry, which closes this screen.
            getFragmentManager().popBackStack();
            return;
        }
        // Encodes the compressed bitmap, not the copied file, so the upload size follows Control's
        // compression.
        String imgData = Control.encodeTobase64(arrayItemList.get(posAnh).getBitmap());
        Call<ResponseBody> call = api.themAnhVaoAlbum(LoginActivity.token, new ModelApiThemAnhVaoAlbum(imgData, "image/jpeg", albumId));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (response.isSuccessful()) {
                    try {
                        // Ids are added in upload order, so entry i of listIdAnh belongs to photo
                        // i.
                        listIdAnh.add(new JSONObject(response.body().string()).getLong("id"));
                        // The next upload starts only after this one succeeds; a failure stops the
                        // chain, and the album stays on the server with the photos sent so far.
                        themAnhVaoAlbum(posAnh + 1, ten, moTa);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                Toast.makeText(getActivity(), R.string.cap_nhat_ko_thanh_cong, Toast.LENGTH_SHORT).show();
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
