/*
 * Shows the detail of one medicine-request item passed in through the fragment arguments, and lets
 * the teacher confirm it on the server. onCreateView binds the item's fields to the layout and
 * wires the confirm image to xacNhanDanThuoc. That method sends the item id with the login token
 * and shows the activity's loading dialog. On an accepted reply it pops this screen and flags the
 * same item as confirmed in the list fragment tagged "listDanThuoc". The pos and id fields carry
 * the item's list position and server id from the arguments to the network callback.
 */
package com.peldenex.oneschoolteacher.danthuoc;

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

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentXacNhanDanThuoc extends Fragment {
    View view;
    CircleImageView imgAvatar;
    TextView txtNgay,txtThanhDung,txtChuaXacNhan, txtTen, txtSdt, txtTenBenh, txtNoiDung;
    ImageView imgXacNhan;
    APIDanThuoc api;
    /**
     * Index into the list adapter's filtered data. It stays -1 when no arguments were given and is
     * used unchanged in the success callback.
     */
    int pos = -1;
    /**
     * Server id sent in the confirm request; it stays 0 if the fragment has no arguments.
     */
    long id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dan_thuoc_xac_nhan, container, false);
        imgAvatar = (CircleImageView) view.findViewById(R.id.imgAvatarConYeu);
        txtNgay = (TextView) view.findViewById(R.id.txtNgayItemListDanThuoc);
        txtThanhDung = (TextView) view.findViewById(R.id.txtThanhDung);
        txtChuaXacNhan = (TextView) view.findViewById(R.id.txtChuaXacNhan);
        txtTen = (TextView) view.findViewById(R.id.txtTenHocSinhItemListDanThuoc);
        txtSdt = (TextView) view.findViewById(R.id.txtSdtHocSinhItemListDanThuoc);
        txtTenBenh = (TextView) view.findViewById(R.id.txtTenBenhItemListDanThuoc);
        txtNoiDung = (TextView) view.findViewById(R.id.txtNoiDungItemListDanThuoc);
        imgXacNhan = (ImageView) view.findViewById(R.id.imgXacNhanDanThuoc);
        // The Retrofit service is created once per view creation and reused by every confirm tap.
        api = RetrofitClient.getClient().create(APIDanThuoc.class);
        Bundle bundle = getArguments();
        if (bundle != null){
            pos = bundle.getInt("pos");
            // Both keys are read together, so a bundle passed here must carry the serializable
            // item as well as its position.
            ItemListDanThuoc item = (ItemListDanThuoc) bundle.getSerializable("itemListDanThuoc");
            id = item.getId();
            if (item.getBitmap() != null)
                imgAvatar.setImageBitmap(item.getBitmap());
            txtNgay.setText(item.getTuNgay() + " - " + item.getDenNgay());
            // A confirmed item hides both status labels and the confirm image, so it cannot be
            // confirmed again from this screen. An unconfirmed one makes the labels visible and
            // leaves the image as the layout defines it.
            if(item.isXacNhan()){
                if(txtThanhDung.getVisibility()==View.VISIBLE)
                    txtThanhDung.setVisibility(View.INVISIBLE);
                if(txtChuaXacNhan.getVisibility()==View.VISIBLE)
                    txtChuaXacNhan.setVisibility(View.INVISIBLE);
                imgXacNhan.setVisibility(View.INVISIBLE);
            }
            else {
                if(txtThanhDung.getVisibility()==View.INVISIBLE)
                    txtThanhDung.setVisibility(View.VISIBLE);
                if(txtChuaXacNhan.getVisibility()==View.INVISIBLE)
                    txtChuaXacNhan.setVisibility(View.VISIBLE);
            }
            txtTen.setText(item.getTen());
            txtSdt.setText(" | " + item.getSdt());
            txtTenBenh.setText(item.getTenBenh());
            txtNoiDung.setText(item.getNoiDung());
        }
        imgXacNhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xacNhanDanThuoc();
            }
        });

        return view;
    }

    void xacNhanDanThuoc(){
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        // The call runs asynchronously through enqueue. The loading dialog shown just before stays
        // up until one of the callbacks below deals with it.
        Call<ResponseBody> call = api.xacNhanDanThuoc(LoginActivity.token,id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Callbacks can arrive after the fragment is detached; returning early keeps the
                // code below from using a null activity.
                if (getActivity() == null) return;
                int statusCode = response.code();
                // A 400 reply shows a toast and logs the error body, then falls through to the
                // checks below. Because it is not a successful response, only the final isShowing
                // check dismisses the dialog.
                if(response.code()==400){
                    Toast.makeText(getActivity(), "Loi 401", Toast.LENGTH_SHORT).show();
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("statusCode" , "onResponse statusCode " + statusCode );
                if(response.isSuccessful()){
                    try {
                        // The body is read as a string and parsed as JSON holding a boolean
                        // "isAccept". A missing key or an unreadable body lands in the catch
                        // blocks and leaves the screen open.
                        JSONObject objectIsAccept= new JSONObject(response.body().string());
                        boolean  isAccept = objectIsAccept.getBoolean("isAccept");
                        if (isAccept) {
                            // Only an accepted reply closes this screen. A false "isAccept" keeps
                            // it open with the dialog dismissed.
                            getFragmentManager().popBackStack();
                            // mark the item as confirmed in the list screen
                            FragmentDanThuoc fragmentDanThuoc = (FragmentDanThuoc) getFragmentManager().findFragmentByTag("listDanThuoc");
                            // Items in the filtered list are the same objects as in the adapter's
                            // full list, so setting the flag here also changes the unfiltered
                            // entry. notifyDataSetChanged then redraws the row without its
                            // unconfirmed labels and with a normal-weight disease name.
                            fragmentDanThuoc.adapter.mFilteredData.get(pos).setXacNhan(true);
                            fragmentDanThuoc.adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
                // Covers every remaining completed response, such as non-2xx codes, so the dialog
                // is not left showing.
                if(((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()){
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a transport failure the activity's onFailAPI handles the error; this callback
                // does not dismiss the loading dialog itself.
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: " +t.getMessage());
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }
}
