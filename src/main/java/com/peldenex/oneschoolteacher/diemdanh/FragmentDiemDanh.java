/*
 * Shows one class's attendance list for a chosen day and sends the marks back. Creating the view
 * sets the date text to today, builds the status spinner and starts getListKids. That reply fills
 * arrayItemList, which ItemListDiemDanhAdapter shares, and modelApis in the same order, so row i
 * and entry i stand for the same kid. The spinner position and the search text are joined into one
 * filter string for the adapter. The update icon copies each row's status and the shown date into
 * modelApis and posts them, unless a loaded status is PENDING; picking a new date clears the rows
 * and loads again.
 */
package com.peldenex.oneschoolteacher.diemdanh;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
import com.peldenex.oneschoolteacher.util.BienToanCuc;
import com.peldenex.oneschoolteacher.util.Control;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentDiemDanh extends Fragment {

    EditText edtTimKiem;
    TextView txtNgayDiemDanh;
    ListView listView;
    Spinner spDiemDanh;
    View view;
    LinearLayout lnlChonNgay;
    ImageView imgCapNhat;
    /**
     * Rows shown by the adapter, which holds this same list object; each row's index here equals
     * the index of its entry in modelApis.
     */
    ArrayList<ItemListDiemDanh> arrayItemList;
    ItemListDiemDanhAdapter adapter;
    ArrayAdapter<String> adapterSp;
    /**
     * Entries from the last successful load; the update click writes row i's status into entry i,
     * so this must be the list that filled arrayItemList.
     */
    public ArrayList<ModelApiDiemDanhPost> modelApis;
    APIDiemDanh api;
    /**
     * Spinner labels; their positions 0 to 4 are the status codes the adapter's filter reads from
     * the first character of the filter string.
     */
    String[] arr = {"Chọn tất cả", "Không nghỉ", "Có phép", "Không phép", "Chưa xác nhận"};
    /**
     * Skips the first onItemSelected call, which the spinner makes for its starting selection;
     * each load filters the list itself when it finishes.
     */
    boolean firstSP = true;
    /**
     * True when the last load had a PENDING status; while it is set, the update click shows the
     * notice instead of posting.
     */
    boolean checkChuaXacNhan = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.diem_danh_list, container, false);
        listView = (ListView) view.findViewById(R.id.lvDiemDanh);

        arrayItemList = new ArrayList<>();
        adapter = new ItemListDiemDanhAdapter(getActivity(), R.layout.diem_danh_dong_item_list_diem_danh, arrayItemList);
        listView.setAdapter(adapter);
        api = RetrofitClient.getClient().create(APIDiemDanh.class);

        txtNgayDiemDanh = (TextView) view.findViewById(R.id.txtNgayDiemDanh);
        // Today's date in dd/MM/yyyy; chonTuNgay splits this text on "/" and both the load and the
        // update convert it with Control.timeDateToZone, so it must keep that format.
        txtNgayDiemDanh.setText(ngayHienTai());
        lnlChonNgay = (LinearLayout) view.findViewById(R.id.lnlNgayDiemDanh);
        lnlChonNgay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chonTuNgay();
            }
        });

        edtTimKiem = (EditText) view.findViewById(R.id.edtTimKiemDiemDanh);

        // The spinner is built before the load starts because the load's reply reads its selected
        // position to filter.
        spLuaChon();
        getListKids();
        spDiemDanh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the filter string is the spinner position followed by the search text
                if (!firstSP)
                    adapter.getFilter().filter(position + edtTimKiem.getText().toString());
                else
                    firstSP = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edtTimKiem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same constraint as the spinner path; the leading "" makes the int and the
                // Editable join as text.
                adapter.getFilter().filter("" + spDiemDanh.getSelectedItemPosition() + s);
            }
        });

        imgCapNhat = (ImageView) view.findViewById(R.id.imgCapNhatDiemDanh);
        imgCapNhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting is blocked while any status from the last load is PENDING.
                if (checkChuaXacNhan)
                    thongBaoQuayVeXacNhanXinNghi();
                else {
                    // Copies by index: row i's status (null when the first radio button is chosen)
                    // goes to entry i with the shown date converted for the server.
                    for (int i = 0; i < arrayItemList.size(); i++) {
                        modelApis.get(i).setStatus(arrayItemList.get(i).getNghi());
                        modelApis.get(i).setDate(Control.timeDateToZone(txtNgayDiemDanh.getText().toString()));
                    }
                    postDiemDanh();
                }
            }
        });

        // The update icon is hidden but keeps its space when BienToanCuc.isGVCN is false; the
        // adapter also disables the radio buttons in that case.
        if (!BienToanCuc.isGVCN)
            imgCapNhat.setVisibility(View.INVISIBLE);

        return view;
    }


    /**
     * Loads the kids for MainActivity.lopHocId on the shown date. Its answer replaces the rows of
     * arrayItemList and their pending flag.
     */
    public void getListKids() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        // The date sent is the shown date text converted by Control.timeDateToZone.
        api.getListKids(LoginActivity.token, MainActivity.lopHocId, Control.timeDateToZone(txtNgayDiemDanh.getText().toString())).enqueue(new Callback<List<ModelApiDiemDanhPost>>() {
            @Override
            public void onResponse(Call<List<ModelApiDiemDanhPost>> call, Response<List<ModelApiDiemDanhPost>> response) {
                // The fragment may be detached when the reply arrives; the MainActivity calls
                // below need an attached activity.
                if (getActivity() == null) return;
                int statusCode = response.code();
                // A 401 only logs its error body; the success check below still decides what
                // happens.
                if (response.code() == 401)
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                if (response.isSuccessful()) {
                    modelApis = (ArrayList<ModelApiDiemDanhPost>) response.body();
                    // Rows and the pending flag are rebuilt from scratch so that row index i
                    // matches modelApis index i.
                    arrayItemList.clear();
                    checkChuaXacNhan = false;
                    for (int i = 0; i < modelApis.size(); i++) {
                        // The first argument i is the row's fixed index, which the adapter's click
                        // listeners use to write back into the full list while the row is shown
                        // filtered.
                        arrayItemList.add(new ItemListDiemDanh(i, Control.checkNull(modelApis.get(i).getKidName()), Control.checkNull(modelApis.get(i).getParentLogin()), modelApis.get(i).getStatus()));
                        // One PENDING status is enough to set the flag; null statuses are skipped
                        // before equals is called.
                        if (!checkChuaXacNhan)
                            if (modelApis.get(i).getStatus() != null)
                                if (modelApis.get(i).getStatus().equals("PENDING"))
                                    checkChuaXacNhan = true;
                        // One avatar request per kid. Each one targets the row just added at
                        // index i, so a reply after the list was cleared goes to no shown row.
                        getAvatarConYeu(modelApis.get(i).getKidId(), i);
                    }
                    adapter.notifyDataSetChanged();
                    // Reapplies the current spinner choice and search text, because once a filter
                    // has run the adapter shows its own filtered list, not arrayItemList.
                    adapter.getFilter().filter(spDiemDanh.getSelectedItemPosition() + edtTimKiem.getText().toString());
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                    if (checkChuaXacNhan)
                        thongBaoQuayVeXacNhanXinNghi();
                }

                // Also covers a reply that was not successful, which would otherwise leave the
                // dialog shown by this method open.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing()) {
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<ModelApiDiemDanhPost>> call, Throwable t) {
                if (getActivity() == null) return;

                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }

    /**
     * Fetches one avatar as JSON. When the "img" field holds text, it is decoded off the main
     * thread into the row at posItemList when it was asked for.
     */
    void getAvatarConYeu(long idKid, final int posItemList) {
        // Read now, so this must be called after row posItemList is added; the reply decodes into
        // this object even if the list has been rebuilt since.
        final ItemListDiemDanh item = arrayItemList.get(posItemList);
        api.getApiAvatarConYeu(LoginActivity.token, idKid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode = response.code();
                if (response.code() == 401)
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string()) ;
                        // When "img" is missing, getString throws a JSONException that the catch
                        // below only logs; a value reading "null" is skipped and the row keeps its
                        // default icon.
                        String avatarMaHoa = jsonObject.getString("img");
                        if (avatarMaHoa == null || avatarMaHoa.equals("null")) {

                        } else {
                            // One new task per avatar, so the Base64 decoding and scaling run off
                            // the main thread.
                            new BitmapWorkerTask(item).execute(avatarMaHoa);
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
     * Sends all of modelApis in one request; the update click fills in each entry's status and
     * date before calling this.
     */
    void postDiemDanh() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        api.postDiemDanh(LoginActivity.token, modelApis).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;
                int statusCode = response.code();
                // Only a 400 gets the extra toast and the error-body log; other unsuccessful codes
                // get just the generic message below.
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
                    Toast.makeText(getActivity(), R.string.cap_nhat_thanh_cong, Toast.LENGTH_SHORT).show();
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.cap_nhat_ko_thanh_cong, Toast.LENGTH_SHORT).show();
                }

                // Closes the dialog after an unsuccessful reply too, since only the success branch
                // dismisses it.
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
     * Notice that a status is still PENDING, with one close button; it is shown after a load that
     * finds one and when update is pressed while the flag is set.
     */
    void thongBaoQuayVeXacNhanXinNghi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.quay_ve_xin_nghi);
        builder.setPositiveButton("Đóng lại", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Fills the spinner from arr; both filter paths read its selected position as the status code.
     */
    void spLuaChon() {
        spDiemDanh = (Spinner) view.findViewById(R.id.spLuaChonDiemDanh);
        adapterSp = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arr);
        adapterSp.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spDiemDanh.setAdapter(adapterSp);
    }

    /**
     * Opens the date picker at the shown date rather than at today.
     */
    public void chonTuNgay() {
        final Calendar cal = Calendar.getInstance();

        String stringNgay = txtNgayDiemDanh.getText() + "";
        String[] stringTem = stringNgay.split("/");
        // Parses dd/MM/yyyy by position: part 0 is the day, part 1 the month, part 2 the year.
        int day = Integer.parseInt(stringTem[0]);
        // Calendar and DatePickerDialog count months from 0, so a shown month of 3 is passed as 2;
        // onDateSet gets it back zero-based for cal.set.
        int month = Integer.parseInt(stringTem[1]) - 1;
        int year = Integer.parseInt(stringTem[2]);


        android.app.DatePickerDialog.OnDateSetListener date = new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // cal is reused for each pick; set changes only the date fields, and the
                // dd/MM/yyyy format drops the time of day.
                cal.set(year, month, dayOfMonth);

                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

                // Written back in the same dd/MM/yyyy format that the next picker open parses.
                txtNgayDiemDanh.setText(sdf.format(cal.getTime()));
                // Clearing the list and the pending flag first leaves none of the old date's rows
                // while the new date's list loads.
                arrayItemList.clear();
                checkChuaXacNhan = false;
                getListKids();
            }

        };
        android.app.DatePickerDialog dpd = new android.app.DatePickerDialog(getActivity(), date, year, month, day);
        dpd.setTitle("Chọn ngày");
        dpd.show();
    }

    /**
     * Decodes one Base64 avatar in the background and puts it on the row it was built for; the
     * Control helpers do the decoding and scaling.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private String data = "";
        ItemListDiemDanh item;
        public BitmapWorkerTask(ItemListDiemDanh item) {
            this.item = item;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            data = params[0];
            return Control.scaleBitMapAvatar(Control.decodeBase64(data));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            if (bitmap != null) {
                // item is the row the avatar was asked for, shown or not. A null result leaves the
                // default icon.
                item.setBitmap(bitmap);
                // Redraws the list so a visible row picks up the new bitmap.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Today in the dd/MM/yyyy format that the date text and chonTuNgay's parsing use.
     */
    public String ngayHienTai() {
        Calendar calendar = Calendar.getInstance();
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

        return sdf.format(calendar.getTime());
    }
}
