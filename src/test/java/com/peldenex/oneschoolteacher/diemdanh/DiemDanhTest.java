/*
 * Drives the attendance fragment tagged listDiemDanh under Robolectric, with each test logging in
 * through TestServer.dangNhap and opening the list from its tile. The static helpers build on each
 * other: mo opens the fragment and waits for three rows, doiNgay picks a day without waiting,
 * chonNgay adds the wait for the reloaded list, and dong, ten and chon read one row built from the
 * adapter. Tests that inspect stored data call TestServer.start first and keep the server, which
 * trangThai then searches.
 */
package com.peldenex.oneschoolteacher.diemdanh;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiemDanhTest {

    @Rule
    public TestServer.ChoXong choXong = new TestServer.ChoXong();

    @Rule
    public TestServer.GioVietNam gioVietNam = new TestServer.GioVietNam();

    /**
     * Counts days in the Asia/Ho_Chi_Minh zone rather than the machine's, so homNay(-2) called on
     * the 10th there gives the 8th.
     */
    static LocalDate homNay(int n) {
        return LocalDate.now(ZoneId.of("Asia/Ho_Chi_Minh")).plusDays(n);
    }

    /**
     * Waits until the fragment exists, its adapter holds exactly three rows and the loading dialog
     * has closed; with the count fixed at three, this helper only fits data that yields three
     * kids.
     */
    public static FragmentDiemDanh mo(MainActivity main) {
        TestServer.xong();
        main.findViewById(R.id.lnlDiemDanh).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("listDiemDanh") != null);
        FragmentDiemDanh f = (FragmentDiemDanh) main.getFragmentManager().findFragmentByTag("listDiemDanh");
        TestServer.await(() -> f.adapter.getCount() == 3 && !main.dialogLoadDuLieu.isShowing());
        return f;
    }

    /**
     * Waits until both lists hold three items and the adapter's first filtered item is the very
     * object heading arrayItemList, a reference check showing the adapter serves the reloaded list
     * and not the previous day's objects.
     */
    static void chonNgay(FragmentDiemDanh f, LocalDate d) {
        TestServer.xong();
        doiNgay(f, d);
        TestServer.await(() -> f.arrayItemList.size() == 3 && f.adapter.getCount() == 3
                && f.adapter.mFilteredData.get(0) == f.arrayItemList.get(0));
    }

    /** Picks the date and goes on at once, while the day's list is still on its way. */
    static void doiNgay(FragmentDiemDanh f, LocalDate d) {
        f.view.findViewById(R.id.lnlNgayDiemDanh).performClick();
        // The click must leave the DatePickerDialog as the latest dialog, or this cast fails.
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog takes zero-based months, so a getMonthValue of 3 is passed as 2.
        dlg.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Builds row i afresh with no recycled view, so it reflects current data even off screen;
     * clicks on such a view never reach the ListView, which is why the saving test clicks
     * populated children instead.
     */
    static View dong(FragmentDiemDanh f, int i) {
        ListView lv = f.view.findViewById(R.id.lvDiemDanh);
        return lv.getAdapter().getView(i, null, lv);
    }

    static String ten(FragmentDiemDanh f, int i) {
        return ((TextView) dong(f, i).findViewById(R.id.txtHocSinhItemListDiemDanh)).getText().toString();
    }

    public static boolean chon(FragmentDiemDanh f, int i, int radId) {
        return ((RadioButton) dong(f, i).findViewById(radId)).isChecked();
    }

    @Test
    public void tileOpensTodaysListWithAvatarsAndStatuses() {
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentDiemDanh f = mo(main);
        // Avatars land after the rows, so both bitmaps are awaited before asserting that the third
        // kid has none.
        TestServer.await(() -> f.arrayItemList.get(0).getBitmap() != null && f.arrayItemList.get(1).getBitmap() != null);

        assertEquals(homNay(0).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), ((TextView) f.view.findViewById(R.id.txtNgayDiemDanh)).getText().toString());
        assertEquals("Lê Minh An | 0912000011", ten(f, 0));
        assertEquals("Phạm Ngọc Bích | 0912000022", ten(f, 1));
        assertEquals("Hoàng Gia Huy | 0912000031", ten(f, 2));
        assertTrue(chon(f, 0, R.id.radKhongNghiDiemDanh));
        assertTrue(chon(f, 2, R.id.radKhongNghiDiemDanh));
        // Kid 2's absence letter for today is not confirmed yet.
        assertTrue(chon(f, 1, R.id.radKhongPhepDiemDanh));
        assertEquals(View.VISIBLE, dong(f, 1).findViewById(R.id.txtChuaXacNhan).getVisibility());
        assertNull(f.arrayItemList.get(2).getBitmap());
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dlg.isShowing());
        assertEquals(main.getString(R.string.quay_ve_xin_nghi), shadowOf(dlg).getMessage().toString());
    }

    @Test
    public void changingTheDateReloadsThatDay() {
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentDiemDanh f = mo(main);
        chonNgay(f, homNay(-2));

        assertEquals(homNay(-2).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), ((TextView) f.view.findViewById(R.id.txtNgayDiemDanh)).getText().toString());
        assertTrue(chon(f, 0, R.id.radKhongNghiDiemDanh));
        // No letter covers that day for kid 2; kid 3's saved status was unexcused.
        assertTrue(chon(f, 1, R.id.radKhongNghiDiemDanh));
        assertEquals(View.INVISIBLE, dong(f, 1).findViewById(R.id.txtChuaXacNhan).getVisibility());
        assertTrue(chon(f, 2, R.id.radKhongPhepDiemDanh));
    }

    /** Picks the status, types the search text if it differs, and waits for exactly these rows. */
    static void loc(FragmentDiemDanh f, int luaChon, String tim, String... ten) {
        ((Spinner) f.view.findViewById(R.id.spLuaChonDiemDanh)).setSelection(luaChon);
        EditText edt = f.view.findViewById(R.id.edtTimKiemDiemDanh);
        // Text is set only when it differs, so a call changing just the spinner leaves the search
        // field alone and the spinner refilters by itself.
        if (!edt.getText().toString().equals(tim)) edt.setText(tim);
        TestServer.await(() -> {
            List<String> out = new ArrayList<>();
            // Names are compared in the adapter's filtered order, so they must be listed in that
            // order; no names means no row may pass.
            for (int i = 0; i < f.adapter.getCount(); i++) out.add(f.adapter.mFilteredData.get(i).getTen());
            return out.equals(List.of(ten));
        });
    }

    @Test
    public void statusFilterAndSearchWorkTogether() {
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentDiemDanh f = mo(main);

        // Positions read against the first test's rows: 1 keeps the two rows checked
        // radKhongNghiDiemDanh, 3 and 4 keep only the row checked radKhongPhepDiemDanh, 2 keeps
        // none and 0 keeps all.
        loc(f, 1, "", "Lê Minh An", "Hoàng Gia Huy");
        // Upper-case text still finds its row, so search ignores case; the next call shows a
        // number matches too.
        loc(f, 1, "HUY", "Hoàng Gia Huy");
        loc(f, 0, "0912000011", "Lê Minh An");
        loc(f, 3, "", "Phạm Ngọc Bích");
        loc(f, 2, "");
        loc(f, 4, "", "Phạm Ngọc Bích");
        // Status and search combine: the one row passing position 4 does not contain an, so
        // nothing is left.
        loc(f, 4, "an");
        loc(f, 0, "", "Lê Minh An", "Phạm Ngọc Bích", "Hoàng Gia Huy");
    }

    /**
     * Returns the status of the first stored attendance for this kid whose date falls on d,
     * turning a JSON null status into PRESENT, or null when that day has no record.
     */
    static String trangThai(SchoolServer server, long kidId, LocalDate d) {
        for (JsonElement e : server.list("attendances")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("kidId").getAsLong() == kidId && SchoolServer.day(a.get("date").getAsString()).equals(d)) {
                return a.get("status").isJsonNull() ? "PRESENT" : a.get("status").getAsString();
            }
        }
        return null;
    }

    @Test
    public void markingAndSavingKeepsTheDaysStatuses() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentDiemDanh f = mo(main);
        chonNgay(f, homNay(-1));
        ListView lv = f.view.findViewById(R.id.lvDiemDanh);
        // populateItems lays out real child rows, so these clicks go through the list's own views
        // and change the adapter's data.
        shadowOf(lv).populateItems();
        lv.getChildAt(0).findViewById(R.id.radCoPhepDiemDanh).performClick();
        lv.getChildAt(2).findViewById(R.id.radKhongPhepDiemDanh).performClick();
        f.view.findViewById(R.id.imgCapNhatDiemDanh).performClick();
        TestServer.await(() -> main.getString(R.string.cap_nhat_thanh_cong).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("ACCEPTED", trangThai(server, 1, homNay(-1)));
        // Row 1 was never touched yet now has a stored record, so saving writes every row of the
        // day.
        assertEquals("PRESENT", trangThai(server, 2, homNay(-1)));
        assertEquals("AWOL", trangThai(server, 3, homNay(-1)));
        chonNgay(f, homNay(-1));
        assertTrue(chon(f, 0, R.id.radCoPhepDiemDanh));
        assertTrue(chon(f, 1, R.id.radKhongNghiDiemDanh));
        assertTrue(chon(f, 2, R.id.radKhongPhepDiemDanh));
    }

    @Test
    public void pendingLetterBlocksSavingAndAConfirmedOneReadsExcused() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentDiemDanh f = mo(main);
        // The alert raised on opening is dismissed first, so the wait below can only pass on an
        // alert shown by the save click.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertFalse(dong(f, 1).findViewById(R.id.radKhongNghiDiemDanh).isEnabled());
        f.view.findViewById(R.id.imgCapNhatDiemDanh).performClick();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(main.getString(R.string.quay_ve_xin_nghi), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Nothing was sent: postDiemDanh would have shown the loader at once.
        assertFalse(main.dialogLoadDuLieu.isShowing());
        // Still one attendance record, as before the click.
        assertEquals(1, server.list("attendances").size());
        // A confirmed letter reads as excused.
        chonNgay(f, homNay(-5));
        assertTrue(chon(f, 0, R.id.radCoPhepDiemDanh));
    }

    @Test
    public void twoQuickDateChangesShowAndSaveTheDayOnce() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentDiemDanh f = mo(main);
        TestServer.xong();
        // The picks come back to back, so the first day's answer may land after the second pick;
        // the list must still end with three rows and the save must write the later day.
        doiNgay(f, homNay(-2));
        doiNgay(f, homNay(-1));
        TestServer.xong();
        f.view.findViewById(R.id.imgCapNhatDiemDanh).performClick();
        TestServer.await(() -> main.getString(R.string.cap_nhat_thanh_cong).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, f.adapter.getCount());
        assertEquals("PRESENT", trangThai(server, 2, homNay(-1)));
    }

    @Test
    public void anAvatarThatLandsAfterADateChangeGoesToNoRow() {
        MainActivity main = TestServer.dangNhap("0901000001");
        // The avatars' decoding waits here until the date has changed.
        List<Runnable> giaiMa = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(giaiMa::add);
        FragmentDiemDanh f = mo(main);
        TestServer.xong();
        // The new day's list does not come.
        TestServer.biTuChoi(() -> doiNgay(f, homNay(-1)));
        // Running the held decodes only now makes every avatar arrive after the date change;
        // arrayItemList stays empty, so no late bitmap brings back a row.
        giaiMa.forEach(Runnable::run);
        TestServer.xong();
        assertEquals(0, f.arrayItemList.size());
    }

    @Test
    public void leavingBeforeTheAnswersLand() {
        MainActivity main = TestServer.dangNhap("0901000001");
        // Each block starts a request, calls TestServer.roiDi and only then TestServer.xong, first
        // for opening the list, then for saving.
        main.findViewById(R.id.lnlDiemDanh).performClick();
        TestServer.roiDi(main);
        TestServer.xong();

        FragmentDiemDanh f = mo(main);
        chonNgay(f, homNay(-1));
        f.view.findViewById(R.id.imgCapNhatDiemDanh).performClick();
        TestServer.roiDi(main);
        TestServer.xong();
        assertNull(main.getFragmentManager().findFragmentByTag("listDiemDanh"));
    }

    @Test
    public void aTeacherWhoIsNotTheHomeroomTeacherOnlyReads() {
        // The second login sees the same rows, with the save button hidden and the radio buttons
        // disabled.
        FragmentDiemDanh f = mo(TestServer.dangNhap("0901000002"));
        assertEquals(View.INVISIBLE, f.view.findViewById(R.id.imgCapNhatDiemDanh).getVisibility());
        assertFalse(dong(f, 0).findViewById(R.id.radCoPhepDiemDanh).isEnabled());
        assertEquals("Lê Minh An | 0912000011", ten(f, 0));
    }
}
