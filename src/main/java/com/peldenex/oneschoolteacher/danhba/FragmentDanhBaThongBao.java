/*
 * Lets a teacher type one notification and send it to the kid ids passed in the fragment
 * arguments. onCreateView collects the ids and wires the send button. postThongBao posts the text
 * and, on success, clears the selection state held on the contact list fragment tagged
 * "xemDanhBa", pops the back stack and shows a confirmation dialog. MainActivity's shared loading
 * dialog is shown before the request and dismissed in the response callback.
 */
package com.peldenex.oneschoolteacher.danhba;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentDanhBaThongBao extends Fragment {
    View view;
    ImageView imgGuiThongBao;
    EditText edtNhanTin;
    APIDanhBa api;
    ArrayList<Long> arrList;
    /**
     * Defaults to true; when false, a successful send pops two back-stack entries instead of one.
     */
    public Boolean tuDanhBa = true;

    public FragmentDanhBaThongBao() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.danh_ba_thong_bao, container, false);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A multi-recipient list under "arrayListSMS" takes precedence; only when it is absent
            // is the single "kidId" used, which getLong reads as 0 if that key is missing too.
            arrList = (ArrayList<Long>) bundle.getSerializable("arrayListSMS");
            if (arrList == null) {
                arrList = new ArrayList<>();
                Long idSMSDanhBa = bundle.getLong("kidId");
                arrList.add(idSMSDanhBa);
            }
        }
        api = RetrofitClient.getClient().create(APIDanhBa.class);
        edtNhanTin = view.findViewById(R.id.edtDanhBaThongBao);
        imgGuiThongBao = view.findViewById(R.id.imgGuiThongBao);
        imgGuiThongBao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is rejected; text made of spaces alone is still sent.
                if (!edtNhanTin.getText().toString().isEmpty()) {
                    postThongBao();
                } else {
                    Toast.makeText(getActivity(), "Bạn chưa nhập nội dung", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }


    /*
    * Gửi thông báo
    */
    void postThongBao() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        ModelDanhBaThongBao modelGuiTinNhan = new ModelDanhBaThongBao(arrList, edtNhanTin.getText().toString(), "Giáo viên "+MainActivity.tenGiaoVien+" gửi thông báo");
        // The token is read from LoginActivity's static field at send time, so it must already be
        // set when the button is tapped.
        Call<ResponseBody> call = api.postThongBao((LoginActivity.token), modelGuiTinNhan);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The reply can arrive after the fragment is detached; getActivity is then null,
                // and the casts and fragment lookups below would fail.
                if (getActivity() == null) return;
                int statusCode = response.code();
                Log.d("statusCode", "onResponse statusCode " + response.code());
                if (response.isSuccessful()) {
                    FragmentDanhBa fragmentDanhBa;
                    // Relies on the contact list fragment still being registered under this tag;
                    // its selection flags, counter, multi-send button and select-all checkbox are
                    // reset so no recipients appear chosen.
                    fragmentDanhBa = (FragmentDanhBa) getFragmentManager().findFragmentByTag("xemDanhBa");
                    for (int i = 0; i < fragmentDanhBa.arrayItemListPhuHuynh.size(); i++) {
                        if (fragmentDanhBa.arrayItemListPhuHuynh.get(i).isChon()) {
                            fragmentDanhBa.arrayItemListPhuHuynh.get(i).setChon(false);
                        }
                    }
                    fragmentDanhBa.adapterPhuHuynh.soLuongDuocChon = 0;
                    fragmentDanhBa.adapterPhuHuynh.notifyDataSetChanged();
                    fragmentDanhBa.imgGuiNhieuNguoiThongBaoSMS.setVisibility(View.INVISIBLE);
                    fragmentDanhBa.cbChonToanBoPhuHuynh.setChecked(false);

                    if (tuDanhBa)
                    {
                        // popBackStack is asynchronous, so this fragment stays attached long
                        // enough for the dialog and dismissal that follow to use getActivity.
                        getFragmentManager().popBackStack();
                    }
                    else
                    {
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                    }
                    capNhatThanhCong();
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                }
                // Also runs for non-2xx responses, which skip the block above, so the loading
                // dialog closes whatever the status code.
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


    void capNhatThanhCong() {
        // Built with the activity as context and shown after the pop is queued, so the
        // confirmation appears over the screen the back stack returns to.
        final AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setTitle("Đã gửi thành công");
        adb.setMessage("Nội dung đã được gửi đến Phụ Huynh.");
        adb.setPositiveButton("Đóng lại", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = adb.create();
        alert.show();

    }

}
