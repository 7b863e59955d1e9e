package com.peldenex.oneschoolteacher;

import android.widget.ListView;
import android.widget.TextView;

import com.nex3z.notificationbadge.NotificationBadge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void loginOpensHomeOfTheFirstClassWithItsNotificationsAndBadges() {
        MainActivity main = TestServer.dangNhap("0901000001");

        assertEquals(1, MainActivity.lopHocId);
        assertEquals("Lớp 1A", ((TextView) main.findViewById(R.id.txtTenLopTrangChu)).getText().toString());
        ListView lv = main.findViewById(R.id.lvTinTucTrangChu);
        assertEquals(3, lv.getCount());
        assertEquals("3", main.badgeThongBao.getTextView().getText().toString());
        assertEquals("2", ((NotificationBadge) main.findViewById(R.id.badgeLoiDan)).getTextView().getText().toString());
        assertEquals("1", ((NotificationBadge) main.findViewById(R.id.badgeXinNghi)).getTextView().getText().toString());
    }
}
