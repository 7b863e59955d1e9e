/*
 * Shows one class's score table for a chosen term and subject, lets the teacher edit it, and posts
 * the edits back. On creation it sets up two spinners, a searchable list and a save button, then
 * runs a chain of Retrofit calls: current term, then the teacher's subjects (plus every subject of
 * the grade when BienToanCuc.isGVCN is set), then the score table, then one avatar request per
 * student. The spinners' listeners reload the table when term or subject changes, after skipping
 * their first callback. The raw score JSON from the last load stays in jsonArray, so a save can
 * reuse each student's kidId and existing score row ids, and every call shares one ProgressDialog.
 */
package com.peldenex.oneschoolteacher.bangdiem;

import android.app.Fragment;
import android.app.ProgressDialog;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.peldenex.oneschoolteacher.LoginActivity;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.bangdiem.model.ItemKidScoreDTO;
import com.peldenex.oneschoolteacher.bangdiem.model.ItemPostBangDiem;
import com.peldenex.oneschoolteacher.bangdiem.model.ItemScoreTable;
import com.peldenex.oneschoolteacher.danhgia.ModelApiDanhGiaPost;
import com.peldenex.oneschoolteacher.remote.RetrofitClient;
import com.peldenex.oneschoolteacher.util.BienToanCuc;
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

public class FragmentBangDiem extends Fragment
{
    View view;
    ImageView imgCapNhat;
    EditText edtTimKiem;
    ListView listView;
    public ItemListBangDiemAdapter adapter;
    /**
     * Rows shown in the list, kept in the same order as the entries of jsonArray; initItemPost
     * pairs them by position.
     */
    public ArrayList<ItemListBangDiem> arrayItemList;

