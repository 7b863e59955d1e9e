/*
 * Shows two server-loaded lists of people, GiaoVien entries and PhuHuynh entries, in one ListView
 * that swaps adapters when the radio group changes. onCreateView builds both empty adapters, wires
 * the listeners, then starts two Retrofit requests whose callbacks fill the lists. Each parsed
 * item starts its own avatar request, and the returned base64 image is decoded on an AsyncTask and
 * stored into the item at its load index. The isGiaoVien flag decides which adapter the search
 * filters, what a row tap does, and which list the call and SMS actions read. Call and SMS first
 * pass a runtime-permission check, and a granted result replays the action using the row index
 * saved in posCallSMS.
 */
package com.peldenex.oneschoolteacher.danhba;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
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

public class FragmentDanhBa extends Fragment {

    /**
     * Retrofit service created in onCreateView; every request made through it passes
     * LoginActivity.token.
     */
    APIDanhBa api;
    ListView lvDanhBa;
    /**
     * Both adapters wrap the lists below. Row clicks and call/SMS read the adapters'
     * mFilteredData, while the avatar tasks write into the unfiltered lists by load index.
     */
    ItemListGiaoVienDanhBaAdapter adapterGiaoVien;
    ItemListPhuHuynhDanhBaAdapter adapterPhuHuynh;
    ArrayList<ItemListGiaoVienDanhBa> arrayItemListGiaoVien;
    ArrayList<ItemListPhuHuynhDanhBa> arrayItemListPhuHuynh;
    RadioGroup radioGroupDanhBa;
    EditText edtSearchDanhBa;
    View view;
    /**
     * One dialog is shared by getGiaoVien and getPhuHuynh. Each response dismisses it, so the
     * first request to finish hides it even while the other is still pending.
     */
    public  ProgressDialog dialogLoadDuLieu;
    /**
     * Starts false, so the PhuHuynh list is the initial one; only the radio group handler changes
     * it.
     */
    boolean isGiaoVien = false;
    /**
     * Row index into the active adapter's mFilteredData. It is saved before a permission request
     * so onRequestPermissionsResult can finish the call or SMS for the same row.
     */
    int posCallSMS = 0;
    /**
     * Handed to the PhuHuynh adapter in addPhuHuynh. The radio handler hides it in GiaoVien mode
     * and shows it again in PhuHuynh mode when soLuongDuocChon is above zero.
     */
    public ImageView imgGuiNhieuNguoiThongBaoSMS;
    CheckBox cbChonToanBoPhuHuynh;
    /**
     * Rebuilt on every bulk-action click. arrayListSMS and arrayListSdt are filled together, so
     * the same index refers to the same selected entry.
     */
    ArrayList<Long> arrayListSMS;
    ArrayList<String> arrayListSdt;

    /**
     * The two request codes let onRequestPermissionsResult tell which action asked for permission.
     */
    private final int  PERMISSION_REQUEST_CODE_SMS = 203;
    private final int  PERMISSION_REQUEST_CODE_CALL = 202;


