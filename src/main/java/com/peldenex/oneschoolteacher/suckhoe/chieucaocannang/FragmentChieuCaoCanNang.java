/*
 * Fetches the kid's records once, when the view is created, and turns each record into a map of
 * three strings that SimpleAdapter shows in the row's three TextViews. The kid comes from the
 * Bundle argument: its kidId drives the request and its name fills the heading. MainActivity's
 * loading dialog is shown before the request and closed when a response arrives.
 */
package com.peldenex.oneschoolteacher.suckhoe.chieucaocannang;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
import com.peldenex.oneschoolteacher.suckhoe.ItemListSucKhoe;
import com.peldenex.oneschoolteacher.util.Control;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * History of one kid's height and weight records, opened from FragmentSucKhoeXem with the
 * argument "itemListSucKhoe". The server sends the records newest first.
 */
public class FragmentChieuCaoCanNang extends Fragment {
    View view;
    ListView lv;
    /**
     * Each map holds the keys ngay, chieuCao and canNang, the same keys passed to SimpleAdapter
     * below.
     */
    ArrayList<HashMap<String, String>> arrayItemList;
    SimpleAdapter adapter;
    ItemListSucKhoe itemListBundle;
    APISoDo api;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chieu_cao_can_nang, container, false);
        lv = (ListView) view.findViewById(R.id.lvChieuCaoCanNang);
        arrayItemList = new ArrayList<>();
        // Keys and view ids pair up by position: ngay goes to the date view, chieuCao to the
        // height view and canNang to the weight view.
        adapter = new SimpleAdapter(getActivity(), arrayItemList, R.layout.chieu_cao_can_nang_dong_item_list,
                new String[]{"ngay", "chieuCao", "canNang"},
                new int[]{R.id.txtNgayChieuCaoCanNang, R.id.txtChieuCaoChieuCaoCanNang, R.id.txtCanNangChieuCaoCanNang});
        lv.setAdapter(adapter);
        api = RetrofitClient.getClient().create(APISoDo.class);
        // If the argument is missing, itemListBundle is null and the getTen call on the next line
        // throws.
        itemListBundle = (ItemListSucKhoe) getArguments().getSerializable("itemListSucKhoe");
        ((TextView) view.findViewById(R.id.txtTenBeChieuCaoCanNang)).setText(itemListBundle.getTen());
        // Runs after itemListBundle is set, because the request needs its kidId.
        getSoDo();
        return view;
    }

    void getSoDo() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        api.getSoDo(LoginActivity.token, itemListBundle.getKidId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The user may leave before the answer arrives; with no activity, the dialog and
                // toasts cannot be reached, so the callback stops here.
                if (getActivity() == null) return;
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (response.isSuccessful()) {
                    try {
                        JSONArray arr = new JSONArray(response.body().string());
                        // Rows keep the server's order.
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            HashMap<String, String> dong = new HashMap<>();
                            dong.put("ngay", Control.timeToDateVN(obj.getString("date")));
                            // Units are appended to the raw text, so a height of 102.5 shows as
                            // "102.5 cm" and a weight of 16 as "16 kg".
                            dong.put("chieuCao", obj.getString("height") + " cm");
                            dong.put("canNang", obj.getString("weight") + " kg");
                            arrayItemList.add(dong);
                        }
                        adapter.notifyDataSetChanged();
                        // An empty array still counts as success: the list stays empty and the
                        // same no-data toast as for a failed status is shown.
                        if (arr.length() == 0) {
                            Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Same guard as in onResponse: with the activity gone, onFailAPI cannot be called.
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }
}
