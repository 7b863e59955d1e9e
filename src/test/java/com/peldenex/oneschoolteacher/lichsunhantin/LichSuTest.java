/*
 * Checks the two history lists opened from the lnlLichSuNhanTin and lnlLichSuGuiThongBao tiles:
 * each shows a first page of 20 rows, newest first, and scrolling to the end loads one more row.
 * moDanhSach waits for that first page, cuonXuong scrolls until no further page comes and checks
 * the count, and ngay and chu build the expected date text and read a row's text. The last tests
 * check that a refused page is asked for again and that leaving before the first page lands
 * removes the fragment.
 */
package com.peldenex.oneschoolteacher.lichsunhantin;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LichSuTest {

    @Rule
    public TestServer.ChoXong choXong = new TestServer.ChoXong();

    @Test
    public void lichSuNhanTinMoiNhatTruocTungTrangCoAnhVaXemChiTiet() {
        MainActivity main = TestServer.dangNhap("0901000001");
        main.findViewById(R.id.lnlLichSuNhanTin).performClick();
        ListView lv = moDanhSach(main, R.id.lvLichSuNhanTin);
        // Rows run one day apart: row i shows i + 2 days back, so row 19 is ngay(21) and row 20,
        // the only row of page two, is ngay(22).
        assertEquals("12:00 | " + ngay(2), chu(lv, 0, R.id.txtNgayItemListLichSuNhanTin));
        assertEquals("Lê Văn Hùng | 0912000011", chu(lv, 0, R.id.txtHocSinhItemListLichSuNhanTin));
        assertEquals("Kính gửi phụ huynh: lớp nghỉ học thứ Hai.", chu(lv, 0, R.id.txtNoiDungItemListLichSuNhanTin));
        assertEquals("12:00 | " + ngay(21), chu(lv, 19, R.id.txtNgayItemListLichSuNhanTin));
        cuonXuong(lv, 21);
        assertEquals("12:00 | " + ngay(22), chu(lv, 20, R.id.txtNgayItemListLichSuNhanTin));

        FragmentLichSuNhanTin f = (FragmentLichSuNhanTin) main.getFragmentManager().findFragmentByTag("lichSuNhanTin");
        TestServer.await(() -> f.arrayItemList.get(0).getBitmap() != null);
        // The avatar must come from a decoded bitmap, not from the danh_ba_icon_list placeholder.
        assertNotEquals(R.drawable.danh_ba_icon_list, shadowOf(((android.widget.ImageView) lv.getAdapter().getView(0, null, lv)
                .findViewById(R.id.imgItemListDanhBa)).getDrawable()).getCreatedFromResId());

        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("lichSuNhanTinXem") != null);
        View xem = main.getFragmentManager().findFragmentByTag("lichSuNhanTinXem").getView();
        assertEquals("12:00 | " + ngay(3), ((TextView) xem.findViewById(R.id.txtNgayItemListLichSuNhanTin)).getText().toString());
        // The name and number texts are joined with no separator, then a space and the class text
        // follow.
        assertEquals("Vũ Thị Dung | 0912000022 1A", ((TextView) xem.findViewById(R.id.txtTenHocSinhItemListLichSuNhanTin)).getText() + ""
                + ((TextView) xem.findViewById(R.id.txtSdtHocSinhItemListLichSuNhanTin)).getText() + " "
                + ((TextView) xem.findViewById(R.id.txtLopItemListLichSuNhanTin)).getText());
        assertEquals("Phụ huynh nhớ đóng học phí trước ngày 10.", ((TextView) xem.findViewById(R.id.txtNoiDungItemListLichSuNhanTin)).getText().toString());
    }

    @Test
    public void lichSuGuiThongBaoMoiNhatTruocTungTrang() {
        MainActivity main = TestServer.dangNhap("0901000001");
        main.findViewById(R.id.lnlLichSuGuiThongBao).performClick();
        ListView lv = moDanhSach(main, R.id.lvLichSuGuiThongBao);
        assertEquals("12:00 | " + ngay(4), chu(lv, 0, R.id.txtNgayLichSuGuiThongBao));
        assertEquals("Giáo viên Nguyễn Thị Lan gửi thông báo", chu(lv, 0, R.id.txtTieuDeLichSuGuiThongBao));
        assertEquals("Phụ huynh nhớ ký sổ liên lạc.", chu(lv, 0, R.id.txtNoiDungLichSuGuiThongBao));
        assertEquals("Tuần sau lớp học bơi, phụ huynh chuẩn bị đồ bơi cho con.", chu(lv, 1, R.id.txtNoiDungLichSuGuiThongBao));
        // Here row i shows i + 4 days back, so row 20 is ngay(24).
        cuonXuong(lv, 21);
        assertEquals("12:00 | " + ngay(24), chu(lv, 20, R.id.txtNgayLichSuGuiThongBao));
    }

    @Test
    public void trangKhongTaiDuocDuocHoiLaiKhiCuonTiep() {
        MainActivity main = TestServer.dangNhap("0901000001");
        main.findViewById(R.id.lnlLichSuNhanTin).performClick();
        ListView lv = moDanhSach(main, R.id.lvLichSuNhanTin);
        // A scroll under TestServer.biTuChoi stays at 20 rows and the next scroll still reaches
        // 21, so a refused page is not taken as the end of the list.
        TestServer.biTuChoi(() -> cuonXuong(lv, 20));
        cuonXuong(lv, 21);

        main.findViewById(R.id.lnlLichSuGuiThongBao).performClick();
        ListView gui = moDanhSach(main, R.id.lvLichSuGuiThongBao);
        TestServer.biTuChoi(() -> cuonXuong(gui, 20));
        cuonXuong(gui, 21);
    }

    @Test
    public void roiDiTruocKhiTrangDauDen() {
        MainActivity main = TestServer.dangNhap("0901000001");
        main.findViewById(R.id.lnlLichSuNhanTin).performClick();
        TestServer.roiDi(main);
        TestServer.xong();
        assertNull(main.getFragmentManager().findFragmentByTag("lichSuNhanTin"));

        main.findViewById(R.id.lnlLichSuGuiThongBao).performClick();
        TestServer.roiDi(main);
        TestServer.xong();
        assertNull(main.getFragmentManager().findFragmentByTag("lichSuGuiThongBao"));
    }

    /** Waits for the first page (20 rows). */
    static ListView moDanhSach(MainActivity main, int id) {
        TestServer.await(() -> main.findViewById(id) != null && ((ListView) main.findViewById(id)).getCount() == 20);
        return main.findViewById(id);
    }

    /** Scrolls to the last row until the list holds the expected rows and a further page is empty. */
    static void cuonXuong(ListView lv, int soDong) {
        // Three rounds leave at least one scroll after the page that adds rows, and each round
        // waits for MainActivity.isLoading to fall before the next.
        for (int lan = 0; lan < 3; lan++) {
            lv.setSelection(lv.getCount() - 1);
            // idleFor runs the main looper for 100 ms so the layout and the scroll callback that
            // asks for the next page get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TestServer.await(() -> !MainActivity.isLoading);
        }
        assertEquals(soDong, lv.getCount());
    }

    /** Today minus n days, as the rows show it. */
    static String ngay(int n) {
        // Uses the threeten backport types with the same zone and dd/MM/yyyy pattern the rows
        // print.
        return LocalDate.now(ZoneId.of("Asia/Ho_Chi_Minh")).minusDays(n).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    static String chu(ListView lv, int i, int id) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }
}
