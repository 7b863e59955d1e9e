/*
 * Lists the selected class's notifications in two steps: getThongTinThongBao fetches the unread
 * ids, then its callback asks getThongBao for page 0, and later pages follow when the list is
 * scrolled to its last row. The static MainActivity.isLoading flag, shared with other lists, stops
 * a second page request from starting while one is pending, and limitData ends paging after an
 * empty page. Tapping an unread row goes through docThongBao, which marks it read on the server
 * before opening it; a read row opens directly through xemThongBao.
 */
package com.peldenex.oneschoolteacher.thongbao;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.peldenex.oneschoolteacher.trangchu.tintuc.ItemListTinTucAdapter;
import com.peldenex.oneschoolteacher.util.Control;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Thông báo tab: the selected class's notifications, 20 a page with the next page loaded on
 * scroll. Unread ones are marked; opening one marks it read on the server first.
 */
public class FragmentThongBao extends Fragment {
    View view;
    ListView lvThongBao;
    /**
     * Backs the adapter, which keeps this same list object. Pages are only ever appended, so it
     * must not be replaced.
     */
    ArrayList<ItemListThongBao> arrayItemList = new ArrayList<>();
    ItemListTinTucAdapter adapter;
    APIThongBao apiThongBao;
    /**
     * Starts empty and stays empty if the summary lacks the key, is refused or fails to parse; in
     * that case every row shows as read.
     */
    JSONArray jsonArrayIdNotifyUnread = new JSONArray();
    /**
     * Set once a page comes back empty; after that, scrolling asks for no more pages.
     */
    boolean limitData = false;
    /**
     * Index of the last page requested. The scroll listener pre-increments it, so the first
     * scroll-triggered request is page 1.
     */
    int page = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.thong_bao_list, container, false);
        apiThongBao = RetrofitClient.getClient().create(APIThongBao.class);
        lvThongBao = view.findViewById(R.id.lvThongBao);
        // The news adapter is reused here because it renders ItemListThongBao rows.
        adapter = new ItemListTinTucAdapter(getActivity(), R.layout.trang_chu_dong_item_list_tin_tuc, arrayItemList);
        lvThongBao.setAdapter(adapter);
        lvThongBao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The read state picks the path: an unread row needs the server call first so that
                // the row and the badge can update.
                if (arrayItemList.get(position).isChuaDoc()) {
                    docThongBao(arrayItemList.get(position));
                } else {
                    xemThongBao(arrayItemList.get(position));
                }
            }
        });
        lvThongBao.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible: with 20 rows, a last visible position of 19
                // equals 20 - 1. An empty list reports -1 as its last visible position, which also
                // equals 0 - 1, so totalItemCount != 0 keeps it from firing.
                if (view.getLastVisiblePosition() == totalItemCount - 1 && totalItemCount != 0
                        && !MainActivity.isLoading && !limitData) {
                    // Set before the call so that the further onScroll events of the same scroll
                    // don't request the same page again; every callback path of getThongBao clears
                    // it.
                    MainActivity.isLoading = true;
                    getThongBao(++page);
                }
            }
        });
        // Page 0 is not requested here but from the summary's callback, so the unread ids are
        // known before any row is built.
        getThongTinThongBao();
        return view;
    }

    /**
     * The unread ids come first, so the rows of every page can be marked.
     */
    void getThongTinThongBao() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        apiThongBao.getThongTinThongBao(LoginActivity.token, MainActivity.lopHocId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Detached before the ids came: page 0 is not requested either, and isLoading was
                // never set on this path.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    try {
                        JSONObject thongTin = new JSONObject(response.body().string());
                        // isNull covers both an absent key and a JSON null, leaving the empty
                        // array in place.
                        if (!thongTin.isNull("notify_ids_unread")) {
                            jsonArrayIdNotifyUnread = thongTin.getJSONArray("notify_ids_unread");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Called whether or not the summary succeeded, so the list still loads, without
                // unread marks.
                getThongBao(page);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }

    void getThongBao(int page) {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        apiThongBao.getThongBao(LoginActivity.token, MainActivity.lopHocId, page, 20).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) {
                    // A screen that is gone still frees the shared flag for the other lists.
                    MainActivity.isLoading = false;
                    return;
                }
                if (response.isSuccessful()) {
                    try {
                        JSONArray json = new JSONArray(response.body().string());
                        // Only an empty page marks the end. A short page of 7 rows does not, so
                        // one more request, answered with an empty page, is made before paging
                        // stops.
                        if (json.length() == 0) {
                            limitData = true;
                        }
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject thongBao = json.getJSONObject(i);
                            long id = thongBao.getLong("id");
                            boolean chuaDoc = false;
                            // Scans every unread id for each row. Ids are compared through Number
                            // because org.json may hold them as Integer or Long.
                            for (int j = 0; j < jsonArrayIdNotifyUnread.length(); j++) {
                                chuaDoc = chuaDoc || id == ((Number) jsonArrayIdNotifyUnread.get(j)).longValue();
                            }
                            // A fromType of "SCHOOL" sets the flag that the adapter shows as the
                            // school label; any other value shows the teacher label.
                            ItemListThongBao item = new ItemListThongBao(id, Control.timeToVN(thongBao.getString("createdDate")),
                                    thongBao.getString("fromType").equals("SCHOOL"), thongBao.getString("title"),
                                    thongBao.getString("content"), chuaDoc);
                            ArrayList<String> listFileNames = new ArrayList<>();
                            // listFileNames may be absent or null; both become an empty list, so
                            // the detail screen can safely call isEmpty on it.
                            JSONArray fileNames = thongBao.isNull("listFileNames") ? new JSONArray() : thongBao.getJSONArray("listFileNames");
                            for (int j = 0; j < fileNames.length(); j++) {
                                listFileNames.add(fileNames.getString(j));
                            }
                            item.setListFileNames(listFileNames);
                            arrayItemList.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                // Cleared even after a refusal or a parse error; otherwise no further page could
                // ever load.
                MainActivity.isLoading = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) {
                    MainActivity.isLoading = false;
                    return;
                }
                ((MainActivity) getActivity()).onFailAPI();
                MainActivity.isLoading = false;
            }
        });
    }

    /**
     * Marks the notification read on the server; then the row and the tab's badge follow and the
     * notification opens, unless the user has left the tab meanwhile.
     */
    void docThongBao(final ItemListThongBao item) {
        apiThongBao.getDocThongBao(LoginActivity.token, item.getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    item.setChuaDoc(false);
                    adapter.notifyDataSetChanged();
                    // The unread count is read back from the badge's own text. Empty text is
                    // skipped and the count never goes below 0: "3" becomes 2, and "0" stays.
                    String soChuaDoc = ((MainActivity) getActivity()).badgeThongBao.getTextView().getText().toString();
                    if (!soChuaDoc.isEmpty() && Integer.parseInt(soChuaDoc) > 0) {
                        ((MainActivity) getActivity()).badgeThongBao.setNumber(Integer.parseInt(soChuaDoc) - 1);
                    }
                    // Opened only after the server confirms the read, so a refused read leaves the
                    // row unread and unopened.
                    xemThongBao(item);
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }

    void xemThongBao(ItemListThongBao item) {
        // The detail is added over the content frame rather than replacing it, and is put on the
        // back stack, so Back pops it and shows this list again.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        FragmentXemThongBao fragmentXemThongBao = new FragmentXemThongBao();
        Bundle bundle = new Bundle();
        bundle.putSerializable("itemList", item);
        fragmentXemThongBao.setArguments(bundle);
        // The tests look the detail up by the tag "xemThongBaoChiTiet".
        transaction.add(R.id.frameContent, fragmentXemThongBao, "xemThongBaoChiTiet");
        transaction.addToBackStack("xemThongBaoChiTiet");
        transaction.commit();
    }
}