    /**
     * The order matters. The bulk-send image must be found before addPhuHuynh passes it to the
     * adapter, the adapters must exist before any listener can touch them, and the progress dialog
     * must exist before the two loads call show().
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater ,@Nullable ViewGroup container,Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.danh_ba_xem ,container ,false);
        imgGuiNhieuNguoiThongBaoSMS = (ImageView)view.findViewById(R.id.imgGuiNhieuNguoiThongBaoSMSDanhBa);
        cbChonToanBoPhuHuynh = (CheckBox)view.findViewById(R.id.cbDanhBaPhuHuynhChonToanBo);

        loadProgressDialog();

        api = RetrofitClient.getClient().create(APIDanhBa.class);

        imgGuiNhieuNguoiThongBaoSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickThongBaoSMS();
            }
        });

        lvDanhBa = (ListView)view.findViewById(R.id.lvDanhBa);

        addGiaoVien();
        addPhuHuynh();

        // The adapter follows the current isGiaoVien value; on a fresh instance this is false, so
        // the PhuHuynh list is shown.
        if (isGiaoVien)
            lvDanhBa.setAdapter(adapterGiaoVien);
        else
            lvDanhBa.setAdapter(adapterPhuHuynh);

        cbChonToanBoPhuHuynh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the checkbox's new state to every entry through the adapter.
                adapterPhuHuynh.chonToanBo(cbChonToanBoPhuHuynh.isChecked());
            }
        });

        edtSearchDanhBa = (EditText)view.findViewById(R.id.edtTimKiemDanhBa);
        edtSearchDanhBa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the active adapter is filtered. Switching lists clears this field, which
                // re-runs the filter with empty text on the newly active adapter.
                if (isGiaoVien)
                    adapterGiaoVien.getFilter().filter(s);
                else
                    adapterPhuHuynh.getFilter().filter(s);
            }
        });

        radioGroupDanhBa = (RadioGroup)view.findViewById(R.id.radioGroupDanhBa);
        radioGroupDanhBa.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group ,@IdRes int checkedId) {
                switch (checkedId){
                    case R.id.radGiaoVienDanhBa:
                        lvDanhBa.setAdapter(adapterGiaoVien);
                        // isGiaoVien is set before the text is cleared so that the
                        // afterTextChanged triggered by setText("") filters this adapter rather
                        // than the previous one.
                        isGiaoVien = true;
                        edtSearchDanhBa.setText("");
                        edtSearchDanhBa.clearFocus();

                        // The bulk-send action applies only to PhuHuynh entries, so it is hidden
                        // in GiaoVien mode.
                        if (imgGuiNhieuNguoiThongBaoSMS.getVisibility() == View.VISIBLE)
                            imgGuiNhieuNguoiThongBaoSMS.setVisibility(View.INVISIBLE);

                        cbChonToanBoPhuHuynh.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.radPhuHuynhDanhBa:
                        lvDanhBa.setAdapter(adapterPhuHuynh);
                        isGiaoVien = false;
                        edtSearchDanhBa.setText("");
                        edtSearchDanhBa.clearFocus();

                        // The bulk-send image is restored only when at least one PhuHuynh entry is
                        // still selected.
                        if (adapterPhuHuynh.soLuongDuocChon > 0)
                            if (imgGuiNhieuNguoiThongBaoSMS.getVisibility() == View.INVISIBLE)
                                imgGuiNhieuNguoiThongBaoSMS.setVisibility(View.VISIBLE);

                        cbChonToanBoPhuHuynh.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        lvDanhBa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent ,View view ,int position ,long id) {
                // go to phụ huynh thông tin
                if (isGiaoVien)
                    onClickItemDanhBaGiaoVien(position);
                else{
                    // The position is taken from mFilteredData because the ListView shows the
                    // filtered rows. add plus addToBackStack keeps this fragment underneath, so
                    // Back returns to the list.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment fragment = new FragmentThongTinPhuHuynh();
                    Bundle bundle = new Bundle();
                    bundle.putLong("kidId" ,adapterPhuHuynh.mFilteredData.get(position).getKisId());
                    bundle.putString("soDienThoaiPhuHuynh" ,adapterPhuHuynh.mFilteredData.get(position).getSoDientThoai());
                    // getPos is the index the entry had in the server response, stored by
                    // getPhuHuynh.
                    bundle.putInt("pos" ,adapterPhuHuynh.mFilteredData.get(position).getPos());
                    fragment.setArguments(bundle);
                    ft.add(R.id.frameContent ,fragment ,"thongTinPhuHuynh");
                    ft.addToBackStack("thongTinPhuHuynh");
                    ft.commit();
                }
            }
        });

        // Both loads start last, after the adapters and listeners exist, because their callbacks
        // write into the adapters' lists.
        getGiaoVien();
        getPhuHuynh();

        return view;
    }

    /**
     * Opens a dialog with two bulk actions for the selected PhuHuynh entries. Each action opens
     * another fragment on the back stack and then closes the dialog.
     */
    void onClickThongBaoSMS(){
        edtSearchDanhBa.clearFocus();

        Dialog dialog = new Dialog(getActivity(), R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.danh_ba_lua_chon_thong_bao_sms);

        // click thông báo danh bạ
        LinearLayout lnlThongBaoDanhBa = (LinearLayout)dialog.findViewById(R.id.lnlThongBaoDanhBa);
        lnlThongBaoDanhBa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment fragment = new FragmentDanhBaThongBao();

                arrayListSMS = new ArrayList<>();
                // Scans the full list rather than the filtered rows, so entries selected but
                // hidden by the current search are still included. If nothing is selected, an
                // empty list is passed.
                for (int i = 0 ;i < arrayItemListPhuHuynh.size() ;i++){
                    if (arrayItemListPhuHuynh.get(i).isChon())
                        arrayListSMS.add(arrayItemListPhuHuynh.get(i).getKisId());
                }

                Bundle args = new Bundle();
                // ArrayList is Serializable, which lets the id list travel in the Bundle as is.
                args.putSerializable("arrayListSMS" ,arrayListSMS);
                fragment.setArguments(args);

                ft.add(R.id.frameContent ,fragment ,"danhBaThongBao");
                ft.addToBackStack("danhBaThongBao");
                ft.commit();
                dialog.dismiss();
            }
        });

        // click sms danh bạ
        LinearLayout lnlSMSDanhBa = (LinearLayout)dialog.findViewById(R.id.lnlSMSDanhBa);
        lnlSMSDanhBa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment fragment = new FragmentPhuHuynhNhanTinSMS();

                arrayListSMS = new ArrayList<>();
                arrayListSdt = new ArrayList<>();
                // Same scan as the other action, but it also collects each selected entry's phone
                // number into the parallel list.
                for (int i = 0 ;i < arrayItemListPhuHuynh.size() ;i++){
                    if (arrayItemListPhuHuynh.get(i).isChon()){
                        arrayListSMS.add(arrayItemListPhuHuynh.get(i).getKisId());
                        arrayListSdt.add(arrayItemListPhuHuynh.get(i).getSoDientThoai());
                    }
                }

                Bundle args = new Bundle();
                args.putSerializable("arrayListSMS" ,arrayListSMS);
                args.putSerializable("arrayListSdt" ,arrayListSdt);
                fragment.setArguments(args);

                ft.add(R.id.frameContent ,fragment ,"phuHuynhNhanTinSMS");
                ft.addToBackStack("phuHuynhNhanTinSMS");
                ft.commit();

                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Opens a dialog offering call, SMS or chat for the tapped row. pos is kept in posCallSMS
     * because the permission callback needs it later.
     */
    void onClickItemDanhBaGiaoVien(int pos){
        edtSearchDanhBa.clearFocus();

        Dialog dialog = new Dialog(getActivity() ,R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.danh_ba_lua_chon_phuong_thuc_lien_lac);

        posCallSMS = pos;

        LinearLayout lnlCall = (LinearLayout)dialog.findViewById(R.id.lnlCallDanhBa);
        lnlCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLnlCall();
            }
        });

        LinearLayout lnlSMS = (LinearLayout)dialog.findViewById(R.id.lnlSMSDanhBa);
        lnlSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLnlSMS();
            }
        });

        LinearLayout lnlChat = (LinearLayout)dialog.findViewById(R.id.lnlChatDanhBa);
        lnlChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat option only shows a toast and opens nothing.
                Toast.makeText(getActivity() ,"Hệ thống đang cập nhật xin vui lòng quay lại sau" ,Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }

    /**
     * Sends the SMS right away if SEND_SMS is already granted. Otherwise it asks for the
     * permission, and onRequestPermissionsResult sends it once granted.
     */
    void onClickLnlSMS(){
        // kiểm tra quyền đọc điện thoại
        if (checkPermissionSMS())
            onClickLnlSMSChild();
        else
            requestPermissionSMS();
    }

    /**
     * Opens the SMS action for the row at posCallSMS with an empty message body, reading from
     * whichever adapter isGiaoVien selects.
     */
    void onClickLnlSMSChild(){
        if (isGiaoVien){
            ItemListGiaoVienDanhBa itemListGiaoVienDanhBa = adapterGiaoVien.mFilteredData.get(posCallSMS);
            Control.SendSMS(getActivity() ,itemListGiaoVienDanhBa.getSoDientThoai() ,"");
        }else {
            ItemListPhuHuynhDanhBa itemListPhuHuynhDanhBa = adapterPhuHuynh.mFilteredData.get(posCallSMS);
            Control.SendSMS(getActivity() ,itemListPhuHuynhDanhBa.getSoDientThoai() ,"");
        }
    }

    /**
     * Places the call right away if CALL_PHONE is already granted. Otherwise it asks for the
     * permission, and onRequestPermissionsResult places it once granted.
     */
    void onClickLnlCall(){
        // kiểm tra quyền đọc điện thoại
        if (checkPermissionCall())
            onClickLnlCallChild();
        else
            requestPermissionCall();
    }

    /**
     * Places the call to the number of the row at posCallSMS in the active adapter's filtered
     * data.
     */
    void onClickLnlCallChild(){
        if (isGiaoVien){
            ItemListGiaoVienDanhBa itemListGiaoVienDanhBa = adapterGiaoVien.mFilteredData.get(posCallSMS);
            Control.Call(getActivity() ,itemListGiaoVienDanhBa.getSoDientThoai());
        }else {
            ItemListPhuHuynhDanhBa itemListPhuHuynhDanhBa = adapterPhuHuynh.mFilteredData.get(posCallSMS);
            Control.Call(getActivity() ,itemListPhuHuynhDanhBa.getSoDientThoai());
        }
    }

    //check permission sms
    private boolean checkPermissionSMS() {
        return ContextCompat.checkSelfPermission(getActivity() ,Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    //request permission sms
    private void requestPermissionSMS() {
        // On M and later the fragment's own requestPermissions is used so the result comes back to
        // this fragment's onRequestPermissionsResult. Below M the request goes through the
        // activity, whose callback receives the result instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FragmentDanhBa.this.requestPermissions(new String[]{Manifest.permission.SEND_SMS},
                    PERMISSION_REQUEST_CODE_SMS);
        } else {
            ActivityCompat.requestPermissions(getActivity() ,new String[]{Manifest.permission.SEND_SMS},
                    PERMISSION_REQUEST_CODE_SMS);
        }
    }



    //check permission call
    private boolean checkPermissionCall(){
        return ContextCompat.checkSelfPermission(getActivity() ,Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    //request permission call
    private void requestPermissionCall(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FragmentDanhBa.this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                    PERMISSION_REQUEST_CODE_CALL);
        } else {
            ActivityCompat.requestPermissions(getActivity() ,new String[]{Manifest.permission.CALL_PHONE},
                    PERMISSION_REQUEST_CODE_CALL);
        }
    }

    /**
     * Only grantResults[0] is checked, and an empty array (a cancelled request) does nothing. On
     * grant it replays the matching action for posCallSMS. On denial, a dialog whose OK asks again
     * appears only when shouldShowRequestPermissionRationale is true; otherwise nothing else
     * happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d("onRequestPermiss", "onRequestPermis");
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_CALL: {
                if (grantResults.length > 0) {
                    boolean accepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    Log.d("accepted", accepted + "");
                    if (!accepted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                                showMessageOKCancel("Bạn cần cho phép quyền để thực hiện chức năng này",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    FragmentDanhBa.this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                                            PERMISSION_REQUEST_CODE_CALL);
                                                }
                                            }
                                        });
                            }
                        }
                    }else
                        onClickLnlCallChild();
                }
                break;
            }
            case PERMISSION_REQUEST_CODE_SMS: {
                if (grantResults.length > 0) {
                    boolean accepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    Log.d("accepted", accepted + "");
                    if (!accepted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS)) {
                                showMessageOKCancel("Bạn cần cho phép quyền để thực hiện chức năng này",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    FragmentDanhBa.this.requestPermissions(new String[]{Manifest.permission.SEND_SMS},
                                                            PERMISSION_REQUEST_CODE_SMS);
                                                }
                                            }
                                        });
                            }
                        }
                    }else
                        onClickLnlSMSChild();
                }
                break;
            }
        }
    }

    /**
     * Cancel has no listener and only closes the dialog; OK runs okListener, which here asks for
     * the permission again.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * The adapter keeps a reference to this new empty list, so later appends show up after
     * notifyDataSetChanged. Calling this again would give the adapter a fresh, empty list.
     */
    void addGiaoVien(){
        arrayItemListGiaoVien = new ArrayList<>();
        adapterGiaoVien = new ItemListGiaoVienDanhBaAdapter(getActivity() ,R.layout.danh_ba_dong_item_list_giao_vien ,arrayItemListGiaoVien);
    }

    void addPhuHuynh(){
        arrayItemListPhuHuynh = new ArrayList<>();
        adapterPhuHuynh = new ItemListPhuHuynhDanhBaAdapter(getActivity() ,R.layout.danh_ba_dong_item_list_phu_huynh ,arrayItemListPhuHuynh ,imgGuiNhieuNguoiThongBaoSMS);
    }

    /**
     * Loads the GiaoVien list. It shows the shared progress dialog, parses a JSON array into
     * items, asks for each item's avatar, and refreshes the adapter.
     */
    void getGiaoVien(){
        dialogLoadDuLieu.show();
        api.getGiaoVien(LoginActivity.token).enqueue(new Callback<ResponseBody>()
            {
            @Override
            public void onResponse(Call<ResponseBody> call ,Response<ResponseBody> response) {
                // Callbacks can arrive after the fragment is detached. With no activity there is
                // no context for toasts, so the callback stops here and leaves the dialog as it
                // is.
                if (getActivity() == null) return;
                int statusCode = response.code();

                // A 401 shows a toast and logs the error body but does not return. It then also
                // goes through the unsuccessful branch below, which shows a second toast.
                if (response.code() == 401) {
                    Toast.makeText(getActivity(), "Loi 401", Toast.LENGTH_SHORT).show();
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if (response.isSuccessful())
                {
                    try {
                        // The body can be read only once, so it is turned into a string a single
                        // time and parsed as a JSON array.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        if (jsonArray.length() > 0)
                        {
                            for (int i = 0 ;i < jsonArray.length() ;i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Builds the display name from firstName and lastName, each passed
                                // through Control.checkNull, joined with one space.
                                String tenGiaoVien = Control.checkNull(object.getString("firstName")) + " " + Control.checkNull(object.getString("lastName"));
                                String maGiaoVien = Control.checkNull(object.getString("login"));
                                String tenLop = Control.checkNull(object.getString("className"));
                                String email = Control.checkNull(object.getString("email"));
                                // Appended to the existing list. With an empty starting list, the
                                // index i equals this item's position.
                                arrayItemListGiaoVien.add(new ItemListGiaoVienDanhBa(tenGiaoVien ,tenLop ,maGiaoVien ,email));

                                // i goes to the avatar task as the index into
                                // arrayItemListGiaoVien. Avatar responses may return in any order,
                                // and each one updates only its own index.
                                getAvatarGiaoVien(maGiaoVien ,i);
                            }
                            // update adapter
                            adapterGiaoVien.notifyDataSetChanged();
                        }
                        else{
                            Toast.makeText(getActivity() ,R.string.chua_co_du_lieu ,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    dialogLoadDuLieu.dismiss();
                }
                else
                {
                    Toast.makeText(getActivity() ,R.string.chua_co_du_lieu ,Toast.LENGTH_SHORT).show();
                }

                // Covers the unsuccessful branch, where the dismiss inside the success branch
                // never ran.
                if (dialogLoadDuLieu.isShowing()) {
                    dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call ,Throwable t) {
                // A network failure with the fragment still attached closes the shared dialog and
                // shows the no-connection message.
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                onFailAPI();
            }
        });
    }

    /**
     * Fetches one user's avatar and, if the response has one, decodes it off the main thread into
     * row pos. This callback has no detached-fragment check and shows no UI on failure.
     */
    void getAvatarGiaoVien(String maGiaoVien ,int pos){
        api.getApiAvatarUser(LoginActivity.token ,maGiaoVien).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call ,Response<ResponseBody> response) {
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String avatar = jsonObject.getString("avatar");
                        if (avatar != null){
                            // Android's org.json returns a JSON null from getString as the text
                            // "null", so that text means no avatar and is skipped.
                            if (!avatar.equals("null")){
                                // Base64 decoding and scaling run in doInBackground, off the main
                                // thread. Only the result is applied to the list in onPostExecute.
                                BitmapGiaoVienWorkerTask bitmapGiaoVieneWorkerTask = new BitmapGiaoVienWorkerTask(pos);
                                bitmapGiaoVieneWorkerTask.execute(avatar);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call ,Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
            }
        });
    }

    /**
     * Loads the PhuHuynh list for MainActivity.lopHocId. Its flow, error handling and dialog
     * dismissal match getGiaoVien.
     */
    void getPhuHuynh(){
        dialogLoadDuLieu.show();
        api.getPhuHuynh(LoginActivity.token ,MainActivity.lopHocId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call ,Response<ResponseBody> response) {
                if (getActivity() == null) return;
                int statusCode = response.code();

                if (response.code() == 401) {
                    Toast.makeText(getActivity(), "Loi 401", Toast.LENGTH_SHORT).show();
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if (response.isSuccessful())
                {
                    try {
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        if (jsonArray.length() > 0)
                        {
                            for (int i = 0 ;i < jsonArray.length() ;i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                String tenPhuHuynh = Control.checkNull(object.getString("fullName"));
                                String maPhuHuynh = Control.checkNull(object.getString("login"));
                                String tenHocSinh = Control.checkNull(object.getString("kidName"));
                                String email = Control.checkNull(object.getString("email"));
                                // Unlike the text fields, kidId is read without checkNull. A
                                // missing or non-numeric value throws JSONException, which ends
                                // the loop and skips the adapter refresh.
                                long kidId = object.getLong("kidId");

                                // i is stored as the entry's pos. It stays with the entry through
                                // filtering and is later passed on as "pos" when a row is opened.
                                arrayItemListPhuHuynh.add(new ItemListPhuHuynhDanhBa(kidId ,tenPhuHuynh ,tenHocSinh ,maPhuHuynh ,email ,i));
                                getAvatarPhuHuynh(maPhuHuynh ,i);
                            }
                            // update adapter
                            adapterPhuHuynh.notifyDataSetChanged();
                        }
                        else{
                            Toast.makeText(getActivity() ,R.string.chua_co_du_lieu ,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    dialogLoadDuLieu.dismiss();
                }
                else
                {
                    Toast.makeText(getActivity() ,R.string.chua_co_du_lieu ,Toast.LENGTH_SHORT).show();
                }

                if (dialogLoadDuLieu.isShowing()) {
                    dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call ,Throwable t) {
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                onFailAPI();
            }
        });
    }

    /**
     * Same flow as getAvatarGiaoVien, but the decoded bitmap goes into arrayItemListPhuHuynh at
     * pos.
     */
    void getAvatarPhuHuynh(String maPhuHuynh ,int pos){
        api.getApiAvatarUser(LoginActivity.token ,maPhuHuynh).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call ,Response<ResponseBody> response) {
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String avatar = jsonObject.getString("avatar");
                        if (avatar != null){
                            if (!avatar.equals("null")){
                                BitmapPhuHuynhWorkerTask bitmapPhuHuynhWorkerTask = new BitmapPhuHuynhWorkerTask(pos);
                                bitmapPhuHuynhWorkerTask.execute(avatar);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call ,Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
            }
        });
    }

    /**
     * Decodes one avatar in the background. onPostExecute then runs on the main thread, stores the
     * bitmap at posItemList in the unfiltered PhuHuynh list and refreshes the adapter.
     */
    class BitmapPhuHuynhWorkerTask extends AsyncTask<String, Void, Bitmap> {
        // Decode image in background.
        private String data = "";
        int posItemList = 0;

        // pos of item list
        public BitmapPhuHuynhWorkerTask(int pos){
            this.posItemList = pos;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            data = params[0];
            // Decodes the base64 text to a bitmap and then scales it with
            // Control.scaleBitMapAvatar.
            return Control.scaleBitMapAvatar(Control.decodeBase64(data));
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null bitmap leaves the entry unchanged and skips the refresh.
            if (result != null) {
                arrayItemListPhuHuynh.get(posItemList).setBitmap(result);
                adapterPhuHuynh.notifyDataSetChanged();
            }
        }
    }

    /**
     * GiaoVien counterpart of the task above; it writes into arrayItemListGiaoVien and refreshes
     * adapterGiaoVien.
     */
    class BitmapGiaoVienWorkerTask extends AsyncTask<String, Void, Bitmap> {
        // Decode image in background.
        private String data = "";
        int posItemList = 0;

        // pos of item list
        public BitmapGiaoVienWorkerTask(int pos){
            this.posItemList = pos;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            data = params[0];
            return Control.scaleBitMapAvatar(Control.decodeBase64(data));
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                arrayItemListGiaoVien.get(posItemList).setBitmap(result);
                adapterGiaoVien.notifyDataSetChanged();
            }
        }
    }

    /**
     * Creates the shared loading dialog. Touches outside it do not close it, but the dialog stays
     * cancelable by other means.
     */
    private void loadProgressDialog(){
        dialogLoadDuLieu = new ProgressDialog(getActivity());
        dialogLoadDuLieu.setMessage("Đang tải dữ liệu...");
        dialogLoadDuLieu.setCanceledOnTouchOutside(false);
    }

    /**
     * Shared by both list loads on network failure. It closes the loading dialog and shows the
     * no-connection message.
     */
    public void onFailAPI(){
        dialogLoadDuLieu.dismiss();
        Toast.makeText(getActivity(), R.string.chua_ket_noi_mang,Toast.LENGTH_SHORT).show();
    }
}
