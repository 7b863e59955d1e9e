/*
 * Robolectric tests that drive the evaluation screen of MainActivity from its home tile and check
 * two things: what the list rows show, and what the SchoolServer keeps in its "evaluates" list.
 * Each test logs in, opens the screen with the static helpers, then picks dates, filters, checks
 * kids, types into rows or goes through the template and group pickers. Every state change is
 * asynchronous, so each step is followed by a TestServer.await on the visible result before
 * anything is asserted. Kid ids 1, 2 and 3 are the rows for Lê Minh An, Phạm Ngọc Bích and Hoàng
 * Gia Huy, in that order.
 */
package com.peldenex.oneschoolteacher.danhgia;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.TestServer;
import com.peldenex.oneschoolteacher.danhgia.DanhGiaMau.FragmentDanhGiaMau;
import com.peldenex.oneschoolteacher.danhgia.DanhGiaNhom.FragmentDanhGiaNhom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DanhGiaTest {

    /**
     * JUnit runs this rule around every test method in the class.
     */
    @Rule
    public TestServer.ChoXong choXong = new TestServer.ChoXong();

    /**
     * The day is taken in the Asia/Ho_Chi_Minh zone, so "today" here does not depend on the JVM
     * default zone; n is an offset in days, so ngay(-1) is yesterday and ngay(1) tomorrow.
     */
    static LocalDate ngay(int n) {
        return LocalDate.now(ZoneId.of("Asia/Ho_Chi_Minh")).plusDays(n);
    }

    /**
     * Zero-padded day and month, then a four-digit year, which is the form txtNgay shows; tests
     * compare txtNgay against this string.
     */
    static String hien(LocalDate d) {
        return d.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /**
     * TestServer.xong runs first, so no earlier answer is still pending when the tile is clicked.
     * The helper then waits for the fragment tag, and after that for three rows in both
     * arrayItemList and the adapter, because the adapter's count can trail the backing list.
     */
    static FragmentDanhGia mo(MainActivity main) {
        TestServer.xong();
        main.findViewById(R.id.lnlDanhGia).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("listDanhGia") != null);
        FragmentDanhGia f = (FragmentDanhGia) main.getFragmentManager().findFragmentByTag("listDanhGia");
        TestServer.await(() -> f.arrayItemList.size() == 3 && f.adapter.getCount() == 3);
        return f;
    }

    /**
     * Same as moLich, but only after TestServer.xong has run.
     */
    static void chonNgay(FragmentDanhGia f, LocalDate d) {
        TestServer.xong();
        moLich(f, d);
    }

    /** Picks the date at once, while calls of the screen may still be in flight. */
    static void moLich(FragmentDanhGia f, LocalDate d) {
        f.view.findViewById(R.id.lnlNgayDanhGia).performClick();
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so getMonthValue() - 1 is passed; month 3 becomes 2.
        dlg.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        // The date takes effect only when the positive button is pressed; the screen then reloads,
        // or refuses the pick.
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The list's row views as the ListView shows them now. */
    static View dong(FragmentDanhGia f, int i) {
        ListView lv = f.view.findViewById(R.id.lvDanhGia);
        // populateItems makes the ListView create its child views, so getChildAt returns a real
        // row. Rows are rebuilt on each call, so callers fetch them again after the list changes.
        shadowOf(lv).populateItems();
        return lv.getChildAt(i);
    }

    static String o(View dong, int id) {
        // Works for EditText rows as well, since EditText is a TextView.
        return ((TextView) dong.findViewById(id)).getText().toString();
    }

    static void go(View dong, int id, String text) {
        ((EditText) dong.findViewById(id)).setText(text);
    }

    /**
     * Scans the whole "evaluates" list and returns the first record whose kidId matches and whose
     * createdDate falls on day d according to SchoolServer.day. Returns null when there is no such
     * record, which tests use to show that nothing was saved.
     */
    static JsonObject daLuu(SchoolServer server, long kidId, LocalDate d) {
        for (JsonElement e : server.list("evaluates")) {
            JsonObject ev = e.getAsJsonObject();
            if (ev.get("kidId").getAsLong() == kidId && SchoolServer.day(ev.get("createdDate").getAsString()).equals(d)) return ev;
        }
        return null;
    }

    static String truong(JsonObject ev, String key) {
        // A JSON null becomes a Java null rather than the string "null". The key must be present,
        // because an absent key makes get return null and isJsonNull then throws.
        return ev.get(key).isJsonNull() ? null : ev.get(key).getAsString();
    }

    @Test
    public void tileOpensTodaysListForTheHomeroomTeacher() {
        FragmentDanhGia f = mo(TestServer.dangNhap("0901000001"));
        // Waits for the first kid's avatar, so the null check on the third kid is made after
        // images have had time to land.
        TestServer.await(() -> f.arrayItemList.get(0).getBitmap() != null);

        assertEquals(hien(ngay(0)), f.txtNgay.getText().toString());
        assertEquals("Lê Minh An - 0912000011", o(dong(f, 0), R.id.txtTenItemListDanhGia));
        assertEquals("Hoàng Gia Huy - 0912000031", o(dong(f, 2), R.id.txtTenItemListDanhGia));
        assertEquals("", o(dong(f, 0), R.id.edtDanhGiaHocTapVaRenLuyen));
        assertNull(f.arrayItemList.get(2).getBitmap());
    }

    @Test
    public void choosingADateReloadsItAndALaterDateIsRefused() {
        FragmentDanhGia f = mo(TestServer.dangNhap("0901000001"));
        chonNgay(f, ngay(-1));
        // The reload after a date pick is asynchronous, so the test waits for both the new date
        // text and three rows.
        TestServer.await(() -> f.txtNgay.getText().toString().equals(hien(ngay(-1))) && f.arrayItemList.size() == 3);

        View an = dong(f, 0);
        assertEquals("Chăm chỉ, tích cực phát biểu", o(an, R.id.edtDanhGiaHocTapVaRenLuyen));
        assertEquals("Ăn hết suất", o(an, R.id.edtDanhGiaAnUong));
        assertEquals("Bé ngoan, lễ phép", o(an, R.id.edtDanhGiaNhanXetChung));
        assertEquals("", o(dong(f, 1), R.id.edtDanhGiaAnUong));

        chonNgay(f, ngay(1));
        TestServer.await(() -> "Bạn không thể chọn ngày đánh giá vượt qua ngày hiện tại".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(hien(ngay(-1)), f.txtNgay.getText().toString());
        assertEquals("Ăn hết suất", o(dong(f, 0), R.id.edtDanhGiaAnUong));
    }

    /**
     * Typing into the search box filters the adapter; the helper waits until it shows soDong rows.
     * "BÍCH" and "bích" each match one kid, so matching ignores case, and a phone number also
     * matches.
     */
    static void tim(FragmentDanhGia f, String text, int soDong) {
        ((EditText) f.view.findViewById(R.id.edtTimKiemDanhGia)).setText(text);
        TestServer.await(() -> f.adapter.getCount() == soDong);
    }

    @Test
    public void searchAndSelectingKidsOneByOneOrAll() {
        FragmentDanhGia f = mo(TestServer.dangNhap("0901000001"));
        tim(f, "BÍCH", 1);
        assertEquals("Phạm Ngọc Bích - 0912000022", o(dong(f, 0), R.id.txtTenItemListDanhGia));
        // The kid is checked while only one row shows. Once the filter is cleared, the check sits
        // on item 1 (Bích), not item 0, so the check belongs to the kid rather than to the row
        // position.
        dong(f, 0).findViewById(R.id.cbDanhGiaList).performClick();
        tim(f, "", 3);
        assertEquals(false, f.arrayItemList.get(0).getCheck());
        assertEquals(true, f.arrayItemList.get(1).getCheck());
        tim(f, "0912000031", 1);
        assertEquals("Hoàng Gia Huy - 0912000031", o(dong(f, 0), R.id.txtTenItemListDanhGia));
        tim(f, "", 3);

        // The select-all box toggles: the first click checks all three rows, the second clears
        // them all.
        f.view.findViewById(R.id.cbDanhGiaToanBo).performClick();
        for (int i = 0; i < 3; i++) assertTrue(((CheckBox) dong(f, i).findViewById(R.id.cbDanhGiaList)).isChecked());
        f.view.findViewById(R.id.cbDanhGiaToanBo).performClick();
        for (int i = 0; i < 3; i++) assertFalse(f.arrayItemList.get(i).getCheck());
    }

    @Test
    public void editingAKidsFiveCommentsInTheRow() {
        SchoolServer server = TestServer.start();
        FragmentDanhGia f = mo(TestServer.dangNhap("0901000001"));
        tim(f, "bích", 1);
        View bich = dong(f, 0);
        go(bich, R.id.edtDanhGiaHocTapVaRenLuyen, "Đọc tốt");
        go(bich, R.id.edtDanhGiaAnUong, "Ăn ngoan");
        go(bich, R.id.edtDanhGiaNguNghi, "Ngủ sớm");
        go(bich, R.id.edtDanhGiaVeSinh, "Sạch sẽ");
        go(bich, R.id.edtDanhGiaNhanXetChung, "Tiến bộ");
        tim(f, "", 3);

        bich = dong(f, 1);
        assertEquals("Đọc tốt", o(bich, R.id.edtDanhGiaHocTapVaRenLuyen));
        assertEquals("Ăn ngoan", o(bich, R.id.edtDanhGiaAnUong));
        assertEquals("Ngủ sớm", o(bich, R.id.edtDanhGiaNguNghi));
        assertEquals("Sạch sẽ", o(bich, R.id.edtDanhGiaVeSinh));
        assertEquals("Tiến bộ", o(bich, R.id.edtDanhGiaNhanXetChung));
        assertEquals("", o(dong(f, 0), R.id.edtDanhGiaNhanXetChung));
        // Nothing reaches the server before Cập nhật.
        assertNull(daLuu(server, 2, ngay(0)));
    }

    static FragmentDanhGiaMau mauMoi(MainActivity main, Object cu) {
        // A picker different from cu must appear, so a reopened picker is not mistaken for the one
        // just closed; passing null accepts any picker. The helper then waits for the loader to
        // hide and for two template rows.
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("danhGiaMau") != null
                && main.getFragmentManager().findFragmentByTag("danhGiaMau") != cu);
        FragmentDanhGiaMau mau = (FragmentDanhGiaMau) main.getFragmentManager().findFragmentByTag("danhGiaMau");
        TestServer.await(() -> !main.dialogLoadDuLieu.isShowing() && ((ListView) mau.getView().findViewById(R.id.lvDanhGiaMau)).getCount() == 2);
        return mau;
    }

    static void chonMau(FragmentDanhGiaMau mau, int i) {
        ListView lv = mau.getView().findViewById(R.id.lvDanhGiaMau);
        // The row view is built from the adapter and passed with position and id both set to i, as
        // a real tap would pass them.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    @Test
    public void templatePhrasesGoToTheCheckedKidsAndFromARowIconToItsFieldAndGroup() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentDanhGia f = mo(main);
        dong(f, 0).findViewById(R.id.cbDanhGiaList).performClick();
        dong(f, 2).findViewById(R.id.cbDanhGiaList).performClick();
        f.view.findViewById(R.id.imgNhanXetDanhGia).performClick();
        FragmentDanhGiaMau mau = mauMoi(main, null);
        chonMau(mau, 0);
        mau.getView().findViewById(R.id.radAnUongDanhGiaMau).performClick();
        assertEquals("Ăn hết suất", ((TextView) ((ListView) mau.getView().findViewById(R.id.lvDanhGiaMau)).getAdapter()
                .getView(0, null, null).findViewById(R.id.txtDanhGiaMau)).getText().toString());
        // Picked after switching to the eating tab, so the phrase goes into the eating field.
        chonMau(mau, 0);
        ((EditText) mau.getView().findViewById(R.id.edtDanhGiaMau)).setText("Tiến bộ");
        mau.getView().findViewById(R.id.imgCapNhatDanhGiaMau).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("danhGiaMau") == null);
        for (int i : new int[]{0, 2}) {
            assertEquals("Ăn hết suất", o(dong(f, i), R.id.edtDanhGiaAnUong));
            assertEquals("Bé ngoan, lễ phép Tiến bộ", o(dong(f, i), R.id.edtDanhGiaNhanXetChung));
            assertFalse(f.arrayItemList.get(i).getCheck());
        }
        assertEquals("", o(dong(f, 1), R.id.edtDanhGiaAnUong));

        // Kid 2's sleep icon: that tab is shown; the group picker adds kid 3 and keeps kid 2.
        dong(f, 1).findViewById(R.id.imgThemMauDanhGiaNguNghi).performClick();
        // Passing the previous picker makes the helper wait for the one opened by the row icon.
        mau = mauMoi(main, mau);
        assertTrue(((RadioButton) mau.getView().findViewById(R.id.radNguNghiDanhGiaMau)).isChecked());
        chonMau(mau, 0);
        mau.getView().findViewById(R.id.imgTuyChonDanhGiaMau).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("danhGiaNhom") != null);
        FragmentDanhGiaNhom nhom = (FragmentDanhGiaNhom) main.getFragmentManager().findFragmentByTag("danhGiaNhom");
        // The group picker opens with only the row's own kid checked: index 1.
        assertEquals(Arrays.asList(false, true, false), Arrays.asList(nhom.arrayItemList.get(0).getCheck(), nhom.arrayItemList.get(1).getCheck(), nhom.arrayItemList.get(2).getCheck()));
        ListView lvNhom = nhom.getView().findViewById(R.id.lvDanhGiaNhom);
        // Tapping index 1 leaves kid 2 checked, as the next assertion shows; tapping index 2 adds
        // kid 3.
        lvNhom.performItemClick(null, 1, 1);
        lvNhom.performItemClick(null, 2, 2);
        assertTrue(nhom.arrayItemList.get(1).getCheck());
        // Confirming the group returns to the template picker. Its update then writes the sleep
        // phrase to rows 1 and 2 only.
        nhom.getView().findViewById(R.id.imgCapNhatDanhGiaNhom).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("danhGiaNhom") == null);
        mau.getView().findViewById(R.id.imgCapNhatDanhGiaMau).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("danhGiaMau") == null);
        assertEquals("", o(dong(f, 0), R.id.edtDanhGiaNguNghi));
        assertEquals("Ngủ đủ giấc", o(dong(f, 1), R.id.edtDanhGiaNguNghi));
        assertEquals("Ngủ đủ giấc", o(dong(f, 2), R.id.edtDanhGiaNguNghi));

        f.view.findViewById(R.id.imgCapNhatDanhGia).performClick();
        // Saving is asynchronous, so the test waits for kid 3's record for today. That record
        // holds fields from both picker passes at once.
        TestServer.await(() -> daLuu(server, 3, ngay(0)) != null);
        JsonObject huy = daLuu(server, 3, ngay(0));
        assertEquals("Ăn hết suất", truong(huy, "eat"));
        assertEquals("Ngủ đủ giấc", truong(huy, "sleep"));
        assertEquals("Bé ngoan, lễ phép Tiến bộ", truong(huy, "general"));
    }

    @Test
    public void savingKeepsEveryFieldPerKidAndDay() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentDanhGia f = mo(main);
        chonNgay(f, ngay(-1));
        TestServer.await(() -> f.txtNgay.getText().toString().equals(hien(ngay(-1))) && f.arrayItemList.size() == 3);
        View an = dong(f, 0);
        go(an, R.id.edtDanhGiaNguNghi, "Ngủ ngon");
        go(an, R.id.edtDanhGiaVeSinh, "Sạch sẽ");
        View huy = dong(f, 2);
        go(huy, R.id.edtDanhGiaHocTapVaRenLuyen, "Đọc tốt");
        go(huy, R.id.edtDanhGiaAnUong, "Ăn ngoan");
        go(huy, R.id.edtDanhGiaNhanXetChung, "Tiến bộ");
        f.view.findViewById(R.id.imgCapNhatDanhGia).performClick();
        // The loader is an AlertDialog too: wait for the answer, not for a showing dialog.
        TestServer.xong();

        // After the save, the latest AlertDialog is the result dialog, not the loader.
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cập nhật thành công", shadowOf(dlg).getTitle().toString());
        assertEquals("Nội dung nhận xét được cập nhật và đã gửi đến Phụ Huynh.", shadowOf(dlg).getMessage().toString());
        JsonObject ev = daLuu(server, 1, ngay(-1));
        assertEquals(1, ev.get("id").getAsLong());
        assertEquals("Chăm chỉ, tích cực phát biểu", truong(ev, "learn"));
        assertEquals("Ngủ ngon", truong(ev, "sleep"));
        assertEquals("Sạch sẽ", truong(ev, "sanitary"));
        assertEquals("Bé ngoan, lễ phép", truong(ev, "general"));
        ev = daLuu(server, 3, ngay(-1));
        assertEquals("Đọc tốt", truong(ev, "learn"));
        assertEquals("Ăn ngoan", truong(ev, "eat"));
        assertEquals("Tiến bộ", truong(ev, "general"));
        assertTrue(ev.get("sent").getAsBoolean());
        // Only yesterday was saved; today has no record for Huy.
        assertNull(daLuu(server, 3, ngay(0)));

        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Object cu = f.arrayItemList.get(0);
        chonNgay(f, ngay(-1));
        // The test waits until item 0 is a new object, so it knows the rows were reloaded from the
        // server and are not the old in-memory ones.
        TestServer.await(() -> f.arrayItemList.size() == 3 && f.arrayItemList.get(0) != cu);
        assertEquals("Ngủ ngon", o(dong(f, 0), R.id.edtDanhGiaNguNghi));
        assertEquals("Ăn ngoan", o(dong(f, 2), R.id.edtDanhGiaAnUong));
        assertEquals("Tiến bộ", o(dong(f, 2), R.id.edtDanhGiaNhanXetChung));
    }

    @Test
    public void aDateChangeKeepsTheSearchOnTheNewDaysRows() {
        SchoolServer server = TestServer.start();
        FragmentDanhGia f = mo(TestServer.dangNhap("0901000001"));
        tim(f, "minh an", 1);
        Object cu = f.arrayItemList.get(0);
        chonNgay(f, ngay(-1));
        ListView lv = f.view.findViewById(R.id.lvDanhGia);
        // Gives the list a 720 by 1200 pixel size and lays it out before the reload is awaited.
        lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 720, 1200);
        TestServer.await(() -> f.arrayItemList.size() == 3 && f.arrayItemList.get(0) != cu
                && f.adapter.mFilteredData.get(0) == f.arrayItemList.get(0));
        View an = dong(f, 0);
        assertEquals(1, f.adapter.getCount());
        assertEquals("Lê Minh An - 0912000011", o(an, R.id.txtTenItemListDanhGia));
        assertEquals("Ăn hết suất", o(an, R.id.edtDanhGiaAnUong));
        go(an, R.id.edtDanhGiaVeSinh, "Sạch sẽ");
        f.view.findViewById(R.id.imgCapNhatDanhGia).performClick();
        TestServer.await(() -> "Sạch sẽ".equals(truong(daLuu(server, 1, ngay(-1)), "sanitary")));
        assertEquals("Ăn hết suất", truong(daLuu(server, 1, ngay(-1)), "eat"));
    }

    @Test
    public void avatarsAskedForBeforeADateChangeLandOnTheirOwnRows() {
        FragmentDanhGia f = mo(TestServer.dangNhap("0901000001"));
        TestServer.xong();
        chonNgay(f, ngay(-1));
        TestServer.buoc();
        // The day's kids are shown and their avatars asked for; another day is picked meanwhile.
        TestServer.buoc();
        moLich(f, ngay(-2));
        // The avatars come in after the list was emptied for that day.
        TestServer.buoc();
        // The list for day -2 is awaited first. After all answers have run, the first kid has an
        // avatar and the third has none, just as on a fresh load.
        TestServer.await(() -> f.arrayItemList.size() == 3 && f.txtNgay.getText().toString().equals(hien(ngay(-2))));
        TestServer.xong();
        TestServer.await(() -> f.arrayItemList.get(0).getBitmap() != null);
        assertNull(f.arrayItemList.get(2).getBitmap());
    }

    @Test
    public void leavingTheListBeforeItsAnswers() {
        MainActivity main = TestServer.dangNhap("0901000001");
        main.findViewById(R.id.lnlDanhGia).performClick();
        TestServer.roiDi(main);
        TestServer.xong();
        assertNull(main.getFragmentManager().findFragmentByTag("listDanhGia"));
    }

    @Test
    public void leavingTheTemplatesBeforeTheyArrive() {
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentDanhGia f = mo(main);
        TestServer.xong();
        dong(f, 0).findViewById(R.id.cbDanhGiaList).performClick();
        f.view.findViewById(R.id.imgNhanXetDanhGia).performClick();
        TestServer.roiDi(main);
        TestServer.xong();
        assertNull(main.getFragmentManager().findFragmentByTag("danhGiaMau"));
        assertEquals(3, f.adapter.getCount());
    }

    @Test
    public void aTeacherWhoIsNotTheHomeroomTeacherIsRefused() {
        MainActivity minh = TestServer.dangNhap("0901000002");
        minh.findViewById(R.id.lnlDanhGia).performClick();
        TestServer.await(() -> true);
        assertEquals("Bạn không phải giáo viên chủ nhiệm lớp học này. Xin vui lòng chọn lớp bạn chủ nhiệm", ShadowToast.getTextOfLatestToast());
        assertNull(minh.getFragmentManager().findFragmentByTag("listDanhGia"));
    }

    @Test
    public void templatesNeedACheckedKidAndEachTabShowsItsType() {
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentDanhGia f = mo(main);
        f.view.findViewById(R.id.imgNhanXetDanhGia).performClick();
        TestServer.await(() -> true);
        assertEquals("Chưa có học sinh nào được chọn", ShadowToast.getTextOfLatestToast());
        assertNull(main.getFragmentManager().findFragmentByTag("danhGiaMau"));

        dong(f, 1).findViewById(R.id.cbDanhGiaList).performClick();
        f.view.findViewById(R.id.imgNhanXetDanhGia).performClick();
        FragmentDanhGiaMau mau = mauMoi(main, null);
        ListView lv = mau.getView().findViewById(R.id.lvDanhGiaMau);
        int[] tab = {R.id.radHocTapDanhGiaMau, R.id.radAnUongDanhGiaMau, R.id.radNguNghiDanhGiaMau, R.id.radVeSinhDanhGiaMau};
        String[] dau = {"Chăm chỉ, tích cực phát biểu", "Ăn hết suất", "Ngủ đủ giấc", "Giữ vệ sinh sạch sẽ"};
        for (int i = 0; i < 4; i++) {
            mau.getView().findViewById(tab[i]).performClick();
            assertEquals(i == 0 ? 3 : 2, lv.getAdapter().getCount());
            assertEquals(dau[i], ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.txtDanhGiaMau)).getText().toString());
        }
    }
}
