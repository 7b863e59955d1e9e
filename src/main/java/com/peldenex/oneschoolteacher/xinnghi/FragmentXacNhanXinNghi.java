/*
 * Shows one absence letter passed in through the fragment arguments and lets a homeroom teacher
 * confirm it. onCreateView fills the views from the item stored under "itemListXinNghi" and keeps
 * its list position from "pos". An already accepted letter has its unconfirmed markers and confirm
 * button hidden, and the button is also hidden when BienToanCuc.isGVCN is false. Tapping the
 * button sends the confirm request for the stored id. An accepted reply pops this screen, marks
 * the row at pos as confirmed in the list fragment tagged "listXinNghi", and lowers the badge
 * count in the fragment tagged "xemTrangChu". The loading dialog belongs to MainActivity: it is
 * shown before the request and dismissed when a reply arrives.
 */
package com.peldenex.oneschoolteacher.xinnghi;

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

public class FragmentXacNhanXinNghi extends Fragment {
    View view;
    CircleImageView imgAvatar;
    TextView txtTen, txtSdt, txtNgay, txtNoiDung, txtThanhDung, txtChuaXacNhan;
    ImageView imgXacNhan;
    APIXinNghi api;
    /**
     * Id of the letter shown, copied from the passed item and sent to the confirm endpoint.
     */
    long id;
    /**
     * Index of this letter in the list adapter's mFilteredData, used to update that row after
     * confirming; stays -1 when no arguments were given.
     */
    int pos = -1;
    // -------------------- METHOD -------------------- //

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.xin_nghi_xac_nhan,container,false);
        imgAvatar = (CircleImageView) view.findViewById(R.id.imgAvatarConYeu);
        txtNgay = (TextView) view.findViewById(R.id.txtNgayItemListXinNghi);
        txtThanhDung = (TextView)view.findViewById(R.id.txtThanhDung);
        txtChuaXacNhan = (TextView)view.findViewById(R.id.txtChuaXacNhan);
        txtTen = (TextView) view.findViewById(R.id.txtTenHocSinhItemListXinNghi);
        txtSdt = (TextView) view.findViewById(R.id.txtSdtHocSinhItemListXinNghi);
        txtNoiDung = (TextView) view.findViewById(R.id.txtNoiDungItemListXinNghi);
        imgXacNhan = (ImageView)view.findViewById(R.id.imgXacNhanXinNghi);

        api = RetrofitClient.getClient().create(APIXinNghi.class);

        // Nhận dữ liệu từ item list
        Bundle bundle = this.getArguments();
        // Without arguments the views keep their layout defaults, id stays 0 and pos stays -1.
        if (bundle != null) {
            pos = bundle.getInt("pos");
            // The list fragment puts the tapped row here as a Serializable under this key, with
            // its position under "pos".
            ItemListXinNghi item = (ItemListXinNghi) bundle.getSerializable("itemListXinNghi");
            id = item.getId();
            // Đổ dữ liệu vào layout
            if (item.getBitmap() != null) { // set ảnh avatar
                imgAvatar.setImageBitmap(item.getBitmap());
            }
            txtNgay.setText(item.getTuNgay() + " - " + item.getDenNgay());
            // For an accepted letter, both markers and the confirm button are set INVISIBLE, so
            // they keep their space in the layout; the visibility checks only skip redundant
            // calls.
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
            // The second field is prefixed with " | " so it reads as a continuation of the name,
            // matching the joined text in the list rows.
            txtSdt.setText(" | "+item.getSdt());
            txtNoiDung.setText(item.getNoiDung());
        }

        // The listener is always attached; for non-homeroom teachers the button is made invisible
        // below, and an invisible view does not receive taps.
        imgXacNhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xacNhanXinNghi();
            }
        });

        // Runs after the item is bound, so it also hides the button on unconfirmed letters.
        if (!BienToanCuc.isGVCN) { // giáo viên không chủ nhiệm thì không cho xác nhận
            imgXacNhan.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Sends the confirm PUT for id with the login token; the result is handled in the callback,
     * which Retrofit runs on the main thread, so the views and fragment manager can be touched
     * there. The host must be MainActivity, because its loading dialog is cast and used.
     */
    void xacNhanXinNghi(){
        ((MainActivity)getActivity()).dialogLoadDuLieu.show();

        api.xacNhanXinNghi(LoginActivity.token,id).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // After the fragment leaves its activity getActivity returns null, and the
                        // casts below would fail, so the reply is dropped.
                        if (getActivity() == null) return;
                        int statusCode = response.code();
                        // A 400 shows a toast and logs the error body, which can only be read
                        // once.
                        if (response.code() == 400) {
                            Toast.makeText(getActivity(), "Loi 401", Toast.LENGTH_SHORT).show();
                            try {
                                Log.v("Error code 400", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.d("statusCode", "onResponse statusCode " + statusCode);
                        // Only a 2xx reply is parsed; any other code skips to the dialog check at
                        // the end.
                        if (response.isSuccessful()) {
                            try {
                                // The body is read as a string once and parsed as a single JSON
                                // object.
                                JSONObject json = new JSONObject(response.body().string());
                                // Only an accepted confirmation pops this screen and updates the
                                // list. A missing "isAccept" throws JSONException, which skips both.
                                if (json.getBoolean("isAccept")) {
                                    // The back stack pop is queued, so the list fragment is still
                                    // found by its tag on the next lines.
                                    getFragmentManager().popBackStack();

                                    FragmentXinNghi fragmentXinNghi = (FragmentXinNghi) getFragmentManager().
                                            findFragmentByTag("listXinNghi");
                                    // pos came from the tapped position in mFilteredData, so the
                                    // same displayed item is marked accepted and the list is
                                    // redrawn to drop its markers.
                                    fragmentXinNghi.adapter.mFilteredData.get(pos).setXacNhan(true);
                                    fragmentXinNghi.adapter.notifyDataSetChanged();

                                    // thay đổi số ở fragment xem trang chủ
                                    try {
                                        FragmentTrangChu fragment = (FragmentTrangChu) getFragmentManager().
                                                findFragmentByTag("xemTrangChu");
                                        // The badge count is read back from its displayed text.
                                        // For example "3" becomes 2, while "0" stays as it is.
                                        // Text that is not a number throws NumberFormatException,
                                        // which is swallowed and leaves the badge unchanged.
                                        int x = Integer.parseInt(fragment.badgeXinNghi.getTextView().getText().toString());
                                        if (x > 0) {
                                            x--;
                                            fragment.badgeXinNghi.setNumber(x);
                                        }
                                    } catch (NumberFormatException e) {
                                    }
                                }
                            } catch (JSONException e) {
                                // A JSON or read error skips the update but still falls through to
                                // dismissing the dialog.
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();
                        }

                        // dismiss dialog
                        if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                            ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                        }
                    }

                    // Called on network failure; the host's onFailAPI handles reporting, and this
                    // screen stays open.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (getActivity() == null) return;
                        Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                        ((MainActivity) getActivity()).onFailAPI();
                    }
        });
    }
}
