/*
 * Shows the general health record of one child: the header comes from the ItemListSucKhoe argument
 * and eleven text fields are filled from an API call made as soon as the view is built.
 * onCreateView binds the views with anhXa, fills the header, then calls getAPI. getAPI shows the
 * activity's loading dialog and enqueues the request with the login token and the entry's kid id.
 * The callback parses the JSON body and writes each field, turning JSON null into empty text.
 */
package com.peldenex.oneschoolteacher.suckhoe;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentThongTinSucKhoeChung extends Fragment {
    View view;
    ItemListSucKhoe itemListBundle;
    CircleImageView imgAvatar;
    /**
     * The eleven fields after txtCanNang are filled only by getAPI; until a response arrives they
     * show their layout text.
     */
    TextView txtTenBe, txtLop, txtChieuCao, txtCanNang, txtNhomMau, txtKhaNangBoi, txtDiUng, txtAnKieng, txtTai, txtMui, txtHong,
            txtDa, txtMat, txtTim, txtBeoPhi;
    int pos;
    APISucKhoe api;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.suc_khoe_thong_tin_suc_khoe_chung, container, false);
        anhXa();
        api = RetrofitClient.getClient().create(APISucKhoe.class);
        Bundle bundle = getArguments();
        // getAPI runs outside this check and reads itemListBundle.getKidId, so this screen needs
        // an "itemListSucKhoe" argument to work.
        if (bundle != null) {
            pos = bundle.getInt("pos");
            itemListBundle = (ItemListSucKhoe) bundle.getSerializable("itemListSucKhoe");
            if (itemListBundle.getBitmap() != null)
                imgAvatar.setImageBitmap(itemListBundle.getBitmap());
            txtTenBe.setText(itemListBundle.getTen());
            txtLop.setText(itemListBundle.getLop());
            txtChieuCao.setText(itemListBundle.getChieuCao() + " cm");
            txtCanNang.setText(itemListBundle.getCanNang() + " kg");
        }
        // Fetched again each time the view is created; nothing is cached between calls.
        getAPI();
        return view;
    }

    /**
     * The dialog is shown before the call is queued; every outcome that reaches onResponse ends
     * with it closed, while onFailure hands over to MainActivity.onFailAPI.
     */
    void getAPI() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        api.getAPISucKhoeChung(LoginActivity.token, itemListBundle.getKidId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The fragment may be detached by the time the response arrives; getActivity is
                // then null and the casts below would fail.
                if (getActivity() == null) return;
                int statusCode = response.code();
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The body is read once as a string and parsed whole; a 2xx response without valid
                // JSON is caught below and leaves the fields unchanged.
                if (response.isSuccessful()) {
                    try {
                        // org.json getString returns the text "null" for a JSON null, which is
                        // mapped to empty text; a missing key throws JSONException, and since
                        // every setText runs after all eleven reads, the screen is updated
                        // completely or not at all.
                        JSONObject object = new JSONObject(response.body().string());
                        //Nhom mau
                        String nhomMau = (object.getString("bloodType").equals("null")) ? "" : object.getString("bloodType");
                        //Kha nang boi
                        String khaNangBoi = (object.getString("swim").equals("null")) ? "" : object.getString("swim");
                        //Di ung
                        String diUng = (object.getString("allergy").equals("null")) ? "" : object.getString("allergy");
                        //An kieng
                        String anKieng = (object.getString("diet").equals("null")) ? "" : object.getString("diet");
                        //tai
                        String tai = (object.getString("ear").equals("null")) ? "" : object.getString("ear");
                        //mui
                        String mui = (object.getString("nose").equals("null")) ? "" : object.getString("nose");
                        //hong
                        String hong = (object.getString("throat").equals("null")) ? "" : object.getString("throat");
                        //da
                        String da = (object.getString("skin").equals("null")) ? "" : object.getString("skin");
                        //mat
                        String mat = (object.getString("eye").equals("null")) ? "" : object.getString("eye");
                        //tim
                        String tim = (object.getString("heart").equals("null")) ? "" : object.getString("heart");
                        //beo phi
                        String beoPhi = (object.getString("fat").equals("null")) ? "" : object.getString("fat");
                        //dua ket qua len man hinh
                        txtNhomMau.setText(nhomMau);
                        txtKhaNangBoi.setText(khaNangBoi);
                        txtDiUng.setText(diUng);
                        txtAnKieng.setText(anKieng);
                        txtTai.setText(tai);
                        txtMui.setText(mui);
                        txtHong.setText(hong);
                        txtDa.setText(da);
                        txtMat.setText(mat);
                        txtTim.setText(tim);
                        txtBeoPhi.setText(beoPhi);
                    } catch (JSONException e) {
                        // Parse and read errors are only logged; the dialog is still dismissed
                        // right after.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                } else {
                    // A non-2xx status shows a toast and leaves the fields as they were.
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                // Only the non-success path still has the dialog open at this point.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Same detached-fragment guard as in onResponse.
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: "+t.getMessage());
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }

    private void anhXa() {
        imgAvatar=(CircleImageView)view.findViewById(R.id.imgAvatarConYeu);
        txtTenBe=(TextView)view.findViewById(R.id.txtTenBeSucKhoeChung);
        txtLop=(TextView)view.findViewById(R.id.txtLopSucKhoeChung);
        txtChieuCao=(TextView)view.findViewById(R.id.txtChieuCaoSucKhoeChung);
        txtCanNang=(TextView)view.findViewById(R.id.txtCanNangSucKhoeChung);

        // Ids come from suc_khoe_thong_tin_suc_khoe_chung; an id missing there leaves its field
        // null and the matching setText in getAPI would throw.
        txtNhomMau=(TextView) view.findViewById(R.id.txtNhomMauSucKhoeChung);
        txtKhaNangBoi=(TextView) view.findViewById(R.id.txtKhaNangBoiSucKhoeChung);
        txtDiUng=(TextView) view.findViewById(R.id.txtDiUngSucKhoeChung);
        txtAnKieng=(TextView) view.findViewById(R.id.txtAnKiengSucKhoeChung);
        txtTai=(TextView) view.findViewById(R.id.txtTaiSucKhoeChung);
        txtMui=(TextView) view.findViewById(R.id.txtMuiSucKhoeChung);
        txtHong=(TextView) view.findViewById(R.id.txtHongSucKhoeChung);
        txtDa=(TextView) view.findViewById(R.id.txtDaSucKhoeChung);
        txtMat=(TextView) view.findViewById(R.id.txtMatSucKhoeChung);
        txtTim=(TextView) view.findViewById(R.id.txtTimSucKhoeChung);
        txtBeoPhi=(TextView) view.findViewById(R.id.txtBeoPhiSucKhoeChung);
    }
}
