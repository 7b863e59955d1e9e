/*
 * Shows the teacher's photo albums for the current class in a grid, and loads more pages from the
 * server when the grid is scrolled to its end. Each page goes through a chain of three requests:
 * layAlBum appends the albums to arrayItemList, layIdAnhTuAlbum fetches each album's picture ids,
 * and layAnhDaiDienAlbum downloads the first picture, which BitmapWorkerTask decodes off the main
 * thread into the cover. The later steps find their album by its index in arrayItemList, which the
 * grid adapter shares by reference. The static MainActivity.isLoading flag keeps one page request
 * in flight. Tapping an album opens a viewer fragment, and the add icon opens a creator fragment;
 * both go onto the back stack.
 */
package com.peldenex.oneschoolteacher.albumanh;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.albumanh.albumanhtao.FragmentAlbumAnhTao;
import com.peldenex.oneschoolteacher.albumanh.albumanhxem.FragmentAlbumAnhXem;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
import com.peldenex.oneschoolteacher.util.Control;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAlbumAnh extends Fragment {
    public GridView gridView;
    public ArrayList<ItemGridAlbumAnh> arrayItemList;
    public ItemGridAlbumAnhAdapter adapter;
    public ProgressDialog dialogLoadDuLieu;
    View view;
    /**
     * Target size in pixels that BitmapWorkerTask scales each decoded cover to before storing it
     * on the item.
     */
    int widthAnhDaiDien = 300;
    int heightAnhDaiDien = 200;
    ImageView imgTaoAlbum;
    APIAlbumAnh api;
    boolean limitData = false; //Đúng khi load hết dữ liệu
    /**
     * Index of the last page requested. It is pre-incremented before each scroll load, so loads go
     * 0, 1, 2 and so on; a load that fails sets it back, so the next scroll asks for that page
     * again.
     */
    int page = 0; //trang dữ liệu
    /**
     * Fragment chứa album ảnh
     */
    public FragmentAlbumAnh() {

    }


    /**
     * Sets up the dialog and the API client before anything can call into them, wires the grid and
     * its listeners, then requests page 0 so the first screen fills without a scroll.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.album_anh, container, false);
        loadProgressDialog();
        api = RetrofitClient.getClient().create(APIAlbumAnh.class);

        gridView = (GridView) view.findViewById(R.id.gvAlbumAnh);
        arrayItemList = new ArrayList<>();

        // The adapter keeps this same list, so adding to arrayItemList and calling
        // notifyDataSetChanged is enough to show new albums.
        adapter = new ItemGridAlbumAnhAdapter(getActivity(), R.layout.album_anh_dong_item_list_album_anh, arrayItemList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                FragmentAlbumAnhXem fragmentAlbumAnhXem = new FragmentAlbumAnhXem();
                Bundle bundle = new Bundle();
                // The tapped album and its grid index go to the viewer as arguments.
                bundle.putSerializable("itemGridAlbumAnh", arrayItemList.get(position));
                bundle.putInt("pos", position);
                fragmentAlbumAnhXem.setArguments(bundle);
                // add rather than replace keeps this fragment and its loaded albums under the
                // viewer, and the back stack entry returns to it on Back.
                fragmentTransaction.add(R.id.frameContent, fragmentAlbumAnhXem, "albumAnhXem");
                fragmentTransaction.addToBackStack("albumAnhXem");
                fragmentTransaction.commit();
            }
        });

        //SET event load album khi kéo
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //kiểm tra khi kéo tới cuối lưới
                if (view.getLastVisiblePosition() == totalItemCount - 1 && totalItemCount != 0 && (!MainActivity.isLoading)) {
                    if (!limitData) {
                        // Set before the request goes out so the many onScroll calls later in the
                        // same gesture do not start a second load; both callbacks clear it again.
                        MainActivity.isLoading = true;
                        layAlBum(++page);
                    }

                }
            }
        });


        imgTaoAlbum = (ImageView) view.findViewById(R.id.imgThemAlbumAnh);
        imgTaoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.frameContent, new FragmentAlbumAnhTao(), "albumAnhTao");
                fragmentTransaction.addToBackStack("albumAnhTao");
                fragmentTransaction.commit();

            }
        });
        layAlBum(page);
        return view;
    }

    /**
     * Requests one page of 10 albums for MainActivity.lopHocId and appends them; the parameter
     * shadows the page field, so the callback uses FragmentAlbumAnh.this.page to change the field.
     */
    void layAlBum(final int page) {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        Call<ResponseBody> call = api.layAlbum(LoginActivity.token, page, 10, MainActivity.lopHocId);
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                             if (getActivity() == null) {
                                 // A screen that is gone still frees the shared flag for the
                                 // other lists.
                                 MainActivity.isLoading = false;
                                 return;
                             }
                             int statusCode = response.code();
                             if (response.code() == 401) {
                                 try {
                                     Log.v("Error code 400", response.errorBody().string());
                                 } catch (IOException e) {
                                     e.printStackTrace();
                                 }
                             }

                             if (response.isSuccessful()) {
                                 try {
                                     // The body is read as a JSON array of album objects; a parse
                                     // or read error is only logged and leaves the page counter
                                     // unchanged.
                                     JSONArray jsonArrayAlbum = new JSONArray(response.body().string());
                                     if (jsonArrayAlbum.length() > 0) {

                                         // Size before this page is appended, so album i of the
                                         // page sits at posArrayListIn + i; with 10 albums already
                                         // shown, a page of 3 lands at 10, 11 and 12, and the
                                         // follow-up requests use those indexes.
                                         final int posArrayListIn = arrayItemList.size();
                                         for (int i = 0; i < jsonArrayAlbum.length(); i++) {
                                             JSONObject jsonObject = jsonArrayAlbum.getJSONObject(i);
                                             Log.d("jsonObjectAlbum", "jsonObject " + jsonObject.toString());
                                             long id = jsonObject.getLong("id");
                                             String tieuDe = jsonObject.getString("name");
                                             String moTa = jsonObject.getString("description");
                                             moTa = Control.checkNull(moTa);
                                             String suKien = "";
                                             // Class albums are labelled with the class name from
                                             // the response; every other type gets the fixed
                                             // school label.
                                             if (jsonObject.getString("albumPictureType").equals("CLASS")) {
                                                 suKien = jsonObject.getString("sclclassName");
                                             } else {
                                                 suKien = "Nhà trường";
                                             }
                                             final ItemGridAlbumAnh itemIn = new ItemGridAlbumAnh(id, suKien, tieuDe, moTa);
                                             arrayItemList.add(itemIn);
                                             // Started for each album just after it is added, so
                                             // its index already exists in arrayItemList when the
                                             // id response arrives.
                                             layIdAnhTuAlbum(posArrayListIn + i, id);
                                         }
                                         adapter.notifyDataSetChanged();

                                     } else {
                                         // An empty page means the server has no more albums,
                                         // which stops further scroll loads; the no-data toast
                                         // appears only when nothing was ever loaded.
                                         limitData = true;
                                         if (arrayItemList.size() == 0) {
                                             Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                                         }
                                     }
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 } catch (IOException e) {
                                     e.printStackTrace();
                                 }

                                 ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                             } else {
                                 Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                                 // A rejected page is rolled back so the next scroll asks for the
                                 // same page again.
                                 FragmentAlbumAnh.this.page--;
                             }
                             if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing())
                                 ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                             // Released after every response, errors included, so scrolling can
                             // trigger the next load.
                             MainActivity.isLoading = false;
                         }

                         @Override
                         public void onFailure(Call<ResponseBody> call, Throwable t) {
                             if (getActivity() == null) {
                                 MainActivity.isLoading = false;
                                 return;
                             }
                             Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                             ((MainActivity) getActivity()).onFailAPI();
                             FragmentAlbumAnh.this.page--;
                             MainActivity.isLoading = false;
                         }
                     }

        );
    }

    /**
     * Fetches the picture ids of the album at index posArrlist, stores them on that item and, if
     * the album is not empty, requests its first picture as the cover. The index stays correct
     * only while no item is inserted ahead of it or removed while the request is pending.
     */
    void layIdAnhTuAlbum(final int posArrlist, final long albumId) {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        Call<ResponseBody> call = api.layIdAnhTuAlbum(LoginActivity.token, albumId);
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                             if (getActivity() == null) return;
                             int statusCode = response.code();
                             if (response.code() == 401) {
                                 try {
                                     Log.v("Error code 400", response.errorBody().string());
                                 } catch (IOException e) {
                                     e.printStackTrace();
                                 }
                             }
                             Log.d("statusCode", "onResponse statusCode " + statusCode);

                             if (response.isSuccessful()) {
                                 try {
                                     // Gson maps the JSON array of ids directly to long[]; the
                                     // loop then boxes them into the List<Long> the item keeps.
                                     long[] longsIdAnh = new Gson().fromJson(response.body().string(), long[].class);
                                     List<Long> longListIdAnh = new ArrayList<Long>();
                                     for (int i = 0; i < longsIdAnh.length; i++) {
                                         longListIdAnh.add(longsIdAnh[i]);
                                     }
                                     arrayItemList.get(posArrlist).setListIdAnh(longListIdAnh);
                                     // An empty album gets no cover request, so its cell keeps the
                                     // resource image from getAnh.
                                     if (longsIdAnh.length > 0) {
                                         layAnhDaiDienAlbum(posArrlist, longsIdAnh[0]);
                                     }

                                 } catch (IOException e) {
                                     e.printStackTrace();
                                 }

                                 ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                             } else {
                                 Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                             }
                             if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing())
                                 ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                         }

                         @Override
                         public void onFailure(Call<ResponseBody> call, Throwable t) {
                             if (getActivity() == null) return;
                             Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                             ((MainActivity) getActivity()).onFailAPI();
                         }
                     }

        );
    }


    /**
     * Downloads one picture and hands its imgData string to a BitmapWorkerTask for the item at
     * posArrlist; unlike the two requests above, it uses this fragment's own dialog and onFailAPI.
     */
    void layAnhDaiDienAlbum(final int posArrlist, long idAnh) {
        dialogLoadDuLieu.show();
        Call<ResponseBody> call = api.layDataTuAnh(LoginActivity.token, idAnh);
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                             if (getActivity() == null) return;
                             int statusCode = response.code();
                             if (response.code() == 401) {
                                 try {
                                     Log.v("Error code 400", response.errorBody().string());
                                 } catch (IOException e) {
                                     e.printStackTrace();
                                 }
                             }
                             Log.d("statusCode", "onResponse statusCode " + statusCode);
                             if (response.isSuccessful()) {
                                 try {
                                     // The picture JSON carries its image as text in imgData,
                                     // which the task passes to Control.decodeBase64.
                                     String imgData = new JSONObject(response.body().string()).getString("imgData");
                                     // Decoding runs on a background thread, and the result is
                                     // applied in onPostExecute on the main thread.
                                     new BitmapWorkerTask(posArrlist).execute(imgData);
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 } catch (IOException e) {
                                     e.printStackTrace();
                                 }

                                 dialogLoadDuLieu.dismiss();
                             } else {
                                 Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                             }
                             if (dialogLoadDuLieu.isShowing()) dialogLoadDuLieu.dismiss();
                         }

                         @Override
                         public void onFailure(Call<ResponseBody> call, Throwable t) {
                             if (getActivity() == null) return;
                             Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                             onFailAPI();
                         }
                     }

        );
    }

    //load sau khi đã có dữ liệu
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private String data = "";
        /**
         * Index in arrayItemList of the album whose cover this task sets.
         */
        int posItemList = 0;

        public BitmapWorkerTask(int pos) {
            posItemList = pos;
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(String... params) {
            data = params[0];
            // Decodes the text to a bitmap and scales it to 300 by 200, using the fragment's size
            // fields.
            return Control.scaleBitMap(Control.decodeBase64(data), widthAnhDaiDien, heightAnhDaiDien);
        }

        // Gán ảnh đại diện cho album và cập nhật lưới
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result leaves the cell on its fallback image.
            if (bitmap != null) {
                arrayItemList.get(posItemList).setBitmapAnhDaiDien(bitmap);
                adapter.notifyDataSetChanged();
            }
        }
    }


    //Function ProgressDialog

    /**
     * Load bảng thông báo
     */
    private void loadProgressDialog() {
        // Called from onCreateView before any request, because layAnhDaiDienAlbum and onFailAPI
        // use this dialog; touching outside the dialog does not close it.
        dialogLoadDuLieu = new ProgressDialog(getActivity());
        dialogLoadDuLieu.setMessage("Đang tải dữ liệu...");
        dialogLoadDuLieu.setCanceledOnTouchOutside(false);
    }

    /**
     * Failure path for the cover request: closes this fragment's dialog and shows the no-network
     * message.
     */
    public void onFailAPI() {
        dialogLoadDuLieu.dismiss();
        Toast.makeText(getActivity(), R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
    }

}
