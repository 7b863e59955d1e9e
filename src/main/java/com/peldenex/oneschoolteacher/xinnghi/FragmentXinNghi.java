/*
 * Lists a class's absence letters page by page and lets the teacher open one or filter the list.
 * onCreateView creates an empty list shared with the adapter and loads page 0. It then asks for
 * the next page each time the list is scrolled to its last row, unless the shared
 * MainActivity.isLoading flag is set or limitData shows that an earlier page came back empty. Each
 * parsed letter is appended to arrayItemList and starts its own avatar request. The avatar's image
 * string is decoded in a BitmapWorkerTask and stored on the item at its list index, and then the
 * adapter is refreshed. Clicking a row opens FragmentXacNhanXinNghi on the back stack with that
 * row and its position. The radio group sends filter keys "0", "1" or "2" to the adapter.
 */
package com.peldenex.oneschoolteacher.xinnghi;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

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

public class FragmentXinNghi extends Fragment {
    View view;
    ListView lv;
    /**
     * Source list shared with the adapter. Items are appended in server order and avatar tasks
     * address them by index; nothing in this class removes or reorders entries, which keeps those
     * indexes valid.
     */
    ArrayList<ItemListXinNghi> arrayItemList;
    ItemListXinNghiAdapter adapter;
    APIXinNghi api;
    /**
     * Index of the last page requested. It starts at 0, is incremented before each load-more
     * request and set back when that request fails.
     */
    int page = 0;
    /**
     * Set once a page returns an empty array; from then on scrolling requests no more pages.
     * Nothing in this class clears it.
     */
    boolean limitData = false;
    RadioGroup radioGroup;

