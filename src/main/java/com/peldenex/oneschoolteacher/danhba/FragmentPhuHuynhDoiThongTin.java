/*
 * Edits one kid's record (name, gender, birth date, address) and its FATHER and MOTHER parents,
 * one of which is marked as the main parent. onCreateView calls anhXa, which looks up the views
 * and seeds jsonObject from the fragment tagged "thongTinPhuHuynh". It then calls
 * getThongTinPhuHuynh, which reloads the record by kidId, fills the form and replaces jsonObject.
 * Tapping imgCapNhat runs checkCapNhat, then putApiDoiThongTin. That method sends the body from
 * taoDoiTuong, which reuses the server ids held in jsonObject, and then writes the form values
 * back into the detail fragment and into the "xemDanhBa" list item. The code needs those two
 * tagged fragments in the same FragmentManager and a host that is a MainActivity.
 */
package com.peldenex.oneschoolteacher.danhba;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
import com.peldenex.oneschoolteacher.util.Control;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentPhuHuynhDoiThongTin extends Fragment {
    View view;
    RadioButton radGioiTinhNam, radGioiTinhNu, radSoDienThoaiBo, radSoDienThoaiMe;
    EditText edtHoTenHocSinh, edtHoTenBo, edtSoDienThoaiBo, edtEmailBo, edtHoTenMe, edtSoDienThoaiMe, edtEmailMe, edtDiaChi;
    TextView txtNgaySinh;
    LinearLayout lnlNgaySinh;
    ImageView imgCapNhat;
    /**
     * Retrofit service made in onCreateView; both the load and the update calls go through it.
     */
    APIDanhBa api;
    /**
     * Starts at 1 but getThongTinPhuHuynh overwrites it with the detail fragment's kidId before
     * the first request.
     */
    long kidId = 1;
    /**
     * Shared raw record. anhXa copies it from the detail fragment, a successful load replaces it,
     * and taoDoiTuong reads "id" and "parents" from it to attach server ids to the update.
     */
    JSONObject jsonObject;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.danh_ba_phu_huynh_doi_thong_tin,container,false);
        // anhXa must run first: the load callbacks and the click listener below write into and
        // read from the views it looks up.
        anhXa();
        // The service must exist before getThongTinPhuHuynh, which uses it straight away.
        api = RetrofitClient.getClient().create(APIDanhBa.class);
        getThongTinPhuHuynh();
        imgCapNhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless validation passes; checkCapNhat shows its own toast when
                // it rejects the form.
                if(checkCapNhat()){
                    putApiDoiThongTin();
                }
            }
        });
        return view;
    }
    /**
     * Builds the update body from the current form values, plus the ids that only the server
     * record holds.
     */
    ModelPhuHuynhDoiThongTin taoDoiTuong(){
        ModelPhuHuynhDoiThongTin doiTuong = new ModelPhuHuynhDoiThongTin();
        // chonTuNgay writes this text as dd/MM/yyyy; Control.timeDateToZone turns it into the
        // value the request carries.
        doiTuong.setDateOfBirth(Control.timeDateToZone(txtNgaySinh.getText().toString()));
        doiTuong.setAddress(edtDiaChi.getText().toString());
        // Gender comes from the two radios; with neither checked the value is "OTHER", so an
        // untouched gender still sends a value.
        String gioiTinh = "";
        if(radGioiTinhNam.isChecked()){
            gioiTinh = "MALE";
        } else if(radGioiTinhNu.isChecked()){
            gioiTinh = "FEMALE";
        }
        else {
            gioiTinh = "OTHER";
        }
        doiTuong.setGender(gioiTinh);
        doiTuong.setFullName(edtHoTenHocSinh.getText().toString());

        // Both parents are always sent, even when their fields are empty, with the type fixed to
        // "FATHER" or "MOTHER" by position.
        ModelParent parentBo = new ModelParent();
        parentBo.setPhone(edtSoDienThoaiBo.getText().toString());
        // Through the button path, checkCapNhat returns true only when one of the two main-parent
        // radios is checked, so one flag here is true.
        parentBo.setMainParent(radSoDienThoaiBo.isChecked());
        parentBo.setEmail(edtEmailBo.getText().toString());
        parentBo.setFullName(edtHoTenBo.getText().toString());
        parentBo.setParentKidType("FATHER");

        ModelParent parentMe = new ModelParent();
        parentMe.setPhone(edtSoDienThoaiMe.getText().toString());
        parentMe.setMainParent(radSoDienThoaiMe.isChecked());
        parentMe.setEmail(edtEmailMe.getText().toString());
        parentMe.setFullName(edtHoTenMe.getText().toString());
        parentMe.setParentKidType("MOTHER");
        try {
            // If "id" or "parents" is missing, the JSONException is caught and logged, and the
            // body goes out without those ids.
            doiTuong.setId(jsonObject.getLong("id"));
            Gson gson = new Gson();
            // The stored parents are parsed only to copy their id and parentKidId onto the new
            // FATHER and MOTHER objects. If a type appears twice, the later entry's ids win.
            List<ModelParent> listPhuHuynh = gson.fromJson(jsonObject.getString("parents"), new TypeToken<List<ModelParent>>(){}.getType());
            for (int i= 0 ; i<listPhuHuynh.size(); i++){
                if(listPhuHuynh.get(i).getParentKidType().equals("FATHER")){
                    parentBo.setId(listPhuHuynh.get(i).getId());
                    parentBo.setParentKidId(listPhuHuynh.get(i).getParentKidId());
                }
                if(listPhuHuynh.get(i).getParentKidType().equals("MOTHER")){
                    parentMe.setId(listPhuHuynh.get(i).getId());
                    parentMe.setParentKidId(listPhuHuynh.get(i).getParentKidId());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list order is fixed: father first, then mother.
        List<ModelParent> list = new ArrayList<>();
        list.add(parentBo);
        list.add(parentMe);
        doiTuong.setParents(list);
        return doiTuong;
    }

    /**
     * Shows the loading dialog and sends the form. On success it copies the form values into the
     * detail fragment and into the contact-list item, then pops back, so neither screen refetches.
     * An answer that lands once the user has left this screen is dropped.
     */
    void putApiDoiThongTin(){
        ((MainActivity)getActivity()).dialogLoadDuLieu.show();
        // taoDoiTuong runs here, synchronously, so the body holds the form as it was at the tap,
        // not as it is when the answer arrives.
        Call<ResponseBody> call = api.putApiDoiThongTin(LoginActivity.token,taoDoiTuong());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;
                int statusCode = response.code();
                // On 400 the dialog is closed here; the non-success branch below checks isShowing
                // first, so it does not dismiss a second time.
                if(response.code() == 400){
                    Log.d("errorCode", "error " + response.errorBody().toString() + statusCode);
                    ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();
                }
                Log.d("statusCodePutDoi", "onResponse statusCode " + statusCode);
                if(response.isSuccessful()){
                    if(((MainActivity)getActivity()).dialogLoadDuLieu.isShowing()){
                        ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();
                    }
                    Toast.makeText(getActivity(), R.string.cap_nhat_thanh_cong, Toast.LENGTH_LONG).show();
                    // The detail fragment's views are updated in place from the form, so that
                    // screen shows the new values without another request.
                    FragmentThongTinPhuHuynh fragmentThongTinPhuHuynh = (FragmentThongTinPhuHuynh) getFragmentManager().findFragmentByTag("thongTinPhuHuynh");
                    fragmentThongTinPhuHuynh.txtTenBe.setText(edtHoTenHocSinh.getText().toString());
                    // Gender text is changed only for the two radios; if neither is checked, the
                    // old text stays.
                    if(radGioiTinhNam.isChecked()){
                        fragmentThongTinPhuHuynh.txtGioiTinh.setText("Nam");
                    } else if(radGioiTinhNu.isChecked()){
                        fragmentThongTinPhuHuynh.txtGioiTinh.setText("Nữ");
                    }

                    fragmentThongTinPhuHuynh.txtNgaySinh.setText(txtNgaySinh.getText().toString());
                    fragmentThongTinPhuHuynh.txtDiaChi.setText(edtDiaChi.getText().toString());

                    // The phone shown on the detail screen and kept in soDienThoaiPhuHuynh is the
                    // main parent's, trimmed; any state other than the father radio counts as the
                    // mother.
                    if(radSoDienThoaiBo.isChecked()){
                        fragmentThongTinPhuHuynh.txtSdt.setText(edtSoDienThoaiBo.getText());
                        fragmentThongTinPhuHuynh.soDienThoaiPhuHuynh = edtSoDienThoaiBo.getText().toString().trim();
                    } else {
                        fragmentThongTinPhuHuynh.txtSdt.setText(edtSoDienThoaiMe.getText());
                        fragmentThongTinPhuHuynh.soDienThoaiPhuHuynh = edtSoDienThoaiMe.getText().toString().trim();
                    }

                    fragmentThongTinPhuHuynh.txtTenBo.setText(edtHoTenBo.getText());
                    fragmentThongTinPhuHuynh.txtSdtBo.setText(edtSoDienThoaiBo.getText());
                    fragmentThongTinPhuHuynh.txtEmailBo.setText(edtEmailBo.getText());

                    fragmentThongTinPhuHuynh.txtTenMe.setText(edtHoTenMe.getText());
                    fragmentThongTinPhuHuynh.txtSdtMe.setText(edtSoDienThoaiMe.getText());
                    fragmentThongTinPhuHuynh.txtEmailMe.setText(edtEmailMe.getText());

                    // The contact-list item at the detail fragment's pos is patched, so pos must
                    // still index the same entry in arrayItemListPhuHuynh.
                    FragmentDanhBa fragmentDanhBa = (FragmentDanhBa) getFragmentManager().findFragmentByTag("xemDanhBa");

                    ItemListPhuHuynhDanhBa itemCapNhat = fragmentDanhBa.arrayItemListPhuHuynh.get(fragmentThongTinPhuHuynh.pos);
                    // The list row shows the main parent's name, phone and email. The kid's name
                    // below is set in every case.
                    if(radSoDienThoaiBo.isChecked()){
                        itemCapNhat.setTen(edtHoTenBo.getText().toString());
                        itemCapNhat.setSoDientThoai(edtSoDienThoaiBo.getText().toString());
                        itemCapNhat.setEmail(edtEmailBo.getText().toString());
                    } else if(radSoDienThoaiMe.isChecked()){
                        itemCapNhat.setTen(edtHoTenMe.getText().toString());
                        itemCapNhat.setSoDientThoai(edtSoDienThoaiMe.getText().toString());
                        itemCapNhat.setEmail(edtEmailMe.getText().toString());
                    }
                    itemCapNhat.setBe(edtHoTenHocSinh.getText().toString());
                    // Redraws the list so the patched item is visible when the back stack returns
                    // there.
                    fragmentDanhBa.adapterPhuHuynh.notifyDataSetChanged();
                    // Leaves the edit screen only after both screens are updated.
                    getFragmentManager().popBackStack();
                } else {
                    // Any non-2xx answer, 400 included, ends here with a failure toast and the
                    // form left as typed.
                    if(((MainActivity)getActivity()).dialogLoadDuLieu.isShowing()){
                        ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();
                    }
                    Toast.makeText(getActivity(), "Cập nhật không thành công", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                // The failure is logged, and handling of it, the dialog included, is left to
                // MainActivity.onFailAPI.
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                ((MainActivity)getActivity()).onFailAPI();
            }
        });
    }


    /**
     * Rules: at least one phone must pass checkSoDienThoai, and the main-parent radio must point
     * at a passing number. Example: father "0912345678", mother empty, mother radio checked → the
     * mother-required toast, false.
     */
    Boolean checkCapNhat() {
        if (checkSoDienThoai(edtSoDienThoaiBo.getText().toString()) || checkSoDienThoai(edtSoDienThoaiMe.getText().toString())) {
            // Both numbers pass, so either radio is accepted, but one must be checked.
            if (checkSoDienThoai(edtSoDienThoaiBo.getText().toString()) && checkSoDienThoai(edtSoDienThoaiMe.getText().toString())) {
                if (radSoDienThoaiBo.isChecked() || radSoDienThoaiMe.isChecked()) {
                    return true;
                } else {
                    Toast.makeText(getActivity(), "Chưa chọn số điện thoại đại diện", Toast.LENGTH_LONG).show();
                    return false;
                }

            } else {
                // Only the father's number passes, so the father radio is required. A short,
                // non-empty mother number is not rejected on this path and is sent as typed.
                if (checkSoDienThoai(edtSoDienThoaiBo.getText().toString())) {
                    if (radSoDienThoaiBo.isChecked()) {
                        return true;
                    } else {
                        Toast.makeText(getActivity(), "Bạn phải chọn số đại diện là bố", Toast.LENGTH_LONG).show();
                        return false;
                    }
                } else {
                    // Only the mother's number passes, so the mother radio is required.
                    if (checkSoDienThoai(edtSoDienThoaiMe.getText().toString())) {
                        if (radSoDienThoaiMe.isChecked()) {
                            return true;
                        } else {
                            Toast.makeText(getActivity(), "Bạn phải chọn số đại diện là mẹ", Toast.LENGTH_LONG).show();
                        }
                    }
                    return false;
                }
            }
        } else {
            // No number passes: only the first matching message is shown, in this order: father
            // too short, mother too short, father empty, mother empty. Example: father empty,
            // mother "123" → the mother-too-short toast.
            if (!edtSoDienThoaiBo.getText().toString().isEmpty() && !checkSoDienThoai(edtSoDienThoaiBo.getText().toString())) {
                Toast.makeText(getActivity(), "Số điện thoại Bố ít nhất 10 chữ số", Toast.LENGTH_LONG).show();
            } else {
                if (!edtSoDienThoaiMe.getText().toString().isEmpty() && !checkSoDienThoai(edtSoDienThoaiMe.getText().toString())) {
                    Toast.makeText(getActivity(), "Số điện thoại Mẹ ít nhất 10 chữ số", Toast.LENGTH_LONG).show();
                } else {
                    if (edtSoDienThoaiBo.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Số điện thoại Bố chưa nhập", Toast.LENGTH_LONG).show();
                    } else {
                        if (edtSoDienThoaiMe.getText().toString().isEmpty()) {
                            Toast.makeText(getActivity(), "Số điện thoại Mẹ chưa nhập", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
            // Every path in this branch rejects the form.
            return false;
        }
    }

    /**
     * The only test is length: 10 or more characters passes. "0912345678" (10) passes, "091234567"
     * (9) fails, and the empty string fails. The characters themselves are not checked.
     */
    Boolean checkSoDienThoai(String sdt) {
        if (sdt.length() > 9) {
            return true;
        }
        return false;
    }

    /**
     * Fills the form from the detail fragment's displayed texts instead of the server. Its
     * boDaiDien flag takes precedence over meDaiDien.
     */
    void layThongTin() {
        FragmentThongTinPhuHuynh fragmentThongTinPhuHuynh = (FragmentThongTinPhuHuynh) getFragmentManager().findFragmentByTag("thongTinPhuHuynh");
        edtHoTenHocSinh.setText(fragmentThongTinPhuHuynh.txtTenBe.getText());
        String gioiTinh = fragmentThongTinPhuHuynh.txtGioiTinh.getText().toString();
        // The text "Nam" maps to radGioiTinhNam and "Nữ" to radGioiTinhNu, the same strings
        // putApiDoiThongTin writes back.
        if(gioiTinh.equals("Nam")){
            radGioiTinhNam.setChecked(true);
        } else if(gioiTinh.equals("Nữ")){
            radGioiTinhNu.setChecked(true);
        }

        txtNgaySinh.setText(fragmentThongTinPhuHuynh.txtNgaySinh.getText());
        edtDiaChi.setText(fragmentThongTinPhuHuynh.txtDiaChi.getText());

        edtHoTenBo.setText(fragmentThongTinPhuHuynh.txtTenBo.getText());
        edtSoDienThoaiBo.setText(fragmentThongTinPhuHuynh.txtSdtBo.getText());
        edtEmailBo.setText(fragmentThongTinPhuHuynh.txtEmailBo.getText());

        edtHoTenMe.setText(fragmentThongTinPhuHuynh.txtTenMe.getText());
        edtSoDienThoaiMe.setText(fragmentThongTinPhuHuynh.txtSdtMe.getText());
        edtEmailMe.setText(fragmentThongTinPhuHuynh.txtEmailMe.getText());

        if(fragmentThongTinPhuHuynh.boDaiDien){
            radSoDienThoaiBo.setChecked(true);
        } else {
            if(fragmentThongTinPhuHuynh.meDaiDien){
                radSoDienThoaiMe.setChecked(true);
            }
        }
    }

    /**
     * Loads the kid whose kidId the detail fragment holds and fills the form. The loading dialog
     * is closed for any response that lands while this screen is still shown.
     */
    void getThongTinPhuHuynh() {
        ((MainActivity)getActivity()).dialogLoadDuLieu.show();
        // The kid to load is taken from the detail fragment, so that fragment must still be in the
        // manager under "thongTinPhuHuynh".
        FragmentThongTinPhuHuynh fragmentThongTinPhuHuynh = (FragmentThongTinPhuHuynh) getFragmentManager().findFragmentByTag("thongTinPhuHuynh");
        kidId = fragmentThongTinPhuHuynh.kidId;
        Call<ResponseBody> call = api.getThongTinPhuHuynh(LoginActivity.token, kidId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;
                int statusCode = response.code();
                // A 401 shows a toast and logs the error body, then continues into the non-success
                // branch below.
                if(response.code() == 401){
                    Toast.makeText(getActivity(), "Loi 401",Toast.LENGTH_SHORT).show();
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if(response.isSuccessful()){
                    try {
                        // The body stream is read once; storing it in jsonObject gives taoDoiTuong
                        // the fresh ids.
                        jsonObject = new JSONObject(response.body().string());
                        edtHoTenHocSinh.setText(Control.checkNull(jsonObject.getString("fullName")));
                        String gioiTinh = Control.checkNull(jsonObject.getString("gender"));
                        // A gender other than "MALE" or "FEMALE" leaves both radios as they were.
                        if(gioiTinh.equals("MALE")){
                            radGioiTinhNam.setChecked(true);
                        } else {
                            if(gioiTinh.equals("FEMALE")){
                                radGioiTinhNu.setChecked(true);
                            }
                        }
                        // dateOfBirth is converted by Control.timeToDateVN for display. chonTuNgay
                        // later parses this text by splitting on "/".
                        txtNgaySinh.setText(Control.timeToDateVN(jsonObject.getString("dateOfBirth")));
                        edtDiaChi.setText(Control.checkNull(jsonObject.getString("address")));
                        Gson gson = new Gson();
                        List<ModelParent> listPhuHuynh = gson.fromJson(jsonObject.getString("parents"), new TypeToken<List<ModelParent>>(){}.getType());
                        for(int i = 0; i<listPhuHuynh.size(); i++){
                            if(listPhuHuynh.get(i).getParentKidType().equals("FATHER")){
                                // fullName is set as parsed, while phone and email go through
                                // Control.checkNull.
                                edtHoTenBo.setText(listPhuHuynh.get(i).getFullName());
                                edtSoDienThoaiBo.setText(Control.checkNull(listPhuHuynh.get(i).getPhone()));
                                edtEmailBo.setText(Control.checkNull(listPhuHuynh.get(i).getEmail()));
                                // getMainParent returns a boxed Boolean; testing for null first
                                // avoids an unboxing NullPointerException when the server omits
                                // the flag.
                                if(listPhuHuynh.get(i).getMainParent() != null){
                                    if(listPhuHuynh.get(i).getMainParent()){
                                        radSoDienThoaiBo.setChecked(true);
                                    }
                                }
                            }
                            if(listPhuHuynh.get(i).getParentKidType().equals("MOTHER")){
                                edtHoTenMe.setText(listPhuHuynh.get(i).getFullName());
                                edtSoDienThoaiMe.setText(Control.checkNull(listPhuHuynh.get(i).getPhone()));
                                edtEmailMe.setText(Control.checkNull(listPhuHuynh.get(i).getEmail()));
                                if(listPhuHuynh.get(i).getMainParent() != null){
                                    if(listPhuHuynh.get(i).getMainParent()){
                                        radSoDienThoaiMe.setChecked(true);
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();
                } else {
                    // Non-success answers, the 401 included, show the no-data toast; the check
                    // below then closes the dialog.
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu,Toast.LENGTH_SHORT).show();
                }
                // The dialog is closed here for every response that reaches this point, whatever
                // its outcome.
                if(((MainActivity)getActivity()).dialogLoadDuLieu.isShowing()){
                    ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                ((MainActivity)getActivity()).onFailAPI();
            }
        });

    }


    /**
     * Must run after view is inflated, because every lookup searches that view.
     */
    public void anhXa() {
        edtHoTenHocSinh = (EditText) view.findViewById(R.id.txtHoVaTenHocSinhDoiThongTin);
        radGioiTinhNam = (RadioButton) view.findViewById(R.id.radGioiTinhNamDoiThongTin);
        radGioiTinhNu = (RadioButton) view.findViewById(R.id.radGioiTinhNuDoiThongTin);
        txtNgaySinh = (TextView) view.findViewById(R.id.txtNgaySinhDoiThongTin);
        lnlNgaySinh = (LinearLayout) view.findViewById(R.id.lnlNgaySinhDoiThongTin);
        // Tapping the birth-date row opens the date picker seeded from the current text.
        lnlNgaySinh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chonTuNgay();
            }
        });

        edtDiaChi = (EditText) view.findViewById(R.id.edtDiaChiDoiThongTin);
        edtHoTenBo = (EditText) view.findViewById(R.id.edtHoTenBoDoiThongTin);
        edtSoDienThoaiBo = (EditText)view.findViewById(R.id.edtSoDienThoaiBoDoiThongTinPhuHuynh);
        edtEmailBo = (EditText)view.findViewById(R.id.edtEmailBoDoiThongTinPhuHuynh);
        edtHoTenMe = (EditText)view.findViewById(R.id.edtHoTenMeDoiThongTinPhuHuynh);
        edtSoDienThoaiMe = (EditText)view.findViewById(R.id.edtSoDienThoaiMeDoiThongTinPhuHuynh);
        edtEmailMe = (EditText)view.findViewById(R.id.edtEmailMeDoiThongTinPhuHuynh);
        radSoDienThoaiBo = (RadioButton)view.findViewById(R.id.radSoDienThoaiBoDoiThongTin);
        radSoDienThoaiMe = (RadioButton)view.findViewById(R.id.radSoDienThoaiMeDoiThongTin);

        imgCapNhat = (ImageView)view.findViewById(R.id.imgCapNhatDoiThongTin);
        // Seeds jsonObject from the detail fragment, so taoDoiTuong has ids even if the update is
        // sent before the reload answers.
        FragmentThongTinPhuHuynh fragmentThongTinPhuHuynh = (FragmentThongTinPhuHuynh) getFragmentManager().findFragmentByTag("thongTinPhuHuynh");
        jsonObject = fragmentThongTinPhuHuynh.jsonObject;
    }

    public void chonTuNgay() {
        final Calendar calendar = Calendar.getInstance();
        // Concatenating with "" turns the CharSequence into a String.
        String dateString = "" + txtNgaySinh.getText();
        // With no date shown, the picker starts at today in the same dd/MM/yyyy form.
        if (txtNgaySinh.getText().toString().isEmpty()) {
            dateString = ngayHienTai();
        }
        // The text must be dd/MM/yyyy, with day first. The month is reduced by 1 because
        // DatePickerDialog months start at 0: "09" becomes index 8, which the picker shows as
        // September.
        String a[] = dateString.split("/");
        int ngayBd = Integer.parseInt(a[0]);
        int thangBd = Integer.parseInt(a[1]) - 1;
        int namBd = Integer.parseInt(a[2]);
        DatePickerDialog.OnDateSetListener datePicket = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
                // mMonth already starts at 0, the same base Calendar uses, so it is set without
                // adjustment.
                calendar.set(mYear, mMonth, mDay);
                // Written back as dd/MM/yyyy, so the next chonTuNgay call and taoDoiTuong can read
                // it.
                String d = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                txtNgaySinh.setText(d);
            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), datePicket, namBd, thangBd, ngayBd);
        datePickerDialog.setTitle("Chọn ngày");
        datePickerDialog.show();
    }

    /**
     * Today's date in the dd/MM/yyyy form that chonTuNgay splits on "/".
     */
    public String ngayHienTai() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }
}
