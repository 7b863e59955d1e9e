/*
 * Shows the teacher's sent-SMS history as a list that loads 20 rows per page and asks for more
 * when the user scrolls to the last row. onCreateView builds the adapter over one shared ArrayList
 * and requests page 0. Each response appends rows, and each row with a phone number starts a
 * second request; the avatar string from that request is decoded in a BitmapWorkerTask and written
 * back into the row at a saved index. The static MainActivity.isLoading flag stops page requests
 * from overlapping, and limitData ends paging once a page comes back empty. Tapping a row opens
 * FragmentLichSuNhanTinXem with that row's data.
 */
package com.peldenex.oneschoolteacher.lichsunhantin;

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

public class FragmentLichSuNhanTin extends Fragment {
    View view;
    ListView lv;
    /**
     * Backs the adapter directly and is only appended to here, so an index saved by getAvatar
     * keeps pointing at the same row.
     */
    ArrayList<ItemListLichSuNhanTin> arrayItemList;
    ItemListLichSuNhanTinAdapter adapter;
    /**
     * Set true once a page comes back as an empty array; after that, scrolling to the bottom
     * requests nothing more.
     */
    boolean limitData = false;
    APILichSuNhanTin api;
    /**
     * Zero-based index of the last page requested; the first request uses 0. A request that fails
     * sets it back by one.
     */
    int page = 0;

    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.lich_su_nhan_tin_list, container, false);
        // Must run before the adapter is built, because it creates the list that the adapter
        // holds.
        anhXa();
        adapter = new ItemListLichSuNhanTinAdapter(getActivity(), R.layout.lich_su_nhan_tin_dong_item_list, arrayItemList);
        lv.setAdapter(adapter);
        api = RetrofitClient.getClient().create(APILichSuNhanTin.class);
        // Loads only the first page; the scroll listener below asks for the later ones.
        getApi(page);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                FragmentLichSuNhanTinXem f = new FragmentLichSuNhanTinXem();
                Bundle mBundle = new Bundle();
                // The row goes across as a Serializable, together with its position.
                mBundle.putSerializable("itemListLichSuNhanTin", arrayItemList.get(i));
                mBundle.putInt("pos", i);
                f.setArguments(mBundle);
                // The detail screen is added on top of the list instead of replacing it, and the
                // back stack entry lets the back button remove it and reveal the list again.
                transaction.add(R.id.frameContent, f, "lichSuNhanTinXem");
                transaction.addToBackStack("lichSuNhanTinXem");
                transaction.commit();

            }
        });

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // True when the last row is on screen; with 20 rows loaded, it fires once position
                // 19 is visible. The totalItemCount check skips the empty list shown before the
                // first page arrives.
                if (view.getLastVisiblePosition() == totalItemCount - 1 &&
                        (totalItemCount != 0)) {
                    // onScroll fires many times during one scroll, so the flag is set before the
                    // request to keep the same page from being asked for twice.
                    if (!MainActivity.isLoading && !limitData) {
                        MainActivity.isLoading = true;
                        // page is advanced before the request, so after page 0 the next scroll to
                        // the bottom asks for page 1. A page that fails is asked for again.
                        getApi(++page);
                    }
                }
            }
        });
        return view;
    }

    /**
     * The parameter hides the field of the same name, so the rollback lines use
     * FragmentLichSuNhanTin.this.page to reach the field.
     */
    void getApi(int page) {
        Log.d("vaosms", "vaosms");
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        Call<ResponseBody> callApi = api.getLichSuTinNhan(LoginActivity.token, page, 20);
        callApi.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) {
                    // A screen that is gone still frees the shared flag for the other lists.
                    MainActivity.isLoading = false;
                    return;
                }
                int statusCode = response.code();
                if (response.code() == 401) {
                    try {
                        String errorMessage = response.errorBody().string();
                        Log.v("Error code 400", errorMessage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if (response.isSuccessful()) {
                    try {
                        // The body is a JSON array of message objects; each needs date,
                        // sentToName, sentToNumber, content and className, and a missing key
                        // throws JSONException.
                        final JSONArray json = new JSONArray(response.body().string());
                        Log.d("jsonsms", json.toString());
                        if (json.length() != 0) {
                            for (int i = 0; i < json.length(); i++) {
                                final JSONObject tinNhan = json.getJSONObject(i);
                                String ngay = Control.timeToVN(tinNhan.getString("date"));
                                String tenHocSinh = tinNhan.getString("sentToName");
                                String sdtHocSinh = tinNhan.getString("sentToNumber");
                                String content = tinNhan.getString("content");
                                String lop = tinNhan.getString("className");
                                arrayItemList.add(new ItemListLichSuNhanTin(ngay, tenHocSinh, sdtHocSinh, content, lop));
                                if (Control.checkNotNull(tinNhan.getString("sentToNumber"))) {
                                    // The row was just appended, so size() - 1 is its index; with
                                    // 20 rows already loaded, this row's avatar lands at index 20.
                                    getAvatar(tinNhan.getString("sentToNumber"), arrayItemList.size() - 1);
                                }
                            }
                            // The list is refreshed once, after the whole page has been appended.
                            adapter.notifyDataSetChanged();
                        } else {

                            // An empty array means the server has no further pages.
                            limitData = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();

                } else {
                    FragmentLichSuNhanTin.this.page--;
                }
                // Covers the non-success path, where the dialog has not yet been dismissed.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
                // Cleared at the end of onResponse so the next scroll to the bottom can load
                // again.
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
                FragmentLichSuNhanTin.this.page--;
                MainActivity.isLoading = false;
            }
        });
    }

    /**
     * Fetches one row's avatar; posItemList is the index in arrayItemList that receives the image.
     */
    void getAvatar(String login, final int posItemList) {
        Call<ResponseBody> callApi = api.getApiAvatarUser(LoginActivity.token, login);
        callApi.enqueue(new Callback<ResponseBody>() {
                          @Override
                          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                              int statusCode = response.code();
                              if (response.code() == 401) {
                                  try {
                                      String errorMessage = response.errorBody().string();
                                      Log.v("Error code 400", errorMessage);
                                  } catch (IOException e) {
                                      e.printStackTrace();
                                  }
                              }
                              // A failed call or a non-success status leaves the row with the
                              // placeholder image that the adapter shows.
                              if (response.isSuccessful()) {
                                  try {
                                      final JSONObject json = new JSONObject(response.body().string());
                                      final String avatar = json.getString("avatar");
                                      // org.json's getString returns a JSON null as the text
                                      // "null", so that text also counts as no avatar.
                                      if ((avatar != null) && (!avatar.equals("null"))) {
                                          // Each avatar gets its own task, which carries the index
                                          // of the row it belongs to.
                                          BitmapWorkerTask task = new BitmapWorkerTask(posItemList);
                                          task.execute(avatar);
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
                      }
        );
    }

    /**
     * Decodes one avatar off the UI thread. doInBackground passes the string through
     * Control.decodeBase64 and then Control.scaleBitMapAvatar; onPostExecute runs back on the UI
     * thread, stores a non-null bitmap in the row and refreshes the list.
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
            return Control.scaleBitMapAvatar(Control.decodeBase64(data));
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result leaves the row showing its placeholder.
            if (result != null) {
                arrayItemList.get(posItemList).setBitmap(result);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void anhXa() {
        lv = (ListView) view.findViewById(R.id.lvLichSuNhanTin);
        arrayItemList = new ArrayList<>();
    }


}
