/*
 * Lists medicine instructions for the current class, loading pages of 100 from `APIDanThuoc` as
 * the user scrolls to the bottom. Each new row's avatar is fetched with its own request. A
 * `BitmapWorkerTask` decodes it and stores the bitmap into the row at the index recorded when the
 * row was added. Tapping a row opens `FragmentXacNhanDanThuoc` on top with that item and its
 * position. The static `MainActivity.isLoading` flag stops overlapping scroll loads, and
 * `limitData` stops all loading once an empty page comes back.
 */
package com.peldenex.oneschoolteacher.danthuoc;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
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

public class FragmentDanThuoc extends Fragment {
    View view;
    ListView lv;
    ArrayList<ItemListDanThuoc> arrayItemList;
    ItemListDanThuocAdapter adapter;
    APIDanThuoc api;
    /**
     * Page index of the last request, starting at 0. A failed request sets it back.
     */
    int page = 0;
    /**
     * Turns true when a page comes back as an empty array; after that, scrolling never asks for
     * more.
     */
    boolean limitData = false;
    RadioGroup radioGroup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dan_thuoc_list, container, false);

        // Must run before the adapter is built, because it creates the `arrayItemList` the adapter
        // holds.
        anhXa();

        adapter = new ItemListDanThuocAdapter(getActivity(), R.layout.dan_thuoc_dong_item_list_dan_thuocn, arrayItemList);
        lv.setAdapter(adapter);

        api = RetrofitClient.getClient().create(APIDanThuoc.class);

        // The first load is page 0, requested without setting `isLoading`.
        getDanThuoc(page);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FragmentTransaction tran = getFragmentManager().beginTransaction();
                FragmentXacNhanDanThuoc fragmentXacNhan = new FragmentXacNhanDanThuoc();

                Bundle bundle = new Bundle();
                // Rows show the filtered data, so the item is taken from `mFilteredData`, and
                // "pos" is its position in the filtered view.
                bundle.putSerializable("itemListDanThuoc", adapter.mFilteredData.get(i));
                bundle.putInt("pos", i);
                fragmentXacNhan.setArguments(bundle);

                // Added over this list rather than replacing it, and put on the back stack so Back
                // returns here.
                tran.add(R.id.frameContent, fragmentXacNhan, "xacNhanDanThuoc");
                tran.addToBackStack("xacNhanDanThuoc");
                tran.commit();
            }
        });

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // `onScroll` fires often; loading starts only when the last row is visible in a
                // non-empty list.
                if (absListView.getLastVisiblePosition() == totalItemCount - 1 && totalItemCount != 0) {
                    // khi listview gần hết bảng thì cho dữ liệu load thêm và
                    // block ko cho request nếu đang load hoặc đã hết dữ liệu
                    if (!MainActivity.isLoading) {
                        if (!limitData) {
                            MainActivity.isLoading = true;
                            // Pre-increment means that after the first page 0, the first bottom
                            // reach requests page 1.
                            getDanThuoc(++page);
                            Toast.makeText(getActivity(), R.string.load_more, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupDanThuoc);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.radTatCaDanThuoc:
                        // Each radio button sends a code string to the adapter's filter, which
                        // decides what the code selects.
                        adapter.getFilter().filter("0");
                        break;
                    case R.id.radChuaXacNhanDanThuoc:
                        adapter.getFilter().filter("1");
                        break;
                    case R.id.radDangUongThuocDanThuoc:
                        adapter.getFilter().filter("2");
                        break;
                }
            }
        });

        return view;
    }

    /**
     * Formats epoch milliseconds in the device time zone as day/month/year with 24-hour time.
     */
    public String getDate(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Input must be day/month/year only; midnight is appended before parsing, so the result is the
     * start of that day in local time.
     */
    public long toMilicons(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date d = null;
        try {
            d = formatter.parse(date + " 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    /**
     * Shows the loading dialog, then asks for one page of 100 records for `MainActivity.lopHocId`.
     */
    void getDanThuoc(final int page) {
        //show dialog tải dữ liệu
        ((MainActivity) getActivity()).dialogLoadDuLieu.show();
        api.getDanThuoc(LoginActivity.token, page, 100, MainActivity.lopHocId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The fragment is no longer attached, so its views and the dialog are not touched.
                if (getActivity() == null) {
                    // A screen that is gone still frees the shared flag for the other lists.
                    MainActivity.isLoading = false;
                    return;
                }
                int statusCode = response.code();
                // Only a 400 status shows this toast and logs the error body; other failures fall
                // through to the page rollback below.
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
                        // The body is a JSON array with one object per instruction; a missing
                        // field throws `JSONException` and stops the rest of the page.
                        JSONArray arr = new JSONArray(response.body().string());
                        if (arr.length() != 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                // The index this item will get once added; with 100 rows already
                                // loaded, the first item of the next page gets 100. The avatar
                                // callback uses it to reach the right row.
                                int posItemList = arrayItemList.size();
                                JSONObject jsonObject = arr.getJSONObject(i);
                                String thoiGianBD = Control.timeToDateVN(jsonObject.getString("fromDate"));
                                String thoiGianKT = Control.timeToDateVN(jsonObject.getString("toDate"));
                                boolean xacNhan = jsonObject.getBoolean("isAccept");
                                String benh = jsonObject.getString("diseasesName");
                                String cachDung = jsonObject.getString("prescription");
                                String nguoiChamSoc = jsonObject.getString("createdBy");
                                String tenCon = jsonObject.getString("kidName");
                                long id = jsonObject.getLong("id");

                                arrayItemList.add(new ItemListDanThuoc(thoiGianBD, thoiGianKT, xacNhan, tenCon, nguoiChamSoc, benh, cachDung, id));
                                long conId = jsonObject.getLong("kidId");
                                // Avatar requests run on their own and can finish in any order;
                                // since shown code never removes rows, each index stays valid.
                                getAvatarConYeu(conId, posItemList);
                            }
                            // Refreshes once per page, not once per item.
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page means the server has no more records.
                            limitData = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                    MainActivity.isLoading = false;
                } else {
                    // The failed page is asked for again on the next scroll.
                    FragmentDanThuoc.this.page--;
                }
                // Also closes the dialog on a failed response, which the success branch never
                // reached.
                if (((MainActivity) getActivity()).dialogLoadDuLieu.isShowing())
                    ((MainActivity) getActivity()).dialogLoadDuLieu.dismiss();
                MainActivity.isLoading = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) {
                    MainActivity.isLoading = false;
                    return;
                }
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                ((MainActivity) getActivity()).onFailAPI();
                // A network failure rolls back the page number in the same way as a failed
                // response.
                FragmentDanThuoc.this.page--;
                MainActivity.isLoading = false;
            }
        });
    }

    /**
     * Fetches one child's avatar as a JSON object with an "img" string and hands that string to a
     * background task, so decoding stays off the main thread.
     */
    void getAvatarConYeu(final long conId, final int posItemList) {
        api.getApiAvatarConYeu(LoginActivity.token, conId).enqueue(new Callback<ResponseBody>() {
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
                        JSONObject object = new JSONObject(response.body().string());
                        String data = object.getString("img");
                        // A JSON null "img" comes back from `getString` as the text "null", so it
                        // is tested as a string and skipped.
                        if (data != null && !data.equals("null")) {
                            Log.d("kidId", conId + "");
                            new BitmapWorkerTask(posItemList).execute(data);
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
        lv = (ListView) view.findViewById(R.id.lvDanThuoc);
        arrayItemList = new ArrayList<>();
    }

    /**
     * Decodes the avatar string in the background and scales it. Back on the main thread, it
     * stores the bitmap into the row at `posItemList` and refreshes the list.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        int posItemList = 0;
        private String data = "";

        public BitmapWorkerTask(int posItemList) {
            this.posItemList = posItemList;
        }

        // giai ma chuoi base64 thanh anh dai dien
        @Override
        protected Bitmap doInBackground(String... params) {
            data = params[0];
            return Control.scaleBitMapAvatar(Control.decodeBase64(data));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed decode gives null and leaves the row as it was.
            if (bitmap != null) {
                arrayItemList.get(posItemList).setBitmap(bitmap);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
