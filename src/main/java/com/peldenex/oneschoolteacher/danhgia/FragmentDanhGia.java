/*
 * Loads the kids of MainActivity.lopHocId with their evaluations and keeps two lists side by side:
 * modelApiDanhGiaPosts holds the server elements and arrayItemList holds one display row per
 * element, at the same index. The first load asks the server for its current time, writes that
 * date into txtNgay, and only then calls getListKids, which reads txtNgay. Each new row starts its
 * own avatar request, and BitmapWorkerTask decodes the image off the main thread. Picking a date
 * goes through chonNgay, then chooseDayTogetTimeCurentToLoadListKids, which reloads only if the
 * date is not after the server date. The update button copies row fields back into the server
 * elements by index, then postDanhGia sends the whole list.
 */
package com.peldenex.oneschoolteacher.danhgia;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.danhgia.DanhGiaMau.FragmentDanhGiaMau;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
import com.peldenex.oneschoolteacher.util.Control;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the kids of MainActivity.lopHocId with their evaluations for the date in txtNgay. From
 * here the teacher can open the template screen for the checked kids or post the edited
 * evaluations.
 */
public class FragmentDanhGia extends Fragment {
    /**
     * Parallel to modelApiDanhGiaPosts: row i is built from element i, and the update loop relies
     * on that shared index.
     */
    public ArrayList<ItemListDanhGia> arrayItemList;
    /**
     * Built over the same arrayItemList instance, so rows added to or cleared from that list
     * appear after notifyDataSetChanged; its filter follows edtTimKiem.
     */
    public ItemListDanhGiaAdapter adapter;
    EditText edtTimKiem;
    TextView txtNgay;
    LinearLayout lnlChonNgay;
    ImageView imgNhanXet, imgCapNhat;
    View view;
    ListView listView;
    APIDanhGia api;
    /**
     * Field with no initializer, so it is null until a getListKids response succeeds; each success
     * replaces it with the body list, and postDanhGia later sends these same objects, edited in
     * place by the update button.
     */
    public ArrayList<ModelApiDanhGiaPost> modelApiDanhGiaPosts;
    CheckBox cbChonToanBo;

