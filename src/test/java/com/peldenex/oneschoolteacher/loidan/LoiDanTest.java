/*
 * Exercises the list opened from the lnlLoiDan tile and its detail fragment tagged xacNhanLoiDan.
 * With the first login, confirming from the detail screen closes it, sets isAccept on the server
 * record, hides the row's label and updates the tile badge. With the second login, pages of 100
 * load on scroll and the confirm button is hidden. The last test leaves each screen before its
 * answer lands and checks both the server record and the list fragment.
 */
package com.peldenex.oneschoolteacher.loidan;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nex3z.notificationbadge.NotificationBadge;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoiDanTest {

    @Rule
    public TestServer.ChoXong choXong = new TestServer.ChoXong();

    /**
     * Waits until the fragment exists and its list holds at least one row.
     */
    static FragmentLoiDan moLoiDan(MainActivity main) {
        TestServer.xong();
        main.findViewById(R.id.lnlLoiDan).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("listLoiDan") != null
                && ((FragmentLoiDan) main.getFragmentManager().findFragmentByTag("listLoiDan")).lv.getCount() > 0);
        return (FragmentLoiDan) main.getFragmentManager().findFragmentByTag("listLoiDan");
    }

    static View dong(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /** The user scrolls to the last row; the list lays out on the next frame. */
    public static void cuonDenCuoi(ListView lv) {
        lv.setSelection(lv.getCount() - 1);
        // idleFor advances the paused main looper 100 ms so the new selection lays out and the
        // list can react to reaching its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void giaoVienChuNhiemXacNhanLoiDan() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentLoiDan f = moLoiDan(main);

        // The class's three instructions, newest first, each kid's avatar loaded when it has one.
        assertEquals(3, f.lv.getCount());
        TestServer.await(() -> f.arrayItemList.get(1).getBitmap() != null && f.arrayItemList.get(2).getBitmap() != null);
        // Row 0's kid has no avatar, so its bitmap stays null.
        assertNull(f.arrayItemList.get(0).getBitmap());
        View row = dong(f.lv, 0);
        assertEquals("Hoàng Gia Huy | 0912000031", ((TextView) row.findViewById(R.id.txtHocSinhItemListLoiDan)).getText().toString());
        assertEquals("Cháu bị ho, cô nhắc cháu mặc áo ấm.", ((TextView) row.findViewById(R.id.txtNoiDungItemListLoiDan)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtChuaXacNhan).getVisibility());
        assertEquals(View.INVISIBLE, dong(f.lv, 2).findViewById(R.id.txtChuaXacNhan).getVisibility());

        f.lv.performItemClick(row, 0, 0);
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("xacNhanLoiDan") != null);
        View chiTiet = main.getFragmentManager().findFragmentByTag("xacNhanLoiDan").getView();
        assertEquals("Hoàng Gia Huy", ((TextView) chiTiet.findViewById(R.id.txtTenHocSinhItemListLoiDan)).getText().toString());
        chiTiet.findViewById(R.id.imgXacNhanLoiDan).performClick();
        // The detail fragment goes away once the confirmation is answered.
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("xacNhanLoiDan") == null);

        // Row 0 is the stored coaches record with id 3.
        JsonObject loiDan = server.find("coaches", "id", 3);
        assertTrue(loiDan.get("isAccept").getAsBoolean());
        assertEquals(View.INVISIBLE, dong(f.lv, 0).findViewById(R.id.txtChuaXacNhan).getVisibility());
        // The tile badge must read 1 after this confirmation.
        assertEquals("1", ((NotificationBadge) main.findViewById(R.id.badgeLoiDan)).getTextView().getText().toString());
    }

    @Test
    public void cuonDenCuoiTaiTrangSauVaGiaoVienBoMonKhongXacNhanDuoc() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000002");
        // 100 older instructions more for kid 1: the class now has 103, two pages of 100.
        for (int id = 5; id <= 104; id++) {
            // Ids 5 to 104 give exactly 100 records, so 3 + 100 fill one page of 100 and leave 3
            // for the second.
            server.list("coaches").add(new JsonParser().parse("{\"id\": " + id + ", \"kidId\": 1, \"createdBy\": \"0912000011\", "
                    + "\"createdDate\": \"2020-01-01T05:00:00Z\", \"content\": \"Lời dặn " + id + "\", \"isAccept\": true}"));
        }
        FragmentLoiDan f = moLoiDan(main);
        assertEquals(100, f.lv.getCount());

        // The second page is refused once: the next scroll asks for it again.
        TestServer.biTuChoi(() -> cuonDenCuoi(f.lv));
        cuonDenCuoi(f.lv);
        // The retry after the refused scroll loads the second page: 100 + 3 = 103 rows.
        TestServer.await(() -> f.lv.getCount() == 103);
        cuonDenCuoi(f.lv);
        // A further scroll must set limitData while the count stays at 103.
        TestServer.await(() -> f.limitData);
        assertEquals(103, f.lv.getCount());
        assertEquals("Lời dặn 5", f.arrayItemList.get(102).getNoiDung());

        // Not the homeroom teacher of 1A: he reads the instructions but has no confirm button.
        f.lv.performItemClick(dong(f.lv, 0), 0, 0);
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("xacNhanLoiDan") != null);
        View chiTiet = main.getFragmentManager().findFragmentByTag("xacNhanLoiDan").getView();
        assertEquals(View.VISIBLE, chiTiet.findViewById(R.id.txtChuaXacNhan).getVisibility());
        assertEquals(View.INVISIBLE, chiTiet.findViewById(R.id.imgXacNhanLoiDan).getVisibility());
    }

    @Test
    public void roiDiTruocKhiCoTraLoi() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        // The list, left before its first page lands.
        main.findViewById(R.id.lnlLoiDan).performClick();
        TestServer.roiDi(main);
        TestServer.xong();

        // The detail screen, left before the confirmation's answer lands.
        FragmentLoiDan f = moLoiDan(main);
        f.lv.performItemClick(dong(f.lv, 0), 0, 0);
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("xacNhanLoiDan") != null);
        main.getFragmentManager().findFragmentByTag("xacNhanLoiDan").getView().findViewById(R.id.imgXacNhanLoiDan).performClick();
        TestServer.roiDi(main);
        TestServer.xong();
        // The confirmation reached the server even though its screen was left.
        assertTrue(server.find("coaches", "id", 3).get("isAccept").getAsBoolean());
        // The list fragment is still visible after its detail screen was left.
        assertTrue(f.isVisible());
    }
}
