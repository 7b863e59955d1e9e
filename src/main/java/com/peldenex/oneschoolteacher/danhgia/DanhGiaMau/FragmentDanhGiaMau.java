/*
 * Lets a teacher pick ready-made comment templates, grouped into five categories, and append the
 * picked ones to each checked student entry of the evaluation list fragment tagged "listDanhGia".
 * onCreateView creates the five category lists, points the adapter at the general-comment list and
 * starts the server fetch that fills all five lists by type. The radio group swaps which list the
 * adapter shows, and row clicks toggle a template's flag. The update button pops this fragment and
 * writes the picked text into the other fragment's items, while the options button opens a
 * group-evaluation fragment built from that same list.
 */
package com.peldenex.oneschoolteacher.danhgia.DanhGiaMau;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.danhgia.APIDanhGia;
import com.peldenex.oneschoolteacher.danhgia.DanhGiaNhom.FragmentDanhGiaNhom;
import com.peldenex.oneschoolteacher.danhgia.DanhGiaNhom.ItemListDanhGiaNhom;
import com.peldenex.oneschoolteacher.danhgia.FragmentDanhGia;
import com.peldenex.oneschoolteacher.danhgia.ItemListDanhGia;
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

public class FragmentDanhGiaMau extends Fragment {
    /**
     * The radio buttons must sit in radioGroup, since addRadio's listener chooses which category
     * list the adapter shows from the checked button's id.
     */
    RadioButton radHocTap, radAnUong, radNguNghi, radVeSinh;
    RadioButton radNhanXet;
    RadioGroup radioGroup;
    ListView listView;
    EditText edtDanhGia;
    ImageView imgCapNhat, imgTuyChon;
    View view;

    ItemListDanhGiaMauAdapter adapter;
    /**
     * One list per category, filled by checkKieuDanhGiaTuAPI; each keeps its own selection flags
     * while another tab is shown.
     */
    ArrayList<ItemListDanhGiaMau> arrayItemListHocTap, arrayItemListNguNghi, arrayItemListAnUong, arrayItemListVeSinh, arrayItemListNhanXet;
    /**
     * Only a reference to whichever list is handed to the adapter when it is created.
     */
    ArrayList<ItemListDanhGiaMau> arrayItemList;
    /**
     * Starts out as the bundle key, then is replaced by the value read under that key.
     */
    String viTriChonTab = "viTriChonTab";
    /**
     * Names matched, in order, against the bundle value to pick the first four radio buttons;
     * "NhanXet" and any other value check none, leaving the general list shown.
     */
    String[] arrChonTab = {"HocTapVaRenLuyen", "AnUong", "NguNghi", "VeSinh", "NhanXet"};
    /**
     * Index into the list fragment's filtered data, used by the options button to find the student
     * to preselect.
     */
    int pos;
    APIDanhGia api;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // anhXa and addArr must run before anything else, since every later step reads the views
        // and lists they assign.
        view = inflater.inflate(R.layout.danh_gia_mau, container, false);
        anhXa();
        addArr();
        // The adapter starts on the general-comment list, matching the fallback when the bundle
        // names no other tab.
        arrayItemList = arrayItemListNhanXet;
        api = RetrofitClient.getClient().create(APIDanhGia.class);
        // The call is asynchronous, so the adapter built below exists before its callback runs
        // notifyDataSetChanged.
        getMauDanhGia();