    /**
     * Inflates and wires every view and creates the Retrofit API before starting the first load,
     * because the load callbacks use api, txtNgay, adapter and edtTimKiem.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.danh_gia_list, container, false);
        listView = (ListView) view.findViewById(R.id.lvDanhGia);
        arrayItemList = new ArrayList<>();
        adapter = new ItemListDanhGiaAdapter(getActivity(), R.layout.danh_gia_dong_item_list_danh_gia, arrayItemList);
        listView.setAdapter(adapter);
        api = RetrofitClient.getClient().create(APIDanhGia.class);
        edtTimKiem = (EditText) view.findViewById(R.id.edtTimKiemDanhGia);
        edtTimKiem.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refilters on every edit, so the list narrows as the teacher types; getListKids
                // applies the current text again after a reload.
                adapter.getFilter().filter(s);
            }
        });
        txtNgay = (TextView) view.findViewById(R.id.txtNgayDanhGia);
        lnlChonNgay = (LinearLayout) view.findViewById(R.id.lnlNgayDanhGia);
        lnlChonNgay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chonNgay();
            }
        });
        imgNhanXet = (ImageView) view.findViewById(R.id.imgNhanXetDanhGia);
        imgNhanXet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The loop stops at the first checked row; the template screen opens only when at
                // least one row is checked, otherwise a toast is shown.
                Boolean coHocSinhDuocChon = false;
                for (int i = 0; i < arrayItemList.size(); i++) {
                    if (arrayItemList.get(i).getCheck()) {
                        coHocSinhDuocChon = true;
                        break;
                    }
                }
                if (coHocSinhDuocChon) {
                    // Uses add rather than replace, so this fragment stays under the template
                    // screen with its rows and check flags kept; the back stack entry makes Back
                    // return here.
                    FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                    FragmentDanhGiaMau fragmentDanhGiaMau = new FragmentDanhGiaMau();
                    fragmentTransaction.add(R.id.frameContent, fragmentDanhGiaMau, "danhGiaMau");
                    fragmentTransaction.addToBackStack("danhGiaMau");
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(getActivity(), "Chưa có học sinh nào được chọn", Toast.LENGTH_LONG).show();
                }
            }
        });
        imgCapNhat = (ImageView) view.findViewById(R.id.imgCapNhatDanhGia);
        imgCapNhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Row i is paired with element i. The general comment marks the element changed
                // only when the text really changes: an old "A" and a new "B" sets the flag, an
                // old null and a new "" does not. The other four fields are always overwritten.
                for (int i = 0; i < arrayItemList.size(); i++) {
                    if (modelApiDanhGiaPosts.get(i).getGeneral() != null
                            && arrayItemList.get(i).getNhanXetChung() != null) {
                        if (!arrayItemList.get(i).getNhanXetChung().equals(modelApiDanhGiaPosts.get(i).getGeneral())){
                            modelApiDanhGiaPosts.get(i).setSubjectEvaluateChanged(true);
                            modelApiDanhGiaPosts.get(i).setGeneral(arrayItemList.get(i).getNhanXetChung());
                        }
                    } else if (modelApiDanhGiaPosts.get(i).getGeneral() == null
                            && arrayItemList.get(i).getNhanXetChung() != null
                            && !arrayItemList.get(i).getNhanXetChung().isEmpty()) {
                        modelApiDanhGiaPosts.get(i).setSubjectEvaluateChanged(true);
                        modelApiDanhGiaPosts.get(i).setGeneral(arrayItemList.get(i).getNhanXetChung());
                    }
                    modelApiDanhGiaPosts.get(i).setLearn(arrayItemList.get(i).getHocTapVaRenLuyen());
                    modelApiDanhGiaPosts.get(i).setEat(arrayItemList.get(i).getAnUong());
                    modelApiDanhGiaPosts.get(i).setSleep(arrayItemList.get(i).getNguNghi());
                    modelApiDanhGiaPosts.get(i).setSanitary(arrayItemList.get(i).getVeSinh());
                    // Every element gets the date shown in txtNgay, passed through
                    // Control.timeDateToZone, so the post saves the evaluations under the date
                    // being displayed.
                    modelApiDanhGiaPosts.get(i).setCreatedDate(Control.timeDateToZone(txtNgay.getText().toString()));
                }
                // Sends every element, changed or not, together with the change flags set above.
                postDanhGia();
            }
        });

        cbChonToanBo = (CheckBox) view.findViewById(R.id.cbDanhGiaToanBo);
        cbChonToanBo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the checkbox's new state to the adapter's chonToanBo, then redraws so the
                // row checkboxes show it.
                adapter.chonToanBo(cbChonToanBo.isChecked());
                adapter.notifyDataSetChanged();
            }
        });

        // Fills txtNgay from server time before anything else; chonNgay later parses txtNgay, so
        // it depends on this date being set first.
        getTimeCurentToLoadListKidsFisrt();

        return view;
    }

    /**
     * Fetches one kid's avatar. The row at index posItemList when the request is made receives
     * the bitmap when decoding finishes, even if the list has been reloaded for another date since.
     */
    void getAvatarConYeu(long kidId
            , final int posItemList) {
        // Needs a row at posItemList already in arrayItemList, which getListKids ensures by adding
        // the row just before calling. The row object, not its index, is captured for the decode
        // task.
        final ItemListDanhGia item = arrayItemList.get(posItemList);

        api.getApiAvatarConYeu(LoginActivity.token, kidId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> source, Response<ResponseBody> response) {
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
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // getString throws JSONException if "img" is missing, which is caught
                        // below. The text "null" skips decoding, so that row keeps no bitmap.
                        String infoUserImg = jsonObject.getString("img");
                        if (infoUserImg!=null&& !infoUserImg.equals("null")){
                            // Khởi động asyn thực hiện decode và load base64 to bitmap
                            new BitmapWorkerTask(item).execute(infoUserImg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> source, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
            }
        });
    }