    Spinner spMonHoc, spHocKy;
    /**
     * Parallel to arrListSpMonHoc: the two are always appended together, so position i in the
     * subject spinner names subject i here.
     */
    ArrayList<ItemListBangDiemMonHoc> arrListBangDiemMonHocs;
    ArrayList<String> arrListSpMonHoc, arrListHocKy;
    ArrayAdapter<String> adapterSpMonHoc, adapterSpHocKy;
    /**
     * Spinner reports its initial selection through onItemSelected once it is laid out; these
     * flags swallow that first call so it does not start a load before term and subject are known.
     */
    boolean firstSPHocKy = true, firstSPMonHoc = true;
    /**
     * Term as the API numbers it, 1 or 2; the term spinner position is term - 1. It stays 0 until
     * getKyHocHienTai returns.
     */
    public int term = 0;
    public long subjectId = -1; // ID môn học
    APIBangDiem api;
    /**
     * One dialog shared by every request; each call shows it and its callback dismisses it.
     */
    public ProgressDialog dialogLoadDuLieu;
    public ArrayList<ModelApiDanhGiaPost> modelApiDanhGiaPosts;
    /**
     * Raw response of the last successful getBangDiem, reassigned on every reload and read back by
     * initItemPost and addItemScoreTable.
     */
    JSONArray jsonArray;
    /**
     * Subjects the teacher teaches, filled only on the isGVCN path and compared by id against the
     * full subject list.
     */
    ArrayList<ItemListBangDiemMonHoc> arrListMonHocGVCN;
    /**
     * Rebuilt by initItemPost just before each save.
     */
    ItemPostBangDiem itemPostBangDiem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.bang_diem_list, container, false);

        // Both spinners read from the view inflated above. Their listeners use adapter and api,
        // which are assigned below; selection callbacks come from layout, after this method
        // returns.
        spHocKy();
        spMonHoc();

        listView = (ListView)view.findViewById(R.id.lv);
        arrayItemList = new ArrayList<>();
        adapter = new ItemListBangDiemAdapter(getActivity(), R.layout.bang_diem_dong_item_list, arrayItemList);
        listView.setAdapter(adapter);
        api = RetrofitClient.getClient().create(APIBangDiem.class);

        // The dialog has to exist before getKyHocHienTai below calls show on it.
        loadProgressDialog();

        edtTimKiem = (EditText)view.findViewById(R.id.edtTimKiem);
        edtTimKiem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit refilters the rows through the adapter's filter; getBangDiem clears
                // this box after a reload, so the new rows are filtered with an empty query.
                adapter.getFilter().filter(editable);
            }
        });

        imgCapNhat = (ImageView)view.findViewById(R.id.imgCapNhat);
        imgCapNhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves whatever is currently in arrayItemList for the selected term and subject.
                postBangDiem();
            }
        });

        // First link of the load chain; edtTimKiem, adapter and the dialog are all set by now,
        // since later links use them.
        getKyHocHienTai();

        return view;
    }

    /**
     * Builds the body with initItemPost, then sends it. Success and rejection each show a toast; a
     * network failure is passed to MainActivity.onFailAPI rather than this fragment's own
     * onFailAPI.
     */
    void postBangDiem()
    {
        initItemPost();
        dialogLoadDuLieu.show();
        api.postBangDiem(LoginActivity.token, itemPostBangDiem).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply can arrive after the fragment is detached; getActivity is null then and
                // the toasts below need it as their context.
                if (getActivity() == null) return;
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
                        // getActivity() is null once the fragment is detached, but the check at
                        // the top of this callback already returns before this toast then.
                        Toast.makeText(getActivity(), R.string.cap_nhat_thanh_cong, Toast.LENGTH_SHORT).show();
                    }catch (NullPointerException e){}
                } else {
                    Toast.makeText(getActivity(), R.string.cap_nhat_ko_thanh_cong, Toast.LENGTH_SHORT).show();

                }
                // Only closed if still open, so a dialog dismissed elsewhere is not dismissed
                // twice.
                if (dialogLoadDuLieu.isShowing())
                    dialogLoadDuLieu.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                // No toast or dismiss here; the activity's handler deals with the network failure.
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                ((MainActivity) getActivity()).onFailAPI();
            }
        });
    }

    /**
     * Builds the request body from the fields the user edited, using the raw JSON kept by
     * getBangDiem for each student's kidId and existing score row ids. Row i of jsonArray is
     * paired with row i of arrayItemList, so both must keep the order getBangDiem created them in;
     * only the rows in the list are sent.
     */
    void initItemPost()
    {
        // One DTO per student, each carrying that student's general comment and all score slots.
        ArrayList<ItemKidScoreDTO> arrItemKidScoreDTOs = new ArrayList<>();
        try {
            // jsonArray is null until a table has loaded, and then the request carries an empty
            // student list.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < arrayItemList.size(); i++) {
                    // Same position as row i of arrayItemList, so a row's edits are sent with the
                    // kidId and score ids of the student it was built from.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    long kidId = jsonObject.getLong("kidId");
                    ArrayList<ItemScoreTable> arrScoreTables = new ArrayList<>();
                    String evaluate = arrayItemList.get(i).getNhanXetChung();
                    // Oral scores take indices 0 to 4 directly: slot j goes out as scoreIndex j
                    // with factor 1.
                    for (int j = 0; j < arrayItemList.get(i).getArrMiengHs1().length; j++){
                        ItemScoreTable itemScoreTable = addItemScoreTable(arrayItemList.get(i).getArrMiengHs1()[j],
                                1, jsonObject, j, kidId, "M");
                        if (itemScoreTable != null)
                            arrScoreTables.add(itemScoreTable);
                    }

                    for (int j = 0; j < arrayItemList.get(i).getArrVietHs1().length; j++){
                        // Written factor-1 scores are offset by 5, so slot 0 becomes scoreIndex 5.
                        ItemScoreTable itemScoreTable = addItemScoreTable(arrayItemList.get(i).getArrVietHs1()[j],
                                1, jsonObject, j + 5, kidId, "V");
                        if (itemScoreTable != null)
                            arrScoreTables.add(itemScoreTable);
                    }

                    for (int j = 0; j < arrayItemList.get(i).getArrThucHanhHs1().length; j++){
                        // Practical factor-1 scores start at index 10.
                        ItemScoreTable itemScoreTable = addItemScoreTable(arrayItemList.get(i).getArrThucHanhHs1()[j],
                                1, jsonObject, j + 10, kidId, "TH");
                        if (itemScoreTable != null)
                            arrScoreTables.add(itemScoreTable);
                    }

                    for (int j = 0; j < arrayItemList.get(i).getArrVietHs2().length; j++){
                        // Written factor-2 scores start at 13. Example: j = 2 gives scoreIndex 15,
                        // which getBangDiem reads back into getArrVietHs2()[2].
                        ItemScoreTable itemScoreTable = addItemScoreTable(arrayItemList.get(i).getArrVietHs2()[j],
                                2, jsonObject, j + 13, kidId, "V");
                        if (itemScoreTable != null)
                            arrScoreTables.add(itemScoreTable);
                    }

                    for (int j = 0; j < arrayItemList.get(i).getArrThucHanhHs2().length; j++){
                        // Practical factor-2 scores start at 18.
                        ItemScoreTable itemScoreTable = addItemScoreTable(arrayItemList.get(i).getArrThucHanhHs2()[j],
                                2, jsonObject, j + 18, kidId, "TH");
                        if (itemScoreTable != null)
                            arrScoreTables.add(itemScoreTable);
                    }

                    // The term exam uses factor 3 and index 21 in term 1, 22 otherwise.
                    // getBangDiem reads both indices into the same thiHK field, so term alone
                    // decides which stored index the value is saved under.
                    if (term == 1) {
                        ItemScoreTable itemScoreTable = addItemScoreTable(arrayItemList.get(i).getThiHK(),
                                3, jsonObject, 21, kidId, "HK");
                        if (itemScoreTable != null)
                            arrScoreTables.add(itemScoreTable);
                    }
                    else
                    {
                        ItemScoreTable itemScoreTable = addItemScoreTable(arrayItemList.get(i).getThiHK(),
                                3, jsonObject, 22, kidId, "HK");
                        if (itemScoreTable != null)
                            arrScoreTables.add(itemScoreTable);
                    }

                    // Term average goes out with factor 0, at index 23 for term 1 and 24
                    // otherwise, mirroring the exam pair above.
                    if (term == 1) {
                        ItemScoreTable itemScoreTable = addItemScoreTable(arrayItemList.get(i).getTbhk(),
                                0, jsonObject, 23, kidId, "TBHK");
                        if (itemScoreTable != null)
                            arrScoreTables.add(itemScoreTable);
                    }
                    else
                    {
                        ItemScoreTable itemScoreTable = addItemScoreTable(arrayItemList.get(i).getTbhk(),
                                0, jsonObject, 24, kidId, "TBHK");
                        if (itemScoreTable != null)
                            arrScoreTables.add(itemScoreTable);
                    }

                    // Year average always uses index 25, whatever the term.
                    ItemScoreTable itemScoreTable = addItemScoreTable(arrayItemList.get(i).getTbcn(),
                            0, jsonObject, 25, kidId, "TBCN");

                    if (itemScoreTable != null)
                        arrScoreTables.add(itemScoreTable);

                    // The comment text from the row is sent with the scores even when it was not
                    // edited.
                    arrItemKidScoreDTOs.add(new ItemKidScoreDTO(kidId, evaluate, arrScoreTables));
                }
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }

        // Class, subject and term are read at save time, so a save goes to whatever the spinners
        // currently show.
        itemPostBangDiem = new ItemPostBangDiem(MainActivity.lopHocId, subjectId, term, arrItemKidScoreDTOs);
    }

    /**
     * Builds one outgoing score entry. It scans the student's scoreTables for the entry with the
     * same scoreIndex and copies its id, so an existing score is matched rather than duplicated;
     * with no match the id is never set. Every slot is built, empty ones included. Returns null
     * when scoreTables is missing or malformed, and the caller then drops that slot.
     */
    ItemScoreTable addItemScoreTable(String score, int factor, JSONObject jsonObject, int scoreIndex, long kidId, String scoreType)
    {
        try {
            ItemScoreTable itemScoreTable = new ItemScoreTable();
            String scoreTableArr = "scoreTables";
            itemScoreTable.setFactor(factor);
            JSONArray jsonArrayScoreTable = jsonObject.getJSONArray(scoreTableArr);  // Lấy ra mảng những đối tượng trong bảng điểm
            // An empty scoreTables array skips the search, leaving the entry without an id.
            if (jsonArrayScoreTable != null && jsonArrayScoreTable.length() > 0) {
                for (int i = 0; i < jsonArrayScoreTable.length(); i++) {
                    JSONObject jsonObjectScoreIndex = jsonArrayScoreTable.getJSONObject(i);
                    String scoreIndexTemp = "scoreIndex";
                    // Entries with no scoreIndex, or a null one, cannot match any slot and are
                    // passed over.
                    if (jsonObjectScoreIndex.has(scoreIndexTemp) && !jsonObjectScoreIndex.isNull(scoreIndexTemp)) {
                        if (jsonObjectScoreIndex.getInt(scoreIndexTemp) == scoreIndex) {
                            scoreIndexTemp = "id";
                            // The first entry with the same index and a non-null id wins; a
                            // matching entry without an id lets the search go on.
                            if (jsonObjectScoreIndex.has(scoreIndexTemp) && !jsonObjectScoreIndex.isNull(scoreIndexTemp)) {  // Nếu tìm thấy index
                                itemScoreTable.setId(jsonObjectScoreIndex.getLong(scoreIndexTemp));   // Lấy ra ID của bảng điểm đó và gán vào đối tượng dùng cho POST
                                break;
                            }
                        }
                    }
                }
            }
            itemScoreTable.setKidId(kidId);
            itemScoreTable.setScore(score);
            itemScoreTable.setScoreIndex(scoreIndex);
            itemScoreTable.setScoreType(scoreType);
            return itemScoreTable;
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fixed two-entry term list: position 0 is term 1, position 1 is term 2.
     */
    void spHocKy()
    {
        spHocKy = (Spinner)view.findViewById(R.id.spHocKy);
        arrListHocKy = new ArrayList<>();
        arrListHocKy.add("Học kỳ 1");
        arrListHocKy.add("Học kỳ 2");

        adapterSpHocKy = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arrListHocKy);
        adapterSpHocKy.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spHocKy.setAdapter(adapterSpHocKy);
        spHocKy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first call comes from the initial layout and only clears the flag.
                if (!firstSPHocKy) {
                    term = i + 1;  // Vì chọn k1 là 0, k2 là 1, nhưng API nhận kỳ 1 là 1, k2 là 2
                    // Reloads the table for the new term with the subject currently selected.
                    getBangDiem();
                }
                else
                    firstSPHocKy = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The subject spinner starts empty and is filled by getMonHocGiaoVienDay or getMonHocKhoi once
     * the subjects arrive.
     */
    void spMonHoc()
    {
        spMonHoc = (Spinner)view.findViewById(R.id.spMonHoc);
        arrListSpMonHoc = new ArrayList<>();
        arrListBangDiemMonHocs = new ArrayList<>();

        adapterSpMonHoc = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arrListSpMonHoc);
        adapterSpMonHoc.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spMonHoc.setAdapter(adapterSpMonHoc);
        spMonHoc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!firstSPMonHoc) {
                    // Position i indexes the parallel subject list, which gives the subject's id.
                    subjectId = arrListBangDiemMonHocs.get(i).getId();
                    // When BienToanCuc.isGVCN is set, the spinner lists all grade subjects, so the
                    // save button shows only for subjects found by id in arrListMonHocGVCN.
                    // Example: taught ids 3 and 7, picking id 5 hides the button and sets the flag
                    // to true.
                    if (BienToanCuc.isGVCN)
                    {
                        Boolean isGVCN = false;
                        for (int i1 = 0; i1 < arrListMonHocGVCN.size(); i1++)
                        {
                            if (arrListBangDiemMonHocs.get(i).getId() == arrListMonHocGVCN.get(i1).getId())
                            {
                                isGVCN = true;
                                break;
                            }
                        }
                        if (isGVCN)
                            imgCapNhat.setVisibility(View.VISIBLE);
                        else
                            imgCapNhat.setVisibility(View.INVISIBLE);

                        // The flag is always the opposite of whether the subject is one the
                        // teacher teaches.
                        adapter.monHocKhongPhaiGVCN = !isGVCN;
                    }
                    // Reloads in both branches, whether or not the subject is editable.
                    getBangDiem();
                }
                else
                    firstSPMonHoc = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Asks for the current term and expects the body to be a bare integer. Only a parsed term
     * moves the chain on to getMonHocGiaoVienDay.
     */
    public void getKyHocHienTai()
    {
        dialogLoadDuLieu.show();
        api.getHocKyHienTai(LoginActivity.token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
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
                if (response.isSuccessful()) {
                    try {
                        // The body can be read only once, so the text is kept in jsonResult.
                        String jsonResult = response.body().string();
                        // A body of "2" sets term to 2; anything that is not an integer goes to
                        // the catch below and the chain stops.
                        term = Integer.parseInt(jsonResult);
                        getMonHocGiaoVienDay();
                    } catch (IOException e) {
                        Toast.makeText(getActivity(), "Chưa có kỳ học hiện tại", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        // Any other body, such as null when the school has no current term.
                        Toast.makeText(getActivity(), "Chưa có kỳ học hiện tại", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    dialogLoadDuLieu.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                if (dialogLoadDuLieu.isShowing())
                    dialogLoadDuLieu.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                onFailAPI();
            }
        });
    }

    /**
     * Fetches the subjects the teacher teaches in class MainActivity.lopHocId. With isGVCN set
     * they are only kept for comparison and getMonHocKhoi fills the spinner; otherwise they fill
     * the spinner and the first one is loaded.
     */
    public void getMonHocGiaoVienDay(){
        dialogLoadDuLieu.show();
        api.getMonHocGiaoVienDay(LoginActivity.token, MainActivity.lopHocId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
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
                if (response.isSuccessful()) {
                    try {
                        String jsonResult = response.body().string();
                        JSONArray jsonArray = new JSONArray(jsonResult);

                        if (jsonArray.length() > 0) {
                            if (BienToanCuc.isGVCN)    // Nếu đang đăng nhập bằng Giáo viên chủ nhiệm thì lấy tất cả môn học, phần hiển thị input sẽ kiểm tra môn nào được dạy
                            {
                                // Replaced rather than appended to, so it holds only this
                                // response.
                                arrListMonHocGVCN = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    long id = jsonObject.getLong("id");
                                    String name = Control.checkNull(jsonObject.getString("name"));
                                    arrListMonHocGVCN.add(new ItemListBangDiemMonHoc(id, name));
                                }
                                // The spinner is filled by the next call, with every subject of
                                // the grade.
                                getMonHocKhoi();
                            }
                            else
                            {
                                // Each subject is appended to both parallel lists at once so their
                                // positions stay aligned.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    long id = jsonObject.getLong("id");
                                    String name = Control.checkNull(jsonObject.getString("name"));
                                    arrListBangDiemMonHocs.add(new ItemListBangDiemMonHoc(id, name));
                                    arrListSpMonHoc.add(name);
                                }
                                adapterSpMonHoc.notifyDataSetChanged();
                                // The spinner shows position 0 once the data arrives, so subjectId
                                // is taken from the same position.
                                subjectId = arrListBangDiemMonHocs.get(0).getId();
                                // Term 2 is chosen through the term spinner, whose listener then
                                // sets term and calls getBangDiem once its first callback is past.
                                // Term 1 is already selected, so selecting it again would not fire
                                // the listener and the table is loaded directly.
                                if (term == 2)
                                    spHocKy.setSelection(term - 1);
                                else
                                    getBangDiem();
                            }
                        }
                        else
                        {
                            // No subjects means nothing to show, so the chain stops here.
                            Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    dialogLoadDuLieu.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                if (dialogLoadDuLieu.isShowing())
                    dialogLoadDuLieu.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                onFailAPI();
            }
        });
    }

    /**
     * Loads every subject for BienToanCuc.groupId into the spinner, then selects and loads the
     * first one, in grade-list order, that the teacher teaches. If none matches, nothing is loaded
     * and subjectId keeps its previous value.
     */
    public void getMonHocKhoi(){
        dialogLoadDuLieu.show();
        api.getMonHocKhoi(LoginActivity.token, BienToanCuc.groupId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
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
                if (response.isSuccessful()) {
                    try {
                        String jsonResult = response.body().string();
                        JSONArray jsonArray = new JSONArray(jsonResult);

                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                long id = jsonObject.getLong("id");
                                String name = Control.checkNull(jsonObject.getString("name"));
                                arrListBangDiemMonHocs.add(new ItemListBangDiemMonHoc(id, name));
                                arrListSpMonHoc.add(name);
                            }
                            adapterSpMonHoc.notifyDataSetChanged();
                            // The label lets the break leave both loops at the first match.
                            // Example: grade ids 1, 3, 5 and taught ids 5, 3 select position 1, id
                            // 3, because the outer loop follows the grade list.
                            monHocDay:
                            for (int i = 0; i < arrListBangDiemMonHocs.size(); i++)
                            {
                                for (int j = 0; j < arrListMonHocGVCN.size(); j++)
                                    if (arrListBangDiemMonHocs.get(i).getId() == arrListMonHocGVCN.get(j).getId())
                                    {
                                        subjectId = arrListBangDiemMonHocs.get(i).getId();
                                        // For a position other than 0, this also runs the subject
                                        // spinner's listener once its first callback is past,
                                        // which sets the save button and calls getBangDiem too.
                                        spMonHoc.setSelection(i);
                                        // Same term handling as in getMonHocGiaoVienDay: term 2
                                        // goes through the spinner, term 1 loads directly.
                                        if (term == 2)
                                            spHocKy.setSelection(term - 1);
                                        else
                                            getBangDiem();
                                        break monHocDay;
                                    }
                            }
                        }
                        else
                        {
                            Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    dialogLoadDuLieu.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                if (dialogLoadDuLieu.isShowing())
                    dialogLoadDuLieu.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                onFailAPI();
            }
        });
    }

    /**
     * Loads the scores for term, class and subject and rebuilds every row from them. The response
     * is kept in jsonArray for the next save, and each row then asks for its avatar.
     */
    public void getBangDiem(){
        dialogLoadDuLieu.show();
        api.getBangDiem(LoginActivity.token, term, MainActivity.lopHocId, subjectId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;
                int statusCode = response.code();
                if (response.code() == 404) {
                    try {
                        Log.d("statusCodegetBangDiem", "onResponse statusCode " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("statusCodegetBangDiem", "onResponse statusCode " + statusCode);
                if (response.isSuccessful()) {
                    try {
                        String jsonResult = response.body().string();
                        // Kept in the field, not a local, because initItemPost needs each
                        // student's kidId and score row ids from it.
                        jsonArray = new JSONArray(jsonResult);
                        // The old rows are cleared before parsing. After a JSON error, the list
                        // keeps and shows only the rows parsed so far.
                        arrayItemList.clear();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Used below to request this student's avatar.
                                long kidId = jsonObject.getLong("kidId");
                                String kidName = Control.checkNull(jsonObject.getString("kidName"));
                                // The phone field fills the row's student-code slot.
                                String codeStudent = Control.checkNull(jsonObject.getString("phone"));
                                String nhanXetChung = Control.checkNull(jsonObject.getString("evaluate"));
                                // i is both the row's position here and its position in jsonArray.
                                ItemListBangDiem itemBangDiem = new ItemListBangDiem(i, kidName, codeStudent, nhanXetChung);

                                String scoreTableArr = "scoreTables";
                                JSONArray jsonArrayScoreTable = jsonObject.getJSONArray(scoreTableArr);  // Lấy ra mảng những đối tượng trong bảng điểm
                                if (jsonArrayScoreTable != null && jsonArrayScoreTable.length() > 0) {
                                    for (int j = 0; j < jsonArrayScoreTable.length(); j++) {
                                        JSONObject jsonObjectScoreIndex = jsonArrayScoreTable.getJSONObject(j);
                                        String scoreIndexTemp = "score";
                                        // An entry missing its score or scoreIndex, or with either
                                        // null, is skipped and its slot keeps the row's default
                                        // value.
                                        if (jsonObjectScoreIndex.has(scoreIndexTemp) && !jsonObjectScoreIndex.isNull(scoreIndexTemp)) {
                                            String score = jsonObjectScoreIndex.getString(scoreIndexTemp);
                                            scoreIndexTemp = "scoreIndex";
                                            if (jsonObjectScoreIndex.has(scoreIndexTemp) && !jsonObjectScoreIndex.isNull(scoreIndexTemp)) {
                                                int scoreIndex = jsonObjectScoreIndex.getInt(scoreIndexTemp);
                                                // Each index range maps to one array by subtracting
                                                // the range's start; for example index 7 lands in
                                                // getArrVietHs1()[2]. Indices outside 0 to 25 match
                                                // no branch and are ignored.
                                                if (scoreIndex >= 0 && scoreIndex <= 4)  // Điểm miệng
                                                {
                                                    itemBangDiem.getArrMiengHs1()[scoreIndex] = score;
                                                } else if (scoreIndex >= 5 && scoreIndex <= 9)  // Điểm viết
                                                {
                                                    itemBangDiem.getArrVietHs1()[scoreIndex - 5] = score;
                                                } else if (scoreIndex >= 10 && scoreIndex <= 12)  // Điểm thực hành
                                                {
                                                    itemBangDiem.getArrThucHanhHs1()[scoreIndex - 10] = score;
                                                } else if (scoreIndex >= 13 && scoreIndex <= 17)  // Điểm viết hệ số 2
                                                {
                                                    itemBangDiem.getArrVietHs2()[scoreIndex - 13] = score;
                                                } else if (scoreIndex >= 18 && scoreIndex <= 20)  // Điểm thực hành hệ số 2
                                                {
                                                    itemBangDiem.getArrThucHanhHs2()[scoreIndex - 18] = score;
                                                } else if (scoreIndex == 21 || scoreIndex == 22)  // Điểm thi HK
                                                {
                                                    // Both term-exam indices fill the one field;
                                                    // initItemPost picks 21 or 22 again from term when
                                                    // saving.
                                                    itemBangDiem.setThiHK(score);
                                                } else if (scoreIndex == 23 || scoreIndex == 24) // Điểm HK
                                                {
                                                    // Both term-average indices fill the one field in
                                                    // the same way.
                                                    itemBangDiem.setTbhk(score);
                                                } else if (scoreIndex == 25) // Điểm TBCN
                                                {
                                                    itemBangDiem.setTbcn(score);
                                                }
                                            }
                                        }
                                    }
                                }

                                arrayItemList.add(itemBangDiem);
                                // Avatars load one request per student and arrive in any order.
                                // Each result is written back to the row it was asked for.
                                getAvatarConYeu(kidId, i);
                            }
                            // Refreshes once after all rows are added, not once per row.
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            // An empty response leaves the list empty after the clear above.
                            Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                        }
                        // Clearing the search box also runs the TextWatcher, which filters the
                        // adapter with an empty query, once the new rows are in the list.
                        edtTimKiem.setText("");
                    } catch (JSONException e) {
                        // Shows whatever rows were parsed before the error.
                        adapter.notifyDataSetChanged();
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    dialogLoadDuLieu.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.chua_co_du_lieu, Toast.LENGTH_SHORT).show();
                }
                if (dialogLoadDuLieu.isShowing())
                    dialogLoadDuLieu.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null) return;
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
                onFailAPI();
            }
        });
    }

    /**
     * Built once per view and reused by every request; a tap outside the dialog does not close it.
     */
    private void loadProgressDialog() {
        dialogLoadDuLieu = new ProgressDialog(getActivity());
        dialogLoadDuLieu.setMessage("Đang tải dữ liệu...");
        dialogLoadDuLieu.setCanceledOnTouchOutside(false);
    }

    /**
     * Used by the load calls when the network request itself fails: it closes the shared dialog
     * and shows a no-connection toast.
     */
    public void onFailAPI() {
        dialogLoadDuLieu.dismiss();
        Toast.makeText(getActivity(), R.string.chua_ket_noi_mang, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches one student's avatar and, when the reply has an image, hands it to BitmapWorkerTask
     * to decode.
     */
    void getAvatarConYeu(long kidId, final int posItemList)
    {
        // The row object is captured now, so the image goes to this object even if arrayItemList
        // is cleared and refilled before the reply arrives.
        final ItemListBangDiem item = arrayItemList.get(posItemList);
        api.getApiAvatarConYeu(LoginActivity.token, kidId).enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                response.code();

                if (response.code() == 401)
                {
                    try {
                        Log.v("Error code 400", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (response.isSuccessful())
                {
                    try {
                        String jsonResult = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonResult);
                        String stringImg = jsonObject.getString("img");
                        // org.json's getString returns the text "null" for a JSON null, so that
                        // text is treated as no image.
                        if (stringImg != null && !stringImg.equals("null")) {
                            // The base64 string is decoded on a background thread rather than in
                            // this callback.
                            new BitmapWorkerTask(item).execute(stringImg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // A failed avatar request is only logged; the row keeps no bitmap and no toast is
                // shown.
                Log.d("huhu", "Unable to submit post to API: " + t.getMessage());
            }
        });
    }

    /**
     * Decodes and scales a base64 avatar off the main thread, then stores it on the row that was
     * at posItemList when the request was made, even if another load has replaced it since.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Holds the base64 text of the last decode.
         */
        private String data = "";
        ItemListBangDiem item;

        public BitmapWorkerTask(ItemListBangDiem item)
        {
            this.item = item;
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(String... params) {
            // Only the first parameter is used, the base64 image text from the avatar reply.
            data = params[0];
            return Control.scaleBitMapAvatar(Control.decodeBase64(data));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result from decoding or scaling leaves the row's bitmap untouched.
            if (bitmap != null) {
                item.setBitmap(bitmap);
                // Refreshes the list so the row shows its new avatar.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
