/*
 * Lets the teacher pick sample comments and append them to the general comment of score-list rows.
 * On creation it asks the API for sample evaluations and keeps only those of type "LEARN", shown
 * unselected. Tapping a row toggles its selection. The update icon writes the chosen samples into
 * every checked row of the FragmentBangDiem found by tag "listBangDiem", after first checking the
 * row given by pos. The options icon instead opens FragmentBangDiemNhanXetNhom, so the teacher can
 * choose which rows receive the comment.
 */
package com.peldenex.oneschoolteacher.bangdiem.nhanxetmau;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.bangdiem.FragmentBangDiem;
import com.peldenex.oneschoolteacher.bangdiem.ItemListBangDiem;
import com.peldenex.oneschoolteacher.bangdiem.nhanxetnhom.FragmentBangDiemNhanXetNhom;
import com.peldenex.oneschoolteacher.danhgia.APIDanhGia;
import com.peldenex.oneschoolteacher.danhgia.DanhGiaMau.ItemListDanhGiaMau;
import com.peldenex.oneschoolteacher.danhgia.DanhGiaMau.ItemListDanhGiaMauAdapter;
import com.peldenex.oneschoolteacher.danhgia.DanhGiaNhom.ItemListDanhGiaNhom;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentBangDiemNhanXetMau extends Fragment {
    APIDanhGia api;
    View view;
    ListView listView;
    ImageView imgCapNhat, imgTuyChon;
    ArrayList<ItemListDanhGiaMau> arrayItemList;
    ItemListDanhGiaMauAdapter adapter;

    /**
     * Index into FragmentBangDiem's filtered list (adapter.mFilteredData), not its full list. Both
     * click handlers map it to the full-list index through getPos(). It stays 0 when no arguments
     * are passed.
     */
    int pos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bang_diem_nhan_xet_mau, container, false);
        anhXa();
        // The list must exist before getMauDanhGia runs, because its response callback adds items
        // to it. The callback arrives after onCreateView has returned, so the adapter built below
        // is set by then.
        arrayItemList = new ArrayList<>();
        api = RetrofitClient.getClient().create(APIDanhGia.class);

        getMauDanhGia();

        Bundle bundle = getArguments();
        if (bundle != null) {
            pos = bundle.getInt("pos");
        }

        //region Đặt dữ liệu
        adapter = new ItemListDanhGiaMauAdapter(getActivity(), R.layout.danh_gia_mau_dong_item_list_danh_gia_mau, arrayItemList);
        listView.setAdapter(adapter);
        //endregion

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the chosen flag of the tapped template; xuatCacTabDuocCheckBox later
                // collects the flagged entries.
                adapter.list.get(position).setChon(!adapter.list.get(position).isChon());
                adapter.notifyDataSetChanged();
            }
        });

        imgCapNhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop is only queued, so the rest of this handler can still look up and edit
                // the score list.
                getFragmentManager().popBackStack();

                FragmentBangDiem fragmentBangDiem = (FragmentBangDiem) getFragmentManager().findFragmentByTag("listBangDiem");
                // Forces the row that opened this screen into the checked set, so it receives the
                // comment even if it was never ticked.
                fragmentBangDiem.arrayItemList.get(fragmentBangDiem.adapter.mFilteredData.get(pos).getPos()).setCheck(true);

                // For each checked row, the new comment is the existing text plus the chosen
                // templates. Example: existing "Good", chosen "A" and "B" gives "Good " + "A B ",
                // which is trimmed to "Good A B". A null existing comment gives "A B". The check
                // is then cleared so a later update does not append again.
                for (int i = 0; i < fragmentBangDiem.arrayItemList.size(); i++) {
                    ItemListBangDiem itemList = fragmentBangDiem.arrayItemList.get(i);
                    if (itemList.getCheck()) {
                        String nhanXet = checkDuLieu(itemList.getNhanXetChung());
                        itemList.setNhanXetChung((nhanXet + xuatCacTabDuocCheckBox(arrayItemList)).trim());
                        itemList.setCheck(false);
                    }
                }
                fragmentBangDiem.adapter.notifyDataSetChanged();
            }
        });

        imgTuyChon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentBangDiem fragmentBangDiem = (FragmentBangDiem) getFragmentManager().findFragmentByTag("listBangDiem");
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                FragmentBangDiemNhanXetNhom fragmentBangDiemNhanXetNhom = new FragmentBangDiemNhanXetNhom();

                // Copies every score row into a group item with its current check flag. The row
                // matching pos is forced checked and its index is stored in posArr, which the
                // group screen uses to keep that row selected.
                for (int i = 0; i < fragmentBangDiem.arrayItemList.size(); i++) {
                    ItemListDanhGiaNhom danhGiaNhom = new ItemListDanhGiaNhom(fragmentBangDiem.arrayItemList.get(i).getBitmap(),
                            fragmentBangDiem.arrayItemList.get(i).getPos(),
                            fragmentBangDiem.arrayItemList.get(i).getTen(),
                            fragmentBangDiem.arrayItemList.get(i).getSdt(),
                            fragmentBangDiem.arrayItemList.get(i).getCheck()
                    );
                    if (i == fragmentBangDiem.adapter.mFilteredData.get(pos).getPos()) {
                        danhGiaNhom.setCheck(true);
                        fragmentBangDiemNhanXetNhom.posArr = i;
                    }
                    fragmentBangDiemNhanXetNhom.arrayItemList.add(danhGiaNhom);
                }

                // Using add rather than replace keeps the score list fragment in place, so the
                // group screen can still find it by tag "listBangDiem".
                fragmentTransaction.add(R.id.frameContent, fragmentBangDiemNhanXetNhom, "bangDiemNhanXetNhom");
                fragmentTransaction.addToBackStack("bangDiemNhanXetNhom");
                fragmentTransaction.commit();
            }
        });
        return view;
    }

    //region API

    void getMauDanhGia() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();

        // A loading dialog is shown first; both callbacks below must run before it goes away.
        api.getAPIMauDanhGia(LoginActivity.token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The response can arrive after the fragment is detached; returning early avoids
                // the MainActivity casts on a null activity.
                if (getActivity() == null) return;
                int statusCode = response.code();

                // Only a 401 response has its error body logged.
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("statusCode", "onResponse statusCode " + statusCode);

                if (response.isSuccessful()) {

                    JSONArray jsonArray;
                    JSONObject jsonObject;

                    try {
                        jsonArray = new JSONArray(response.body().string());
                        // Each object needs "type" and "content". If either is missing, getString
                        // throws, which stops the loop, but items added so far are still shown by
                        // the catch below. An empty array only shows a toast.
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                String type = jsonObject.getString("type");
                                String content = jsonObject.getString("content");
                                checkKieuDanhGiaTuAPI(type, content);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        adapter.notifyDataSetChanged();
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
                // Also closes the dialog for non-successful status codes, which skip the branch
                // above.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are handed to MainActivity.onFailAPI.
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }

    /**
     * Only "LEARN" entries become templates; any other type is dropped without notice.
     */
    void checkKieuDanhGiaTuAPI(String kieu, String mauDanhGia) {
        switch (kieu) {
            case "LEARN":
                this.arrayItemList.add(new ItemListDanhGiaMau(false, mauDanhGia));
                break;
        }
    }

    //endregion

    String checkDuLieu(String s) {
        // Returns "" for null or empty text, and otherwise adds a trailing space, so "Good"
        // becomes "Good " and the appended templates stay separated.
        if (s == null || s.equals("")) {
            return "";
        }
        return s + " ";
    }

    //region xuất hết các tab được checkBox

    String xuatCacTabDuocCheckBox(ArrayList<ItemListDanhGiaMau> arrayList) {
        // Joins the chosen templates in list order, each followed by a space. With none chosen the
        // result is "", so the row's comment is only trimmed.
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < arrayList.size(); i++) {
            ItemListDanhGiaMau itemList = arrayList.get(i);
            if (itemList.isChon()) {
                stringBuffer.append(itemList.getMauDanhGia() + " ");
            }
        }
        return stringBuffer.toString();
    }


    //endregion

    void anhXa() {
        // Must run after the inflate and before any listener is attached to these views.
        listView = (ListView) view.findViewById(R.id.lv);
        imgCapNhat = (ImageView) view.findViewById(R.id.imgCapNhatDanhGiaMau);
        imgTuyChon = (ImageView) view.findViewById(R.id.imgTuyChonDanhGiaMau);
    }
}