    /**
     * Requests the kids for lopHocId on the date in txtNgay and appends one row per element. It
     * never clears arrayItemList itself: the first load starts with an empty list, and the
     * date-change path clears the list before calling.
     */
    public void getListKids() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        api.getListKids(LoginActivity.token
                , MainActivity.lopHocId, Control.timeDateToZone(txtNgay.getText().toString())).enqueue(new Callback<List<ModelApiDanhGiaPost>>() {
            @Override
            public void onResponse(Call<List<ModelApiDanhGiaPost>> call, Response<List<ModelApiDanhGiaPost>> response) {
                // Skips the response if the fragment is no longer attached, because the steps
                // below cast getActivity() to MainActivity.
                if (getActivity() == null) return;
                int statusCode = response.code();
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("bodyDanhGia", "onResponse statusCode " + String.valueOf(response.body()));
                if (response.isSuccessful()) {
                    Log.d("statusCode", "onResponse statusCode " + statusCode);
                    // The body is cast to ArrayList and becomes the list that the update button
                    // and postDanhGia walk by index.
                    modelApiDanhGiaPosts = (ArrayList<ModelApiDanhGiaPost>) response.body();
                    for (int i = 0; i < modelApiDanhGiaPosts.size(); i++) {
                        Log.d("subjectEvaluateChanged", "onResponse statusCode " + modelApiDanhGiaPosts.get(i).getSubjectEvaluateChanged());
                        // The row's pos is i, its index into modelApiDanhGiaPosts; the name and
                        // parent login go through Control.checkNull, while the evaluation texts
                        // are passed as received.
                        arrayItemList.add(new ItemListDanhGia(i,
                                Control.checkNull(modelApiDanhGiaPosts.get(i).getKidName()), Control.checkNull(modelApiDanhGiaPosts.get(i).getParentLogin())
                                , modelApiDanhGiaPosts.get(i).getLearn(), modelApiDanhGiaPosts.get(i).getEat(), modelApiDanhGiaPosts.get(i).getSleep()
                                , modelApiDanhGiaPosts.get(i).getSanitary(), modelApiDanhGiaPosts.get(i).getGeneral()));
                        // One avatar request per kid, for its row at index i. Responses may
                        // arrive in any order.
                        getAvatarConYeu(modelApiDanhGiaPosts.get(i).getKidId(), i);
                    }
                    // Notify first, then reapply the search text, so the new rows are filtered the
                    // same way the old ones were.
                    adapter.notifyDataSetChanged();
                    adapter.getFilter().filter(edtTimKiem.getText().toString());
                    // Tắt progress lúc được message phản hồi
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
                // Tắt progress lúc được message phản hồi lúc không được hồi đáp trả về dữ liệu cụ thể như 400 lỗi yêu cầu ko phù với cấu trúc cần dữ liệu gì đó
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<ModelApiDanhGiaPost>> call, Throwable t) {
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                // show lỗi kết nối và lỗi logic khi không có phản hồi dữ liệu API
                ((MainActivity) getActivity()).onFailAPI();
            }

        });
    }

