/*
 * Shows one student's grade row from the list fragment tagged "listBangDiem" and lets the teacher
 * edit it, with a radio group switching between four panels: coefficient-1 grades, coefficient-2
 * grades, term exam with averages, and a list of template comments. On creation it binds the views
 * and wires the radio listener. It then copies the row at index pos into the EditTexts and starts
 * an asynchronous fetch that fills the template list. Pressing the update image pops the back
 * stack and writes every EditText back into that same row object. It then appends the checked
 * templates to the row's general comment and refreshes the list fragment's adapter, so the row
 * object is the state both fragments share.
 */
package com.peldenex.oneschoolteacher.bangdiem.chamdiem;

import android.app.Fragment;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.bangdiem.FragmentBangDiem;
import com.peldenex.oneschoolteacher.bangdiem.ItemListBangDiem;
import com.peldenex.oneschoolteacher.danhgia.APIDanhGia;
import com.peldenex.oneschoolteacher.danhgia.DanhGiaMau.ItemListDanhGiaMau;
import com.peldenex.oneschoolteacher.danhgia.DanhGiaMau.ItemListDanhGiaMauAdapter;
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

public class FragmentBangDiemChamDiem extends Fragment {

    View view;
    RadioButton radHS1, radHS2, radThiHK, radNhanXet;
    RadioGroup radioGroup;
    LinearLayout lnlHS1, lnlHS2, lnlThiHK;
    /**
     * Starts out holding the argument key "viTriChonTab" and is used as that key on the first
     * read. After the read it holds the tab name passed in, which may be null.
     */
    String viTriChonTab = "viTriChonTab";
    /**
     * Tab names matched against the argument; indexes 0 to 3 select radHS1, radHS2, radThiHK and
     * radNhanXet in that order.
     */
    String[] arrChonTab = {"HeSo1", "HeSo2", "HocKy", "NhanXet"};
    /**
     * Index into the list fragment's filtered data; it stays 0 when no arguments are given.
     */
    int pos;
    ImageView imgCapNhat;

    EditText edtHS1DiemMieng1, edtHS1DiemMieng2, edtHS1DiemMieng3, edtHS1DiemMieng4, edtHS1DiemMieng5,
            edtHS1DiemViet1, edtHS1DiemViet2, edtHS1DiemViet3, edtHS1DiemViet4, edtHS1DiemViet5,
            edtHS1DiemThucHanh1, edtHS1DiemThucHanh2, edtHS1DiemThucHanh3,

    edtHS2DiemViet1, edtHS2DiemViet2, edtHS2DiemViet3, edtHS2DiemViet4, edtHS2DiemViet5,
    edtHS2DiemThucHanh1, edtHS2DiemThucHanh2, edtHS2DiemThucHanh3,

    edtThiHK, edtTbhk, edtTbcn;

    ListView listView;
    /**
     * Template comments shown in listView; filled by checkKieuDanhGiaTuAPI and read by the update
     * click to build the appended text.
     */
    ArrayList<ItemListDanhGiaMau> arrayItemList;
    ItemListDanhGiaMauAdapter adapter;
    APIDanhGia api;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view must be stored before anhXa, because every lookup there goes through
        // view.findViewById.
        view = inflater.inflate(R.layout.bang_diem_cham_diem, container, false);

        // anhXa has to run before addRadio, which needs radioGroup, and both run before the
        // argument block, which checks radios and changes panel visibility.
        anhXa();
        addRadio();

        arrayItemList = new ArrayList<>();
        api = RetrofitClient.getClient().create(APIDanhGia.class);