    // -------------------- METHOD -------------------- //
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.xin_nghi_list,container,false);

        // Must run before the adapter is built, because it creates arrayItemList, the list the
        // adapter wraps.
        anhXa();

        // The adapter holds the same list object, so later appends show after
        // notifyDataSetChanged, as long as no filter key has replaced its displayed list.
        adapter = new ItemListXinNghiAdapter(getActivity(),
                R.layout.xin_nghi_dong_item_list_xin_nghi,arrayItemList);
        lv.setAdapter(adapter);

        api = RetrofitClient.getClient().create(APIXinNghi.class);

        // The first load does not set MainActivity.isLoading; its callback clears the flag anyway.
        getXinNghi(page);

        // sự kiện click item list. chuyển qua fragment xác nhận xin nghỉ
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's displayed list, so after filtering the item
                // actually tapped is the one passed on.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                FragmentXacNhanXinNghi fragment = new FragmentXacNhanXinNghi();
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemListXinNghi",(adapter.mFilteredData.get(position)));
                bundle.putInt("pos",position);
                fragment.setArguments(bundle);
                // The detail screen is added on top rather than replacing this one, so this
                // fragment stays in the manager and the detail screen can reach it by tag after
                // confirming.
                transaction.add(R.id.frameContent,fragment,"xacNhanXinNghi");
                transaction.addToBackStack("xacNhanXinNghi");
                transaction.commit();
            }
        });

        // xử lý sự kiện load list view khi kéo đến cuối phần tử list view
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // check scrolling
                boolean loadMore = view.getLastVisiblePosition() == totalItemCount -1 && totalItemCount != 0;
                if(loadMore && !MainActivity.isLoading && !limitData) { // khi kéo list view đến cuối list
                    MainActivity.isLoading = true;
                    // The field is incremented before the call, so after page 0 has loaded the
                    // request asks for page 1.
                    getXinNghi(++page);
                }
            }
        });

        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupXinNghi);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Keys match the adapter's filter: "0" shows all, "1" unconfirmed letters, and "2"
                // letters whose period covers today.
                switch (checkedId){
                    case R.id.radTatCaXinNghi:
                        adapter.getFilter().filter("0");
                        break;
                    case R.id.radChuaXacNhanXinNghi:
                        adapter.getFilter().filter("1");
                        break;
                    case R.id.radNgayHomNayXinNghi:
                        adapter.getFilter().filter("2");
                        break;
                }
            }
        });

        return view;
    }

    /**
     * Requests up to 100 letters of the given page for MainActivity.lopHocId, showing the host's
     * loading dialog first. The parameter hides the page field, so the callbacks write the field
     * through FragmentXinNghi.this.
     */
    void getXinNghi(int page){
        ((MainActivity)getActivity()).dialogLoadDuLieu.show();

        api.getXinNghi(LoginActivity.token,page,100,MainActivity.lopHocId).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (getActivity() == null) {
                            // A screen that is gone still frees the shared flag for the other lists.
                            MainActivity.isLoading = false;
                            return;
                        }
                        int statusCode = response.code();
                        // A 400 only logs its error body; the isSuccessful check below decides
                        // what happens next.
                        if (response.code() == 400) {
                            try {
                                Log.v("Error code 400", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        Log.d("statusCode", "onResponse statusCode " + statusCode);
                        if (response.isSuccessful()) {
                            try {
                                JSONArray arr = new JSONArray(response.body().string());
                                // An empty array means the server has no more pages.
                                if (arr.length() != 0) { // nếu kéo xuống vẫn còn dữ liệu

                                    // current size
                                    int posCurrent = arrayItemList.size() ;

                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject json = arr.getJSONObject(i);
                                        // The adapter's date filter parses these strings as
                                        // dd/MM/yyyy, so key "2" relies on this conversion giving
                                        // that form.
                                        String tuNgay = Control.timeToDateVN(json.getString("fromDate"));
                                        String denNgay = Control.timeToDateVN(json.getString("toDate"));
                                        boolean xacNhan = json.getBoolean("isAccept");
                                        String noiDung = json.getString("content");

                                        String tenCon = json.getString("createdBy");
                                        // The "kidName" value is stored in the variable named sdt
                                        // and passed to the constructor before tenCon, which holds
                                        // "createdBy".
                                        String sdt = json.getString("kidName");

                                        long id = json.getLong("id");

                                        arrayItemList.add(new ItemListXinNghi(tuNgay,denNgay,xacNhan,
                                                sdt,tenCon,noiDung,id));

                                        // lấy ảnh đại điện con
                                        long kidId = json.getLong("kidId");
                                        // Started after the item is appended, so the index already
                                        // exists when the avatar arrives.
                                        getAvatarConYeu(kidId,i+posCurrent);
                                    }
                                    // One refresh for the whole page rather than one per item.
                                    adapter.notifyDataSetChanged();
                                } else { // khi kéo đến cuối listview mà không còn data
                                    limitData = true; // thì không cho load nữa
                                }
                            } catch (JSONException e) {
                                // A missing or malformed field stops the loop at that item; items
                                // appended before it stay in the list.
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // dismiss dialog
                            ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                            MainActivity.isLoading = false;
                        } else {
                            // The failed page is asked for again on the next scroll.
                            FragmentXinNghi.this.page--;
                        }
                        // dismiss dialog
                        if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                            ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                        }
                        MainActivity.isLoading = false;
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // The screen is gone, so only the shared flag is released and the page
                        // counter is left as it is.
                        if (getActivity() == null) {
                            MainActivity.isLoading = false;
                            return;
                        }
                        Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                        ((MainActivity) getActivity()).onFailAPI();
                        // Rolls the counter back so the next scroll asks for the same page again.
                        // For example, a failed request for page 2 leaves the counter at 1, and
                        // the next scroll asks for 2.
                        FragmentXinNghi.this.page--;
                        MainActivity.isLoading = false;
                    }
                });
    }

    /**
     * Fetches one kid's avatar for the item at posItemList in arrayItemList, which is the source
     * list and not the filtered list. Failures and 401 replies are only logged, so that row keeps
     * its default image.
     */
    void getAvatarConYeu(long kidId, final int posItemList){
        api.getApiAvatarConYeu(LoginActivity.token,kidId).
                enqueue(new Callback<ResponseBody>() {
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
                                JSONObject json = new JSONObject(response.body().string());
                                // Android's JSONObject.getString turns a JSON null into the text
                                // "null", so that case is skipped here; a missing "img" key throws
                                // JSONException instead.
                                String avatar = json.getString("img");
                                if (avatar != null && !avatar.equals("null")) {
                                    // Each avatar gets its own task, so decoding stays off the
                                    // main thread.
                                    new BitmapWorkerTask(posItemList).execute(avatar);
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
                        Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                    }
                });
    }

    /**
     * Decodes and scales an avatar on a background thread, then stores the bitmap on the main
     * thread. It is an inner class so onPostExecute can reach arrayItemList and adapter.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

        private String data = "";
        int posItemList = 0;

        public BitmapWorkerTask(int posItemList) {
            this.posItemList = posItemList;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            data = params[0];
            // Both Control helpers run on the background thread; a null result leaves the item
            // unchanged.
            return Control.scaleBitMapAvatar(Control.decodeBase64(data));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // posItemList indexes the source list. The refresh redraws whichever list the
                // adapter is showing, and a filtered list holds the same item objects, so the
                // avatar appears there too.
                arrayItemList.get(posItemList).setBitmap(bitmap);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called once per onCreateView, so each new view starts with an empty source list.
     */
    private void anhXa(){
        lv = (ListView) view.findViewById(R.id.lvXinNghi);
        arrayItemList = new ArrayList<>();
    }
}
