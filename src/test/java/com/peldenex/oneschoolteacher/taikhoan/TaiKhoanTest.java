/*
 * Robolectric tests of the account screen and the four information screens, driven by clicks on a
 * MainActivity from TestServer.dangNhap. Each test clicks an entry, then passes a condition to
 * TestServer.await until the screen's views appear or vanish, and checks their text against the
 * teacher's data or the app's string resources. A screen is checked a second time, or the next
 * screen is opened, only after the earlier screen's views are gone, so a check cannot pass on a
 * leftover screen.
 */
package com.peldenex.oneschoolteacher.taikhoan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TaiKhoanTest {

    @Rule
    public TestServer.ChoXong choXong = new TestServer.ChoXong();

    /**
     * Casts without a check, so it throws when the id has no view in the current hierarchy
     * (findViewById gives null) or the view is not a TextView; callers test for null first.
     */
    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The drawer is the DrawerLayout's second child; its entries reuse ids of the bottom tabs. */
    static View drawerEntry(MainActivity main, int id) {
        // A search from the activity root could return the bottom tab with the same id; searching
        // only inside child 1 of drawer_layout reaches the drawer's entry.
        return ((ViewGroup) main.findViewById(R.id.drawer_layout)).getChildAt(1).findViewById(id);
    }

    @Test
    public void theAccountTabAndTheDrawerEntryShowTheLoggedInTeacher() {
        MainActivity main = TestServer.dangNhap("0901000002");

        main.findViewById(R.id.lnlTaiKhoan).performClick();
        // The null test must come first because text() would throw while the account screen is
        // absent, and the name check waits for the fields to be filled, not just for the layout to
        // exist.
        TestServer.await(() -> main.findViewById(R.id.txtHoTenTaiKhoan) != null && !text(main, R.id.txtHoTenTaiKhoan).isEmpty());
        assertEquals("Trần Văn Minh", text(main, R.id.txtHoTenTaiKhoan));
        assertEquals("0901000002", text(main, R.id.txtDangNhapTaiKhoan));
        assertEquals("minh.tv@truongmau.edu.vn", text(main, R.id.txtEmailTaiKhoan));

        main.findViewById(R.id.lnlTrangChu).performClick();
        // Waiting for the account views to go ensures the wait after the drawer click can only
        // pass on a newly shown account screen.
        TestServer.await(() -> main.findViewById(R.id.txtHoTenTaiKhoan) == null);
        TestServer.xong();
        drawerEntry(main, R.id.lnlTaiKhoan).performClick();
        TestServer.await(() -> main.findViewById(R.id.txtHoTenTaiKhoan) != null && !text(main, R.id.txtHoTenTaiKhoan).isEmpty());
        assertEquals("Trần Văn Minh", text(main, R.id.txtHoTenTaiKhoan));
    }

    @Test
    public void leavingTheAccountTabBeforeItsAnswerLands() {
        MainActivity main = TestServer.dangNhap("0901000002");
        main.findViewById(R.id.lnlTaiKhoan).performClick();
        TestServer.roiDi(main);
        TestServer.xong();
        assertNull(main.getFragmentManager().findFragmentByTag("xemTaiKhoan"));
    }

    @Test
    public void theInformationScreensShowTheirTextAndTheirBackArrowReturns() {
        MainActivity main = TestServer.dangNhap("0901000001");
        int[][] screens = {
                {R.id.lnlGopY, R.string.gop_y, R.string.gop_y_noi_dung},
                {R.id.lnlHuongDanSuDung, R.string.huong_dan_su_dung, R.string.huong_dan_su_dung_noi_dung},
                {R.id.lnlHoTroTrucTuyen, R.string.ho_tro_truc_tuyen, R.string.ho_tro_truc_tuyen_noi_dung},
                {R.id.lnlThongTinDieuKhoan, R.string.thong_tin_dieu_khoan, R.string.thong_tin_dieu_khoan_noi_dung},
        };
        for (int[] screen : screens) {
            TestServer.xong();
            main.findViewById(screen[0]).performClick();
            TestServer.await(() -> main.findViewById(R.id.txtNoiDung) != null);
            assertEquals(main.getString(screen[1]), text(main, R.id.txtTieuDeNoiDung));
            assertEquals(main.getString(screen[2]), text(main, R.id.txtNoiDung));

            // The back arrow is the header's first view.
            ((ViewGroup) main.findViewById(R.id.txtTieuDeNoiDung).getParent()).getChildAt(0).performClick();
            TestServer.await(() -> main.findViewById(R.id.txtNoiDung) == null);
        }
    }
}
