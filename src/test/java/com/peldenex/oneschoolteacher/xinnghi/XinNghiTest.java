/*
 * Robolectric tests of the absence-letter list and its confirmation screen, run against a
 * SchoolServer from TestServer.start with the rules TestServer.ChoXong and TestServer.GioVietNam
 * applied. Helpers open the list and wait for a given row count, build row views straight from the
 * adapter, and confirm a row through the xacNhanXinNghi screen. The tests then read both the list
 * and the server's stored letters. They cover confirming a letter and its effect on the home badge
 * and on attendance, the today and not-confirmed filters, a refused second page that is asked for
 * again, and leaving screens before their answers arrive.
 */
package com.peldenex.oneschoolteacher.xinnghi;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.nex3z.notificationbadge.NotificationBadge;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.TestServer;
import com.peldenex.oneschoolteacher.diemdanh.DiemDanhTest;
import com.peldenex.oneschoolteacher.loidan.LoiDanTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XinNghiTest {

    @Rule
    public TestServer.ChoXong choXong = new TestServer.ChoXong();

    @Rule
    public TestServer.GioVietNam gioVietNam = new TestServer.GioVietNam();

    static FragmentXinNghi moXinNghi(MainActivity main, int soDong) {
        TestServer.xong();
        main.findViewById(R.id.lnlXinNghi).performClick();
        // Waiting for the row count, not only for the fragment, ensures the letters have arrived
        // before the caller reads the list.
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("listXinNghi") != null
                && ((FragmentXinNghi) main.getFragmentManager().findFragmentByTag("listXinNghi")).lv.getCount() == soDong);
        return (FragmentXinNghi) main.getFragmentManager().findFragmentByTag("listXinNghi");
    }

    static View dong(ListView lv, int i) {
        // A null convertView asks the adapter for a new row instead of reusing one on screen, so
        // the row shows the adapter's data as it is at this moment.
        return lv.getAdapter().getView(i, null, lv);
    }

    static void xacNhan(MainActivity main, ListView lv, int i) {
        // Opens row i's confirmation screen, presses its confirm button, and returns only once
        // that screen is gone.
        lv.performItemClick(dong(lv, i), i, i);
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("xacNhanXinNghi") != null);
        main.getFragmentManager().findFragmentByTag("xacNhanXinNghi").getView().findViewById(R.id.imgXacNhanXinNghi).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("xacNhanXinNghi") == null);
    }

    static String ngay(int n) {
        // Today plus n days in SchoolServer.VN, written by SchoolServer.noon; a negative n gives
        // past days, as the seeded letters below use.
        return SchoolServer.noon(LocalDate.now(SchoolServer.VN).plusDays(n));
    }

    @Test
    public void giaoVienChuNhiemXacNhanDonXinNghi() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentXinNghi f = moXinNghi(main, 2);

        View row = dong(f.lv, 0);
        assertEquals("Phạm Ngọc Bích | 0912000021", ((TextView) row.findViewById(R.id.txtHocSinhItemListXinNghi)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtChuaXacNhan).getVisibility());
        TestServer.await(() -> f.arrayItemList.get(0).getBitmap() != null);
        NotificationBadge badge = main.findViewById(R.id.badgeXinNghi);
        assertTrue(badge.getTextView().isShown());

        xacNhan(main, f.lv, 0);

        assertTrue(server.find("absentLetters", "id", 1).get("isAccept").getAsBoolean());
        // The row view is built anew after the confirmation, so its hidden marker reflects the
        // adapter's changed data.
        assertEquals(View.INVISIBLE, dong(f.lv, 0).findViewById(R.id.txtChuaXacNhan).getVisibility());
        // The home badge counted one letter: it is gone now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(badge.getTextView().isShown());
        // The letter covers today: attendance now reads the kid as excused.
        assertTrue(DiemDanhTest.chon(DiemDanhTest.mo(main), 1, R.id.radCoPhepDiemDanh));
    }

    @Test
    public void locTatCaChuaXacNhanHomNayVaXacNhanTrongDanhSachDaLoc() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        // Letter 10 belongs to kid 3, is confirmed, and runs from yesterday to today; letter 11
        // below belongs to kid 1, is unconfirmed, and covers three and four days ahead.
        server.list("absentLetters").add(new JsonParser().parse("{\"id\": 10, \"kidId\": 3, \"createdBy\": \"0912000031\", \"createdDate\": \""
                + ngay(0) + "\", \"fromDate\": \"" + ngay(-1) + "\", \"toDate\": \"" + ngay(0) + "\", \"content\": \"Cháu mệt.\", \"isAccept\": true}"));
        server.list("absentLetters").add(new JsonParser().parse("{\"id\": 11, \"kidId\": 1, \"createdBy\": \"0912000011\", \"createdDate\": \""
                + ngay(-2) + "\", \"fromDate\": \"" + ngay(3) + "\", \"toDate\": \"" + ngay(4) + "\", \"content\": \"Đám cưới.\", \"isAccept\": false}"));
        // Letters of 1A newest first: 10 (today, confirmed), 1 (today, not confirmed), 11 (later, not confirmed), 2 (past).
        FragmentXinNghi f = moXinNghi(main, 4);

        main.findViewById(R.id.radNgayHomNayXinNghi).performClick();
        // Only letters covering today remain, 10 and 1; letter 11 starts in three days.
        TestServer.await(() -> f.lv.getCount() == 2);
        assertEquals("Cháu mệt.", f.adapter.mFilteredData.get(0).getNoiDung());
        assertEquals(1, f.adapter.mFilteredData.get(1).getId());

        main.findViewById(R.id.radChuaXacNhanXinNghi).performClick();
        // This filter also gives two rows, so the count alone does not show the filter was
        // applied; the ids checked next do.
        TestServer.await(() -> f.lv.getCount() == 2);
        assertEquals(1, f.adapter.mFilteredData.get(0).getId());
        assertEquals(11, f.adapter.mFilteredData.get(1).getId());

        // The second row of the filtered list is letter 11, the third of the whole list.
        xacNhan(main, f.lv, 1);
        // Letter 11 is confirmed while letter 1 is untouched, so filtered position 1 was mapped to
        // the right letter.
        assertTrue(server.find("absentLetters", "id", 11).get("isAccept").getAsBoolean());
        assertFalse(server.find("absentLetters", "id", 1).get("isAccept").getAsBoolean());
        assertEquals(View.INVISIBLE, dong(f.lv, 1).findViewById(R.id.txtChuaXacNhan).getVisibility());
        assertEquals(View.VISIBLE, dong(f.lv, 0).findViewById(R.id.txtChuaXacNhan).getVisibility());

        main.findViewById(R.id.radTatCaXinNghi).performClick();
        // With the all filter, the four letters are listed again, confirmed or not.
        TestServer.await(() -> f.lv.getCount() == 4);
    }

    @Test
    public void trangSauBiTuChoiMotLanDuocHoiLai() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        // 100 older letters more for kid 1: 1A now has 102, two pages of 100.
        for (int id = 20; id < 120; id++) {
            server.list("absentLetters").add(new JsonParser().parse("{\"id\": " + id + ", \"kidId\": 1, \"createdBy\": \"0912000011\", "
                    + "\"createdDate\": \"2020-01-01T05:00:00Z\", \"fromDate\": \"2020-01-02T05:00:00Z\", \"toDate\": \"2020-01-02T05:00:00Z\", "
                    + "\"content\": \"Đơn " + id + "\", \"isAccept\": true}"));
        }
        // Only the first page of 100 rows is in the list until a scroll reaches its end.
        FragmentXinNghi f = moXinNghi(main, 100);

        // The second page is refused once: the next scroll asks for it again.
        TestServer.biTuChoi(() -> LoiDanTest.cuonDenCuoi(f.lv));
        LoiDanTest.cuonDenCuoi(f.lv);
        // A count of 102 rows shows the second page arrived after the second scroll.
        TestServer.await(() -> f.lv.getCount() == 102);
    }

    @Test
    public void roiDiTruocKhiCoTraLoi() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        // The list, left before its first page lands.
        main.findViewById(R.id.lnlXinNghi).performClick();
        // Unlike moXinNghi, nothing waits between the click and TestServer.roiDi.
        TestServer.roiDi(main);
        TestServer.xong();

        // The detail screen, left before the confirmation's answer lands.
        FragmentXinNghi f = moXinNghi(main, 2);
        f.lv.performItemClick(dong(f.lv, 0), 0, 0);
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("xacNhanXinNghi") != null);
        main.getFragmentManager().findFragmentByTag("xacNhanXinNghi").getView().findViewById(R.id.imgXacNhanXinNghi).performClick();
        // Unlike xacNhan, this does not wait for the confirmation screen to close before
        // TestServer.roiDi.
        TestServer.roiDi(main);
        TestServer.xong();
        // The confirmation still reaches the server, and the list fragment opened before it stays
        // visible.
        assertTrue(server.find("absentLetters", "id", 1).get("isAccept").getAsBoolean());
        assertTrue(f.isVisible());
    }
}