        adapter = new ItemListDanhGiaMauAdapter(getActivity(), R.layout.danh_gia_mau_dong_item_list_danh_gia_mau, arrayItemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Flips the flag on the list the adapter currently shows, so a selection sticks to
                // that category even after switching tabs.
                adapter.list.get(i).setChon(adapter.list.get(i).isChon() ? false : true);
                adapter.notifyDataSetChanged();
            }
        });
        // The listener must be set before the bundle check below, or checking a radio would not
        // swap the list.
        addRadio();

        Bundle bundle = getArguments();
        if (bundle != null) {
            pos = bundle.getInt("pos");
            // Null if the bundle has no such key; the equals calls below are made on the array
            // entries, so null simply matches nothing.
            viTriChonTab = bundle.getString(viTriChonTab);
            // Checking a radio fires addRadio's listener, which shows that tab's list.
            if (arrChonTab[0].equals(viTriChonTab)) {
                radHocTap.setChecked(true);
            } else if (arrChonTab[1].equals(viTriChonTab)) {
                radAnUong.setChecked(true);
            } else if (arrChonTab[2].equals(viTriChonTab)) {
                radNguNghi.setChecked(true);
            } else if (arrChonTab[3].equals(viTriChonTab)) {
                radVeSinh.setChecked(true);
            }
        }

        imgCapNhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops this fragment first; the fields of this fragment used below stay readable
                // after the pop.
                getFragmentManager().popBackStack();
                FragmentDanhGia fragmentDanhGia = (FragmentDanhGia) getFragmentManager().findFragmentByTag("listDanhGia");

                // Only entries with their check set get text; each one's check is cleared
                // afterwards so a second update does not append again.
                for (int i = 0; i < fragmentDanhGia.arrayItemList.size(); i++) {
                    ItemListDanhGia itemDanhGia = fragmentDanhGia.arrayItemList.get(i);
                    if (itemDanhGia.getCheck() == true) {
                        // For example, an existing "Good" and picked templates "A" and "B" give
                        // "Good " + "A B " trimmed to "Good A B"; an empty field with nothing
                        // picked stays "".
                        itemDanhGia.setHocTapVaRenLuyen((checkDuLieu(itemDanhGia.getHocTapVaRenLuyen()) + xuatCacTabDuocCheckBox(arrayItemListHocTap)).trim());
                        itemDanhGia.setAnUong((checkDuLieu(itemDanhGia.getAnUong()) + xuatCacTabDuocCheckBox(arrayItemListAnUong)).trim());
                        itemDanhGia.setNguNghi((checkDuLieu(itemDanhGia.getNguNghi()) + xuatCacTabDuocCheckBox(arrayItemListNguNghi)).trim());
                        itemDanhGia.setVeSinh((checkDuLieu(itemDanhGia.getVeSinh()) + xuatCacTabDuocCheckBox(arrayItemListVeSinh)).trim());
                        // The typed text is added after the trim, so the space from getEdtDanhGia
                        // stays as its separator; with nothing before it, the whole is trimmed.
                        itemDanhGia.setNhanXetChung(((checkDuLieu(itemDanhGia.getNhanXetChung()) + xuatCacTabDuocCheckBox(arrayItemListNhanXet)).trim() + getEdtDanhGia()).trim());
                        // The template flags themselves are not reset, so each checked entry gets
                        // the same text.
                        itemDanhGia.setCheck(false);
                    }
                }
                fragmentDanhGia.adapter.notifyDataSetChanged();
            }
        });
        imgTuyChon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentDanhGia fragmentDanhGia = (FragmentDanhGia) getFragmentManager().findFragmentByTag("listDanhGia");
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                FragmentDanhGiaNhom danhGiaNhom = new FragmentDanhGiaNhom();
                for (int i = 0; i < fragmentDanhGia.arrayItemList.size(); i++) {
                    ItemListDanhGiaNhom itemListDanhGiaNhom = new ItemListDanhGiaNhom(fragmentDanhGia.arrayItemList.get(i).getBitmap(), fragmentDanhGia.arrayItemList.get(i).getPos(),
                            fragmentDanhGia.arrayItemList.get(i).getTen(), fragmentDanhGia.arrayItemList.get(i).getSdt(), fragmentDanhGia.arrayItemList.get(i).getCheck());
                    // Marks the entry whose index equals the position stored in the filtered row
                    // at pos, and records that index in posArr.
                    if (i == fragmentDanhGia.adapter.mFilteredData.get(pos).getPos()) {
                        itemListDanhGiaNhom.setCheck(true);
                        danhGiaNhom.posArr = i;

                    }
                    danhGiaNhom.arrayItemList.add(itemListDanhGiaNhom);
                }

                // Added over frameContent rather than replacing it, with a back-stack entry so the
                // back button returns here.
                fragmentTransaction.add(R.id.frameContent, danhGiaNhom, "danhGiaNhom");
                fragmentTransaction.addToBackStack("danhGiaNhom");
                fragmentTransaction.commit();
            }
        });
        return view;
    }

    /**
     * Shows the loading dialog, then fetches templates; every template arrives unselected and is
     * sorted into its category list.
     */
    void getMauDanhGia() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        Call<ResponseBody> call = api.getAPIMauDanhGia(LoginActivity.token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Guards against the fragment being detached while the request was in flight.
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
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        // An empty array leaves all lists empty and shows a toast instead.
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String type = jsonObject.getString("type"), content = jsonObject.getString("content");
                                // Entries whose type matches no case are skipped.
                                checkKieuDanhGiaTuAPI(type,content);
                               }
                               adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Refreshes so any templates parsed before the bad entry are still shown.
                        adapter.notifyDataSetChanged();
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();

                }
                // Closes the dialog on any response, including error codes where the success
                // branch was skipped.
                if(((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()){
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
     * Maps the server's type string to a category list; matching is exact and case-sensitive.
     */
    void checkKieuDanhGiaTuAPI(String type,String content){
        switch (type){
            case "LEARN":
                arrayItemListHocTap.add(new ItemListDanhGiaMau(false,content));
                break;
            case "EAT":
                arrayItemListAnUong.add(new ItemListDanhGiaMau(false,content));
                break;
            case "SLEEP":
                arrayItemListNguNghi.add(new ItemListDanhGiaMau(false,content));
                break;
            case "SANITARY":
                arrayItemListVeSinh.add(new ItemListDanhGiaMau(false,content));
                break;
            case "GENERAL":
                arrayItemListNhanXet.add(new ItemListDanhGiaMau(false,content));
                break;
        }

    }

    /**
     * Null and "" give ""; any other text gets a trailing space so the next part is separated,
     * e.g. "Good" becomes "Good ".
     */
    String checkDuLieu(String str) {
        return str == null || str.equals("") ? "" : str + " ";
    }

    /**
     * Joins the selected templates in list order, each followed by a space, e.g. "A B "; with none
     * selected it returns "".
     */
    String xuatCacTabDuocCheckBox(ArrayList<ItemListDanhGiaMau> ar) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < ar.size(); i++) {
            ItemListDanhGiaMau item = ar.get(i);
            if (item.isChon() == true) {
                stringBuffer.append(item.getMauDanhGia() + " ");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * A non-empty text gets a leading space as its separator, e.g. "ok" becomes " ok"; empty text
     * gives "".
     */
    String getEdtDanhGia() {
        String result;
        if (edtDanhGia.getText().toString().isEmpty()) {
            result = "";
        } else {
            result = " " + edtDanhGia.getText().toString();
        }
        return result;
    }


    void anhXa() {
        radHocTap = (RadioButton) view.findViewById(R.id.radHocTapDanhGiaMau);
        radAnUong = (RadioButton) view.findViewById(R.id.radAnUongDanhGiaMau);
        radNguNghi = (RadioButton) view.findViewById(R.id.radNguNghiDanhGiaMau);
        radVeSinh = (RadioButton) view.findViewById(R.id.radVeSinhDanhGiaMau);
        radNhanXet = (RadioButton) view.findViewById(R.id.radNhanXetChungDanhGiaMau);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupDanhGiaMau);
        listView = (ListView) view.findViewById(R.id.lvDanhGiaMau);
        edtDanhGia = (EditText) view.findViewById(R.id.edtDanhGiaMau);
        imgCapNhat = (ImageView) view.findViewById(R.id.imgCapNhatDanhGiaMau);
        imgTuyChon = (ImageView) view.findViewById(R.id.imgTuyChonDanhGiaMau);
    }

    /**
     * Each case passes the category list by reference, so row clicks change that list's own items.
     */
    void addRadio() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.radHocTapDanhGiaMau:
                        adapter.setList(arrayItemListHocTap);
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.radAnUongDanhGiaMau:
                        adapter.setList(arrayItemListAnUong);
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.radNguNghiDanhGiaMau:
                        adapter.setList(arrayItemListNguNghi);
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.radVeSinhDanhGiaMau:
                        adapter.setList(arrayItemListVeSinh);
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.radNhanXetChungDanhGiaMau:
                        adapter.setList(arrayItemListNhanXet);
                        adapter.notifyDataSetChanged();
                        break;

                }

            }
        });
    }

    void addArr() {
        addHocTapArr();
        addAnUongArr();
        addNguNghiArr();
        addVeSinhArr();
        addNhanXetArr();
    }

    void addHocTapArr() {
        arrayItemListHocTap = new ArrayList<>();
    }

    void addAnUongArr() {
        arrayItemListAnUong = new ArrayList<>();
    }

    void addNguNghiArr() {
        arrayItemListNguNghi = new ArrayList<>();
    }

    void addVeSinhArr() {
        arrayItemListVeSinh = new ArrayList<>();
    }

    void addNhanXetArr() {
        arrayItemListNhanXet = new ArrayList<>();

    }
}
