/*
 * Loads the class's kids in one request, then starts one avatar request per kid; BitmapWorkerTask
 * turns each avatar into a bitmap and writes it into the matching row. arrayItemList is the
 * adapter's backing list. The search box filters through the adapter, and a tap opens the kid's
 * detail screen with the item and its index in arrayItemList. The class id and name come from
 * static fields of MainActivity, the token from LoginActivity. RetrofitClient delivers callbacks
 * on the main thread, so they can change the list and the adapter directly.
 */
package com.peldenex.oneschoolteacher.suckhoe;

import android.app.Fragment;
import android.app.FragmentTransaction;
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
import android.widget.EditText;
import android.widget.ListView;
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

/**
 * Health list of the class's kids with their latest height and weight. FragmentSucKhoeXem finds it
 * by the tag "listSucKhoe" and updates arrayItemList and adapter after a save.
 */
public class FragmentSucKhoe extends Fragment {
    View view;
    ListView lv;
    EditText edtTimKiem;
    /**
     * Full, unfiltered list of kids. anhXa creates it, so it is empty each time the view is
     * created.
     */
    ArrayList<ItemListSucKhoe> arrayItemList;
    ItemListSucKhoeAdapter adapter;
    APISucKhoe api;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.suc_khoe_list, container, false);
        // Must run before the adapter is built, because it creates the arrayItemList the adapter
        // wraps.
        anhXa();
        adapter = new ItemListSucKhoeAdapter(getActivity(), R.layout.suc_khoe_dong_item_list_suc_khoe, arrayItemList);
        lv.setAdapter(adapter);
        api = RetrofitClient.getClient().create(APISucKhoe.class);
        getSucKhoe();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The row shown at position comes from the filtered list; FragmentSucKhoeXem
                // writes back into arrayItemList, so pos is that item's index there.
                ItemListSucKhoe item = adapter.mFilteredData.get(position);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                FragmentSucKhoeXem f = new FragmentSucKhoeXem();
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemListSucKhoe", item);
                // ItemListSucKhoe does not override equals, so indexOf matches this exact object,
                // not another kid with equal fields.
                bundle.putInt("pos", arrayItemList.indexOf(item));
                f.setArguments(bundle);
                // add keeps this fragment and its list alive beneath the detail screen, and
                // addToBackStack lets Back remove the detail and show the list again.
                ft.add(R.id.frameContent, f, "xemSucKhoe");
                ft.addToBackStack("xemSucKhoe");
                ft.commit();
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
                // Runs the adapter's filter with the whole current text after every edit.
                adapter.getFilter().filter(s.toString());
            }
        });
        return view;
    }

    /**
     * Loads the kids of MainActivity.lopHocId with their latest height and weight, then each
     * kid's avatar.
     */
    void getSucKhoe() {
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        // Requested for MainActivity.lopHocId, while each row's class label is built from
        // MainActivity.tenLop, so the two must refer to the same class.
        api.getSucKhoe(LoginActivity.token, MainActivity.lopHocId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;
                int statusCode = response.code();
                // On 401 the error body is only logged; the isSuccessful check below still decides
                // what happens.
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
                        JSONArray arr = new JSONArray(response.body().string());
                        // Kids are appended in response order to a list that anhXa created empty,
                        // so kid i lands at index i, and that index is handed to its avatar
                        // request.
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            long kidId = obj.getLong("kidId");
                            String ten = obj.getString("kidName");
                            String sdt = Control.checkNull(obj.getString("parentLogin"));
                            // A kid without a record has null height and weight, shown as "".
                            String chieuCao = Control.checkNull(obj.getString("height"));
                            String canNang = Control.checkNull(obj.getString("weight"));
                            arrayItemList.add(new ItemListSucKhoe(kidId, ten, sdt, "Lớp " + MainActivity.tenLop, chieuCao, canNang));
                            // One avatar request per kid. They finish in any order, and each
                            // writes only its own row.
                            getAvatarConYeu(kidId, i);
                        }
                        // Rows appear at once without avatars; each avatar shows later, when its
                        // task finishes.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                // The success path has already closed the dialog and the failed-status path has
                // not, so it is closed only if still showing.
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
     * Fetches a kid's avatar as base64 in field img and decodes it off the main thread into row
     * posItemList.
     */
    void getAvatarConYeu(long kidId, int posItemList) {
        api.getApiAvatarConYeu(LoginActivity.token, kidId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 401) {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(response.body().string());
                        String img = obj.getString("img");
                        // Android's JSONObject.getString turns a JSON null into the text "null",
                        // so this check keeps a kid without an avatar from starting a decode.
                        if (img != null && !img.equals("null")) {
                            new BitmapWorkerTask(posItemList).execute(img);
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

    private void anhXa() {
        lv = (ListView) view.findViewById(R.id.lvSucKhoe);
        edtTimKiem = (EditText) view.findViewById(R.id.edtTimKiemSucKhoe);
        arrayItemList = new ArrayList<>();
    }

    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Index into arrayItemList of the row this avatar belongs to.
         */
        int posItemList = 0;

        public BitmapWorkerTask(int posItemList) {
            this.posItemList = posItemList;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Decoding and scaling both stay on the worker thread; only the finished bitmap
            // reaches onPostExecute.
            return Control.scaleBitMapAvatar(Control.decodeBase64(params[0]));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result leaves the row without an avatar and skips the refresh.
            if (bitmap != null) {
                // onPostExecute runs on the main thread, so the list and the adapter can be
                // changed here.
                arrayItemList.get(posItemList).setBitmap(bitmap);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