    /**
     * Shows the loading dialog, then posts the entire modelApiDanhGiaPosts list; the dialog is
     * dismissed in every response path shown below, and onFailure hands off to
     * MainActivity.onFailAPI.
     */
    void postDanhGia() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        api.postDanhGia(LoginActivity.token, modelApiDanhGiaPosts).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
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
                        Log.d("statusCodeDanhGia", "onResponse statusCode " + response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // After a successful post, every change flag is reset to null, so a second
                    // post with no new edits sends no flagged general comments.
                    for (int i = 0; i < modelApiDanhGiaPosts.size(); i++){
                        modelApiDanhGiaPosts.get(i).setSubjectEvaluateChanged(null);
                    }
                    capNhatThanhCong();
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }else {
                    // For a response that is not successful, a failure toast is shown; the
                    // isShowing check below still closes the loading dialog.
                    Toast.makeText(getActivity(), R.string.cap_nhat_ko_thanh_cong, Toast.LENGTH_SHORT).show();
                }
                // Tắt progress lúc được message phản hồi lúc không được hồi đáp trả về dữ liệu cụ thể như 400 lỗi yêu cầu ko phù với cấu trúc cần dữ liệu gì đó
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                // show lỗi kết nối và lỗi logic khi không có phản hồi dữ liệu API
                ((MainActivity) getActivity()).onFailAPI();
            }

        });
    }

    /**
     * Called only after a successful post; its single button only closes the dialog.
     */
    void capNhatThanhCong() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Cập nhật thành công");
        builder.setMessage("Nội dung nhận xét được cập nhật và đã gửi đến Phụ Huynh.");
        builder.setPositiveButton("Đóng lại", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Checks ngayChon against the date the server reports, not the device clock, before it changes
     * txtNgay and reloads; a later date keeps the current list and only shows a toast.
     */
    public void chooseDayTogetTimeCurentToLoadListKids(final String ngayChon) {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        api.getTimeCurrent(LoginActivity.token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;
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
                        // Every double quote is stripped from the body before Control.timeToDateVN
                        // turns it into the date compared below.
                        String time = response.body().string().replace("\"", "");
                        // Kiểm tra xem ngày chọn có bé hoặc bằng ngày hiện tại ko
                        if(checkNgayChon(ngayChon, Control.timeToDateVN(time))){
                            // txtNgay is set before getListKids runs, because getListKids reads
                            // the date from it.
                            txtNgay.setText(ngayChon);
                            // Truyền thời gian chọn để lấy danh sách trẻ
                            arrayItemList.clear();
                            // Points the adapter's filtered list back at arrayItemList, which was
                            // just cleared, so the old rows vanish at once rather than waiting for
                            // the new response.
                            adapter.mFilteredData = arrayItemList;
                            adapter.notifyDataSetChanged();
                            getListKids();
                        }else {
                            Toast.makeText(getActivity(), "Bạn không thể chọn ngày đánh giá vượt qua ngày hiện tại", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                // Tắt progress lúc được message phản hồi lúc không được hồi đáp trả về dữ liệu cụ thể như 400 lỗi yêu cầu ko phù với cấu trúc cần dữ liệu gì đó
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                // show lỗi kết nối và lỗi logic khi không có phản hồi dữ liệu API
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }

    /**
     * First load: uses the server date with no range check and does not clear arrayItemList, which
     * is still empty from onCreateView.
     */
    public void getTimeCurentToLoadListKidsFisrt() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        api.getTimeCurrent(LoginActivity.token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;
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
                        String time = response.body().string().replace("\"", "");
                        // Gán thời gian api trả về
                        txtNgay.setText(Control.timeToDateVN(time));
                        // Truyền thời gian hiện tại để lấy danh sách trẻ
                        getListKids();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                // Tắt progress lúc được message phản hồi lúc không được hồi đáp trả về dữ liệu cụ thể như 400 lỗi yêu cầu ko phù với cấu trúc cần dữ liệu gì đó
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                // show lỗi kết nối và lỗi logic khi không có phản hồi dữ liệu API
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }
    // Kiểm tra ngày chọn có bé hơn hoặc bằng ngày hiện tại không
    public boolean checkNgayChon(String ngayChon, String ngayHienTai){
        // Both dates are parsed with midnight appended, so only the calendar day matters: the same
        // day on both sides gives equal times and returns true, a day later than ngayHienTai
        // returns false.
        Date ngayChonDate = null;
        Date ngayHienTaiDate = null;
        // One format, in the device's default time zone, parses both strings, so a zone offset
        // moves both times alike and cannot change the result.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        try {
            ngayChonDate = df.parse(ngayChon+ " 00:00:00");
            ngayHienTaiDate = df.parse(ngayHienTai+ " 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(ngayChonDate.getTime() <= ngayHienTaiDate.getTime()){
            return true;
        }else
            return false;
    }

    // Hiển thị dialog cho người dùng chọn ngày
    public void chonNgay() {
        // txtNgay must hold three numbers split by '/', day first. The month is made zero-based
        // for the picker: a month text of 03 opens the picker at index 2.
        final Calendar calendar = Calendar.getInstance();
        String ngayDanhGia = txtNgay.getText() + "";
        String[] arrNgayDanhGia = ngayDanhGia.split("/");
        int dayStart = Integer.parseInt(arrNgayDanhGia[0]);
        int montStart = Integer.parseInt(arrNgayDanhGia[1]) - 1;
        int yearStart = Integer.parseInt(arrNgayDanhGia[2]);
        DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int year, int month, int day) {
                // The picker's month is already zero-based, as Calendar.set expects; the date is
                // formatted back to dd/MM/yyyy, the same form checkNgayChon parses.
                calendar.set(year, month, day);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String date = sdf.format(calendar.getTime());
                chooseDayTogetTimeCurentToLoadListKids(date);
            }
        };

        DatePickerDialog pic = new DatePickerDialog(getActivity(), callback, yearStart, montStart, dayStart);
        pic.setTitle("Chọn ngày");
        pic.show();
    }

    /**
     * Formats the device clock, unlike the other date paths here, which take the server's time.
     */
    public String ngayHienTai() {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        final Calendar c = Calendar.getInstance();
        return df.format(c.getTime());
    }

    /**
     * Runs the decode and scaling on a background thread, then, on the main thread, stores the
     * bitmap on the captured row and redraws; a null result leaves the row unchanged.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private String data = "";
        ItemListDanhGia item;

        public BitmapWorkerTask(ItemListDanhGia item) {
            this.item = item;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // decode base64 string
            data = params[0];
            return Control.scaleBitMapAvatar(Control.decodeBase64(data));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                item.setBitmap(bitmap);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
