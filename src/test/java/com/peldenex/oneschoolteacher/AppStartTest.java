/*
 * Robolectric tests that drive the app against TestServer's SchoolServer. They cover login,
 * switching class in the drawer, reading notifications from home and from the tab, leaving screens
 * before answers land, push messages raising badges, and device registration and logout. The
 * numbers asserted, such as three notifications and badges of 3, 2 and 1, come from the data that
 * server holds, and several tests also check that data after the app has acted on it.
 */
package com.peldenex.oneschoolteacher;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonNull;
import com.nex3z.notificationbadge.NotificationBadge;
import com.peldenex.oneschoolteacher.trangchu.FragmentTrangChu;
import com.peldenex.oneschoolteacher.util.BienToanCuc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public TestServer.ChoXong choXong = new TestServer.ChoXong();

    /**
     * Reads the number a badge shows from its text view, so an empty badge compares as "".
     */
    static String badge(NotificationBadge badge) {
        return badge.getTextView().getText().toString();
    }

    @Test
    public void loginOpensHomeOfTheFirstClassWithItsNotificationsAndBadges() {
        MainActivity main = TestServer.dangNhap("0901000001");

        // Class 1 is selected first and sets BienToanCuc.isGVCN; the row count and the three
        // badges match what the server holds for it.
        assertEquals(1, MainActivity.lopHocId);
        assertTrue(BienToanCuc.isGVCN);
        assertEquals("Lớp 1A", ((TextView) main.findViewById(R.id.txtTenLopTrangChu)).getText().toString());
        assertEquals(3, ((ListView) main.findViewById(R.id.lvTinTucTrangChu)).getCount());
        assertEquals("3", badge(main.badgeThongBao));
        assertEquals("2", badge(main.findViewById(R.id.badgeLoiDan)));
        assertEquals("1", badge(main.findViewById(R.id.badgeXinNghi)));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordsAndARememberedLoginGoesStraightOn() {
        TestServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, the click is refused before any request, so the toast can be
        // checked without waiting.
        login.findViewById(R.id.btnDangNhap).performClick();
        assertEquals("Bạn chưa nhập tài khoản hoặc mật khẩu", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.edtTaiKhoan)).setText("0901000001");
        ((EditText) login.findViewById(R.id.edtMatKhau)).setText("sai");
        login.findViewById(R.id.btnDangNhap).performClick();
        // The wrong-password answer arrives asynchronously, hence the await; no activity may have
        // been started.
        TestServer.await(() -> "Sai tài khoản hoặc mật khẩu".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.edtMatKhau)).setText("123456");
        ((android.widget.CheckBox) login.findViewById(R.id.cbGhiNho)).setChecked(true);
        // Checking cbGhiNho makes this login remembered, which the second LoginActivity below
        // depends on.
        login.findViewById(R.id.btnDangNhap).performClick();
        TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        String token = LoginActivity.token;

        // Clearing the static token shows that the new LoginActivity restores the remembered token
        // and goes straight on to MainActivity without a click.
        LoginActivity.token = "";
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(token, LoginActivity.token);
    }

    @Test
    public void pickingAnotherClassInTheDrawerReloadsHomeForIt() {
        MainActivity main = TestServer.dangNhap("0901000002");
        // This login's first class does not set isGVCN, while class 2 does, so the flag has to
        // follow the selection.
        assertFalse(BienToanCuc.isGVCN);

        ((Spinner) main.findViewById(R.id.spChonConYeuDrawerLayout)).setSelection(1);
        // Waits for both the new class id and home's two rows, so the checks below see the
        // reloaded screen.
        TestServer.await(() -> MainActivity.lopHocId == 2 && ((ListView) main.findViewById(R.id.lvTinTucTrangChu)).getCount() == 2);
        assertTrue(BienToanCuc.isGVCN);
        assertEquals("Lớp 1B", ((TextView) main.findViewById(R.id.txtTenLopTrangChu)).getText().toString());
    }

    @Test
    public void readingAnUnreadNotificationFromTheTabMarksItReadOnTheServerAndLowersTheBadge() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");

        // The tab is tagged "xemThongBao". Three rows mean that both the unread ids and page 0
        // have been answered.
        main.findViewById(R.id.lnlThongBao).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("xemThongBao") != null
                && ((ListView) main.findViewById(R.id.lvThongBao)).getCount() == 3);
        ListView lv = main.findViewById(R.id.lvThongBao);
        // Newest first: the school-wide meeting notice, with an attachment, is the last row.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        // The unread row goes through the read call first, so the detail appears only after the
        // server's answer, and the badge drops from 3 to 2.
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("xemThongBaoChiTiet") != null
                && main.findViewById(R.id.txtTieuDeXemThongBao) != null);

        assertEquals("Lịch họp hội đồng sư phạm", ((TextView) main.findViewById(R.id.txtTieuDeXemThongBao)).getText().toString());
        assertEquals("Tệp đính kèm: lich-hop.pdf", ((TextView) main.findViewById(R.id.txtTepDinhKemXemThongBao)).getText().toString());
        assertEquals("2", badge(main.badgeThongBao));
        assertTrue(server.find("notifies", "id", 1).getAsJsonArray("readBy").toString().contains("0901000001"));
    }

    @Test
    public void homeReloadedBeforeANotificationsReadAnswerLands() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        ListView lv = main.findViewById(R.id.lvTinTucTrangChu);
        // A home row's read request is started, and home is reloaded before the answer lands. The
        // late answer must neither open the detail over the new home nor change its three rows,
        // while the server still records the read of notification 3.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        main.findViewById(R.id.lnlTrangChu).performClick();
        main.getFragmentManager().executePendingTransactions();
        TestServer.xong();

        assertNull(main.getFragmentManager().findFragmentByTag("xemThongBaoChiTiet"));
        assertEquals(3, ((ListView) main.findViewById(R.id.lvTinTucTrangChu)).getCount());
        assertTrue(server.find("notifies", "id", 3).getAsJsonArray("readBy").toString().contains("0901000001"));
    }

    @Test
    public void aNotificationWithoutAttachmentListsShowsWithTheOthers() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        // Notification 3 gets a JSON null attachIds and no listFileNames at all; both home and the
        // tab must still list all three notifications.
        server.find("notifies", "id", 3).add("attachIds", JsonNull.INSTANCE);
        server.find("notifies", "id", 3).remove("listFileNames");

        main.findViewById(R.id.lnlTrangChu).performClick();
        TestServer.xong();
        assertEquals(3, ((ListView) main.findViewById(R.id.lvTinTucTrangChu)).getCount());

        main.findViewById(R.id.lnlThongBao).performClick();
        TestServer.xong();
        assertEquals(3, ((ListView) main.findViewById(R.id.lvThongBao)).getCount());
    }

    @Test
    public void leavingTheNotificationsTabBeforeItsAnswersLand() {
        // Leaves the tab at three moments: before the unread ids are answered, after them but
        // before page 0, and while a read is pending. Each late answer lands after the tab is
        // gone.
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        // Home is tapped before the unread ids come,
        main.findViewById(R.id.lnlThongBao).performClick();
        main.getFragmentManager().executePendingTransactions();
        main.findViewById(R.id.lnlTrangChu).performClick();
        main.getFragmentManager().executePendingTransactions();
        TestServer.xong();

        // once they have come, before the first page comes,
        main.findViewById(R.id.lnlThongBao).performClick();
        main.getFragmentManager().executePendingTransactions();
        // The ids are answered; the stand-in holds back the page they ask for.
        TestServer.buoc(() -> {
            main.findViewById(R.id.lnlTrangChu).performClick();
            main.getFragmentManager().executePendingTransactions();
        });
        TestServer.xong();

        // and before a read is answered.
        main.findViewById(R.id.lnlThongBao).performClick();
        TestServer.xong();
        ListView lv = main.findViewById(R.id.lvThongBao);
        // Row 2 is notification 1, which is unread, so the tap starts a read that the click on
        // home overtakes; the detail must not open, but the server still records the read.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        main.findViewById(R.id.lnlTrangChu).performClick();
        main.getFragmentManager().executePendingTransactions();
        TestServer.xong();
        assertNull(main.getFragmentManager().findFragmentByTag("xemThongBaoChiTiet"));
        assertTrue(server.find("notifies", "id", 1).getAsJsonArray("readBy").toString().contains("0901000001"));
    }

    @Test
    public void theTabsOfAMainScreenStartedAgainWorkBeforeItsClassesArrive() {
        SchoolServer server = TestServer.start();
        MainActivity truoc = TestServer.dangNhap("0901000001");
        // The stand-in answers nothing meanwhile.
        synchronized (server) {
            // A second MainActivity, built from the first one's intent, must open the
            // notifications tab while none of its requests has been answered.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, truoc.getIntent()).setup().get();
            main.findViewById(R.id.lnlThongBao).performClick();
            main.getFragmentManager().executePendingTransactions();
            assertNotNull(main.getFragmentManager().findFragmentByTag("xemThongBao"));
        }
    }

    @Test
    public void pushesRaiseTheNotificationBadgeAndTheSelectedClasssRequestBadges() {
        MainActivity main = TestServer.dangNhap("0901000001");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        // A THONGBAO push carries no class id and raises the notification badge from 3 to 4.
        service.onMessageReceived(push("THONGBAO", null));
        // LOIDAN for class 1, the selected class, raises its badge from 2 to 3; XINNGHI for class
        // 2 leaves the selected class's badge at 1.
        service.onMessageReceived(push("LOIDAN", "1"));
        service.onMessageReceived(push("XINNGHI", "2"));
        TestServer.await(() -> true);

        // Home is found by its tag "xemTrangChu"; its two request badges are fields of that
        // fragment.
        FragmentTrangChu home = (FragmentTrangChu) main.getFragmentManager().findFragmentByTag("xemTrangChu");
        assertEquals("4", badge(main.badgeThongBao));
        assertEquals("3", badge(home.badgeLoiDan));
        // The absence letter was for another class.
        assertEquals("1", badge(home.badgeXinNghi));
    }

    /**
     * Builds a push whose data holds the type and, when one is given, the classId; a null classId
     * leaves the key out instead of storing null.
     */
    static RemoteMessage push(String type, String classId) {
        Bundle data = new Bundle();
        data.putString("type", type);
        if (classId != null) data.putString("classId", classId);
        return new RemoteMessage(data);
    }

    @Test
    public void theDeviceIsRegisteredAndLogoutClearsItsTokenAndTheRememberedLogin() {
        SchoolServer server = TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The phone-state permission and a fixed ANDROID_ID are set before login; the await then
        // waits for a device record under "thiet-bi-1" to reach the server.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "thiet-bi-1");
        MainActivity main = TestServer.dangNhap("0901000001");
        TestServer.await(() -> server.find("devices", "deviceId", "thiet-bi-1") != null);
        assertEquals("0901000001", server.find("devices", "deviceId", "thiet-bi-1").get("login").getAsString());

        // Logout must finish MainActivity, clear rememberMe and the stored token, start
        // LoginActivity, and remove the device token on the server.
        main.findViewById(R.id.lnlThoat).performClick();
        TestServer.await(() -> main.isFinishing());
        SharedPreferences prefs = app.getSharedPreferences(BienToanCuc.prefname, Context.MODE_PRIVATE);
        // The defaults true and null make these checks fail if logout never wrote the keys.
        assertFalse(prefs.getBoolean("rememberMe", true));
        assertEquals("", prefs.getString("token", null));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(server.find("devices", "deviceId", "thiet-bi-1").get("deviceToken"));
    }
}
