/*
 * Shows the logged-in teacher's account details. On view creation it shows the host's loading
 * dialog, asks the server for the user with the shared login token, and on an answer fills three
 * text fields from the JSON body. A refused answer shows a "no data" toast, and a network failure
 * goes to the host activity's onFailAPI; both callbacks do nothing if the fragment has been
 * detached meanwhile.
 */
package com.peldenex.oneschoolteacher.taikhoan;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.login.APILogin;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
import com.peldenex.oneschoolteacher.util.Control;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Tài khoản tab: the logged-in teacher's full name, login and email.
 */
public class FragmentTaiKhoan extends Fragment {
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tai_khoan, container, false);
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        APILogin apiLogin = RetrofitClient.getClient().create(APILogin.class);
        apiLogin.getUser(LoginActivity.token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The answer can land after the fragment has left its activity; getActivity() is
                // then null and the casts below would throw.
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                if (response.isSuccessful()) {
                    try {
                        // The body can be read only once. A missing key makes getString throw
                        // JSONException, which, like a read error, is only logged, so the fields
                        // keep their inflated text.
                        JSONObject taiKhoan = new JSONObject(response.body().string());
                        ((TextView) view.findViewById(R.id.txtHoTenTaiKhoan)).setText(Control.checkNull(taiKhoan.getString("fullName")));
                        ((TextView) view.findViewById(R.id.txtDangNhapTaiKhoan)).setText(Control.checkNull(taiKhoan.getString("login")));
                        ((TextView) view.findViewById(R.id.txtEmailTaiKhoan)).setText(Control.checkNull(taiKhoan.getString("email")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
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
        // The view is returned before the answer arrives; the callback writes into it later
        // through the field.
        return view;
    }
}
