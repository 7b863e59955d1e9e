package com.peldenex.oneschoolteacher.trangchu;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nex3z.notificationbadge.NotificationBadge;
import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.menudrawerlayout.LopHoc;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
import com.peldenex.oneschoolteacher.thongbao.APIThongBao;
import com.peldenex.oneschoolteacher.thongbao.FragmentThongBao;
import com.peldenex.oneschoolteacher.thongbao.FragmentXemThongBao;
import com.peldenex.oneschoolteacher.thongbao.ItemListThongBao;
import com.peldenex.oneschoolteacher.trangchu.tintuc.ItemListTinTuc;
import com.peldenex.oneschoolteacher.trangchu.tintuc.ItemListTinTucAdapter;
import com.peldenex.oneschoolteacher.util.Control;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentTrangChu extends Fragment {
    View view;
    APITrangChu apiTrangChu;
    APIThongBao apiThongBao;
    public TextView txtTenLop;

    public String tenLopString;
    TextView txtThoiGianHienTai, txtXemThem;
    ListView lvTinTuc;
    ItemListTinTucAdapter adapter;
    ArrayList<ItemListTinTuc> arrayItemListTinTuc;
    ArrayList<ItemListThongBao> arrayItemListThongBao;

    public ProgressDialog dialogLoadDuLieu;

    public NotificationBadge badgeLoiDan, badgeXinNghi;
    JSONArray jsonArrayIdNotifyUnread;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_trang_chu, container, false);
        apiTrangChu = RetrofitClient.getClient().create(APITrangChu.class);
        apiThongBao = RetrofitClient.getClient().create(APIThongBao.class);
        loadProgressDialog();
        txtThoiGianHienTai = (TextView) view.findViewById(R.id.thoiGianHienTai);
        txtTenLop = (TextView) view.findViewById(R.id.txtTenLopTrangChu);
        txtTenLop.setText("Lớp " + tenLopString);
        // The class name from tenLopString is replaced by the spinner's selected class, but only
        // when the class list is not empty.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity.arrayItemListLopHoc.size() > 0) {
            LopHoc lopHoc = mainActivity.arrayItemListLopHoc.get(mainActivity.spChonLopHoc.getSelectedItemPosition());
            txtTenLop.setText("Lớp " + lopHoc.getLop());
        }
        lvTinTuc = (ListView) view.findViewById(R.id.lvTinTucTrangChu);

        arrayItemListThongBao = new ArrayList<>();
        adapter = new ItemListTinTucAdapter(getActivity(), R.layout.trang_chu_dong_item_list_tin_tuc, arrayItemListThongBao);
        lvTinTuc.setAdapter(adapter);
        lvTinTuc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unread items go through the read request first, and the detail opens only if it
                // succeeds. Read items open directly.
                if (arrayItemListThongBao.get(position).isChuaDoc()) {
                    getApiDocThongBao(arrayItemListThongBao.get(position));
                } else {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    FragmentXemThongBao fragmentXemThongBao = new FragmentXemThongBao();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("itemList", arrayItemListThongBao.get(position));
                    fragmentXemThongBao.setArguments(bundle);
                    // add keeps this list underneath, and the back stack entry lets Back return to
                    // it.
                    transaction.add(R.id.frameContent, fragmentXemThongBao, "xemThongBaoChiTiet");
                    transaction.addToBackStack("xemThongBaoChiTiet");
                    transaction.commit();
                }
            }
        });
        txtXemThem = (TextView) view.findViewById(R.id.txtXemThemThongBaoTrangChu);
        txtXemThem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the whole back stack before the notification list replaces the content,
                // so Back does not return to detail screens stacked on this page.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ((MainActivity) getActivity()).doiMauNenMenu(1);
                FragmentTransaction transaction = MainActivity.fragmentManager.beginTransaction();
                transaction.replace(R.id.frameContent, new FragmentThongBao(), "xemThongBao");
                transaction.addToBackStack("xemThongBao");
                transaction.commit();
            }
        });
        getTimeCurent();
        getApiThongTinThongBao();
        // The badges are looked up after the calls are enqueued. Retrofit on Android delivers
        // callbacks on the main thread, and they cannot run before onCreateView returns.
        badgeLoiDan = (NotificationBadge) view.findViewById(R.id.badgeLoiDan);
        badgeXinNghi = (NotificationBadge) view.findViewById(R.id.badgeXinNghi);
        return view;
    }

    /**
     * Touches outside the dialog do not dismiss it while data loads.
     */
    private void loadProgressDialog() {
        dialogLoadDuLieu = new ProgressDialog(getActivity());
        dialogLoadDuLieu.setMessage("Đang tải dữ liệu...");
        dialogLoadDuLieu.setCanceledOnTouchOutside(false);
    }

    /**
     * Marks one notification as read on the server, then updates the list and the badge and opens
     * the detail view.
     */
    void getApiDocThongBao(final ItemListThongBao itemListThongBao) {

        Call<ResponseBody> call = apiThongBao.getDocThongBao(LoginActivity.token, itemListThongBao.getId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;
                response.code();
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                if (response.isSuccessful()) {
                    // The local flag and the list are updated only after the server accepts the
                    // read.
                    itemListThongBao.setChuaDoc(false);
                    adapter.notifyDataSetChanged();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    FragmentXemThongBao fragmentXemThongBao = new FragmentXemThongBao();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("itemList", itemListThongBao);
                    fragmentXemThongBao.setArguments(bundle);
                    transaction.add(R.id.frameContent, fragmentXemThongBao, "xemThongBaoChiTiet");
                    transaction.addToBackStack("xemThongBaoChiTiet");
                    transaction.commit();

                    // An empty badge text means there is no count to lower. The count stops at
                    // zero and never goes negative.
                    if (!((MainActivity) getActivity()).badgeThongBao.getTextView().getText().toString().isEmpty()) {
                        int soChuaDoc = Integer.parseInt(((MainActivity) getActivity()).badgeThongBao.getTextView().getText().toString());
                        if (soChuaDoc > 0) {
                            soChuaDoc--;
                            ((MainActivity) getActivity()).badgeThongBao.setNumber(soChuaDoc);
                        }
                    }
                    try {
                        Log.d("thongtinthongbao", new JSONObject(response.body().string()).toString());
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
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
            }
        });
    }

    /**
     * Loads the unread counts and the unread id list, then chains into getThongBao. The dialog
     * shown here is dismissed in both callbacks.
     */
    void getApiThongTinThongBao() {
        dialogLoadDuLieu.show();
        Call<ResponseBody> call = apiThongBao.getThongTinThongBao(LoginActivity.token, MainActivity.lopHocId);
        call.enqueue(new Callback<ResponseBody>() {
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
                Log.d("statusCodeThongBao", "onResponse statusCode " + statusCode);
                if (response.isSuccessful()) {
                    try {
                        JSONObject thongTinThongBao = new JSONObject(response.body().string());
                        Log.d("thongtinthongbao", thongTinThongBao.toString());
                        // A key that is missing or null leaves the stored list or badge as it was.
                        if (!thongTinThongBao.isNull("notify_ids_unread"))
                            jsonArrayIdNotifyUnread = thongTinThongBao.getJSONArray("notify_ids_unread");
                        // getActivity() returns null once the fragment is detached. The catch then
                        // skips the badge update.
                        if (!thongTinThongBao.isNull("notify_unread")) {
                            try {
                                ((MainActivity) getActivity()).badgeThongBao.setNumber(thongTinThongBao.getInt("notify_unread"));
                            } catch (NullPointerException e) {

                            }

                        }

                        if (!thongTinThongBao.isNull("coach_confirm")) {
                            badgeLoiDan.setNumber(thongTinThongBao.getInt("coach_confirm"));
                        }

                        if (!thongTinThongBao.isNull("letter_confirm")) {
                            badgeXinNghi.setNumber(thongTinThongBao.getInt("letter_confirm"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (dialogLoadDuLieu.isShowing()) {
                    dialogLoadDuLieu.dismiss();
                }

                // This runs only after the unread id list has been read, so the items can be
                // marked unread. It also runs when the info request was not successful, and then
                // no item is marked unread.
                getThongBao(0);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                if (dialogLoadDuLieu.isShowing()) {
                    dialogLoadDuLieu.dismiss();
                }
            }
        });
    }

    /**
     * Appends the returned notifications to the adapter's list without clearing it. An empty array
     * adds nothing and skips the refresh.
     */
    void getThongBao(int page){
        dialogLoadDuLieu.show();
        Call<ResponseBody> call = apiThongBao.getThongBao(LoginActivity.token, MainActivity.lopHocId, 0, 20);
        call.enqueue(new Callback<ResponseBody>() {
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
                Log.d("statusCode", "onResponse statusCode " + statusCode);
                if (response.isSuccessful()) {
                    try {
                        JSONArray json = new JSONArray(response.body().string());
                        if (json.length() != 0) {
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject jsonThongBao = json.getJSONObject(i);
                                long id = jsonThongBao.getLong("id");
                                boolean isChuaDoc = false;
                                // A notification is unread if its id is in the unread id list
                                if (jsonArrayIdNotifyUnread != null && jsonArrayIdNotifyUnread.length() > 0) {
                                    for (int j = 0; j < jsonArrayIdNotifyUnread.length(); j++) {
                                        // Reading through Number matches ids whether org.json
                                        // parsed them as Integer or Long.
                                        if (id == ((Number) jsonArrayIdNotifyUnread.get(j)).longValue()) {
                                            isChuaDoc = true;
                                            break;
                                        }
                                    }
                                }
                                String ngayHienThi = Control.timeToVN(jsonThongBao.getString("createdDate"));
                                String tieuDe = jsonThongBao.getString("title");
                                String noiDung = jsonThongBao.getString("content");
                                boolean isTuNhaTruong = checkThongBaoTuNhaTruong(jsonThongBao.getString("fromType"));
                                ItemListThongBao itemListThongBao = new ItemListThongBao(id, ngayHienThi, isTuNhaTruong, tieuDe, noiDung, isChuaDoc);

                                // The item is added before its attachments and file names are set.
                                // The setters below change this same object.
                                arrayItemListThongBao.add(itemListThongBao);

                                if (!jsonThongBao.isNull("attachIds") && jsonThongBao.getJSONArray("attachIds").length() > 0) {
                                    JSONArray jsonAttachIDs = jsonThongBao.getJSONArray("attachIds");
                                    ArrayList<Long> listAttachIds = new ArrayList<>();
                                    for (int j = 0; j < jsonAttachIDs.length(); j++) {
                                        listAttachIds.add(jsonAttachIDs.getLong(j));
                                    }
                                    itemListThongBao.setAttachIds(listAttachIds);
                                }

                                if (!jsonThongBao.isNull("listFileNames") && jsonThongBao.getJSONArray("listFileNames").length() > 0) {
                                    JSONArray jsonListFileNames = jsonThongBao.getJSONArray("listFileNames");
                                    ArrayList<String> listFileNames = new ArrayList<>();
                                    for (int j = 0; j < jsonListFileNames.length(); j++) {
                                        listFileNames.add(jsonListFileNames.getString(j));
                                    }
                                    itemListThongBao.setListFileNames(listFileNames);
                                }

                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (dialogLoadDuLieu.isShowing()) {
                            dialogLoadDuLieu.dismiss();
                        }
                    } catch (NullPointerException e) {

                    }

                }
                try {
                    if (dialogLoadDuLieu.isShowing()) {
                        dialogLoadDuLieu.dismiss();
                    }
                } catch (NullPointerException e) {

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) {
                    // A screen that is gone still frees the shared flag for the other lists.
                    MainActivity.isLoading = false;
                    return;
                }
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());

                onFailAPI();
                // A failed call also clears MainActivity.isLoading.
                MainActivity.isLoading = false;
            }
        });
    }

    /**
     * Dismisses the loading dialog and shows the no-connection message.
     */
    public void onFailAPI() {
        dialogLoadDuLieu.dismiss();
        Toast.makeText(getActivity(), R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
    }

    public void getTimeCurent() {
        Call<ResponseBody> call = apiTrangChu.getTimeCurrent(LoginActivity.token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                response.code();
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (response.isSuccessful()) {
                    try {
                        // The body arrives as a quoted JSON string. The quotes are removed before
                        // formatting, and the weekday is then derived from the formatted date.
                        String ngayHienTai = Control.timeToDateVN(response.body().string().replace("\"", ""));
                        txtThoiGianHienTai.setText(thuHienTai(ngayHienTai) + "\n" + ngayHienTai);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException e) {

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
     * Only the exact, case-sensitive value "SCHOOL" returns true.
     */
    boolean checkThongBaoTuNhaTruong(String type) {
        if (type.equals("SCHOOL")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the device clock, not the server time.
     */
    public String ngayHienTai() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(calendar.getTime());
    }

    /**
     * Weekday label from the device clock.
     */
    public String thuHienTai() {
        Calendar calendar = Calendar.getInstance();
        return chuyenSosangThu(calendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Expects a date in dd/MM/yyyy form. A fixed time is appended because the parse pattern needs
     * a time part.
     */
    public String thuHienTai(String ngayHienTai) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(ngayHienTai + " 12:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return chuyenSosangThu(calendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value to its display label. Any other value gives an empty
     * string.
     */
    public String chuyenSosangThu(int day) {
        String thu = "";
        switch (day) {
            case Calendar.MONDAY:
                thu = "Thứ hai";
                break;
            case Calendar.TUESDAY:
                thu = "Thứ ba";
                break;
            case Calendar.WEDNESDAY:
                thu = "Thứ tư";
                break;
            case Calendar.THURSDAY:
                thu = "Thứ năm";
                break;
            case Calendar.FRIDAY:
                thu = "Thứ sáu";
                break;
            case Calendar.SATURDAY:
                thu = "Thứ bảy";
                break;
            case Calendar.SUNDAY:
                thu = "Chủ nhật";
                break;
        }
        return thu;
    }

}
