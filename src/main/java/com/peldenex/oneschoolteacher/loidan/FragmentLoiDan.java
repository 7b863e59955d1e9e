/*
 * Shows a class's loi dan in a ListView that pages in more rows when the user scrolls to the
 * bottom. onCreateView builds the adapter over one ArrayList and asks for page 0. Each reply
 * appends rows and starts one avatar request per row, whose base64 image BitmapWorkerTask decodes
 * off the UI thread and writes back into the row at its index. The static MainActivity.isLoading
 * flag keeps one scroll load in flight at a time, and limitData ends paging once a page comes back
 * empty. Tapping a row opens FragmentXacNhanLoiDan over the list with that item and its position.
 */
package com.peldenex.oneschoolteacher.loidan;

import android.app.Fragment;
import android.app.FragmentTransaction;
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
import android.widget.ListView;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
import com.peldenex.oneschoolteacher.util.Control;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentLoiDan extends Fragment {
    ListView lv;
    /**
     * Shared with the adapter, and reached by FragmentXacNhanLoiDan, which marks an item confirmed
     * here by its position.
     */
    ArrayList<ItemListLoiDan> arrayItemList;
    ItemListLoiDanAdapter adapter;
    View view;
    APILoiDan api;
    /**
     * Set once the server returns an empty page; after that no scroll asks for more.
     */
    boolean limitData = false;
    /**
     * Index of the last page requested: raised before each scroll load and stepped back when that
     * load fails, so the same page is asked for again.
     */
    int page = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.loi_dan_list, container, false);
        // anhXa creates arrayItemList, so it must run before the adapter is built; the adapter
        // keeps that same list, and rows appended later show after notifyDataSetChanged.
        anhXa();
        adapter = new ItemListLoiDanAdapter(getActivity(), R.layout.loi_dan_dong_item_list_loi_dan, arrayItemList);
        lv.setAdapter(adapter);
        api = RetrofitClient.getClient().create(APILoiDan.class);
        // The first page goes out without setting MainActivity.isLoading; its reply still clears
        // the flag.
        getLoiDan(page);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                FragmentTransaction ft   = getFragmentManager().beginTransaction();
                FragmentXacNhanLoiDan f = new FragmentXacNhanLoiDan();
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemListLoiDan", arrayItemList.get(pos));    //serializable chuyển đối tượng theo nghĩa vụ
                // The position lets the detail screen update this same row after a confirm.
                bundle.putInt("pos", pos);
                f.setArguments(bundle);
                // add, unlike replace, leaves this list fragment in place under the detail screen,
                // and the back-stack entry lets Back return to it.
                ft.add(R.id.frameContent, f, "xacNhanLoiDan");
                ft.addToBackStack("xacNhanLoiDan");
                ft.commit();
            }
        });

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible: with 100 rows, a last visible position of 99
                // equals totalItemCount - 1. On an empty list both sides are -1, which the zero
                // check rules out.
                if (view.getLastVisiblePosition() == totalItemCount - 1 && (totalItemCount != 0)) {//sau khi load xong ==>kp thi sẽ load nữa
                    // Setting the flag before the call makes the scroll callbacks that follow do
                    // nothing until the reply clears it.
                    if (!MainActivity.isLoading && !limitData) {
                        MainActivity.isLoading = true;
                        getLoiDan(++page);
                    }
                }
            }
        });
        return view;
    }


    /**
     * Requests one page of 100 items for MainActivity.lopHocId and shows the activity's loading
     * dialog while the call runs.
     */
    void getLoiDan(int page) {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        api.getLoiDan(LoginActivity.token, page, 100, MainActivity.lopHocId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) {
                    // A screen that is gone still frees the shared flag for the other lists.
                    MainActivity.isLoading = false;
                    return;
                }
                int statusCode = response.code();
                if (response.code() == 400) {
                    Toast.makeText(getActivity(), "Loi 401", Toast.LENGTH_SHORT).show();
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("statusCode", "onResponse statusCode " + statusCode);

                if (response.isSuccessful()) {
                    try {
                        // Rows from this page start at the old size, so row i lands at index i +
                        // size: with 100 rows already loaded, the page's first row is at 100,
                        // which is the index its avatar is later written to.
                        int size = arrayItemList.size();
                        JSONArray arr = new JSONArray(response.body().string());
                        if (arr.length() != 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                // A missing key throws JSONException and ends the loop. Items
                                // already added stay in the list, and the catch below shows them.
                                String ngay = Control.timeToVN(obj.getString("createdDate"));
                                boolean xacNhan = obj.getBoolean("isAccept");
                                String tenHocSinh = obj.getString("kidName");
                                String soDienThoai = obj.getString("createdBy");
                                String noiDung = obj.getString("content");
                                long id = obj.getLong("id");
                                arrayItemList.add(new ItemListLoiDan(ngay, xacNhan, tenHocSinh, soDienThoai, noiDung, id));
                                // kidId is read after the row is added, so a missing kidId leaves
                                // that row in the list with no avatar request.
                                long kidId = obj.getLong("kidId");
                                // Avatar replies come back in any order, and each one targets its
                                // row by index, not by arrival.
                                getAvatarConYeu(kidId, i + size);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page marks the end of the data.
                            limitData = true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                    MainActivity.isLoading = false;
                } else {
                    // The failed page is asked for again on the next scroll.
                    FragmentLoiDan.this.page--;
                }
                // A reply that is not successful arrives here with the dialog still open, so this
                // closes it; the flag is cleared for every reply.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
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
                // Steps back the page raised before the call, so the next scroll asks for the same
                // page.
                FragmentLoiDan.this.page--;
                MainActivity.isLoading = false;
            }
        });
    }

    /**
     * Fetches one child's avatar. When the JSON img field holds more than the text "null"
     * (org.json's getString gives that text for a JSON null), it is decoded by a BitmapWorkerTask
     * aimed at row posItemList.
     */
    void getAvatarConYeu(long kidId, int posItemList) {
        api.getApiAvatarConYeu(LoginActivity.token, kidId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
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
                        JSONObject obj = new JSONObject(response.body().string());
                        String img = obj.getString("img");
                        if (img != null && !img.equals("null")) {
                            new FragmentLoiDan.BitmapWorkerTask(posItemList).execute(img);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed avatar call is only logged, and the row keeps the adapter's default
                // icon.
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
            }
        });
    }

    private void anhXa() {
        lv = (ListView) view.findViewById(R.id.lvLoiDan);
        arrayItemList = new ArrayList<>();
    }

    /**
     * Decodes one base64 avatar on a background thread, then stores the bitmap in the row at
     * posItemList on the UI thread and refreshes the list.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private String data = "";

        int posItemList = 0;

        public BitmapWorkerTask(int posItemList) {
            this.posItemList = posItemList;
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(String... params) {
            data = params[0];
            // Control helpers decode the base64 text and scale the result before it comes back to
            // the UI thread.
            return Control.scaleBitMapAvatar(Control.decodeBase64(data));
        }

        // Once complete, set the bitmap on the list item.
        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // A null result leaves the row unchanged.
            if (bitmap != null) {
                arrayItemList.get(posItemList).setBitmap(bitmap);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
