/*
 * Lets a teacher write one SMS to one or more parents, keeps a live count of characters and
 * message parts, and sends the text either through the server's SMS fund or through the phone's
 * own SMS app. The fragment arguments give the parents' ids and phone numbers, as lists or as a
 * single value. The send button posts to the API when BienToanCuc.isGVCN is true; otherwise a
 * dialog warns about the cost, and on Yes the SEND_SMS permission is checked or requested before
 * the device send. A successful API send clears the selection in the fragment tagged "xemDanhBa",
 * pops the back stack and shows a confirmation dialog.
 */
package com.peldenex.oneschoolteacher.danhba;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
import com.peldenex.oneschoolteacher.util.BienToanCuc;
import com.peldenex.oneschoolteacher.util.Control;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentPhuHuynhNhanTinSMS extends Fragment {
    View view;
    ImageView imgGuiTinNhan;
    TextView txtSoLuongKyTuSMS;
    int chieuDaiKyTuSMS;//chiều dài kỹ tự hiện tại của tin nhắn
    EditText edtNhanTin;
    APIDanhBa api;
    int soLuongTinNhan = 1;//Sô lượng tin nhắn hiện tại;
    /**
     * Both limits are 153, so the Vietnamese check in the watcher picks the same per-part limit
     * either way.
     */
    int gioiHanKyTuTiengViet = 153;//Giới hạn kỹ tự tiếng việt một tin nhắn
    int gioiHanKyTuTiengAnh = 153;//Giới hạn kỹ tự tiếng anh một tin nhắn;
    /**
     * Derived as per-part limit times maxSoLuongTinNhan, which is 153 * 2 = 306 with the current
     * values; tinhSoLuongTinNhan recomputes it on every edit.
     */
    int maxchieuDaiKyTuSMS;//chiều dài kỹ tự tối đa có thể nhập vào edittext
    int maxSoLuongTinNhan = 2;//số lượng tin nhắn tối đa có thể gửi 1 lần
    ArrayList<Long> arrList;// mảng Id phụ huynh
    ArrayList<String> arrListSdt;// mảng số điện thoại phụ huynh

    /**
     * Public and true by default; on API success postSMS pops the back stack once when true and
     * twice when false.
     */
    public Boolean tuDanhBa=true;//  nếu nó là true nghĩa là từ page danh bạ, nếu là false thì là page Phụ huynh (phụ huynh của 1 học sinh)

    /**
     * Upper-case set; checkTiengViet lower-cases it before comparing, and the watcher lower-cases
     * the text too.
     */
    String VIETNAMESE_DIACRITIC_CHARACTERS = "ÁÀÃẢẠĂẮẰẲẴẶÂẤẦẨẪẬĐÉÈẺẼẸÊẾỀỂỄỆÍÌỈĨỊÓÒÕỎỌÔỐỒỔỖỘƠỚỜỞỠỢÚÙỦŨỤƯỨỪỬỮỰÝỲỶỸỴĐ";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.danh_ba_phu_huynh_nhan_tin_sms, container, false);
        //nhận giá trị từ page liền trước
        Bundle bSMS = this.getArguments();
        if (bSMS != null) {
            // The list form is read first; when it is absent, the id under "kidId" becomes a
            // one-element list.
            arrList = (ArrayList<Long>) bSMS.getSerializable("arrayListSMS");
            if (arrList == null) {
                arrList = new ArrayList<>();
                Long id = bSMS.getLong("kidId");

                arrList.add(id);

            }

            // Same fallback for phone numbers: a missing list becomes a list holding only
            // "soDienThoaiPhuHuynh".
            arrListSdt = (ArrayList<String>) bSMS.getSerializable("arrayListSdt");
            if (arrListSdt == null) {
                arrListSdt = new ArrayList<>();
                String sdt = bSMS.getString("soDienThoaiPhuHuynh");
                arrListSdt.add(sdt);

            }


        }
        api = RetrofitClient.getClient().create(APIDanhBa.class);
        txtSoLuongKyTuSMS = (TextView) view.findViewById(R.id.txtSoLuongKyTuSMS);
        // Sets the limit before the first keystroke: 153 * 2 = 306 characters.
        maxchieuDaiKyTuSMS = gioiHanKyTuTiengAnh * maxSoLuongTinNhan;
        edtNhanTin = (EditText) view.findViewById(R.id.edtDanhBaPhuHuynhNhanTinSMS);
        edtNhanTin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // chiều dài kí tự
                chieuDaiKyTuSMS = edtNhanTin.getText().toString().length();
                //tính số lượng tin nhắn
                if (checkTiengViet(edtNhanTin.getText().toString().toLowerCase())) {
                    tinhSoLuongTinNhan(chieuDaiKyTuSMS, gioiHanKyTuTiengViet);
                } else {
                    tinhSoLuongTinNhan(chieuDaiKyTuSMS, gioiHanKyTuTiengAnh);
                }

                // Replaces the field's filters with a length filter at the current maximum, so
                // later input cannot grow the text past it.
                setEditTextMaxLength(edtNhanTin, maxchieuDaiKyTuSMS);
                //giới hạn số kỹ tự nhập vào
                if (chieuDaiKyTuSMS > maxchieuDaiKyTuSMS) {
                    // Cuts longer text down to the maximum. setText runs this watcher again, and
                    // that second pass sees length equal to the maximum and does not cut again.
                    edtNhanTin.setText(edtNhanTin.getText().toString().substring(0, maxchieuDaiKyTuSMS));
                    // setText leaves the cursor at the start, so it is moved back to the end.
                    edtNhanTin.setSelection(edtNhanTin.getText().length());
                }
                //hiển thị số ký tự và số tin nhắn
                txtSoLuongKyTuSMS.setText(chieuDaiKyTuSMS + " (" + soLuongTinNhan + "/" + maxSoLuongTinNhan + " SMS)");

            }
        });
        imgGuiTinNhan = (ImageView) view.findViewById(R.id.imgGuiTinNhan);
        imgGuiTinNhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text sends nothing and only shows a toast.
                if (!edtNhanTin.getText().toString().isEmpty()) {
                    if (BienToanCuc.isGVCN)
                        postSMS();
                    else showDialogKhongCapTinNhanGVBM();
                } else
                    Toast.makeText(getActivity(), "Bạn chưa nhập nội dung", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    public void sendSMSMobile() {
        String sdt = "";
        // Numbers are joined with a trailing ";" after each one. For two entries A and B the
        // result is "A;B;".
        for (int i = 0; i < arrListSdt.size(); i++) {
            sdt += arrListSdt.get(i) + ";";
        }
        Control.SendSMS(getActivity(), sdt, edtNhanTin.getText().toString());
    }

    void postSMS() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        final ModelDanhBaGuiSMS smsPost = new ModelDanhBaGuiSMS(arrList, edtNhanTin.getText().toString());
        // The request runs in the background. Retrofit on Android calls these callbacks on the
        // main thread, which is why they can touch views directly.
        api.postSMS(LoginActivity.token, smsPost).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The fragment may be detached by the time the reply arrives, and getActivity() is
                // then null.
                if (getActivity() == null) return;
                int statusCode = response.code();
                // A 400 body is read for its errorKey. Keys other than the three handled ones show
                // nothing; a body that cannot be read, or has no errorKey, shows that sending
                // failed.
                if (response.code() == 400) {

                    try {
                        // The error body is read once into a string and parsed as JSON.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());

                        if (jObjError.getString("errorKey").equals("sms.notactive")) {
                            showDialogKhongCapTinNhan();
                        } else if (jObjError.getString("errorKey").equals("buget.notenough")) {
                            Toast.makeText(getActivity(), "Quỹ tin nhắn không đủ. Xin vui lòng chọn lại đối tượng gửi", Toast.LENGTH_SHORT).show();
                        } else if (jObjError.getString("errorKey").equals("sms.30s.error")) {
                            Toast.makeText(getActivity(), "Tin nhắn gửi đi phải cách nhau 30 giây", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Gửi tin nhắn không thành công", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Gửi tin nhắn không thành công", Toast.LENGTH_SHORT).show();
                    }
                }
                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if (response.isSuccessful()) {
                    //cập nhật lại page danh ba va reset lại logic bên page danh bạ
                    FragmentDanhBa f = (FragmentDanhBa) getFragmentManager().findFragmentByTag("xemDanhBa");
                    // Unchecks every parent so the contacts list starts with no selection.
                    for (int i = 0; i < f.arrayItemListPhuHuynh.size(); i++) {
                        if (f.arrayItemListPhuHuynh.get(i).isChon())
                            f.arrayItemListPhuHuynh.get(i).setChon(false);
                    }
                    // The adapter's selected count is reset to match the cleared flags before the
                    // list is redrawn.
                    f.adapterPhuHuynh.soLuongDuocChon = 0;
                    f.adapterPhuHuynh.notifyDataSetChanged();
                    f.imgGuiNhieuNguoiThongBaoSMS.setVisibility(View.INVISIBLE);
                    f.cbChonToanBoPhuHuynh.setChecked(false);
                    // One pop returns to the contacts page. From a single student's parents page a
                    // second pop is needed to get back there too.
                    if (tuDanhBa)
                        getFragmentManager().popBackStack();
                    else {
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                    }
                    capNhatThanhCong();
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();

                }
                // Closes the loading dialog on non-success paths; the success path has already
                // dismissed it, so isShowing prevents a second dismiss.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failure; MainActivity.onFailAPI handles what the user
                // sees.
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                ((MainActivity) getActivity()).onFailAPI();
            }
        });

    }

    /**
     * Confirmation with a single close button; it is called after the back stack has been popped.
     */
    void capNhatThanhCong() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Đã gửi thành công");
        builder.setMessage("Nội dung đã được gửi đến Phụ Huynh.");
        builder.setPositiveButton("Đóng lại", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Returns nothing and sets soLuongTinNhan: 160 characters over a 153 limit gives 2 parts, and
     * 153 or fewer gives 1. The count never goes past 2, because the length filter holds the text
     * to twice the limit.
     */
    void tinhSoLuongTinNhan(int chieuDaiKyTuSMS, int gioiHanKyTu) {
        if (chieuDaiKyTuSMS > gioiHanKyTu)
            soLuongTinNhan = 2;//tăng thêm tin nhắn
        else
            soLuongTinNhan = 1;
        maxchieuDaiKyTuSMS = gioiHanKyTu * maxSoLuongTinNhan;
    }

    /**
     * Any filters already on the field are dropped, because the array holds only this one length
     * filter.
     */
    public void setEditTextMaxLength(EditText editText, int length) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(FilterArray);

    }

    /**
     * Returns on the first diacritic found. An empty string or plain ASCII text returns false.
     */
    boolean checkTiengViet(final String string) {
        char[] arr = VIETNAMESE_DIACRITIC_CHARACTERS.toLowerCase().toCharArray();
        for (char ch : arr) {
            if (string.indexOf(ch) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shown when the user is not a homeroom teacher. Yes sends from the user's own phone instead
     * of the school fund, and No just closes the dialog.
     */
    void showDialogKhongCapTinNhanGVBM() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setMessage("Chỉ giáo viên chủ nhiệm lớp mới được cấp quyền sử dụng quỹ tin nhắn của Nhà trường. Việc tiếp tục gửi tin sẽ trừ tiền vào tài khoản điện thoại của bạn. Bạn có muốn gửi tin?");
        builder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClickLnlSMS();
            }
        });
        builder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shown when the server answers 400 with errorKey "sms.notactive".
     */
    void showDialogKhongCapTinNhan() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setMessage("Bạn chưa được cấp quyền sử dụng quỹ tin nhắn của Nhà trường");
        builder.setPositiveButton("Đóng lại", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends at once when SEND_SMS is already granted; otherwise it asks for it and the send
     * continues in onRequestPermissionsResult.
     */
    void onClickLnlSMS() {
        if (checkPermissionSMS()) {
            onClickLnlSMSChild();
        } else {
            requestPermissionSMS();
        }

    }

    void onClickLnlSMSChild() {
        sendSMSMobile();

    }

    /**
     * Request code used for both the first request and the retry, so onRequestPermissionsResult
     * can tell which result is which.
     */
    private final int PERMISSION_REQUEST_CODE_SMS = 203;

    /**
     * Results of requests made through the fragment's own requestPermissions come back here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.d("onRequestPermiss", "onRequestPermis");
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_SMS: {
                // An empty result array means the request was interrupted, and it is ignored.
                if (grantResults.length > 0) {
                    boolean accepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    Log.d("accepted", accepted + "");
                    if (!accepted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The explanation and retry appear only when the system allows a
                            // rationale. After a permanent denial nothing is shown and no SMS is
                            // sent.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS)) {
                                showMessageOKCancel("Bạn cần cho phép quyền để thực hiện chức năng này",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{Manifest.permission.SEND_SMS},
                                                            PERMISSION_REQUEST_CODE_SMS);
                                                }
                                            }
                                        });
                            }
                        }
                    } else
                        onClickLnlSMSChild();
                }
                // Other request codes fall through without doing anything.
                break;
            }
        }
    }

    /**
     * OK runs the given listener. Cancel has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private boolean checkPermissionSMS() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From API 23 the fragment's own request is used, so the result is delivered to this
     * fragment's onRequestPermissionsResult.
     */
    private void requestPermissionSMS() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.SEND_SMS}, PERMISSION_REQUEST_CODE_SMS);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.SEND_SMS}, PERMISSION_REQUEST_CODE_SMS);
        }
    }
}
