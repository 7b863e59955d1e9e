/*
 * Shows the photos of one album in a grid and opens a detail screen when a photo is tapped.
 * onCreateView reads the album item and its position from the arguments, shows its two text
 * labels, binds the adapter to the shared arrayItemList and starts layIdAnhTuAlbum. That call
 * fetches the album's photo ids, adds one empty item per id, then calls layMotAnhAlbum for each
 * id. Each of those calls decodes one base64 image into the item at the matching index and
 * refreshes the grid. Because the empty items are added before any image request starts, every
 * index is valid whatever order the responses arrive in.
 */
package com.peldenex.oneschoolteacher.albumanh.albumanhxem;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.albumanh.APIAlbumAnh;
import com.peldenex.oneschoolteacher.albumanh.FragmentAlbumAnhSuKien;
import com.peldenex.oneschoolteacher.albumanh.ItemGridAlbumAnh;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
import com.peldenex.oneschoolteacher.util.Control;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAlbumAnhXem extends Fragment {
    View view;
    GridView gridView;
    APIAlbumAnh api;
    ItemGridAlbumAnh itemGridAlbumAnh;
    TextView txtTieuDe, txtMoTa;
    /**
     * Shared with the adapter by reference: index i holds the i-th id from the server and gets its
     * bitmap later.
     */
    public ArrayList<ItemGridAlbumAnhXem> arrayItemList;
    public ItemGridAlbumAnhXemAdapter adapter;
    /**
     * Stays -1 unless the arguments carry "pos"; it is only passed on, unchanged, to the detail
     * fragment.
     */
    int pos = -1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.album_anh_xem_album, container, false);
        api = RetrofitClient.getClient().create(APIAlbumAnh.class);
        gridView = (GridView) view.findViewById(R.id.gvAlbumAnhTao);
        arrayItemList = new ArrayList<>();
        txtTieuDe = (TextView) view.findViewById(R.id.txtAlbumAnhXemTieuDe);
        txtMoTa = (TextView) view.findViewById(R.id.txtAlbumAnhXemMoTa);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The arguments must carry the album under "itemGridAlbumAnh"; its id drives the
            // request made at the end of this method.
            itemGridAlbumAnh = (ItemGridAlbumAnh) bundle.getSerializable("itemGridAlbumAnh");
            pos = bundle.getInt("pos");
            // Html.fromHtml renders the prefix bold and colored, followed by the plain value from
            // the album item.
            String s = "<font color='#00ACEC'><b>Album: </b></font>" + itemGridAlbumAnh.getSuKien();
            txtTieuDe.setText(Html.fromHtml(s), TextView.BufferType.SPANNABLE);
            s = "<font color='#00ACEC'><b>Mô tả: </b></font>" + itemGridAlbumAnh.getMoTa();
            txtMoTa.setText(Html.fromHtml(s), TextView.BufferType.SPANNABLE);

        }
        // The adapter holds the same list object, so items added in the network callbacks appear
        // after notifyDataSetChanged.
        adapter = new ItemGridAlbumAnhXemAdapter(getActivity(), R.layout.album_anh_xem_dong_item_list_album_anh_xem, arrayItemList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                FragmentAlbumAnhSuKien fragmentAlbumAnhSuKien
                        = new FragmentAlbumAnhSuKien();

                // The detail screen gets the album, its position, the tapped cell index and the
                // whole photo list, so it can start at the tapped photo.
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemGridAlbumAnh", itemGridAlbumAnh);
                bundle.putInt("pos", pos);
                bundle.putInt("posAlbumXem", position);
                bundle.putSerializable("arrayItemList", arrayItemList);
                fragmentAlbumAnhSuKien.setArguments(bundle);
                // add rather than replace keeps this grid underneath, and the back-stack entry
                // lets Back return to it.
                transaction.add(R.id.frameContent, fragmentAlbumAnhSuKien, "albumAnhXemSuKien");
                transaction.addToBackStack("albumAnhXemSuKien");
                transaction.commit();
            }
        });

        layIdAnhTuAlbum(itemGridAlbumAnh.getId());
        return view;
    }


    /**
     * Fetches the ids of all photos in the album, shows the activity's shared loading dialog while
     * waiting, and fans out one image request per id.
     */
    void layIdAnhTuAlbum(long id) {

        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        Call<ResponseBody> call = api.layIdAnhTuAlbum(LoginActivity.token, id);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Returns early once the fragment is detached, because the code below casts
                // getActivity() to MainActivity.
                if (getActivity() == null) return;
                int statusCode = response.code();

                if (response.code() == 401) {
                    {
                        try {
                            Log.v("Error code 400", response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                Log.d("statusCode", "onResponse statusCode " + statusCode);

                if (response.isSuccessful()) {
                    try {
                        String data = response.body().string();
                        // The body must be a JSON array of numbers; for example "[12, 15]" adds
                        // two empty items at indexes 0 and 1, then calls layMotAnhAlbum(12, 0) and
                        // layMotAnhAlbum(15, 1).
                        long[] list_id = new Gson().fromJson(data, long[].class);
                        for (int i = 0; i < list_id.length; i++) {
                            arrayItemList.add(new ItemGridAlbumAnhXem(list_id[i]));
                        }
                        // Refreshes once so the grid shows empty cells before any image arrives.
                        adapter.notifyDataSetChanged();
                        for (int i = 0; i < list_id.length; i++) {
                            layMotAnhAlbum(list_id[i], i);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                // Closes the shared dialog on the non-success path too, so it is dismissed however
                // the response ends.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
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
     * Fetches one photo, expects a JSON object whose "imgData" field is base64 image data, decodes
     * it and stores the bitmap in the item at posArr.
     */
    void layMotAnhAlbum(long idAnh, final int posArr) {
        // Each call creates its own modal dialog, so an album with N photos opens N of them, each
        // closed by its own callback.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        Call<ResponseBody> call = api.layDataTuAnh(LoginActivity.token, idAnh);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode = response.code();

                if (response.code() == 401) {
                    {
                        try {
                            Log.v("Error code 400", response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                Log.d("statusCode", "onResponse statusCode " + statusCode);

                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        Bitmap bitmap = Control.decodeBase64(jsonObject.getString("imgData"));
                        // posArr is the index the empty item was given in layIdAnhTuAlbum, so the
                        // bitmap lands in the right cell.
                        arrayItemList.get(posArr).setBitmap(bitmap);
                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The NullPointerException catch covers a detached fragment, where
                    // getActivity() returns null.
                    try {
                        if (((MainActivity) getActivity()).dialogLoadDuLieu != null) {
                            ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                        }
                    } catch (NullPointerException e) {
                        System.out.print("Caught the NullPointerException");
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                if (getActivity() != null) ((MainActivity) getActivity()).onFailAPI();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        // The dialog is shown after enqueue, which is fine because Retrofit delivers the callback
        // later on the main thread.
        progressDialog.setMessage("Đang tải dữ liệu...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    /**
     * Decodes a base64 string off the main thread and puts the bitmap into the item at
     * posItemList, refreshing the grid.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private String data = "";

        public BitmapWorkerTask(int posItemList) {
            this.posItemList = posItemList;
        }

        int posItemList = 0;

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(String... params) {
            data = params[0];
            return Control.decodeBase64(data);
        }

        // Once complete, set the bitmap on the item and refresh the grid.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed decode leaves the item's bitmap unchanged.
            if (bitmap != null) {
                arrayItemList.get(posItemList).setBitmap(bitmap);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
