/*
 * Decides at launch whether to skip the login form: when the preferences file named by
 * BienToanCuc.prefname has rememberMe set and holds a non-empty token, it restores the static
 * token and opens MainActivity at once. Otherwise it shows the form, sends the login and password
 * through APILogin, builds token from the reply's id_token, saves the remember choice and then
 * opens MainActivity. Other screens pass LoginActivity.token as the first argument of their API
 * calls, so it must be set before they run.
 */
package com.peldenex.oneschoolteacher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.login.APILogin;
import com.peldenex.oneschoolteacher.login.User;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
import com.peldenex.oneschoolteacher.util.BienToanCuc;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. A remembered login goes straight on to MainActivity; otherwise the teacher logs in
 * with login and password, and "token" holds the whole Authorization value for every later call.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Static, so every screen reads the same value; it stays empty until onCreate restores it or a
     * login succeeds.
     */
    public static String token = "";

    EditText edtTaiKhoan;
    EditText edtMatKhau;
    CheckBox cbGhiNho;
    Button btnDangNhap;

    APILogin apiLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences(BienToanCuc.prefname, MODE_PRIVATE);
        // Both conditions are needed, because a successful login with the box unchecked saves
        // rememberMe false and an empty token.
        if (prefs.getBoolean("rememberMe", false) && !prefs.getString("token", "").isEmpty()) {
            token = prefs.getString("token", "");
            moManHinhChinh();
            // Returns before setContentView, so this instance never inflates the form and its
            // views and apiLogin stay null; moManHinhChinh finishes it.
            return;
        }

        setContentView(R.layout.activity_login);
        apiLogin = RetrofitClient.getClient().create(APILogin.class);

        edtTaiKhoan = findViewById(R.id.edtTaiKhoan);
        edtMatKhau = findViewById(R.id.edtMatKhau);
        cbGhiNho = findViewById(R.id.cbGhiNho);
        btnDangNhap = findViewById(R.id.btnDangNhap);

        btnDangNhap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login is trimmed but the password is not, so spaces typed around the
                // password are sent as part of it.
                String taiKhoan = edtTaiKhoan.getText().toString().trim();
                String matKhau = edtMatKhau.getText().toString();
                if (taiKhoan.isEmpty() || matKhau.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Bạn chưa nhập tài khoản hoặc mật khẩu", Toast.LENGTH_SHORT).show();
                } else {
                    dangNhap(taiKhoan, matKhau, cbGhiNho.isChecked());
                }
            }
        });
    }

    /**
     * Retrofit runs the request off the main thread and calls back on it, which lets the callbacks
     * show toasts and start an activity; ghiNho is final because the anonymous callback reads it.
     */
    void dangNhap(String taiKhoan, String matKhau, final boolean ghiNho) {
        apiLogin.login(new User(taiKhoan, matKhau, ghiNho)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // The Bearer prefix lets callers use the value as it is; a reply without
                        // id_token throws JSONException, which is only logged, and the user stays
                        // on the form.
                        token = "Bearer " + jsonObject.getString("id_token");
                        SharedPreferences.Editor editor = getSharedPreferences(BienToanCuc.prefname, MODE_PRIVATE).edit();
                        editor.putBoolean("rememberMe", ghiNho);
                        // With ghiNho false an empty token is stored, which overwrites any older
                        // saved token and makes the check in onCreate fail on the next launch.
                        editor.putString("token", ghiNho ? token : "");
                        // commit() writes synchronously, so the choice is stored before
                        // MainActivity starts.
                        editor.commit();
                        moManHinhChinh();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 401) {
                    Toast.makeText(LoginActivity.this, "Sai tài khoản hoặc mật khẩu", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Every transport failure, such as no network or a timeout, gets the same
                // no-connection message.
                Toast.makeText(LoginActivity.this, R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
            }
        });
    }

    void moManHinhChinh() {
        startActivity(new Intent(this, MainActivity.class));
        // finish() removes the login screen from the task, so going back from MainActivity does
        // not return to it.
        finish();
    }
}
