/*
 * Robolectric tests for the medicine-request screen, reached through the Tiện ích tile on
 * MainActivity. They check the row texts and styling, confirming a request in its detail screen,
 * the three filter radio buttons, and paging when a page request is refused once. They also check
 * that leaving the activity before an answer arrives still lets the confirmation reach the server,
 * while the list stays shown. Each test logs in, opens the list with moDanThuoc, then waits on
 * visible results before asserting, and compares stored state through SchoolServer.find.
 */
package com.peldenex.oneschoolteacher.danthuoc;

import android.app.Fragment;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.TestServer;
import com.peldenex.oneschoolteacher.loidan.LoiDanTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DanThuocTest {

    @Rule
    public TestServer.ChoXong choXong = new TestServer.ChoXong();

    /**
     * Applied by JUnit around each test, together with choXong.
     */
    @Rule
    public TestServer.GioVietNam gioVietNam = new TestServer.GioVietNam();

    /**
     * Returns null when no fragment carries the tag, which the awaits and assertNull checks rely
     * on.
     */
    static Fragment tim(MainActivity main, String tag) {
        return main.getFragmentManager().findFragmentByTag(tag);
    }

    /** Home's Tiện ích tile, then its Dặn thuốc tile, once soDong rows show; 1A has four requests. */
    static FragmentDanThuoc moDanThuoc(MainActivity main, int soDong) {
        TestServer.xong();
        main.findViewById(R.id.lnlTienIch).performClick();
        TestServer.await(() -> tim(main, "TienIch") != null && tim(main, "TienIch").isVisible());
        tim(main, "TienIch").getView().findViewById(R.id.lnlDanThuoc).performClick();
        TestServer.await(() -> tim(main, "listDanThuoc") != null && ((FragmentDanThuoc) tim(main, "listDanThuoc")).lv.getCount() == soDong);
        return (FragmentDanThuoc) tim(main, "listDanThuoc");
    }

    static View dong(ListView lv, int i) {
        // Builds a fresh row from the adapter, so the row is available whether or not the ListView
        // has laid it out.
        return lv.getAdapter().getView(i, null, lv);
    }

    static View moXacNhan(MainActivity main, ListView lv, int i) {
        lv.performItemClick(dong(lv, i), i, i);
        TestServer.await(() -> tim(main, "xacNhanDanThuoc") != null);
        return tim(main, "xacNhanDanThuoc").getView();
    }

    @Test
    public void giaoVienChuNhiemXacNhanDanThuoc() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentDanThuoc f = moDanThuoc(main, 4);
        assertTrue(f.isVisible());
        assertNull(tim(main, "TienIch"));
        assertEquals("Sốt nhẹ", ((TextView) dong(f.lv, 0).findViewById(R.id.txtTenBenhItemListDanThuoc)).getText().toString());

        View row = dong(f.lv, 1);
        assertEquals("Lê Minh An | 0912000011", ((TextView) row.findViewById(R.id.txtHocSinhItemListDanThuoc)).getText().toString());
        assertEquals(Typeface.BOLD, ((TextView) row.findViewById(R.id.txtTenBenhItemListDanThuoc)).getTypeface().getStyle());
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtChuaXacNhan).getVisibility());
        TestServer.await(() -> f.arrayItemList.get(1).getBitmap() != null);

        View chiTiet = moXacNhan(main, f.lv, 1);
        assertEquals("Siro ho 5ml sau bữa trưa.", ((TextView) chiTiet.findViewById(R.id.txtNoiDungItemListDanThuoc)).getText().toString());
        chiTiet.findViewById(R.id.imgXacNhanDanThuoc).performClick();
        TestServer.await(() -> tim(main, "xacNhanDanThuoc") == null);

        assertTrue(server.find("medicineCoaches", "id", 1).get("isAccept").getAsBoolean());
        assertEquals(View.INVISIBLE, dong(f.lv, 1).findViewById(R.id.txtChuaXacNhan).getVisibility());
    }

    @Test
    public void locChuaXacNhanVaDangUongThuoc() {
        TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentDanThuoc f = moDanThuoc(main, 4);

        // Newest first: 4 (today, confirmed), 1 (yesterday to tomorrow), 5 (from tomorrow), 2 (last week, confirmed).
        main.findViewById(R.id.radDangUongThuocDanThuoc).performClick();
        // "Đang uống" keeps requests 4 and 1 and "Chưa xác nhận" keeps 1 and 5, both in
        // newest-first order; "Tất cả" brings back all four.
        TestServer.await(() -> f.lv.getCount() == 2);
        assertEquals(4, f.adapter.mFilteredData.get(0).getId());
        assertEquals(1, f.adapter.mFilteredData.get(1).getId());

        main.findViewById(R.id.radChuaXacNhanDanThuoc).performClick();
        TestServer.await(() -> f.lv.getCount() == 2);
        assertEquals(1, f.adapter.mFilteredData.get(0).getId());
        assertEquals(5, f.adapter.mFilteredData.get(1).getId());

        main.findViewById(R.id.radTatCaDanThuoc).performClick();
        TestServer.await(() -> f.lv.getCount() == 4);
    }

    @Test
    public void trangSauBiTuChoiMotLanDuocHoiLai() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        // 100 older requests more for kid 1: 1A now has 104, two pages of 100.
        for (int id = 20; id < 120; id++) {
            server.list("medicineCoaches").add(new JsonParser().parse("{\"id\": " + id + ", \"kidId\": 1, \"createdBy\": \"0912000011\", "
                    + "\"createdDate\": \"2020-01-01T05:00:00Z\", \"fromDate\": \"2020-01-02T05:00:00Z\", \"toDate\": \"2020-01-02T05:00:00Z\", "
                    + "\"diseasesName\": \"Ho\", \"prescription\": \"Siro\", \"isAccept\": true}"));
        }
        FragmentDanThuoc f = moDanThuoc(main, 100);

        // The second page is refused once: the next scroll asks for it again.
        TestServer.biTuChoi(() -> LoiDanTest.cuonDenCuoi(f.lv));
        LoiDanTest.cuonDenCuoi(f.lv);
        // The second scroll must bring in the remaining four rows.
        TestServer.await(() -> f.lv.getCount() == 104);
    }

    @Test
    public void roiDiTruocKhiCoTraLoi() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        // The list, left before its first page lands.
        main.findViewById(R.id.lnlTienIch).performClick();
        TestServer.await(() -> tim(main, "TienIch") != null && tim(main, "TienIch").isVisible());
        tim(main, "TienIch").getView().findViewById(R.id.lnlDanThuoc).performClick();
        TestServer.roiDi(main);
        TestServer.xong();

        // The detail screen, left before the confirmation's answer lands.
        FragmentDanThuoc f = moDanThuoc(main, 4);
        moXacNhan(main, f.lv, 1).findViewById(R.id.imgXacNhanDanThuoc).performClick();
        TestServer.roiDi(main);
        TestServer.xong();
        assertTrue(server.find("medicineCoaches", "id", 1).get("isAccept").getAsBoolean());
        assertTrue(f.isVisible());
    }
}
