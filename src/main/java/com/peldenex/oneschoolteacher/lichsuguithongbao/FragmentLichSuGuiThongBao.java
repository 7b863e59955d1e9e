/*
 * getApi fetches one page and appends it to arrayItemList, which the adapter shares, and the
 * scroll listener calls getApi with the next page number. Loading goes through the static
 * MainActivity.isLoading flag, which other lists also use, so only one page request runs at a time
 * from the scroll listener. limitData stops paging once a page comes back empty. A page that fails
 * moves page back, so the same number is requested again.
 */
package com.peldenex.oneschoolteacher.lichsuguithongbao;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.lichsunhantin.APILichSuNhanTin;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
import com.peldenex.oneschoolteacher.thongbao.ItemListThongBao;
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

/**
 * History of the notifications this teacher has sent, newest first, 20 rows per page, loading the
 * next page when the user scrolls to the bottom (as FragmentLichSuNhanTin does).
 */
public class FragmentLichSuGuiThongBao extends Fragment {
    View view;
    ListView lv;
    ArrayList<ItemListThongBao> arrayItemList = new ArrayList<>();
    ItemListLichSuGuiThongBaoAdapter adapter;
    /**
     * Set once an empty page arrives and never cleared here, so no further pages are asked for
     * while this fragment lives.
     */
    boolean limitData = false;
    APILichSuNhanTin api;
    /**
     * Zero-based index of the last page requested; it moves ahead before each scroll request and
     * back when that request fails.
     */
    int page = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.lich_su_gui_thong_bao_list, container, false);
        lv = (ListView) view.findViewById(R.id.lvLichSuGuiThongBao);
        // The adapter holds arrayItemList itself, so rows appended by getApi appear after
        // notifyDataSetChanged.
        adapter = new ItemListLichSuGuiThongBaoAdapter(getActivity(), R.layout.lich_su_gui_thong_bao_dong_item_list, arrayItemList);
        lv.setAdapter(adapter);
        api = RetrofitClient.getClient().create(APILichSuNhanTin.class);
        // Page 0 is requested at once, before any scroll.
        getApi(page);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen: with 20 rows, totalItemCount is 20 and the
                // trigger is last visible position 19. With an empty list getLastVisiblePosition
                // is -1, which equals 0 - 1, so the nonzero check keeps an empty list from paging.
                if (view.getLastVisiblePosition() == totalItemCount - 1 && (totalItemCount != 0)) {
                    if (!MainActivity.isLoading && !limitData) {
                        // Set before the call so the many onScroll events during the request don't
                        // start a second one; both callbacks clear it when done.
                        MainActivity.isLoading = true;
                        // Pre-increment, so after page 0 this requests page 1.
                        getApi(++page);
                    }
                }
            }
        });
        return view;
    }

    void getApi(int page) {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        // Asks for 20 rows of the given page; the body is read as a raw JSON array, not through
        // Gson.
        api.getLichSuThongBao(LoginActivity.token, page, 20).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) {
                    // A screen that is gone still frees the shared flag for the other lists.
                    MainActivity.isLoading = false;
                    return;
                }
                Log.d("statusCode", "onResponse statusCode " + response.code());
                if (response.isSuccessful()) {
                    try {
                        JSONArray json = new JSONArray(response.body().string());
                        if (json.length() != 0) {
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject thongBao = json.getJSONObject(i);
                                arrayItemList.add(new ItemListThongBao(thongBao.getLong("id"), Control.timeToVN(thongBao.getString("createdDate")),
                                        false, Control.checkNull(thongBao.getString("title")), Control.checkNull(thongBao.getString("content")), false));
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page marks the end of the history.
                            limitData = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The failed page is asked for again on the next scroll.
                    FragmentLichSuGuiThongBao.this.page--;
                }
                // Reached after a success and after a failed status alike, so the dialog shown at
                // the top of getApi is closed in both cases.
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
                // The parameter page shadows the field, hence the qualified name; undoing the
                // increment lets the next scroll ask for the same page again.
                FragmentLichSuGuiThongBao.this.page--;
                MainActivity.isLoading = false;
            }
        });
    }
}