        Bundle bundle = getArguments();
        if (bundle != null) {
            pos = bundle.getInt("pos");
            // If no tab name was passed, getString gives null and none of the equals checks below
            // match, so the panels keep their inflated visibility.
            viTriChonTab = bundle.getString(viTriChonTab);

            // A RadioGroup only reports a change when the checked button actually changes, so the
            // visibility is also set here directly to cover a button already checked in the
            // layout.
            if (arrChonTab[0].equals(viTriChonTab)) {
                radHS1.setChecked(true);
                lnlHS1.setVisibility(View.VISIBLE);
                lnlHS2.setVisibility(View.GONE);
                lnlThiHK.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            } else if (arrChonTab[1].equals(viTriChonTab)) {
                radHS2.setChecked(true);
                lnlHS1.setVisibility(View.GONE);
                lnlHS2.setVisibility(View.VISIBLE);
                lnlThiHK.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            } else if (arrChonTab[2].equals(viTriChonTab)) {
                radThiHK.setChecked(true);
                lnlHS1.setVisibility(View.GONE);
                lnlHS2.setVisibility(View.GONE);
                lnlThiHK.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else if (arrChonTab[3].equals(viTriChonTab)) {
                radNhanXet.setChecked(true);
                lnlHS1.setVisibility(View.GONE);
                lnlHS2.setVisibility(View.GONE);
                lnlThiHK.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }

            //lấy và hiển thị thông tin điểm tường ứng của học sinh

            FragmentBangDiem fragmentBangDiem = (FragmentBangDiem) getFragmentManager().findFragmentByTag("listBangDiem");
            // pos must be a valid index into the filtered data at this moment, or get throws; the
            // same index is read again when the update image is pressed.
            ItemListBangDiem temp = fragmentBangDiem.adapter.mFilteredData.get(pos);

            // The oral and written arrays are read at indexes 0 to 4 and the practical arrays at 0
            // to 2, so the row must hold at least five and three entries respectively.
            edtHS1DiemMieng1.setText(temp.getArrMiengHs1()[0]);
            edtHS1DiemMieng2.setText(temp.getArrMiengHs1()[1]);
            edtHS1DiemMieng3.setText(temp.getArrMiengHs1()[2]);
            edtHS1DiemMieng4.setText(temp.getArrMiengHs1()[3]);
            edtHS1DiemMieng5.setText(temp.getArrMiengHs1()[4]);

            edtHS1DiemViet1.setText(temp.getArrVietHs1()[0]);
            edtHS1DiemViet2.setText(temp.getArrVietHs1()[1]);
            edtHS1DiemViet3.setText(temp.getArrVietHs1()[2]);
            edtHS1DiemViet4.setText(temp.getArrVietHs1()[3]);
            edtHS1DiemViet5.setText(temp.getArrVietHs1()[4]);

            edtHS1DiemThucHanh1.setText(temp.getArrThucHanhHs1()[0]);
            edtHS1DiemThucHanh2.setText(temp.getArrThucHanhHs1()[1]);
            edtHS1DiemThucHanh3.setText(temp.getArrThucHanhHs1()[2]);

            edtHS2DiemViet1.setText(temp.getArrVietHs2()[0]);
            edtHS2DiemViet2.setText(temp.getArrVietHs2()[1]);
            edtHS2DiemViet3.setText(temp.getArrVietHs2()[2]);
            edtHS2DiemViet4.setText(temp.getArrVietHs2()[3]);
            edtHS2DiemViet5.setText(temp.getArrVietHs2()[4]);

            edtHS2DiemThucHanh1.setText(temp.getArrThucHanhHs2()[0]);
            edtHS2DiemThucHanh2.setText(temp.getArrThucHanhHs2()[1]);
            edtHS2DiemThucHanh3.setText(temp.getArrThucHanhHs2()[2]);

            edtThiHK.setText(temp.getThiHK());
            edtTbhk.setText(temp.getTbhk());
            edtTbcn.setText(temp.getTbcn());
        }

        // The adapter is created before getMauDanhGia is called, so the callback's
        // notifyDataSetChanged always has an adapter to refresh.
        adapter = new ItemListDanhGiaMauAdapter(getActivity(), R.layout.danh_gia_mau_dong_item_list_danh_gia_mau, arrayItemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Each tap flips the selection flag, so tapping a template twice unselects it;
                // notifyDataSetChanged redraws the list with the new state.
                adapter.list.get(position).setChon(!adapter.list.get(position).isChon());
                adapter.notifyDataSetChanged();
            }
        });

        //cập nhật nội dung đánh giá mẫu vào thẻ "nhận xét chung" trong bảng điểm
        imgCapNhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //bắt sự kiện click để cập nhật dữ liệu
                getFragmentManager().popBackStack();
                FragmentBangDiem fragmentBangDiem = (FragmentBangDiem) getFragmentManager().findFragmentByTag("listBangDiem");
                ItemListBangDiem temp = fragmentBangDiem.adapter.mFilteredData.get(pos);


                //update dữ liệu điểm trước khi cập nhật nhận xét chung
                temp.getArrMiengHs1()[0] = edtHS1DiemMieng1.getText().toString();
                temp.getArrMiengHs1()[1] = edtHS1DiemMieng2.getText().toString();
                temp.getArrMiengHs1()[2] = edtHS1DiemMieng3.getText().toString();
                temp.getArrMiengHs1()[3] = edtHS1DiemMieng4.getText().toString();
                temp.getArrMiengHs1()[4] = edtHS1DiemMieng5.getText().toString();

                temp.getArrVietHs1()[0] = edtHS1DiemViet1.getText().toString();
                temp.getArrVietHs1()[1] = edtHS1DiemViet2.getText().toString();
                temp.getArrVietHs1()[2] = edtHS1DiemViet3.getText().toString();
                temp.getArrVietHs1()[3] = edtHS1DiemViet4.getText().toString();
                temp.getArrVietHs1()[4] = edtHS1DiemViet5.getText().toString();

                temp.getArrThucHanhHs1()[0] = edtHS1DiemThucHanh1.getText().toString();
                temp.getArrThucHanhHs1()[1] = edtHS1DiemThucHanh2.getText().toString();
                temp.getArrThucHanhHs1()[2] = edtHS1DiemThucHanh3.getText().toString();

                temp.getArrVietHs2()[0] = edtHS2DiemViet1.getText().toString();
                temp.getArrVietHs2()[1] = edtHS2DiemViet2.getText().toString();
                temp.getArrVietHs2()[2] = edtHS2DiemViet3.getText().toString();
                temp.getArrVietHs2()[3] = edtHS2DiemViet4.getText().toString();
                temp.getArrVietHs2()[4] = edtHS2DiemViet5.getText().toString();

                temp.getArrThucHanhHs2()[0] = edtHS2DiemThucHanh1.getText().toString();
                temp.getArrThucHanhHs2()[1] = edtHS2DiemThucHanh2.getText().toString();
                temp.getArrThucHanhHs2()[2] = edtHS2DiemThucHanh3.getText().toString();

                temp.setThiHK(edtThiHK.getText().toString());
                temp.setTbhk(edtTbhk.getText().toString());
                temp.setTbcn(edtTbcn.getText().toString());

                // The existing comment goes through Control.checkNull before concatenation. For
                // example, with "A" and "C" checked the new comment is s + "A C ".
                String s = Control.checkNull(temp.getNhanXetChung());
                // Each press appends the currently checked templates again, because selections are
                // not cleared after use.
                temp.setNhanXetChung(s + xuatCacTabDuocCheckBox(FragmentBangDiemChamDiem.this.arrayItemList));
                // Refreshes the list fragment so the edited grades and comment show in its rows.
                fragmentBangDiem.adapter.notifyDataSetChanged();
            }
        });

        //lấy dữ liệu mẫu đánh giá từ API
        getMauDanhGia();


        return view;
    }


    /**
     * Shows MainActivity's loading dialog and enqueues the template request with
     * LoginActivity.token. The host activity must be a MainActivity or the casts throw.
     */
    void getMauDanhGia() {
        //hiển thị dialog loading
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        api.getAPIMauDanhGia(LoginActivity.token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The callback can arrive after the fragment has left its activity; returning here
                // avoids the MainActivity cast on null.
                if (getActivity() == null) return;

                int statusCode = response.code();
                // A 401 is only logged here. Because it is not a 2xx code, it falls through to the
                // dialog check at the end.
                if (response.code() == 401) { //chưa xử lý 401
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }
                // response.isSuccessful() is true if the response code is 2xx
                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if (response.isSuccessful()) {
                    try {

                        // The body is expected to be a JSON array of objects with "type" and
                        // "content". A missing key makes getString throw, and the handler below
                        // still shows the items added before the failing one.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        int countSp = jsonArray.length();
                        // An empty array shows the no-data toast and leaves the list unchanged.
                        if (countSp != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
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
                // tắt nếu lỗi
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                // A network or conversion failure is logged and handed to MainActivity.onFailAPI.
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }


    /**
     * Only objects whose type is "LEARN" become list items, and they start unselected. For
     * example, for types "LEARN", "OTHER" and "LEARN", two items are added in response order.
     */
    void checkKieuDanhGiaTuAPI(String type, String content) {

        switch (type) {
            case "LEARN":
                arrayItemList.add(new ItemListDanhGiaMau(false, content));
                break;
        }


    }

    /**
     * Returns s followed by a space when it is non-null and non-empty, and "" otherwise. For
     * example, "Tot" gives "Tot " and both null and "" give "".
     */
    String checkDuLieu(String s) {

        return !(s == null || s.equals("")) ? s + " " : "";
    }

    /**
     * Joins the text of each selected item in list order, each followed by a space. For example,
     * items ("A", selected), ("B", not), ("C", selected) give "A C ", and no selections give "".
     */
    String xuatCacTabDuocCheckBox(ArrayList<ItemListDanhGiaMau> list) {
        StringBuffer temp = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            ItemListDanhGiaMau item = list.get(i);
            if (item.isChon()) {
                temp.append(item.getMauDanhGia() + " ");
            }
        }
        return temp.toString();
    }

    /**
     * Binds every widget from the inflated view, so it needs view to be set first. The "-" hints
     * show in any grade field left empty.
     */
    void anhXa() {

        radHS1 = (RadioButton) view.findViewById(R.id.radHS1);
        radHS2 = (RadioButton) view.findViewById(R.id.radHS2);
        radThiHK = (RadioButton) view.findViewById(R.id.radThiHK);
        radNhanXet = (RadioButton) view.findViewById(R.id.radNhanXet);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupDanhGiaMau);

        lnlHS1 = (LinearLayout) view.findViewById(R.id.lnlChamDiemHS1);
        lnlHS2 = (LinearLayout) view.findViewById(R.id.lnlChamDiemHS2);
        lnlThiHK = (LinearLayout) view.findViewById(R.id.lnlChamDiemHK);

        listView = (ListView) view.findViewById(R.id.lvChamDiemMauNhanXet);

        //edittext
        edtHS1DiemMieng1 = (EditText) view.findViewById(R.id.edtChamDiemHS1DiemMieng1);
        edtHS1DiemMieng2 = (EditText) view.findViewById(R.id.edtChamDiemHS1DiemMieng2);
        edtHS1DiemMieng3 = (EditText) view.findViewById(R.id.edtChamDiemHS1DiemMieng3);
        edtHS1DiemMieng4 = (EditText) view.findViewById(R.id.edtChamDiemHS1DiemMieng4);
        edtHS1DiemMieng5 = (EditText) view.findViewById(R.id.edtChamDiemHS1DiemMieng5);

        edtHS1DiemViet1 = (EditText) view.findViewById(R.id.edtChamDiemHS1DiemViet1);
        edtHS1DiemViet2 = (EditText) view.findViewById(R.id.edtChamDiemHS1DiemViet2);
        edtHS1DiemViet3 = (EditText) view.findViewById(R.id.edtChamDiemHS1DiemViet3);
        edtHS1DiemViet4 = (EditText) view.findViewById(R.id.edtChamDiemHS1DiemViet4);
        edtHS1DiemViet5 = (EditText) view.findViewById(R.id.edtChamDiemHS1DiemViet5);

        edtHS1DiemThucHanh1 = (EditText) view.findViewById(R.id.edtChamDiemHS1DiemThucHanh1);
        edtHS1DiemThucHanh2 = (EditText) view.findViewById(R.id.edtChamDiemHS1DiemThucHanh2);
        edtHS1DiemThucHanh3 = (EditText) view.findViewById(R.id.edtChamDiemHS1DiemThucHanh3);

        edtHS2DiemViet1 = (EditText) view.findViewById(R.id.edtChamDiemHS2DiemViet1);
        edtHS2DiemViet2 = (EditText) view.findViewById(R.id.edtChamDiemHS2DiemViet2);
        edtHS2DiemViet3 = (EditText) view.findViewById(R.id.edtChamDiemHS2DiemViet3);
        edtHS2DiemViet4 = (EditText) view.findViewById(R.id.edtChamDiemHS2DiemViet4);
        edtHS2DiemViet5 = (EditText) view.findViewById(R.id.edtChamDiemHS2DiemViet5);

        edtHS2DiemThucHanh1 = (EditText) view.findViewById(R.id.edtChamDiemHS2DiemThucHanh1);
        edtHS2DiemThucHanh2 = (EditText) view.findViewById(R.id.edtChamDiemHS2DiemThucHanh2);
        edtHS2DiemThucHanh3 = (EditText) view.findViewById(R.id.edtChamDiemHS2DiemThucHanh3);

        edtThiHK = (EditText) view.findViewById(R.id.edtChamDiemThiHK);
        edtTbhk = (EditText) view.findViewById(R.id.edtChamDiemTBHK);
        edtTbcn = (EditText) view.findViewById(R.id.edtChamDiemTBCN);

        //set giá trị - cho tất cả edittext
        edtHS1DiemMieng1.setHint("-");
        edtHS1DiemMieng2.setHint("-");
        edtHS1DiemMieng3.setHint("-");
        edtHS1DiemMieng4.setHint("-");
        edtHS1DiemMieng5.setHint("-");

        edtHS1DiemViet1.setHint("-");
        edtHS1DiemViet2.setHint("-");
        edtHS1DiemViet3.setHint("-");
        edtHS1DiemViet4.setHint("-");
        edtHS1DiemViet5.setHint("-");

        edtHS1DiemThucHanh1.setHint("-");
        edtHS1DiemThucHanh2.setHint("-");
        edtHS1DiemThucHanh3.setHint("-");

        edtHS2DiemViet1.setHint("-");
        edtHS2DiemViet2.setHint("-");
        edtHS2DiemViet3.setHint("-");
        edtHS2DiemViet4.setHint("-");
        edtHS2DiemViet5.setHint("-");

        edtHS2DiemThucHanh1.setHint("-");
        edtHS2DiemThucHanh2.setHint("-");
        edtHS2DiemThucHanh3.setHint("-");

        edtThiHK.setHint("-");
        edtTbhk.setHint("-");
        edtTbcn.setHint("-");

        imgCapNhat = (ImageView) view.findViewById(R.id.imgCapNhatDanhGiaMau);
    }

    /**
     * Makes exactly one of the three grade panels or the template list visible for whichever radio
     * button becomes checked; ids outside the four cases change nothing.
     */
    void addRadio() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.radHS1:
                        lnlHS1.setVisibility(View.VISIBLE);
                        lnlHS2.setVisibility(View.GONE);
                        lnlThiHK.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        break;
                    case R.id.radHS2:
                        // The button is already checked when this callback runs, so this call
                        // changes no state and triggers no second callback.
                        radHS2.setChecked(true);

                        lnlHS1.setVisibility(View.GONE);
                        lnlHS2.setVisibility(View.VISIBLE);
                        lnlThiHK.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        break;
                    case R.id.radThiHK:
                        radThiHK.setChecked(true);

                        lnlHS1.setVisibility(View.GONE);
                        lnlHS2.setVisibility(View.GONE);
                        lnlThiHK.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        break;
                    case R.id.radNhanXet:
                        radNhanXet.setChecked(true);

                        lnlHS1.setVisibility(View.GONE);
                        lnlHS2.setVisibility(View.GONE);
                        lnlThiHK.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }
}
