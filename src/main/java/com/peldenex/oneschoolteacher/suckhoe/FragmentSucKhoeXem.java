/*
 * Shows one child's health entry passed in through the fragment arguments and lets the user post a
 * new height in cm and weight in kg for a chosen day. onCreateView binds the views with anhXa,
 * fills the header from the serialized ItemListSucKhoe, sets the date to today and wires the
 * listeners. The update icon runs huyYeuCauNhapThongTin and calls postSoDo only when that check
 * reports no error. After a successful post the fragment pops the back stack and writes the typed
 * values into the fragment tagged "listSucKhoe" at index pos, so that row shows the new numbers
 * without a reload.
 */
package com.peldenex.oneschoolteacher.suckhoe;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
import com.peldenex.oneschoolteacher.suckhoe.chieucaocannang.APISoDo;
import com.peldenex.oneschoolteacher.suckhoe.chieucaocannang.FragmentChieuCaoCanNang;
import com.peldenex.oneschoolteacher.suckhoe.chieucaocannang.ModelApiPostSodo;
import com.peldenex.oneschoolteacher.util.BienToanCuc;
import com.peldenex.oneschoolteacher.util.Control;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The view fields are found once in anhXa and the entry state is read from the arguments, so none
 * of them is usable before onCreateView has run.
 */
public class FragmentSucKhoeXem extends Fragment {
    View view;
    /**
     * Entry from the "itemListSucKhoe" argument; it supplies the kid id for the post and is handed
     * on unchanged to both child screens.
     */
    ItemListSucKhoe itemListBundle;
    CircleImageView imgAvatar;
    TextView txtTenBe, txtLop, txtChieuCao, txtCanNang, txtNgay;
    Button btnThongTinSucKhoeChung, btnChieuCaoCanNang;
    EditText edtChieuCao, edtCanNang;
    ImageView imgCapNhat;
    /**
     * Index of this entry in the list fragment's arrayItemList, read from the "pos" argument (0 if
     * the key is absent); postSoDo uses it to update the matching row after a save.
     */
    int pos;
    APISoDo api;
    LinearLayout lnlNgay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework attaches the returned view
        // itself; anhXa must run after this line since it searches view.
        view = inflater.inflate(R.layout.suc_khoe_xem, container, false);
        anhXa();
        api = RetrofitClient.getClient().create(APISoDo.class);
        Bundle bundle = getArguments();
        // Without arguments the header keeps its layout defaults and itemListBundle stays null.
        if (bundle != null) {
            pos = bundle.getInt("pos");
            itemListBundle = (ItemListSucKhoe) bundle.getSerializable("itemListSucKhoe");
            // The avatar is replaced only when the entry carries a bitmap; otherwise the image
            // from the layout stays.
            if (itemListBundle.getBitmap()!=null)
                imgAvatar.setImageBitmap(itemListBundle.getBitmap());
            txtTenBe.setText(itemListBundle.getTen());
            txtLop.setText(itemListBundle.getLop());
            txtChieuCao.setText(itemListBundle.getChieuCao()+" cm");
            txtCanNang.setText(itemListBundle.getCanNang()+" kg");
        }
        // The date always starts as today in dd/MM/yyyy; chonNgay parses this same format back and
        // postSoDo passes it to Control.timeDateToZone.
        txtNgay.setText(ngayHienTai());

        /////////////////////////////////////////////////////CHỌN NGÀY////////////////////////////////////////////////

