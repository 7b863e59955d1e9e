/*
 * Covers the list opened from the lnlSucKhoe tile, the kid screen tagged xemSucKhoe and its two
 * sub-screens, the general record and the height and weight history. A test opens the list with
 * moDanhSach, may narrow it through timKiem, taps a row with moKid and works on the returned view,
 * reading text through chu and hienChu and avatars through anh. Tests that check saved records
 * call TestServer.start and query heightsWeights; with the first login the kid screen records
 * values, with the second it only shows them.
 */
package com.peldenex.oneschoolteacher.suckhoe;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SucKhoeTest {

    @Rule
    public TestServer.ChoXong choXong = new TestServer.ChoXong();

    @Test
    public void theTileListsTheClassKidsWithAvatarLatestHeightAndWeightAndSearches() {
        MainActivity main = TestServer.dangNhap("0901000001");
        ListView lv = moDanhSach(main);
        FragmentSucKhoe f = (FragmentSucKhoe) main.getFragmentManager().findFragmentByTag("listSucKhoe");
        // Avatars land after the rows, so the first two bitmaps are awaited before any row is
        // read.
        TestServer.await(() -> f.arrayItemList.get(0).getBitmap() != null && f.arrayItemList.get(1).getBitmap() != null);

        assertEquals("Lê Minh An | 0912000011", chu(lv, 0, R.id.txtHocSinhItemListSucKhoe));
        // The row shows the newest record: 116.5 cm is the entry dated 30 days back in the history
        // test, ahead of 115.0 cm at 60 days.
        assertEquals("116.5 cm", chu(lv, 0, R.id.txtChieuCaoItemListSucKhoe));
        assertEquals("21.0 kg", chu(lv, 0, R.id.txtCanNangItemListSucKhoe));
        assertEquals("Phạm Ngọc Bích | 0912000022", chu(lv, 1, R.id.txtHocSinhItemListSucKhoe));
        // populateItems creates real child views, so the avatar actually on screen can be checked
        // by identity against the item's bitmap.
        shadowOf(lv).populateItems();
        assertSame(f.arrayItemList.get(0).getBitmap(), anh(lv.getChildAt(0)));

        // The third kid has no photo: the row reused for it must not keep the first kid's.
        timKiem(main, "huy", lv, 1);
        shadowOf(lv).populateItems();
        assertEquals("Hoàng Gia Huy | 0912000031", ((TextView) lv.getChildAt(0).findViewById(R.id.txtHocSinhItemListSucKhoe)).getText().toString());
        assertNotSame(f.arrayItemList.get(0).getBitmap(), anh(lv.getChildAt(0)));
        timKiem(main, "bích", lv, 1);
        // Lower-case accented search text still finds the capitalised name.
        assertEquals("112.0 cm", chu(lv, 0, R.id.txtChieuCaoItemListSucKhoe));
        // Text that matches no kid shows no row.
        timKiem(main, "xyz", lv, 0);
    }

    @Test
    public void homeroomTeacherRecordsAHeightAndWeightWithADecimalCommaAndTheListShowsIt() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        ListView lv = moDanhSach(main);
        // Found by search: the filtered row 0 is the third kid of the list.
        timKiem(main, "huy", lv, 1);
        View xem = moKid(main, lv, 0);
        assertEquals("Hoàng Gia Huy", ((TextView) xem.findViewById(R.id.txtTenBeSucKhoeXem)).getText().toString());

        ((EditText) xem.findViewById(R.id.edtSucKhoeThemChieuCao)).setText("110,5");
        ((EditText) xem.findViewById(R.id.edtSucKhoeThemCanNang)).setText("18,2");
        xem.findViewById(R.id.imgCapNhatSucKhoeXem).performClick();
        TestServer.await(() -> "Cập nhật thành công".equals(ShadowToast.getTextOfLatestToast()));

        timKiem(main, "", lv, 3);
        // Rows loaded from the server print a dot, as in 116.5 cm, yet this row prints the typed
        // text with its comma, while the server stores 110.5.
        assertEquals("110,5 cm", chu(lv, 2, R.id.txtChieuCaoItemListSucKhoe));
        assertEquals("18,2 kg", chu(lv, 2, R.id.txtCanNangItemListSucKhoe));
        // Kid 3 had no record before, so exactly one exists after the save.
        List<JsonObject> records = server.where("heightsWeights", "kidId", 3);
        assertEquals(1, records.size());
        assertEquals(110.5, records.get(0).get("height").getAsDouble(), 0.001);
        assertEquals(18.2, records.get(0).get("weight").getAsDouble(), 0.001);
        assertEquals(LocalDate.now(), SchoolServer.day(records.get(0).get("date").getAsString()));
    }

    @Test
    public void theGeneralRecordShowsTheKidsHealth() {
        MainActivity main = TestServer.dangNhap("0901000001");
        View xem = moKid(main, moDanhSach(main), 1);
        xem.findViewById(R.id.btnSucKhoeThongTinSucKhoeChung).performClick();
        // Checking the first field's text makes the wait cover the shown data, not just the
        // fragment's presence.
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("thongTinSucKhoeChung") != null
                && hienChu(main, "thongTinSucKhoeChung", R.id.txtNhomMauSucKhoeChung).equals("A"));

        assertEquals("Chưa biết bơi", hienChu(main, "thongTinSucKhoeChung", R.id.txtKhaNangBoiSucKhoeChung));
        assertEquals("Hải sản", hienChu(main, "thongTinSucKhoeChung", R.id.txtDiUngSucKhoeChung));
        assertEquals("Viêm mũi dị ứng", hienChu(main, "thongTinSucKhoeChung", R.id.txtMuiSucKhoeChung));
        assertEquals("Bình thường", hienChu(main, "thongTinSucKhoeChung", R.id.txtBeoPhiSucKhoeChung));
    }

    @Test
    public void theHistoryListsTheKidsRecordsNewestFirst() {
        MainActivity main = TestServer.dangNhap("0901000001");
        View xem = moKid(main, moDanhSach(main), 0);
        xem.findViewById(R.id.btnSucKhoeChieuCaoCanNang).performClick();
        // The wait needs the history list to hold both of the kid's records.
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("xemChieuCaoCanNang") != null
                && ((ListView) main.getFragmentManager().findFragmentByTag("xemChieuCaoCanNang").getView()
                .findViewById(R.id.lvChieuCaoCanNang)).getCount() == 2);
        ListView lv = main.getFragmentManager().findFragmentByTag("xemChieuCaoCanNang").getView().findViewById(R.id.lvChieuCaoCanNang);

        DateTimeFormatter ngay = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        LocalDate homNay = LocalDate.now(ZoneId.of("Asia/Ho_Chi_Minh"));
        // Newest first: 30 days back comes before 60 days back.
        assertEquals(homNay.minusDays(30).format(ngay), chu(lv, 0, R.id.txtNgayChieuCaoCanNang));
        assertEquals("116.5 cm", chu(lv, 0, R.id.txtChieuCaoChieuCaoCanNang));
        assertEquals("21.0 kg", chu(lv, 0, R.id.txtCanNangChieuCaoCanNang));
        assertEquals(homNay.minusDays(60).format(ngay), chu(lv, 1, R.id.txtNgayChieuCaoCanNang));
        assertEquals("115.0 cm", chu(lv, 1, R.id.txtChieuCaoChieuCaoCanNang));
    }

    @Test
    public void badValuesAreRefusedWithTheirMessagesAndAKidWithoutRecordsSaysSo() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        View xem = moKid(main, moDanhSach(main), 2);
        EditText edtChieuCao = xem.findViewById(R.id.edtSucKhoeThemChieuCao);
        EditText edtCanNang = xem.findViewById(R.id.edtSucKhoeThemCanNang);

        xem.findViewById(R.id.imgCapNhatSucKhoeXem).performClick();
        // With both fields empty, each field gets its own error.
        assertEquals("Bạn chưa nhập chiều cao", edtChieuCao.getError().toString());
        assertEquals("Bạn chưa nhập cân nặng", edtCanNang.getError().toString());

        ShadowToast.reset();
        // Two commas make the height unparsable, so the toast appears although the weight is a
        // valid number.
        edtChieuCao.setText("1,2,3");
        edtCanNang.setText("18");
        xem.findViewById(R.id.imgCapNhatSucKhoeXem).performClick();
        assertEquals("Chiều cao, cân nặng phải là số", ShadowToast.getTextOfLatestToast());
        // The looper is run so any request would reach the server before counting; the four
        // starting records are unchanged.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(4, server.list("heightsWeights").size());

        xem.findViewById(R.id.btnSucKhoeThongTinSucKhoeChung).performClick();
        // The third kid has neither record, so both sub-screens answer with the no-data toast.
        TestServer.await(() -> "Chưa có dữ liệu".equals(ShadowToast.getTextOfLatestToast()));
        // The back stack is popped so the history click starts from the kid's screen.
        main.getFragmentManager().popBackStack();
        ShadowToast.reset();
        xem.findViewById(R.id.btnSucKhoeChieuCaoCanNang).performClick();
        TestServer.await(() -> "Chưa có dữ liệu".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTeacherWhoIsNotTheHomeroomTeacherSeesTheRecordsButCannotRecord() {
        MainActivity main = TestServer.dangNhap("0901000002");
        ListView lv = moDanhSach(main);
        assertEquals("116.5 cm", chu(lv, 0, R.id.txtChieuCaoItemListSucKhoe));
        View xem = moKid(main, lv, 0);

        assertEquals("116.5 cm", ((TextView) xem.findViewById(R.id.txtChieuCaoSucKhoeXem)).getText().toString());
        // The second login sees the value, but the date, the input row and the save button are
        // hidden.
        assertEquals(View.INVISIBLE, xem.findViewById(R.id.lnlNgaySucKhoeXem).getVisibility());
        assertEquals(View.INVISIBLE, xem.findViewById(R.id.rllChieuCaoCanNang).getVisibility());
        assertEquals(View.INVISIBLE, xem.findViewById(R.id.imgCapNhatSucKhoeXem).getVisibility());
    }

    @Test
    public void leavingEachScreenBeforeItsAnswerLands() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        // The list, then the general record and the history, each left before its answer lands.
        main.findViewById(R.id.lnlSucKhoe).performClick();
        TestServer.roiDi(main);
        TestServer.xong();

        View xem = moKid(main, moDanhSach(main), 0);
        xem.findViewById(R.id.btnSucKhoeThongTinSucKhoeChung).performClick();
        TestServer.roiDi(main);
        TestServer.xong();
        xem.findViewById(R.id.btnSucKhoeChieuCaoCanNang).performClick();
        TestServer.roiDi(main);
        TestServer.xong();

        // The kid's screen, left before the save's answer lands: the server keeps the save.
        ((EditText) xem.findViewById(R.id.edtSucKhoeThemChieuCao)).setText("118");
        ((EditText) xem.findViewById(R.id.edtSucKhoeThemCanNang)).setText("22");
        xem.findViewById(R.id.imgCapNhatSucKhoeXem).performClick();
        TestServer.roiDi(main);
        TestServer.xong();
        // Kid 1's two history records plus this save make three.
        assertEquals(3, server.where("heightsWeights", "kidId", 1).size());
    }

    private static ListView moDanhSach(MainActivity main) {
        TestServer.xong();
        main.findViewById(R.id.lnlSucKhoe).performClick();
        TestServer.await(() -> main.findViewById(R.id.lvSucKhoe) != null
                && ((ListView) main.findViewById(R.id.lvSucKhoe)).getCount() == 3);
        return main.findViewById(R.id.lvSucKhoe);
    }

    /** Taps row i and returns the kid's health screen. */
    private static View moKid(MainActivity main, ListView lv, int i) {
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        // The view is awaited too, because a fragment can be found by tag before its view exists.
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("xemSucKhoe") != null
                && main.getFragmentManager().findFragmentByTag("xemSucKhoe").getView() != null);
        return main.getFragmentManager().findFragmentByTag("xemSucKhoe").getView();
    }

    private static void timKiem(MainActivity main, String chu, ListView lv, int soDong) {
        ((EditText) main.findViewById(R.id.edtTimKiemSucKhoe)).setText(chu);
        // Only the row count is awaited, so if it already equals soDong the wait passes before the
        // filter has run.
        TestServer.await(() -> lv.getCount() == soDong);
    }

    private static String chu(ListView lv, int i, int id) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    private static String hienChu(MainActivity main, String tag, int id) {
        return ((TextView) main.getFragmentManager().findFragmentByTag(tag).getView().findViewById(id)).getText().toString();
    }

    private static Bitmap anh(View dong) {
        // Assumes the avatar view holds a BitmapDrawable; any other drawable makes the cast fail.
        return ((BitmapDrawable) ((ImageView) dong.findViewById(R.id.imgAvatarConYeu)).getDrawable()).getBitmap();
    }
}
