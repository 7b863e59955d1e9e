/*
 * Fills the detail view from the ItemListLoiDan and the row position that FragmentLoiDan put in
 * the arguments. The confirm image sends a PUT for that item's id and is hidden when the item is
 * already confirmed or BienToanCuc.isGVCN is false. A reply whose JSON isAccept is true pops this
 * screen, marks row pos in the fragment tagged "listLoiDan" and lowers by one the count on the
 * badge of the fragment tagged "xemTrangChu".
 */
package com.peldenex.oneschoolteacher.loidan;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
import com.peldenex.oneschoolteacher.trangchu.FragmentTrangChu;
import com.peldenex.oneschoolteacher.util.BienToanCuc;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Detail screen for one loi dan. Confirming calls the API. Once the server accepts, it closes this
 * screen and updates the list row and the home badge.
 */
public class FragmentXacNhanLoiDan extends Fragment {
    View view;
    CircleImageView imgAvatar;
    TextView txtNgay, txtThanhDung, txtChuaXacNhan, txtTen, txtSdt, txtNoiDung;
    ImageView imgXacNhan;
    /**
     * Server id of the shown item, sent as the {id} path value on confirm.
     */
    long id;
    APILoiDan apiLoiDan;
    /**
     * Row index in the list fragment's arrayItemList; it stays -1 when no arguments were passed.
     */
    int pos = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.loi_dan_xac_nhan, container, false);
        imgAvatar = (CircleImageView) view.findViewById(R.id.imgAvatarConYeu);
        txtNgay = (TextView) view.findViewById(R.id.txtNgayItemListLoiDan);
        txtThanhDung = (TextView) view.findViewById(R.id.txtThanhDung);
        txtChuaXacNhan = (TextView) view.findViewById(R.id.txtChuaXacNhan);
        txtTen = (TextView) view.findViewById(R.id.txtTenHocSinhItemListLoiDan);
        txtSdt = (TextView) view.findViewById(R.id.txtSdtHocSinhItemListLoiDan);
        txtNoiDung = (TextView) view.findViewById(R.id.txtNoiDungItemListLoiDan);
        imgXacNhan = (ImageView) view.findViewById(R.id.imgXacNhanLoiDan);
        apiLoiDan = RetrofitClient.getClient().create(APILoiDan.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pos = bundle.getInt("pos");
            ItemListLoiDan item = (ItemListLoiDan) bundle.getSerializable("itemListLoiDan");
            id = item.getId();
            // ItemListLoiDan's bitmap is transient, so it can be absent; the layout's own image
            // then stays.
            if (item.getBitmap() != null) {
                imgAvatar.setImageBitmap(item.getBitmap());
            }
            txtNgay.setText(item.getNgay());
            // A confirmed item hides both status labels and the confirm image; an unconfirmed one
            // shows the labels.
            if (item.isXacNhan()) {
                if (txtThanhDung.getVisibility() == View.VISIBLE) {
                    txtThanhDung.setVisibility(View.INVISIBLE);
                }
                if (txtChuaXacNhan.getVisibility() == View.VISIBLE) {
                    txtChuaXacNhan.setVisibility(View.INVISIBLE);
                }
                imgXacNhan.setVisibility(View.INVISIBLE);

            } else {
                if (txtThanhDung.getVisibility() == View.INVISIBLE) {
                    txtThanhDung.setVisibility(View.VISIBLE);
                }
                if (txtChuaXacNhan.getVisibility() == View.INVISIBLE) {
                    txtChuaXacNhan.setVisibility(View.VISIBLE);
                }
            }
            txtTen.setText(item.getTen());
            // The " | " prefix joins the number to the name before it, as the list row shows "name
            // | number".
            txtSdt.setText(" | " + item.getSdt());
            txtNoiDung.setText(item.getNoiDung());
        }

        imgXacNhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xacNhanLoiDan();
            }
        });

        // Applied after the item state, so this hides the confirm image even on unconfirmed items;
        // the click path is reachable only when isGVCN is true.
        if (!BienToanCuc.isGVCN) {
            imgXacNhan.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Sends the confirm PUT for id with the login token and shows the activity's loading dialog
     * while it runs.
     */
    void xacNhanLoiDan() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        apiLoiDan.xacNhanLoiDan(LoginActivity.token, id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply after the fragment has left its activity is ignored, since every later
                // step uses the activity.
                if (getActivity() == null) return;
                int statusCode = response.code();
                if (response.code() == 400) {
                    Toast.makeText(getActivity(), "Loi 401", Toast.LENGTH_SHORT).show();
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("statusCode", "onResponse statusCode " + statusCode);

                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(response.body().string());
                        // A reply with isAccept false leaves the screen, the row and the badge as
                        // they are.
                        boolean isAccept = obj.getBoolean("isAccept");
                        if (isAccept) {
                            getFragmentManager().popBackStack();
                            // The row at pos is changed in the same list the adapter draws, so
                            // after the refresh it shows in normal text with no status labels.
                            FragmentLoiDan f = (FragmentLoiDan) getFragmentManager().findFragmentByTag("listLoiDan");
                            f.arrayItemList.get(pos).setXacNhan(true);
                            f.adapter.notifyDataSetChanged();
                            //Tam cach de them lai so loi dan vao trang chu
                            try {
                                FragmentTrangChu ftc = (FragmentTrangChu) getFragmentManager().findFragmentByTag("xemTrangChu");
                                // The count is read back from the badge's own text; text that is
                                // not a whole number raises NumberFormatException, which is caught
                                // so the badge stays as is. The count never goes below zero: 3
                                // becomes 2, 0 stays 0.
                                int giatriLoiDan = Integer.parseInt(ftc.badgeLoiDan.getTextView().getText().toString());
                                if (giatriLoiDan > 0) {
                                    giatriLoiDan--;
                                    ftc.badgeLoiDan.setNumber(giatriLoiDan);
                                }
                            } catch (NumberFormatException e) {
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
                // Reached by replies that are not successful too, closing the dialog that only the
                // success path dismisses above.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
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
}