        lnlNgay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chonNgay();
            }
        });

        // Uses add rather than replace, so this fragment stays in frameContent underneath and
        // Back, through the named back stack entry, returns to it with the typed inputs intact;
        // only the entry is passed on, not pos.
        btnThongTinSucKhoeChung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                Fragment fragment = new FragmentThongTinSucKhoeChung();
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemListSucKhoe", itemListBundle);
                fragment.setArguments(bundle);
                fragmentTransaction.add(R.id.frameContent, fragment, "thongTinSucKhoeChung");
                fragmentTransaction.addToBackStack("thongTinSucKhoeChung");
                fragmentTransaction.commit();
            }
        });

        // Same pattern for the height and weight screen, under the tag and back stack name
        // "xemChieuCaoCanNang".
        btnChieuCaoCanNang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                Fragment fragment = new FragmentChieuCaoCanNang();
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemListSucKhoe", itemListBundle);
                fragment.setArguments(bundle);
                fragmentTransaction.add(R.id.frameContent, fragment, "xemChieuCaoCanNang");
                fragmentTransaction.addToBackStack("xemChieuCaoCanNang");
                fragmentTransaction.commit();
            }
        });

        /////////////////////////////////////////////CẬP NHẬT////////////////////////////////////////////////////
        imgCapNhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // huyYeuCauNhapThongTin returns true when an input is bad, so the request is sent
                // only after both checks pass.
                if (!huyYeuCauNhapThongTin()){
                    postSoDo();
                }
            }
        });
        //PHẢI LÀ GV CHỦ NHIỆM MỚI ĐƯỢC THAY ĐỔI
        if (!BienToanCuc.isGVCN) {
            lnlNgay.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.rllChieuCaoCanNang).setVisibility(View.INVISIBLE);
            imgCapNhat.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Shows the activity's loading dialog, builds the request from the two inputs and the shown
     * date, and enqueues it with the login token; the callbacks run later on the main thread, the
     * success and error-status paths both end with the dialog closed, and a transport failure goes
     * to MainActivity.onFailAPI.
     */
    void postSoDo()
    {
        ((MainActivity)getActivity()).dialogLoadDuLieu.show();
        String chieuCao=edtChieuCao.getText().toString().trim();
        // Commas become dots so Float.parseFloat accepts a decimal comma, e.g. "12,5" becomes
        // "12.5" and parses to 12.5f.
        chieuCao = chieuCao.replace(",", ".");
        String canNang=edtCanNang.getText().toString().trim();
        canNang = canNang.replace(",", ".");
        // Argument order follows the ModelApiPostSodo constructor: height, kid id, weight, then
        // the converted date text.
        ModelApiPostSodo modelPost = new ModelApiPostSodo(Float.parseFloat(chieuCao), itemListBundle.getKidId(), Float.parseFloat(canNang),Control.timeDateToZone(txtNgay.getText().toString()));
        api.postSoDo(LoginActivity.token, modelPost).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The response can arrive after the fragment has been detached; getActivity is
                // then null and the MainActivity casts below would fail, so the callback does
                // nothing.
                if (getActivity() == null) return;
                int statusCode = response.code();
                // A 401 body is only read and logged; handling then continues with the
                // isSuccessful check like any other code.
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400",response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("statusCode", "onResponse statusCode "+statusCode);
                if (response.isSuccessful())
                {
                    Toast.makeText(getActivity(), R.string.cap_nhat_thanh_cong, Toast.LENGTH_SHORT).show();
                    //back qua fragment cũ
                    getFragmentManager().popBackStack();
                    //tìm thấy fragment cũ
                    FragmentSucKhoe fragmentSucKhoe = (FragmentSucKhoe) getFragmentManager().findFragmentByTag("listSucKhoe");
                    // The list fragment is found by its tag and its row at pos gets the raw text
                    // of the inputs, so a weight typed as "12,5" shows with its comma while "12.5"
                    // was sent.
                    fragmentSucKhoe.arrayItemList.get(pos).setCanNang(edtCanNang.getText().toString());
                    fragmentSucKhoe.arrayItemList.get(pos).setChieuCao(edtChieuCao.getText().toString());
                    //loa`,an` cho no nhay` ghi de`
                    fragmentSucKhoe.adapter.notifyDataSetChanged();

                    //end dialog thong bao
                    ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();
                }
                else
                {
                    // A non-2xx status only shows a toast; the inputs keep their text so the user
                    // can send again.
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                // Closes the dialog on the non-success path, where it is still open; after success
                // it was already dismissed above.
                if (((MainActivity)getActivity()).dialogLoadDuLieu.isShowing())
                {
                    ((MainActivity)getActivity()).dialogLoadDuLieu.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Same detached-fragment guard as in onResponse.
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: "+t.getMessage());
                ((MainActivity)getActivity()).onFailAPI();
            }
        });
    }

    //CHỌN NGÀY
    public void chonNgay() {
        // Final so the listener below can set the picked day on this same Calendar.
        final Calendar calendar = Calendar.getInstance();
        String temp = txtNgay.getText()+"";
        // Expects exactly dd/MM/yyyy in txtNgay, as written by ngayHienTai and onDateSet; other
        // text would make the index access or parseInt throw.
        String[] arNgay = temp.split("/");
        int day = Integer.parseInt(arNgay[0]);
        // DatePickerDialog counts months from 0, so a text month of 03 becomes 2 here, and
        // onDateSet hands back the same zero-based month.
        int month = Integer.parseInt(arNgay[1]) - 1;
        int year = Integer.parseInt(arNgay[2]);
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int mYear, int mMonth, int mDayOfMonth) {
                calendar.set(mYear, mMonth, mDayOfMonth);
                String dateFormat = "dd/MM/yyyy";
                // Same pattern as ngayHienTai, so the text written here is read back correctly by
                // the next chonNgay call.
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                //truyen gia tri vao txt de hien thi
                txtNgay.setText(sdf.format(calendar.getTime()));
            }
        };

        // The dialog opens on the date currently shown, not on today.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), onDateSetListener, year, month, day);
        datePickerDialog.setTitle("Chọn ngày");
        datePickerDialog.show();
    }

    //KIỂM TRA ĐỦ INPUT THÔNG TIN
    public boolean huyYeuCauNhapThongTin() {
        // Weight is checked before height and each failure overwrites focusView, so when both
        // fields are bad the height field gets focus; every check still runs, so both inline
        // errors can show at once.
        View focusView = null;
        boolean isError = false;

        // Kiểm tra Input Cân nặng
        if (TextUtils.isEmpty(edtCanNang.getText())) {
            edtCanNang.setError("Bạn chưa nhập cân nặng");
            focusView = edtCanNang;
            isError = true;
        }
        String canNang = edtCanNang.getText().toString().trim();
        // Independent of the emptiness test above, and it sees the trimmed text before postSoDo
        // swaps commas for dots.
        if (!Control.checkIsFloat(canNang)) {
            Toast.makeText(getActivity(), R.string.la_so, Toast.LENGTH_LONG).show();
            focusView = edtCanNang;
            isError = true;
        }
        // Kiểm tra Input Chiều cao
        if (TextUtils.isEmpty(edtChieuCao.getText())) {
            edtChieuCao.setError("Bạn chưa nhập chiều cao");
            focusView = edtChieuCao;
            isError = true;
        }
        String chieuCao = edtChieuCao.getText().toString().trim();
        if (!Control.checkIsFloat(chieuCao)) {
            Toast.makeText(getActivity(), R.string.la_so, Toast.LENGTH_LONG).show();
            focusView = edtChieuCao;
            isError = true;
        }

        // focusView is set in every branch that sets isError, so it is not null here.
        if (isError){
            // set focus vo editText loi
            focusView.requestFocus();
        }
        // True means the input is invalid; the update listener posts only on false.
        return isError;
    }

    //LẤY THỜI GIAN HIÊN TẠI CỦA MÁY
    public String ngayHienTai() {
        // Uses the device clock and default time zone.
        Calendar calendar = Calendar.getInstance();
        String dateFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(calendar.getTime());
    }

    //ÁNH XẠ BIẾN
    private void anhXa() {
        // Ids come from suc_khoe_xem; an id missing from that layout leaves its field null and the
        // first use of it fails.
        imgAvatar=(CircleImageView)view.findViewById(R.id.imgAvatarConYeu);
        txtTenBe=(TextView)view.findViewById(R.id.txtTenBeSucKhoeXem);
        txtLop=(TextView)view.findViewById(R.id.txtLopSucKhoeXem);
        txtChieuCao=(TextView)view.findViewById(R.id.txtChieuCaoSucKhoeXem);
        txtCanNang=(TextView)view.findViewById(R.id.txtCanNangSucKhoeXem);
        btnThongTinSucKhoeChung=(Button)view.findViewById(R.id.btnSucKhoeThongTinSucKhoeChung);
        btnChieuCaoCanNang=(Button)view.findViewById(R.id.btnSucKhoeChieuCaoCanNang);
        lnlNgay = (LinearLayout)view.findViewById(R.id.lnlNgaySucKhoeXem);
        txtNgay = (TextView)view.findViewById(R.id.txtNgaySucKhoeXem);
        edtChieuCao=(EditText) view.findViewById(R.id.edtSucKhoeThemChieuCao);
        edtCanNang=(EditText) view.findViewById(R.id.edtSucKhoeThemCanNang);
        imgCapNhat=(ImageView) view.findViewById(R.id.imgCapNhatSucKhoeXem);
    }
}
