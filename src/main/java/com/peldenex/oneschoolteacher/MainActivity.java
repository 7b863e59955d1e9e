/*
 * Hosts the teacher's main screen: a drawer with a class spinner, a four-tab bottom menu, and one
 * content frame (R.id.frameContent) whose fragment the click handlers swap. On create it builds
 * the menu table and the spinner adapter, then loads the class list over Retrofit. When that list
 * arrives it fetches the account name and avatar to fill the spinner rows, and opens the home
 * fragment tagged "xemTrangChu". The chosen class is kept in static fields and BienToanCuc, where
 * other screens can read it, and every later class change reopens home. A local broadcast
 * receiver, registered only between onStart and onStop, bumps the notification badges. Alongside
 * this it requests READ_PHONE_STATE to get a device id, registers the Firebase token for that id
 * with the server, and posts an empty token on logout.
 */
package com.peldenex.oneschoolteacher;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nex3z.notificationbadge.NotificationBadge;
import com.peldenex.oneschoolteacher.albumanh.FragmentAlbumAnh;
import com.peldenex.oneschoolteacher.bangdiem.FragmentBangDiem;
import com.peldenex.oneschoolteacher.danhba.FragmentDanhBa;
import com.peldenex.oneschoolteacher.danthuoc.FragmentDanThuoc;
import com.peldenex.oneschoolteacher.danhgia.FragmentDanhGia;
import com.peldenex.oneschoolteacher.diemdanh.FragmentDiemDanh;
import com.peldenex.oneschoolteacher.gopy.FragmentGopY;
import com.peldenex.oneschoolteacher.hotrotructuyen.FragmentHoTroTrucTuyen;
import com.peldenex.oneschoolteacher.huongdansudung.FragmentHuongDanSuDung;
import com.peldenex.oneschoolteacher.lichsuguithongbao.FragmentLichSuGuiThongBao;
import com.peldenex.oneschoolteacher.lichsunhantin.FragmentLichSuNhanTin;
import com.peldenex.oneschoolteacher.login.APILogin;
import com.peldenex.oneschoolteacher.login.DeviceToken;
import com.peldenex.oneschoolteacher.loidan.FragmentLoiDan;
import com.peldenex.oneschoolteacher.menudrawerlayout.APIchonLopHoc;
import com.peldenex.oneschoolteacher.menudrawerlayout.LopHoc;
import com.peldenex.oneschoolteacher.menudrawerlayout.LopHocAdapter;
import com.peldenex.oneschoolteacher.menudrawerlayout.ModelApiLopHoc;
import com.peldenex.oneschoolteacher.model.MenuClick;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
import com.peldenex.oneschoolteacher.suckhoe.FragmentSucKhoe;
import com.peldenex.oneschoolteacher.taikhoan.FragmentTaiKhoan;
import com.peldenex.oneschoolteacher.thongbao.FragmentThongBao;
import com.peldenex.oneschoolteacher.thongtindieukhoan.FragmentThongTinDieuKhoan;
import com.peldenex.oneschoolteacher.tienich.FragmentTienIch;
import com.peldenex.oneschoolteacher.trangchu.FragmentTrangChu;
import com.peldenex.oneschoolteacher.util.BienToanCuc;
import com.peldenex.oneschoolteacher.util.Control;
import com.peldenex.oneschoolteacher.xinnghi.FragmentXinNghi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Index 0–3 of a bottom tab, used as an index into arrMenuClick, where 0 is the home tab.
     * posMenu is the tab being selected and prePosMenu is the one currently drawn with its clicked
     * icon. onClickMenu and doiMauNenMenu swap the two icons and then make the indices equal
     * again.
     */
    int posMenu = 0;
    int prePosMenu = 0;
    LinearLayout lnlTrangChu;
    LinearLayout lnlThongBao;
    LinearLayout lnlDanhBa;
    LinearLayout lnlTaiKhoan;


    /**
     * Reassigned in onCreate, loadTrangChu and getAPILopHoc, so it always points at the manager of
     * the latest instance of this activity.
     */
    static public FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * One entry per bottom tab, in posMenu order. Each entry holds the icon view id, the normal
     * drawable and the clicked drawable. Filled by anhXaMenu.
     */
    MenuClick[] arrMenuClick = new MenuClick[4];
    public Spinner spChonLopHoc;
    DrawerLayout drawerlayout;
    /**
     * Stays true until the spinner's first selection callback, which is swallowed. Only later
     * selections count as the user switching class.
     */
    boolean firstSpinner = true;
    /**
     * One loading dialog shared by getAPILopHoc, getAccount and onFailAPI. It is built in
     * loadProgressDialog.
     */
    public ProgressDialog dialogLoadDuLieu;

    /**
     * -1 means no class has been chosen yet. The field is static, so it survives this activity
     * being recreated in the same process. getAPILopHoc uses the surviving value to reselect the
     * same class.
     */
    public static long lopHocId = -1;
    static public String tenLop = "";
    static public String tenGiaoVien = "";


    String prefname = "my_data_onekids_teacher";


    /**
     * Rows shown by the spinner, added in the same order as arrayModelApiLopHoc, so one spinner
     * position indexes both lists.
     */
    public ArrayList<LopHoc> arrayItemListLopHoc;
    LopHocAdapter adapter;

    APIchonLopHoc apIchonLopHoc;
    APILogin apiLogin;

    /**
     * The server's class list from getAPILopHoc. It stays null until that call succeeds, and the
     * spinner listener and getAvatar index into it.
     */
    ArrayList<ModelApiLopHoc> arrayModelApiLopHoc;

    public JSONArray jsonArrayIdNotifyUnread;

    /**
     * Unread count on the notification tab. The badge text is the only place this count is kept,
     * and mMessageReceiver reads it back.
     */
    public NotificationBadge badgeThongBao;

    public static boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drawer_layout);
        // This activity's own, before its class list loads: the tabs and features use it.
        fragmentManager = getFragmentManager();

        // Both services are built from RetrofitClient's client. Every call in this class passes
        // the static LoginActivity.token as its auth argument.
        apIchonLopHoc = RetrofitClient.getClient().create(APIchonLopHoc.class);
        apiLogin = RetrofitClient.getClient().create(APILogin.class);


        // The extras are only checked for presence and logged; nothing here reads their values.
        if (getIntent().getExtras() != null) {

            Log.d("classIdStore", "bat dau =  = Ngon lành");
        }

        // Pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        // Has to run before getAPILopHoc, which calls show() on this dialog without a null check.
        loadProgressDialog();


        // Fills arrMenuClick and the tab containers. onClickMenu and doiMauNenMenu index that
        // array, so this has to come before any menu click.
        anhXaMenu();


        drawerlayout = findViewById(R.id.drawer_layout);
        spChonLopHoc = findViewById(R.id.spChonConYeuDrawerLayout);

        // The adapter keeps this list reference. Later code mutates the list in place and calls
        // notifyDataSetChanged instead of replacing it.
        arrayItemListLopHoc = new ArrayList<LopHoc>();
        adapter = new LopHocAdapter(this, R.layout.menu_drawer_layout_chon_con_yeu_dong_con_yeu, arrayItemListLopHoc);
        spChonLopHoc.setAdapter(adapter);

        spChonLopHoc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first callback only clears firstSpinner. Every later selection is handled as
                // a class switch.
                if (!firstSpinner) {
                    Toast.makeText(MainActivity.this, arrayItemListLopHoc.get(i).getLop(), Toast.LENGTH_SHORT).show();
                    // Home is reloaded on each switch. If the drawer is open it is closed and the
                    // home tab is highlighted.
                    loadTrangChu();
                    if (drawerlayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerlayout.closeDrawers();
                        doiMauNenMenu(0);
                    }
                    // Position i also indexes arrayModelApiLopHoc, because the rows were added in
                    // that order. These statics are what other screens read as the current class.
                    lopHocId = arrayModelApiLopHoc.get(i).getId();

                    tenLop = arrayModelApiLopHoc.get(i).getClassName();
                    BienToanCuc.isGVCN = arrayModelApiLopHoc.get(i).isMaster();
                    BienToanCuc.groupId = arrayModelApiLopHoc.get(i).getGroupId();


                } else {
                    firstSpinner = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The call is asynchronous: the spinner stays empty and frameContent stays blank until the
        // response arrives.
        getAPILopHoc();

        badgeThongBao = findViewById(R.id.badgeThongBao);


        // Both calls run straight away. If the permission is not granted yet, getIMEINumber
        // returns an empty string and guiTokenDeviceIdDevice posts nothing. After a grant,
        // onRequestPermissionsResult calls it again.
        checkReadPhoneStateToGetidDevice();
        guiTokenDeviceIdDevice();

    }


    /**
     * Handles local broadcasts with the action MyDataNotificationFirebase. The extra "type" picks
     * the badge: THONGBAO bumps badgeThongBao whatever the class. LOIDAN and XINNGHI bump the home
     * fragment's badges, but only when the extra classId equals lopHocId. A missing classId reads
     * as -3, which never equals the initial -1.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String type = intent.getExtras().getString("type");
            Long classId = intent.getExtras().getLong("classId", -3);
            if (type.equals("THONGBAO")) {

                try {
                    // The badge text is the count, and empty text counts as 0. For example, "4"
                    // becomes 5. Text that does not parse leaves the badge unchanged.
                    int soThongBao = 0;
                    if (!badgeThongBao.getTextView().getText().toString().isEmpty()) {
                        soThongBao = Integer.parseInt(badgeThongBao.getTextView().getText().toString());
                    }

                    // The pre-increment shows the count plus one and stores nothing else.
                    badgeThongBao.setNumber(++soThongBao);
                } catch (NumberFormatException e) {
                    // nothing
                }
            } else if (classId == MainActivity.lopHocId) {
                if (type.equals("LOIDAN")) {
                    try {
                        // Looked up by the tag that home was committed under. The counting works
                        // the same as in the THONGBAO branch.
                        FragmentTrangChu fragmentTrangChu = (FragmentTrangChu) getFragmentManager().findFragmentByTag("xemTrangChu");
                        int soLoiDan = 0;
                        if (!fragmentTrangChu.badgeLoiDan.getTextView().getText().toString().isEmpty()) {
                            soLoiDan = Integer.parseInt(fragmentTrangChu.badgeLoiDan.getTextView().getText().toString());
                        }

                        fragmentTrangChu.badgeLoiDan.setNumber(++soLoiDan);
                    } catch (NumberFormatException e) {
                        // nothing
                    }
                } else if (type.equals("XINNGHI")) {
                    try {
                        FragmentTrangChu fragmentTrangChu = (FragmentTrangChu) getFragmentManager().findFragmentByTag("xemTrangChu");
                        int soDonXinNghi = 0;
                        if (!fragmentTrangChu.badgeXinNghi.getTextView().getText().toString().isEmpty()) {
                            soDonXinNghi = Integer.parseInt(fragmentTrangChu.badgeXinNghi.getTextView().getText().toString());
                        }

                        fragmentTrangChu.badgeXinNghi.setNumber(++soDonXinNghi);
                    } catch (NumberFormatException e) {
                        // nothing
                    }
                }
            }
        }
    };


    @Override
    protected void onStart() {
        super.onStart();
        // Register to receive messages.
        // We are registering an observer (mMessageReceiver) to receive Intents
        // with actions named "MyDataNotificationFirebase".
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("MyDataNotificationFirebase"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }


    /**
     * Stores the token the server accepted under the key "tokenDevice" in the BienToanCuc.prefname
     * file. commit() writes synchronously.
     */
    public void saveTokenDeviceFireBase(String tokenDevice) {
        SharedPreferences.Editor editorToken = getSharedPreferences(BienToanCuc.prefname, MODE_PRIVATE).edit();
        editorToken.putString("tokenDevice", tokenDevice);
        editorToken.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, including the first. No code in this class sets it back to false.
        BienToanCuc.isMainActivity = true;
    }

    /**
     * Returns an empty string when READ_PHONE_STATE is not granted, and callers treat empty as
     * meaning there is no device id. From Android 10 (Q) it uses Settings.Secure.ANDROID_ID.
     * Android 8 and 9 use getImei, and older versions use getDeviceId.
     */
    private String getIMEINumber() {
        String IMEINumber="";
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                IMEINumber = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    IMEINumber = tManager.getImei();
                } else {
                    IMEINumber = tManager.getDeviceId();
                }
            }
        }
        return IMEINumber;
    }

    /**
     * Registers deviceToken for deviceId with the server. Only a successful response stores the
     * token locally through saveTokenDeviceFireBase, so a failed post leaves the stored value as
     * it was.
     */
    void postApiDeviceToken(final String deviceToken, String deviceId) {

        DeviceToken deviceTokenPost = new DeviceToken(deviceToken, deviceId);
        apiLogin.postDeviceToken(LoginActivity.token, deviceTokenPost).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObjectLogin;
                int statusCode = response.code();
                // A 400 only logs its error body. Success is decided by isSuccessful below.
                if (response.code() == 400) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(response.isSuccessful()) {
                    saveTokenDeviceFireBase(deviceToken);
                    try {
                        jsonObjectLogin = new JSONObject(response.body().string());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure nothing is stored, and no retry happens here.
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
            }
        });

    }


    /**
     * Sends the same request as postApiDeviceToken and is used by logout with an empty token. On
     * success with an empty token it clears rememberMe and the saved token, finishes this activity
     * and opens LoginActivity. On failure nothing changes and the user stays on this screen.
     */
    void postApiDeviceTokenXoa(final String deviceToken, String deviceId) {

        DeviceToken deviceTokenPost = new DeviceToken(deviceToken, deviceId);

        apiLogin.postDeviceToken(LoginActivity.token, deviceTokenPost).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObjectLogin;
                int statusCode = response.code();
                if (response.code() == 400) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(response.isSuccessful()) {
                    if (deviceToken.isEmpty()) {

                        SharedPreferences.Editor prefs = getApplicationContext().getSharedPreferences(
                                BienToanCuc.prefname, MODE_PRIVATE
                        ).edit();
                        prefs.putBoolean("rememberMe", false);
                        prefs.putString("token", "");
                        prefs.commit();

                        // finish() only marks the activity to close, so starting the login screen
                        // from here still works.
                        finish();


                        Intent intent = new Intent(MainActivity.this.getApplicationContext(), LoginActivity.class);
                        MainActivity.this.startActivity(intent);
                    }
                    try {
                        jsonObjectLogin = new JSONObject(response.body().string());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
            }
        });

    }


    /**
     * Builds the shared dialog but does not show it. Touches outside the dialog do not close it.
     */
    private void loadProgressDialog() {
        dialogLoadDuLieu = new ProgressDialog(this);
        dialogLoadDuLieu.setMessage("Đang tải dữ liệu...");
        dialogLoadDuLieu.setCanceledOnTouchOutside(false);
    }

    /**
     * Empties the back stack first, so home is the only fragment in frameContent. replace removes
     * whatever fragment was there.
     */
    void loadTrangChu() {

        clearBackTack();
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        FragmentTrangChu fragmentTrangChu = new FragmentTrangChu();
        fragmentTransaction.replace(R.id.frameContent, fragmentTrangChu, "xemTrangChu");
        fragmentTransaction.commit();

    }

    /**
     * Fetches the teacher's account and copies its fullName onto every spinner row. If
     * Control.checkNotNull rejects fullName, the name becomes an empty string. The shared dialog
     * is shown, then dismissed after any response. A non-success response or a network failure
     * shows the chua_ket_noi_mang toast.
     */
    public void getAccount() {


        try{
            if (dialogLoadDuLieu != null) {
                dialogLoadDuLieu.show();
            }
        }catch(NullPointerException e){
            System.out.print("Caught the NullPointerException");
        }


        Call<ResponseBody> callTenGiaoVien = apIchonLopHoc.getAccount(LoginActivity.token);
        callTenGiaoVien.enqueue(new Callback<ResponseBody>() {
                    @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        int statusCode = response.code();

                        // A 401 only logs the error body. The branch on isSuccessful below still
                        // shows the toast.
                        if (response.code() == 401) {
                            try {
                                Log.v("Error code 400", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        JSONObject jsonObj = null;
                        if (response.isSuccessful()) {
                            try {
                                jsonObj = new JSONObject(response.body().string());
                                Log.d("jsonAcount", jsonObj.toString());
                                // Also kept in the static field. getAPILopHoc builds rows with
                                // this value, which is empty on the first load, so the loop below
                                // fills in the rows that already exist.
                                tenGiaoVien = (Control.checkNotNull(jsonObj.getString("fullName"))) ? "" + jsonObj.getString("fullName") : "";
                                for (int i = 0; i < arrayItemListLopHoc.size(); i++) {
                                    arrayItemListLopHoc.get(i).setTen(tenGiaoVien);
                                }

                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            try {
                                if (dialogLoadDuLieu != null && dialogLoadDuLieu.isShowing()) {
                                    dialogLoadDuLieu.dismiss();
                                }
                            } catch (NullPointerException e) {
                                System.out.print("Caught the NullPointerException");
                            }


                        } else {
                            try {
                                Toast.makeText(getApplicationContext(), R.string.chua_ket_noi_mang, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException e) {
                                System.out.print("Caught the NullPointerException");
                            }
                        }
                        try {
                            if (dialogLoadDuLieu != null && dialogLoadDuLieu.isShowing()) {
                                dialogLoadDuLieu.dismiss();
                            }
                        } catch (NullPointerException e) {
                            System.out.print("Caught the NullPointerException");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                        try {
                            Toast.makeText(getApplicationContext(), R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
                        } catch (NullPointerException e) {
                            System.out.print("Caught the NullPointerException");
                        }
                    }
                }

        );

    }


    /**
     * Loads the teacher's classes and sets up everything that depends on them: the spinner rows,
     * the current-class statics and the first home fragment. The dialog shown here is dismissed at
     * the end of onResponse whatever the status. On a network failure, onFailAPI dismisses it and
     * shows a toast. An empty list leaves the spinner empty and frameContent blank.
     */
    public void getAPILopHoc() {
        dialogLoadDuLieu.show();
        Call<List<ModelApiLopHoc>> call = apIchonLopHoc.getAPILopHoc(LoginActivity.token);
        call.enqueue(new Callback<List<ModelApiLopHoc>>() {
            @Override
            public void onResponse(Call<List<ModelApiLopHoc>> call, Response<List<ModelApiLopHoc>> response) {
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
                    arrayModelApiLopHoc = (ArrayList<ModelApiLopHoc>) response.body();
                    if (arrayModelApiLopHoc.size() > 0) {

                        int viTriLopHocDuocChon = 0;

                        for (int i = 0; i < arrayModelApiLopHoc.size(); i++) {
                            // Each row starts with the current tenGiaoVien and no bitmap.
                            // getAvatar and getAccount, started just below, fill the rows in
                            // asynchronously.
                            arrayItemListLopHoc.add(new LopHoc(tenGiaoVien, arrayModelApiLopHoc.get(i).getClassName()));


                        }
                        getAvatar();
                        getAccount();


                        // tìm lại vị trí của lớp học đã chọn trước đó (lopHocId), mặc định là vị trí 0
                        for (int i = 0; i < arrayModelApiLopHoc.size(); i++) {
                            // Index 0 is skipped because it is already the default. Example: a
                            // surviving lopHocId of 12 with server ids [5, 9, 12] gives position
                            // 2. An id of -1 or an unknown id keeps position 0.
                            if (i > 0) {
                                if (lopHocId == arrayModelApiLopHoc.get(i).getId().intValue()) {
                                    viTriLopHocDuocChon = i;
                                    break;
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The current-class statics are set directly below rather than through the
                        // spinner listener, whose first event firstSpinner swallows.
                        spChonLopHoc.setSelection(viTriLopHocDuocChon);

                        lopHocId = arrayModelApiLopHoc.get(viTriLopHocDuocChon).getId();
                        tenLop = arrayModelApiLopHoc.get(viTriLopHocDuocChon).getClassName();
                        BienToanCuc.isGVCN = arrayModelApiLopHoc.get(viTriLopHocDuocChon).isMaster();
                        BienToanCuc.groupId = arrayModelApiLopHoc.get(viTriLopHocDuocChon).getGroupId();

                        // Performs the same home transaction as loadTrangChu, but without clearing
                        // the back stack first.
                        fragmentManager = getFragmentManager();
                        fragmentTransaction = fragmentManager.beginTransaction();

                        FragmentTrangChu fragmentTrangChu = new FragmentTrangChu();
                        fragmentTransaction.replace(R.id.frameContent, fragmentTrangChu, "xemTrangChu");
                        fragmentTransaction.commit();

                    }

                }


                // Reached for every response, successful or not, so the dialog never stays up
                // after a reply.
                if (dialogLoadDuLieu.isShowing()) {
                    dialogLoadDuLieu.dismiss();
                }

            }

            @Override
            public void onFailure(Call<List<ModelApiLopHoc>> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                onFailAPI();
            }
        });
    }


    /**
     * Fetches the account avatar as a base64 string and decodes it once with Control.decodeBase64.
     * The same bitmap is then set on every row. Nothing changes if the field fails
     * Control.checkNotNull, the JSON is malformed or the call fails.
     */
    void getAvatar() {
        Call<ResponseBody> callAvatar = apIchonLopHoc.getApiAvatar(LoginActivity.token);
        callAvatar.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode = response.code();


                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (response.isSuccessful()) {

                    try {
                        JSONObject jsonObjectImage = new JSONObject(response.body().string());
                        if (Control.checkNotNull(jsonObjectImage.getString("avatar"))) {
                            Bitmap imageBitmap = Control.decodeBase64(jsonObjectImage.getString("avatar"));
                            for (int i = 0; i < arrayModelApiLopHoc.size(); i++) {
                                arrayItemListLopHoc.get(i).setBitmap(imageBitmap);

                            }

                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
            }
        });
    }


    /**
     * Failure path for getAPILopHoc: closes the loading dialog and shows the chua_ket_noi_mang
     * toast.
     */
    public void onFailAPI() {
        dialogLoadDuLieu.dismiss();
        Toast.makeText(getApplication(), R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
    }

    /**
     * The array order fixes the tab indices used by posMenu: 0 is lnlTrangChu, 1 is lnlThongBao, 2
     * is lnlDanhBa and 3 is lnlTaiKhoan. The containers found below are the views that onClickMenu
     * compares ids against.
     */
    void anhXaMenu() {

        arrMenuClick[0] = new MenuClick(R.id.imgTrangChu, R.drawable.menu_trang_chu, R.drawable.menu_trang_chu_clicked);
        arrMenuClick[1] = new MenuClick(R.id.imgThongBao, R.drawable.menu_thong_bao, R.drawable.menu_thong_bao_clicked);
        arrMenuClick[2] = new MenuClick(R.id.imgDanhBa, R.drawable.menu_danh_ba, R.drawable.menu_danh_ba_clicked);
        arrMenuClick[3] = new MenuClick(R.id.imgTaiKhoan, R.drawable.menu_tai_khoan, R.drawable.menu_tai_khoan_clicked);


        lnlTrangChu = findViewById(R.id.lnlTrangChu);
        lnlThongBao = findViewById(R.id.lnlThongBao);
        lnlDanhBa = findViewById(R.id.lnlDanhBa);
        lnlTaiKhoan = findViewById(R.id.lnlTaiKhoan);
    }


    /**
     * Switches the bottom tab based on the clicked container's id. Tab 0 always rebuilds home,
     * even when it is already selected. Tabs 1 to 3 act only when the tab changes. An unknown id
     * leaves posMenu unchanged, so nothing happens. Example: from home, tapping lnlDanhBa sets
     * prePosMenu 0 and posMenu 2, swaps the two icons, clears the back stack and replaces the
     * frame with FragmentDanhBa on the back stack, so Back restores home.
     */
    public void onClickMenu(View v) {


        prePosMenu = posMenu;
        if (v.getId() == R.id.lnlTrangChu) {
            posMenu = 0;
        } else if (v.getId() == R.id.lnlThongBao) {
            posMenu = 1;
        } else if (v.getId() == R.id.lnlDanhBa) {
            posMenu = 2;
        } else if (v.getId() == R.id.lnlTaiKhoan) {
            posMenu = 3;
        }

        if (posMenu == 0) {
            clearBackTack();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentTrangChu fragmentTrangChu = new FragmentTrangChu();
            fragmentTransaction.replace(R.id.frameContent, fragmentTrangChu, "xemTrangChu");
            fragmentTransaction.commit();
        }

        if (posMenu != prePosMenu) {
            // The clicked view has to be the tab container, with its icon ImageView as the first
            // child. The previous tab's icon is found by its id instead.
            ViewGroup lnlMenu = (ViewGroup) v;
            ImageView imgMenu = (ImageView) lnlMenu.getChildAt(0);
            imgMenu.setImageResource(arrMenuClick[posMenu].getImgClicked());

            ImageView imgTruoc = findViewById(arrMenuClick[prePosMenu].getImgId());
            imgTruoc.setImageResource(arrMenuClick[prePosMenu].getImgNomal());

            prePosMenu = posMenu;

            if (posMenu == 1) {
                clearBackTack();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                FragmentThongBao fragmentThongBao = new FragmentThongBao();
                fragmentTransaction.replace(R.id.frameContent, fragmentThongBao, "xemThongBao");
                // Pushing the replace onto the back stack is what lets Back undo it and bring home
                // back.
                fragmentTransaction.addToBackStack("xemThongBao");
                fragmentTransaction.commit();
            } else if (posMenu == 2) {
                clearBackTack();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                FragmentDanhBa fragmentDanhBa = new FragmentDanhBa();
                fragmentTransaction.replace(R.id.frameContent, fragmentDanhBa, "xemDanhBa");
                fragmentTransaction.addToBackStack("xemDanhBa");
                fragmentTransaction.commit();
            } else if (posMenu == 3) {
                clearBackTack();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                FragmentTaiKhoan fragmentTaiKhoan = new FragmentTaiKhoan();
                fragmentTransaction.replace(R.id.frameContent, fragmentTaiKhoan, "xemTaiKhoan");
                fragmentTransaction.addToBackStack("xemTaiKhoan");
                fragmentTransaction.commit();
            }

        }
    }


    /**
     * Opens a feature screen from the home grid based on the clicked id. After clearing the back
     * stack it uses add rather than replace, so the feature fragment sits on top of home, which
     * stays in frameContent. Each fragment goes on the back stack under its tag, so Back removes
     * it and shows home again. An unknown id only clears the back stack and closes the drawer.
     */
    public void onClickChucNangTrangChu(View v) {

        clearBackTack();
        if (v.getId() == R.id.lnlLoiDan) {


            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentLoiDan fragmentLoiDan = new FragmentLoiDan();
            fragmentTransaction.add(R.id.frameContent, fragmentLoiDan, "listLoiDan");
            fragmentTransaction.addToBackStack("listLoiDan");
            fragmentTransaction.commit();

        } else if (v.getId() == R.id.lnlBangDiem) {

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentBangDiem fragmentBangDiem = new FragmentBangDiem();
            fragmentTransaction.add(R.id.frameContent, fragmentBangDiem, "listBangDiem");
            fragmentTransaction.addToBackStack("listBangDiem");
            fragmentTransaction.commit();
        } else if (v.getId() == R.id.lnlXinNghi) {

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentXinNghi fragmentXinNghi = new FragmentXinNghi();
            fragmentTransaction.add(R.id.frameContent, fragmentXinNghi, "listXinNghi");
            fragmentTransaction.addToBackStack("listXinNghi");
            fragmentTransaction.commit();
        } else if (v.getId() == R.id.lnlDiemDanh) {

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentDiemDanh fragmentDiemDanh = new FragmentDiemDanh();
            fragmentTransaction.add(R.id.frameContent, fragmentDiemDanh, "listDiemDanh");
            fragmentTransaction.addToBackStack("listDiemDanh");
            fragmentTransaction.commit();
        } else if (v.getId() == R.id.lnlDanhGia) {

            // FragmentDanhGia opens only when BienToanCuc.isGVCN, taken from the chosen class's
            // isMaster(), is true. Otherwise a long toast is shown and nothing is added.
            if (BienToanCuc.isGVCN) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentDanhGia fragmentDanhGia = new FragmentDanhGia();
            fragmentTransaction.add(R.id.frameContent, fragmentDanhGia, "listDanhGia");
            fragmentTransaction.addToBackStack("listDanhGia");
            fragmentTransaction.commit();
            } else {
                Toast.makeText(this, "Bạn không phải giáo viên chủ nhiệm lớp học này. Xin vui lòng chọn lớp bạn chủ nhiệm", Toast.LENGTH_LONG).show();
            }

        } else if (v.getId() == R.id.lnlSucKhoe) {

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentSucKhoe fragmentSucKhoe = new FragmentSucKhoe();
            fragmentTransaction.add(R.id.frameContent, fragmentSucKhoe, "listSucKhoe");
            fragmentTransaction.addToBackStack("listSucKhoe");
            fragmentTransaction.commit();
        } else if (v.getId() == R.id.lnlAlbumAnh) {

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentAlbumAnh fragmentAlbumAnh = new FragmentAlbumAnh();
            fragmentTransaction.add(R.id.frameContent, fragmentAlbumAnh, "listAlbumAnh");
            fragmentTransaction.addToBackStack("listAlbumAnh");
            fragmentTransaction.commit();
        } else if (v.getId() == R.id.lnlGopY) {

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentGopY fragmentGopY = new FragmentGopY();
            fragmentTransaction.add(R.id.frameContent, fragmentGopY, "listGopY");
            fragmentTransaction.addToBackStack("listGopY");
            fragmentTransaction.commit();
        } else if (v.getId() == R.id.lnlTienIch) {

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentTienIch fragmentTienIch = new FragmentTienIch();
            fragmentTransaction.add(R.id.frameContent, fragmentTienIch, "TienIch");
            fragmentTransaction.addToBackStack("TienIch");
            fragmentTransaction.commit();
        } else if (v.getId() == R.id.lnlDanThuoc) {

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentDanThuoc fragmentDanThuoc = new FragmentDanThuoc();
            fragmentTransaction.add(R.id.frameContent, fragmentDanThuoc, "listDanThuoc");
            fragmentTransaction.addToBackStack("listDanThuoc");
            fragmentTransaction.commit();
        }

        // Closing the drawer also moves the tab highlight back to home, since these screens sit on
        // top of home.
        if (drawerlayout.isDrawerOpen(Gravity.LEFT)) {
            drawerlayout.closeDrawers();
            doiMauNenMenu(0);
        }

    }


    /**
     * Opens the account screen from the drawer. Unlike onClickMenu it does not clear the back
     * stack. The highlight moves to tab 3 only when the drawer was open.
     */
    public void onClickTaiKhoanDrawerLayout(View view) {
        if (view.getId() == R.id.lnlTaiKhoan) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentTaiKhoan fragmentTaiKhoan = new FragmentTaiKhoan();
            fragmentTransaction.replace(R.id.frameContent, fragmentTaiKhoan, "xemTaiKhoan");
            fragmentTransaction.addToBackStack("xemTaiKhoan");
            fragmentTransaction.commit();
            if (drawerlayout.isDrawerOpen(Gravity.LEFT)) {
                drawerlayout.closeDrawers();
                doiMauNenMenu(3);
            }
        }
    }

    /**
     * This and the drawer handlers below share one pattern: replace frameContent with a new
     * fragment under its tag, push it onto the back stack, and close the drawer. The tab highlight
     * is left unchanged.
     */
    public void onClickHuongDanSuDungDrawerLayout(View view) {
        if (view.getId() == R.id.lnlHuongDanSuDung) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentHuongDanSuDung fragmentHuongDanSuDung = new FragmentHuongDanSuDung();
            fragmentTransaction.replace(R.id.frameContent, fragmentHuongDanSuDung, "huongDanSuDung");
            fragmentTransaction.addToBackStack("huongDanSuDung");
            fragmentTransaction.commit();
            if (drawerlayout.isDrawerOpen(Gravity.LEFT)) {
                drawerlayout.closeDrawers();
            }
        }
    }

    public void onClickHoTroTrucTuyenDrawerLayout(View view) {
        if (view.getId() == R.id.lnlHoTroTrucTuyen) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentHoTroTrucTuyen fragmentHoTroTrucTuyen = new FragmentHoTroTrucTuyen();
            fragmentTransaction.replace(R.id.frameContent, fragmentHoTroTrucTuyen, "hoTroTrucTuyen");
            fragmentTransaction.addToBackStack("hoTroTrucTuyen");
            fragmentTransaction.commit();
            if (drawerlayout.isDrawerOpen(Gravity.LEFT)) {
                drawerlayout.closeDrawers();
            }
        }
    }

    public void onClickThongTinDieuKhoanDrawerLayout(View view) {
        if (view.getId() == R.id.lnlThongTinDieuKhoan) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentThongTinDieuKhoan fragmentThongTinDieuKhoan = new FragmentThongTinDieuKhoan();
            fragmentTransaction.replace(R.id.frameContent, fragmentThongTinDieuKhoan, "thongTinDieuKhoan");
            fragmentTransaction.addToBackStack("thongTinDieuKhoan");
            fragmentTransaction.commit();
            if (drawerlayout.isDrawerOpen(Gravity.LEFT)) {
                drawerlayout.closeDrawers();
            }
        }
    }


    public void onClickLichSuNhanTinDrawerLayout(View view) {
        if (view.getId() == R.id.lnlLichSuNhanTin) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentLichSuNhanTin fragmentLichSuNhanTin = new FragmentLichSuNhanTin();
            fragmentTransaction.replace(R.id.frameContent, fragmentLichSuNhanTin, "lichSuNhanTin");
            fragmentTransaction.addToBackStack("lichSuNhanTin");
            fragmentTransaction.commit();
            if (drawerlayout.isDrawerOpen(Gravity.LEFT)) {
                drawerlayout.closeDrawers();
            }
        }
    }

    public void onClickLichSuGuiThongBaoDrawerLayout(View view) {
        if (view.getId() == R.id.lnlLichSuGuiThongBao) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentLichSuGuiThongBao fragmentLichSuGuiThongBao = new FragmentLichSuGuiThongBao();
            fragmentTransaction.replace(R.id.frameContent, fragmentLichSuGuiThongBao, "lichSuGuiThongBao");
            fragmentTransaction.addToBackStack("lichSuGuiThongBao");
            fragmentTransaction.commit();
            if (drawerlayout.isDrawerOpen(Gravity.LEFT)) {
                drawerlayout.closeDrawers();
            }
        }
    }

    /**
     * Logs out. With a device id, it posts an empty token for that id and leaves clearing the
     * saved login and opening LoginActivity to the success path of postApiDeviceTokenXoa. Without
     * a device id, for example when the permission is denied, it does that clearing and switch
     * straight away.
     */
    public void onClickThoatDrawerLayout(View view) {
        if (view.getId() == R.id.lnlThoat) {
            if (!getIMEINumber().isEmpty()) {
                final String deviceToken = "";

                postApiDeviceTokenXoa(deviceToken, getIMEINumber());

            } else {

                SharedPreferences.Editor prefs = getSharedPreferences(
                        BienToanCuc.prefname, MODE_PRIVATE
                ).edit();
                prefs.putBoolean("rememberMe", false);
                prefs.putString("token", "");
                prefs.commit();

                finish();


                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        }
    }


    /**
     * Back action for feature screens. The entry count is read before popping. With 0 entries it
     * uses the default back behaviour; otherwise it pops one entry. If a non-home tab is marked
     * and exactly one entry was on the stack, that pop leaves home showing, so tab 0 is
     * highlighted.
     */
    public void onClickBackListLoiDan(View v) {
        int soLuongFragmentCon = getFragmentManager().getBackStackEntryCount();
        if (soLuongFragmentCon == 0) {
            super.onBackPressed();
        } else {
            getFragmentManager().popBackStack();
        }
        if (posMenu > 0) {
            if (soLuongFragmentCon == 1) {
                doiMauNenMenu(0);
            }
        }

    }

    public void onClickImageMenu(View v) {
        if (v.getId() == R.id.imgMenu) {
            drawerlayout.openDrawer(Gravity.LEFT);
        }
    }


    /**
     * Applies the same highlight rule as onClickBackListLoiDan, before the default back handling
     * runs.
     */
    @Override
    public void onBackPressed() {

        int soLuongFragmentCon = getFragmentManager().getBackStackEntryCount();
        if (posMenu > 0) {
            if (soLuongFragmentCon == 1) {
                doiMauNenMenu(0);
            }
        }
        super.onBackPressed();
    }


    /**
     * Highlights tab pos and restores the normal icon of the previously marked tab. It returns
     * early when pos is already marked. Example: with prePosMenu 2 and pos 0, the home icon gets
     * its clicked drawable, tab 2 gets its normal one, and both indices become 0.
     */
    public void doiMauNenMenu(int pos) {
        posMenu = pos;
        if (posMenu == prePosMenu) {
            return;
        }

        ImageView imgMenu = findViewById(arrMenuClick[posMenu].getImgId());
        imgMenu.setImageResource(arrMenuClick[posMenu].getImgClicked());

        ImageView imgTruoc = findViewById(arrMenuClick[prePosMenu].getImgId());
        imgTruoc.setImageResource(arrMenuClick[prePosMenu].getImgNomal());

        prePosMenu = posMenu;
    }


    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued, and
     * transactions committed afterwards run after it, so the replace or add that follows lands on
     * an empty stack.
     */
    void clearBackTack() {
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    //=============================================================================
    //xin cấp quyền lấy id Device
    public void checkReadPhoneStateToGetidDevice() {
        // Requests the permission only when it is not granted yet. The result arrives in
        // onRequestPermissionsResult.
        if (!checkPermission()) {
            requestPermission();
        }
    }


    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        // From Android 6 (M) the activity's own requestPermissions is used; ActivityCompat covers
        // older versions. Both paths use the same request code, which the result handler checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, BienToanCuc.PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, BienToanCuc.PERMISSION_REQUEST_CODE);
        }

    }

    /**
     * Handles only this class's request code, and only the first result, because a single
     * permission was requested. A grant calls guiTokenDeviceIdDevice again, which now gets a
     * device id. On a denial on Android 6 or later, if the system still allows a rationale, a
     * dialog is shown whose OK requests again. Otherwise nothing happens and no token is sent.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("onRequestPermiss", "onRequestPermis");
        switch (requestCode) {
            case BienToanCuc.PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {

                    boolean readPhoneAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    Log.d("accepted", readPhoneAccepted + "");
                    if (!readPhoneAccepted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_PHONE_STATE)) {
                                showMessageOKCancel("Bạn cần cho phép quyền này để thực hiện nhận thông báo",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE},
                                                            BienToanCuc.PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                return;
                            }
                        }

                        return;
                    } else {
                        guiTokenDeviceIdDevice();
                    }
                }
                break;
        }
    }

    /**
     * OK runs okListener; Cancel only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Reads the current Firebase instance-id token and posts it together with the device id.
     * Without a device id nothing is posted. The token may be null if Firebase has not produced
     * one yet, and it is passed to postApiDeviceToken as it is.
     */
    void guiTokenDeviceIdDevice() {
        FirebaseMessaging firebaseMessaging;
        firebaseMessaging = FirebaseMessaging.getInstance();
        String tokenFirebase = FirebaseInstanceId.getInstance().getToken();
        if (!getIMEINumber().isEmpty()) {
            postApiDeviceToken(tokenFirebase, getIMEINumber());
        }
        // không ghi token ra log
        Log.d("tokenFirebase", tokenFirebase != null ? "token received" : "token null");
    }


}
