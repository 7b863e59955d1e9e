/*
 * Shows one child's profile and that child's parents, loaded from the API by the kidId passed in
 * the fragment arguments. onCreateView reads the arguments, builds the API client, binds the
 * views, wires the action icons, and only then starts the profile request, whose callbacks write
 * into those views. A successful profile response starts a second request for the avatar; its
 * base64 image is decoded and scaled by BitmapWorkerTask off the UI thread and set on the avatar
 * view. The call icon goes through a CALL_PHONE runtime check, and onRequestPermissionsResult
 * places the call once the user grants it or shows a dialog to ask again. The notify and SMS icons
 * stack other fragments over this one in frameContent.
 */
package com.peldenex.oneschoolteacher.danhba;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
import com.peldenex.oneschoolteacher.util.Control;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentThongTinPhuHuynh extends Fragment {
    View view;
    TextView txtTenBe;
    CircleImageView imgAvatar;
    TextView txtBietDanh;
    TextView txtGioiTinh;
    TextView txtNgaySinh;
    TextView txtSdt;
    TextView txtTenBo;
    TextView txtSdtBo;
    TextView txtEmailBo;
    TextView txtTenMe;
    TextView txtSdtMe;
    TextView txtEmailMe;
    TextView txtDiaChi;

    /**
     * Holds the last parsed profile body, replaced on each successful profile response.
     */
    JSONObject jsonObject;

    APIDanhBa api;

    /**
     * Set to true when a FATHER entry in the parents list has mainParent true; both flags start
     * false and are only ever set to true here.
     */
    Boolean boDaiDien = false;
    Boolean meDaiDien = false;

    /**
     * Defaults to 1 only when there is no arguments bundle; with a bundle that lacks the key,
     * Bundle.getLong gives 0 instead.
     */
    long kidId = 1;

    ImageView imgNotify, imgCall, imgSMS, imgDoiThongTin, imgChat;

    /**
     * Number dialed by the call icon and handed to the SMS screen; it comes from the arguments,
     * not from the profile response, and Bundle.getString gives null if the key is absent.
     */
    String soDienThoaiPhuHuynh = "";

    int pos = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.danh_ba_thong_tin_phu_huynh, container, false);

        Bundle bundle = this.getArguments();

        if (bundle != null) {
            kidId = bundle.getLong("kidId");
            pos = bundle.getInt("pos");
            soDienThoaiPhuHuynh = bundle.getString("soDienThoaiPhuHuynh");
        }

        // A new API client is built each time the view is created, before any request below can
        // use it.
        api = RetrofitClient.getClient().create(APIDanhBa.class);

        // Must run before getThongTinPhuHuynh, since the response callbacks write straight into
        // the views bound here.
        anhXa();

        imgDoiThongTin = (ImageView) view.findViewById(R.id.imgDoiThongTinPhuHuynh);
        imgDoiThongTin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment fragment = new FragmentPhuHuynhDoiThongTin();
                // add rather than replace keeps this screen alive underneath, and the back-stack
                // entry lets Back pop the new screen and show this one again.
                fragmentTransaction.add(R.id.frameContent, fragment, "danhBaPhuHuynhDoiThongTin");
                fragmentTransaction.addToBackStack("danhBaPhuHuynhDoiThongTin");
                fragmentTransaction.commit();
            }
        });

        imgCall = (ImageView) view.findViewById(R.id.imgDanhBaThongTinPhuHuynhCall);
        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLnlCall();
            }
        });

        imgNotify = (ImageView) view.findViewById(R.id.imgDanhBaThongTinPhuHuynhThongBao);
        imgNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                FragmentDanhBaThongBao fragment = new FragmentDanhBaThongBao();
                fragment.tuDanhBa = false;
                Bundle bundle = new Bundle();
                // The notify screen receives only the child id; the SMS screen below also receives
                // the parent phone number.
                bundle.putLong("kidId", kidId);
                fragment.setArguments(bundle);
                fragmentTransaction.add(R.id.frameContent, fragment, "danhBaThongBao");
                fragmentTransaction.addToBackStack("danhBaThongBao");
                fragmentTransaction.commit();
            }
        });

        imgSMS = (ImageView) view.findViewById(R.id.imgDanhBaThongTinPhuHuynhSMS);
        imgSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                FragmentPhuHuynhNhanTinSMS fragment = new FragmentPhuHuynhNhanTinSMS();
                fragment.tuDanhBa = false;
                Bundle bundle = new Bundle();
                bundle.putLong("kidId", kidId);
                bundle.putString("soDienThoaiPhuHuynh", soDienThoaiPhuHuynh);
                fragment.setArguments(bundle);
                fragmentTransaction.add(R.id.frameContent, fragment, "phuHuynhNhanTinSMS");
                fragmentTransaction.addToBackStack("phuHuynhNhanTinSMS");
                fragmentTransaction.commit();
            }
        });

        imgChat = (ImageView) view.findViewById(R.id.imgDanhBaThongTinPhuHuynhChat);
        imgChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chat only shows a notice; no screen is opened.
                Toast.makeText(getActivity(), "Hệ thống đang cập nhật", Toast.LENGTH_SHORT).show();
            }
        });

        // Started last, so every view and listener is ready when the callback arrives.
        getThongTinPhuHuynh();

        return view;
    }

    /**
     * Shows the loading dialog and fetches the child's profile. On success it starts the avatar
     * request, fills the child fields, then fills parent fields by parentKidType. Every onResponse
     * path ends with the dialog closed. onFailure hands off to MainActivity.onFailAPI. Both do
     * nothing once the user has left this screen.
     */
    void getThongTinPhuHuynh(){
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();

        // The token is read from LoginActivity's static field at call time, so it must be set
        // before this screen opens.
        api.getThongTinPhuHuynh(LoginActivity.token, kidId)
            .enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (getActivity() == null) return;
                    int statusCode = response.code();
                    int responseCode = response.code();
                    // A 401 shows its own toast and logs the error body, then still falls to the
                    // not-successful branch below, so the user sees two toasts, for example "Loi
                    // 401" followed by the no-data message.
                    if (responseCode == 401){
                        Toast.makeText(getActivity(), "Loi 401", Toast.LENGTH_SHORT).show();
                        try {
                            Log.v("Error code 400",response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    Log.d("statusCode", "onResponse statusCode " + statusCode);

                    if (response.isSuccessful()) {

                        // The avatar request starts before parsing, so it runs even if the profile
                        // JSON below fails to parse.
                        getAvatarConYeu(kidId);

                        try {
                            // The body stream can be read only once, so its text is parsed here
                            // into the field and reused below.
                            jsonObject = new JSONObject(response.body().string());

                            Log.d("listThongTin", jsonObject.toString());

                            // getString throws JSONException when a key is missing; the catch then
                            // skips every later field, so a missing "address" leaves the parents
                            // section empty too.
                            txtTenBe.setText(Control.checkNull(jsonObject.getString("fullName")));
                            txtBietDanh.setText(Control.checkNull(jsonObject.getString("nickName")));
                            txtGioiTinh.setText(Control.checkGioiTinh(jsonObject.getString("gender")));
                            txtNgaySinh.setText(Control.timeToDateVN(jsonObject.getString("dateOfBirth")));
                            txtDiaChi.setText(Control.checkNull(jsonObject.getString("address")));

                            // Gson needs the TypeToken to know the element type, since a plain
                            // List class would give untyped maps instead of ModelParent objects.
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<ModelParent>>(){}.getType();

                            // "parents" holds a JSON array; getString returns its text, which Gson
                            // turns into the typed list. A JSON null gives no list and no parent.
                            List<ModelParent> listPhuHuynh = gson.fromJson(jsonObject.getString("parents"), listType);

                            for (int i = 0; listPhuHuynh != null && i < listPhuHuynh.size(); i++){
                                // getMainParent returns a Boolean that may be null, so it is
                                // checked before unboxing; if several parents are marked main, the
                                // last one's phone stays in txtSdt.
                                if (listPhuHuynh.get(i).getMainParent() != null){
                                    if (listPhuHuynh.get(i).getMainParent()){
                                        txtSdt.setText(listPhuHuynh.get(i).getPhone());
                                    }
                                }

                                // Matching is exact and case sensitive; an entry with any other
                                // type only feeds the main-phone line above, and a second FATHER
                                // entry overwrites the first.
                                if (listPhuHuynh.get(i).getParentKidType().equals("FATHER")){
                                    txtTenBo.setText(listPhuHuynh.get(i).getFullName());
                                    txtSdtBo.setText(Control.checkNull(listPhuHuynh.get(i).getPhone()));
                                    txtEmailBo.setText(Control.checkNull(listPhuHuynh.get(i).getEmail()));

                                    if (listPhuHuynh.get(i).getMainParent() != null){
                                        if (listPhuHuynh.get(i).getMainParent()){
                                            boDaiDien = true;
                                        }
                                    }
                                }

                                // Same handling as the father entry, filling the mother fields and
                                // meDaiDien.
                                if (listPhuHuynh.get(i).getParentKidType().equals("MOTHER")){
                                    txtTenMe.setText(listPhuHuynh.get(i).getFullName());
                                    txtSdtMe.setText(Control.checkNull(listPhuHuynh.get(i).getPhone()));
                                    txtEmailMe.setText(Control.checkNull(listPhuHuynh.get(i).getEmail()));

                                    if (listPhuHuynh.get(i).getMainParent() != null){
                                        if (listPhuHuynh.get(i).getMainParent()){
                                            meDaiDien = true;
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                    }else {
                        // Shown for every non-2xx code, including the 401 handled above.
                        Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                    }

                    // Closes the dialog on the non-successful path; the isShowing check skips a
                    // second dismiss after the success path has already closed it.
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

    /**
     * Fetches the child's avatar as JSON with an "img" field of base64 text and hands that text to
     * BitmapWorkerTask; errors and failures are only logged, so the default avatar stays.
     */
    void getAvatarConYeu(long childId){
        api.getApiAvatarConYeu(LoginActivity.token, childId)
            .enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    int statusCode = response.code();
                    int responseCode = response.code();
                    if (responseCode == 401){
                        try {
                            Log.v("Error code 400",response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (response.isSuccessful()){
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            String img = jsonObject.getString("img");
                            // Android's JSONObject.getString returns the text "null" for a JSON
                            // null value, so both checks are needed to skip a child with no
                            // avatar.
                            if (img != null && !img.equals("null")) {
                                new BitmapWorkerTask().execute(img);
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
     * Decoding and scaling run in doInBackground on a worker thread; onPostExecute runs on the UI
     * thread, where setting the image on the view is allowed.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

        private String data = "";

        public BitmapWorkerTask() {
        }

        @Override
        protected Bitmap doInBackground(String... s) {
            data = s[0];

            return Control.scaleBitMapAvatar(Control.decodeBase64(data));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed decode gives null and leaves whatever image the view already shows.
            if (bitmap != null) {
                imgAvatar.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Looks up every profile view in the inflated layout, so it must run after view is inflated in
     * onCreateView.
     */
    private void anhXa() {
        imgAvatar = (CircleImageView) view.findViewById(R.id.imgAvatarConYeu);
        txtTenBe = (TextView) view.findViewById(R.id.txtDanhBaThongTinPhuHuynhTenBe);
        txtBietDanh = (TextView) view.findViewById(R.id.txtDanhBaThongTinPhuHuynhBietDanh);
        txtGioiTinh = (TextView) view.findViewById(R.id.txtDanhBaThongTinPhuHuynhGioiTinh);
        txtNgaySinh = (TextView) view.findViewById(R.id.txtDanhBaThongTinPhuHuynhNgaySinh);
        txtSdt = (TextView) view.findViewById(R.id.txtDanhBaThongTinPhuHuynhSDT);
        txtTenBo = (TextView) view.findViewById(R.id.txtDanhBaThongTinPhuHuynhTenBo);
        txtSdtBo = (TextView) view.findViewById(R.id.txtDanhBaThongTinPhuHuynhSdtBo);
        txtEmailBo = (TextView) view.findViewById(R.id.txtDanhBaThongTinPhuHuynhEmailBo);
        txtTenMe = (TextView) view.findViewById(R.id.txtDanhBaThongTinPhuHuynhTenMe);
        txtSdtMe = (TextView) view.findViewById(R.id.txtDanhBaThongTinPhuHuynhSdtMe);
        txtEmailMe = (TextView) view.findViewById(R.id.txtDanhBaThongTinPhuHuynhEmailMe);
        txtDiaChi = (TextView) view.findViewById(R.id.txtDanhBaThongTinPhuHuynhDiaChi);
    }

    /**
     * With CALL_PHONE already granted the call starts at once; otherwise the call starts only
     * later, from onRequestPermissionsResult, once the user grants it.
     */
    void onClickLnlCall() {
        if (checkPermissionCall()) {
            onClickLnlCallChild();

        } else {

            requestPermissionCall();
        }
    }

    void onClickLnlCallChild() {
        // Dials the number from the arguments, which may differ from the main parent's phone shown
        // in txtSdt.
        Control.Call(getActivity(), soDienThoaiPhuHuynh);
    }

    private boolean checkPermissionCall() {
        boolean result = false;
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }

        return result;
    }

    private void requestPermissionCall() {

        // On API 23 and up the fragment's own requestPermissions is used, so the result is
        // delivered to this fragment's onRequestPermissionsResult with code 202.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE_CALL);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE_CALL);

        }
    }

    /**
     * Shared by both request calls and the result switch; the codes must match for the result to
     * reach the call case.
     */
    private final int PERMISSION_REQUEST_CODE_CALL = 202;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("onRequestPermiss", "onRequestPermis");

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_CALL:
                // An empty result array, as when the permission request is interrupted, does
                // nothing.
                if (grantResults.length > 0) {
                    boolean accepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    Log.d("accepted", "" + accepted);
                    if (!accepted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The rationale check is true after a plain denial and false once the
                            // user has chosen not to be asked again, in which case no dialog
                            // appears and nothing else happens.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                                showMessageOKCancel("Bạn cần cho phép quyền để thực hiện chức năng này",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                                    PERMISSION_REQUEST_CODE_CALL);
                                            }
                                        }
                                    });

                            }

                        }
                    } else {
                        // Granted: the call that was waiting on the permission is placed now.
                        onClickLnlCallChild();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancel has no listener, so it only closes the dialog; OK runs the given listener, which here
     * asks for the permission again.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
            .setMessage(message)
            .setPositiveButton("OK", okListener)
            .setNegativeButton("Cancel", null)
            .create()
            .show();
    }
}
