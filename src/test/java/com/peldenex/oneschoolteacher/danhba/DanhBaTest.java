/*
 * Robolectric tests drive the contacts screen of MainActivity against a local school server
 * reached through TestServer. They log in with a teacher login, open the contacts list, filter and
 * select rows, open a child's details and edit form, and send notices or SMS. Each test reaches
 * screens through the static helpers at the end, which click the real views and then poll with
 * TestServer.await until the fragment under a known tag exists and holds data, so steps wait for
 * asynchronous loads before asserting. Tests that need stored data start the server with
 * TestServer.start and read its lists and state as JSON after a send. choPhep answers permission
 * requests, and dialogs and toasts are read through Robolectric shadows.
 */
package com.peldenex.oneschoolteacher.danhba;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on the JVM with Robolectric's Android framework, so views, fragments, dialogs and toasts
 * are inspected through shadows rather than on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class DanhBaTest {

    /**
     * TestServer.ChoXong is applied as a JUnit rule around each test method in this class.
     */
    @Rule
    public TestServer.ChoXong choXong = new TestServer.ChoXong();

    /**
     * The parent tab lists three rows for the logged-in teacher's class. The search box, row
     * checkboxes, the select-all box and the switch to the teacher tab are then exercised in turn
     * on the same screen, so later assertions depend on the state that earlier steps leave.
     */
    @Test
    public void danhBaHienPhuHuynhCuaLopRoiGiaoVienCoAnhTimKiemVaChon() {
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentDanhBa f = moDanhBa(main);
        ListView lv = main.findViewById(R.id.lvDanhBa);
        assertEquals(3, lv.getCount());
        assertEquals("Lê Văn Hùng - 0912000011", chu(dong(lv, 0), R.id.txtTenDanhBa));
        assertEquals("Học sinh: Phạm Ngọc Bích", chu(dong(lv, 1), R.id.txtLopDanhBa));
        assertEquals("Email: 0912000031@phuhuynh.vn", chu(dong(lv, 2), R.id.txtEmailDanhBa));
        // Avatars arrive after the rows, so the test waits until rows 0 and 2 hold a bitmap. Row 1
        // has none and keeps the placeholder icon, which coAnh detects by the drawable's source
        // resource.
        TestServer.await(() -> f.arrayItemListPhuHuynh.get(0).getBitmap() != null && f.arrayItemListPhuHuynh.get(2).getBitmap() != null);
        assertTrue(coAnh(dong(lv, 0)) && !coAnh(dong(lv, 1)) && coAnh(dong(lv, 2)));

        EditText timKiem = main.findViewById(R.id.edtTimKiemDanhBa);
        // An upper-case query still narrows the list to one row, so matching ignores case for this
        // input; clearing the box restores all three rows.
        timKiem.setText("DUNG");
        TestServer.await(() -> lv.getCount() == 1);
        assertEquals("Vũ Thị Dung - 0912000022", chu(dong(lv, 0), R.id.txtTenDanhBa));
        timKiem.setText("");
        TestServer.await(() -> lv.getCount() == 3);

        View guiIcon = main.findViewById(R.id.imgGuiNhieuNguoiThongBaoSMSDanhBa);
        // The send icon is visible only while some parent row is checked: one tap shows it, and a
        // second tap on the same row hides it again.
        hop(lv, 1).performClick();
        assertEquals(View.VISIBLE, guiIcon.getVisibility());
        hop(lv, 1).performClick();
        assertEquals(View.INVISIBLE, guiIcon.getVisibility());
        main.findViewById(R.id.cbDanhBaPhuHuynhChonToanBo).performClick();
        assertEquals(View.VISIBLE, guiIcon.getVisibility());
        assertTrue(hop(lv, 0).isChecked() && hop(lv, 1).isChecked() && hop(lv, 2).isChecked());

        // Switching to the teacher tab hides the send icon although every parent row is still
        // checked. The list then shows three teacher rows, each with a class line instead of a
        // child line.
        main.findViewById(R.id.radGiaoVienDanhBa).performClick();
        assertEquals(View.INVISIBLE, guiIcon.getVisibility());
        assertEquals(3, lv.getCount());
        assertEquals("Minh Trần Văn - 0901000002", chu(dong(lv, 1), R.id.txtTenDanhBa));
        assertEquals("Lớp: 1B", chu(dong(lv, 1), R.id.txtLopDanhBa));
        assertEquals("Email: ha.pt@truongmau.edu.vn", chu(dong(lv, 2), R.id.txtEmailDanhBa));
        // Only teacher row 1 is expected to get a bitmap; row 2 keeps the placeholder.
        TestServer.await(() -> f.arrayItemListGiaoVien.get(1).getBitmap() != null);
        assertTrue(coAnh(dong(lv, 1)) && !coAnh(dong(lv, 2)));
    }

    /**
     * Tapping a teacher row opens a contact dialog. Its call and SMS entries each go through a
     * runtime permission request before an intent starts, while chat only shows a toast.
     */
    @Test
    public void giaoVienGoiNhanTinQuaDienThoaiVaTroChuyenChuaCo() {
        MainActivity main = TestServer.dangNhap("0901000001");
        // Telephony is reported as present by the shadow package manager before the dialog actions
        // run.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        moDanhBa(main);
        main.findViewById(R.id.radGiaoVienDanhBa).performClick();
        ListView lv = main.findViewById(R.id.lvDanhBa);
        // performItemClick takes the row view, the position and the id; all three refer to row 1
        // here.
        lv.performItemClick(dong(lv, 1), 1, 1);
        Dialog lienLac = ShadowDialog.getLatestDialog();

        lienLac.findViewById(R.id.lnlCallDanhBa).performClick();
        // The call intent is started only after choPhep grants CALL_PHONE, so it is read after the
        // grant.
        choPhep(main, Manifest.permission.CALL_PHONE);
        Intent goi = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, goi.getAction());
        assertEquals("tel:0901000002", goi.getDataString());

        // SMS starts a view intent that carries the number in the address extra rather than as a
        // tel URI.
        lienLac.findViewById(R.id.lnlSMSDanhBa).performClick();
        choPhep(main, Manifest.permission.SEND_SMS);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("0901000002", sms.getStringExtra("address"));

        lienLac.findViewById(R.id.lnlChatDanhBa).performClick();
        assertEquals("Hệ thống đang cập nhật xin vui lòng quay lại sau", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Tapping parent row 0 opens the child's details: the child fields, then Bo and Me name,
     * number and email, then the avatar. The call icon dials the number shown in txtSdt once
     * CALL_PHONE is granted.
     */
    @Test
    public void phuHuynhMoThongTinConCoAnhVaGoi() {
        MainActivity main = TestServer.dangNhap("0901000001");
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        FragmentThongTinPhuHuynh t = moThongTin(main, 0);
        assertEquals("Lê Minh An", t.txtTenBe.getText().toString());
        assertEquals("Bin", t.txtBietDanh.getText().toString());
        assertEquals("Nam", t.txtGioiTinh.getText().toString());
        assertEquals("05/03/2017", t.txtNgaySinh.getText().toString());
        assertEquals("12 Lê Lợi, Quận 1", t.txtDiaChi.getText().toString());
        assertEquals("0912000011", t.txtSdt.getText().toString());
        assertEquals("Lê Văn Hùng 0912000011 0912000011@phuhuynh.vn", t.txtTenBo.getText() + " " + t.txtSdtBo.getText() + " " + t.txtEmailBo.getText());
        assertEquals("Đỗ Thị Mai 0912000012 0912000012@phuhuynh.vn", t.txtTenMe.getText() + " " + t.txtSdtMe.getText() + " " + t.txtEmailMe.getText());
        // Waits until the avatar's drawable is no longer built from the placeholder resource,
        // meaning a photo was loaded.
        TestServer.await(() -> taoTuTaiNguyen(t.imgAvatar) != R.drawable.danh_ba_icon_list);

        main.findViewById(R.id.imgDanhBaThongTinPhuHuynhCall).performClick();
        choPhep(main, Manifest.permission.CALL_PHONE);
        assertEquals("tel:0912000011", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Edits the child on row 1 with one refused save and then a valid one that picks the Bo number
     * as representative. The result is checked on the details screen, in the list row and in the
     * kid stored by the server.
     */
    @Test
    public void suaThongTinConVaChaMeDuocLuuVaHienRa() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentPhuHuynhDoiThongTin s = moSua(main, 1);
        s.edtSoDienThoaiMe.setText("");
        s.imgCapNhat.performClick();
        assertEquals("Bạn phải chọn số đại diện là bố", ShadowToast.getTextOfLatestToast());

        s.edtSoDienThoaiMe.setText("0912000022");
        // Choosing the Bo radio makes the Bo number the representative; the server then stores
        // that parent with mainParent true and the other with false.
        s.radSoDienThoaiBo.performClick();
        s.edtHoTenHocSinh.setText("Phạm Ngọc Bảo Bích");
        s.edtSoDienThoaiBo.setText("0988000021");
        s.edtDiaChi.setText("9 Lý Tự Trọng, Quận 1");
        s.imgCapNhat.performClick();
        // The edit fragment leaving the manager marks the end of the save, and only then is the
        // toast read.
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("danhBaPhuHuynhDoiThongTin") == null);
        assertEquals("Cập nhật thành công", ShadowToast.getTextOfLatestToast());

        // The details fragment is still under its tag and shows the new name, number and address
        // without being reopened.
        FragmentThongTinPhuHuynh t = (FragmentThongTinPhuHuynh) main.getFragmentManager().findFragmentByTag("thongTinPhuHuynh");
        assertEquals("Phạm Ngọc Bảo Bích", t.txtTenBe.getText().toString());
        assertEquals("0988000021", t.txtSdt.getText().toString());
        assertEquals("9 Lý Tự Trọng, Quận 1", t.txtDiaChi.getText().toString());
        ListView lv = main.findViewById(R.id.lvDanhBa);
        // The row title pairs the representative parent's name with that parent's number, so it
        // now shows the new Bo number.
        assertEquals("Phạm Quốc Cường - 0988000021", chu(dong(lv, 1), R.id.txtTenDanhBa));
        assertEquals("Học sinh: Phạm Ngọc Bảo Bích", chu(dong(lv, 1), R.id.txtLopDanhBa));

        // Kid id 2 is the child behind list row 1. Its date of birth is unchanged by the edit, and
        // the parents array still has two entries, so the save did not append a parent.
        JsonObject kid = server.find("kids", "id", 2);
        assertEquals("Phạm Ngọc Bảo Bích", kid.get("fullName").getAsString());
        assertEquals("9 Lý Tự Trọng, Quận 1", kid.get("address").getAsString());
        assertEquals("2017-07-21T05:00:00Z", kid.get("dateOfBirth").getAsString());
        JsonObject bo = kid.getAsJsonArray("parents").get(0).getAsJsonObject();
        JsonObject me = kid.getAsJsonArray("parents").get(1).getAsJsonObject();
        assertEquals("0988000021 true", bo.get("phone").getAsString() + " " + bo.get("mainParent"));
        assertEquals("0912000022 false", me.get("phone").getAsString() + " " + me.get("mainParent"));
        assertEquals(2, kid.getAsJsonArray("parents").size());
    }

    /**
     * Each case sets only the two phone fields on the same open form and taps save. The rest of
     * the form keeps row 0's loaded values from case to case.
     */
    @Test
    public void suaThongTinTuChoiSoDaiDienSai() {
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentPhuHuynhDoiThongTin s = moSua(main, 0);
        // Columns are the Bo number, the Me number and the expected toast. The cases are a missing
        // representative number, a four-digit Bo number, a four-digit Me number, and both empty,
        // where the Bo message wins.
        String[][] truongHop = {
                {"", "0912000012", "Bạn phải chọn số đại diện là mẹ"},
                {"0912", "", "Số điện thoại Bố ít nhất 10 chữ số"},
                {"", "0912", "Số điện thoại Mẹ ít nhất 10 chữ số"},
                {"", "", "Số điện thoại Bố chưa nhập"},
        };
        for (String[] th : truongHop) {
            s.edtSoDienThoaiBo.setText(th[0]);
            s.edtSoDienThoaiMe.setText(th[1]);
            s.imgCapNhat.performClick();
            assertEquals(th[2], ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Notifies the checked parents of rows 0 and 2, then the single child of row 1 from its
     * details screen, and checks what the server recorded for each send.
     */
    @Test
    public void thongBaoDenPhuHuynhDaChonVaDenPhuHuynhMotBe() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentDanhBa f = moDanhBa(main);
        ListView lv = main.findViewById(R.id.lvDanhBa);
        hop(lv, 0).performClick();
        hop(lv, 2).performClick();
        // guiNoiDung waits for the success dialog and for the compose screen to close before the
        // list is checked again.
        chonCachGui(main, R.id.lnlThongBaoDanhBa);
        guiNoiDung(main, "danhBaThongBao", R.id.edtDanhBaThongBao, R.id.imgGuiThongBao, "Thứ Sáu lớp học bơi.");
        View guiIcon = main.findViewById(R.id.imgGuiNhieuNguoiThongBaoSMSDanhBa);
        assertEquals(View.INVISIBLE, guiIcon.getVisibility());
        // A successful send clears the checked rows and hides the send icon. Toggling row 1 on and
        // off afterwards still ends hidden, so no stale selection remains.
        assertTrue(!hop(lv, 0).isChecked() && !hop(lv, 2).isChecked());
        hop(lv, 1).performClick();
        hop(lv, 1).performClick();
        assertEquals(View.INVISIBLE, guiIcon.getVisibility());
        JsonObject gui = daGui(server, "sentNotifies");
        // Rows 0 and 2 map to kid ids 1 and 3. parentLogins lists both parents of each kid, which
        // gives four logins in row order.
        assertEquals("[1,3]", gui.get("kidIds").toString());
        assertEquals("[\"0912000011\",\"0912000012\",\"0912000031\",\"0912000032\"]", gui.get("parentLogins").toString());
        assertEquals("Giáo viên Nguyễn Thị Lan gửi thông báo", gui.get("title").getAsString());
        assertEquals("0901000001 Thứ Sáu lớp học bơi.", gui.get("login").getAsString() + " " + gui.get("content").getAsString());

        moThongTin(main, 1);
        // The notify icon on the details screen targets only that child, so kidIds holds one id:
        // 2, for row 1.
        main.findViewById(R.id.imgDanhBaThongTinPhuHuynhThongBao).performClick();
        guiNoiDung(main, "danhBaThongBao", R.id.edtDanhBaThongBao, R.id.imgGuiThongBao, "Con quên áo khoác.");
        assertEquals("[2]", daGui(server, "sentNotifies").get("kidIds").toString());
        // After a send from the details screen, the details fragment is gone and the contacts list
        // is visible again.
        assertNull(main.getFragmentManager().findFragmentByTag("thongTinPhuHuynh"));
        assertTrue(f.isVisible());
    }

    /**
     * All three parent rows are selected and one short SMS is sent. The budget goes from 5 to 5 -
     * 3 = 2 and the history gains one entry per recipient, the newest being row 2's parent.
     */
    @Test
    public void smsDenPhuHuynhDaChonTruQuyTinNhan() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        moDanhBa(main);
        main.findViewById(R.id.cbDanhBaPhuHuynhChonToanBo).performClick();
        chonCachGui(main, R.id.lnlSMSDanhBa);
        guiNoiDung(main, "phuHuynhNhanTinSMS", R.id.edtDanhBaPhuHuynhNhanTinSMS, R.id.imgGuiTinNhan, "Mai lớp nghỉ học.");
        assertEquals(2, server.state.get("smsBudget").getAsInt());
        // The history holds 22 entries before the send, plus one for each of the three selected
        // rows.
        assertEquals(22 + 3, server.list("smsHistory").size());
        JsonObject sms = daGui(server, "smsHistory");
        assertEquals("0901000001 Hoàng Văn Khoa 0912000031 1A Mai lớp nghỉ học.", sms.get("login").getAsString() + " "
                + sms.get("sentToName").getAsString() + " " + sms.get("sentToNumber").getAsString() + " "
                + sms.get("className").getAsString() + " " + sms.get("content").getAsString());
    }

    /**
     * An empty message is refused, and a 160-character message to all three rows is refused with
     * nothing charged. A single-child SMS then succeeds, and a second one within 30 seconds is
     * refused.
     */
    @Test
    public void smsBiTuChoiKhiQuyKhongDuVaTrong30GiayMotBeVanGuiDuoc() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        moDanhBa(main);
        main.findViewById(R.id.cbDanhBaPhuHuynhChonToanBo).performClick();
        chonCachGui(main, R.id.lnlSMSDanhBa);
        FragmentPhuHuynhNhanTinSMS man = (FragmentPhuHuynhNhanTinSMS) main.getFragmentManager().findFragmentByTag("phuHuynhNhanTinSMS");
        man.imgGuiTinNhan.performClick();
        assertEquals("Bạn chưa nhập nội dung", ShadowToast.getTextOfLatestToast());
        // This is 160 'a' characters, which the counter reports as two parts. Three recipients at
        // two parts each makes 6, above the 5 left in the budget, so the send below is refused
        // with the budget unchanged.
        man.edtNhanTin.setText(new String(new char[160]).replace('\0', 'a'));
        assertEquals("160 (2/2 SMS)", man.txtSoLuongKyTuSMS.getText().toString());
        man.imgGuiTinNhan.performClick();
        TestServer.await(() -> "Quỹ tin nhắn không đủ. Xin vui lòng chọn lại đối tượng gửi".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, server.state.get("smsBudget").getAsInt());

        ((ViewGroup) ((ViewGroup) man.getView()).getChildAt(0)).getChildAt(0).performClick();
        // The preceding tap reaches the SMS screen's first nested child by position, so reordering
        // that layout changes what it hits. Row 1's details are opened next.
        moThongTin(main, 1);
        main.findViewById(R.id.imgDanhBaThongTinPhuHuynhSMS).performClick();
        guiNoiDung(main, "phuHuynhNhanTinSMS", R.id.edtDanhBaPhuHuynhNhanTinSMS, R.id.imgGuiTinNhan, "Con ngoan lắm.");
        assertEquals("0912000022", daGui(server, "smsHistory").get("sentToNumber").getAsString());
        // The budget drops by one for a single recipient of a short message.
        assertEquals(4, server.state.get("smsBudget").getAsInt());

        moThongTin(main, 2);
        main.findViewById(R.id.imgDanhBaThongTinPhuHuynhSMS).performClick();
        // The SMS screen is looked up again under its tag, because the earlier reference belongs
        // to the screen opened before.
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("phuHuynhNhanTinSMS") != null);
        man = (FragmentPhuHuynhNhanTinSMS) main.getFragmentManager().findFragmentByTag("phuHuynhNhanTinSMS");
        man.edtNhanTin.setText("Nhắc lại: con ngoan lắm.");
        man.imgGuiTinNhan.performClick();
        // Sent within 30 seconds of the previous SMS, this one is refused: the budget stays at 4
        // and the history stays at 22 + 1.
        TestServer.await(() -> "Tin nhắn gửi đi phải cách nhau 30 giây".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, server.state.get("smsBudget").getAsInt());
        assertEquals(22 + 1, server.list("smsHistory").size());
    }

    /**
     * Logged in with the second teacher login, an SMS to two parents first brings up a question
     * dialog, and accepting hands the message to the phone's SMS app. After a class switch, the
     * budget-based send is refused and the server stays unchanged.
     */
    @Test
    public void giaoVienBoMonGuiTuDienThoaiConChuNhiemChuaDuocCapQuy() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000002");
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        moDanhBa(main);
        ListView lv = main.findViewById(R.id.lvDanhBa);
        hop(lv, 0).performClick();
        hop(lv, 1).performClick();
        chonCachGui(main, R.id.lnlSMSDanhBa);
        FragmentPhuHuynhNhanTinSMS man = (FragmentPhuHuynhNhanTinSMS) main.getFragmentManager().findFragmentByTag("phuHuynhNhanTinSMS");
        man.edtNhanTin.setText("Nhắc các con ôn từ vựng.");
        man.imgGuiTinNhan.performClick();
        AlertDialog hoi = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message is checked by its prefix only.
        assertTrue(shadowOf(hoi).getMessage().toString().startsWith("Chỉ giáo viên chủ nhiệm lớp mới được cấp quyền"));
        hoi.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        choPhep(main, Manifest.permission.SEND_SMS);
        Intent sms = shadowOf(main).getNextStartedActivity();
        // Recipients are joined with ';', with a trailing ';' after the last number, and the text
        // goes in sms_body.
        assertEquals("0912000011;0912000022;", sms.getStringExtra("address"));
        assertEquals("Nhắc các con ôn từ vựng.", sms.getStringExtra("sms_body"));

        TestServer.xong();
        main.findViewById(R.id.lnlTrangChu).performClick();
        ((android.widget.Spinner) main.findViewById(R.id.spChonConYeuDrawerLayout)).setSelection(1);
        // The spinner selection reloads the class asynchronously. The wait ends when
        // MainActivity.lopHocId becomes 2, and that class has two parent rows.
        TestServer.await(() -> MainActivity.lopHocId == 2);
        moDanhBa(main);
        lv = main.findViewById(R.id.lvDanhBa);
        assertEquals(2, lv.getCount());
        hop(lv, 0).performClick();
        chonCachGui(main, R.id.lnlSMSDanhBa);
        man = (FragmentPhuHuynhNhanTinSMS) main.getFragmentManager().findFragmentByTag("phuHuynhNhanTinSMS");
        man.edtNhanTin.setText("Mai lớp 1B nghỉ.");
        man.imgGuiTinNhan.performClick();
        // The refusal comes as an alert whose message is compared exactly; String.valueOf keeps a
        // null message from throwing while the wait polls.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Bạn chưa được cấp quyền sử dụng quỹ tin nhắn của Nhà trường".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Neither the budget nor the history changed.
        assertEquals(5, server.state.get("smsBudget").getAsInt());
        assertEquals(22, server.list("smsHistory").size());
    }

    /**
     * An unmatched query empties the parent list. After the tab switch the query is set again, so
     * the teacher list gets its own text change and also filters to nothing.
     */
    @Test
    public void timKhongThayAiThiDanhSachTrong() {
        MainActivity main = TestServer.dangNhap("0901000001");
        moDanhBa(main);
        ListView lv = main.findViewById(R.id.lvDanhBa);
        EditText timKiem = main.findViewById(R.id.edtTimKiemDanhBa);
        timKiem.setText("không có ai");
        TestServer.await(() -> lv.getCount() == 0);
        main.findViewById(R.id.radGiaoVienDanhBa).performClick();
        timKiem.setText("không có ai");
        TestServer.await(() -> lv.getCount() == 0);
    }

    /**
     * Each action is followed by TestServer.roiDi before the reply is handled, then by
     * TestServer.xong. The sends and the edit must still reach the server, and the activity must
     * stay usable for the next step.
     */
    @Test
    public void roiManHinhTruocKhiMayChuTraLoi() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        moDanhBa(main);
        ListView lv = main.findViewById(R.id.lvDanhBa);
        // A parent row is tapped and the screen is left at once, before the details load.
        lv.performItemClick(dong(lv, 0), 0, 0);
        TestServer.roiDi(main);
        TestServer.xong();

        main.findViewById(R.id.cbDanhBaPhuHuynhChonToanBo).performClick();
        chonCachGui(main, R.id.lnlThongBaoDanhBa);
        ((EditText) main.findViewById(R.id.edtDanhBaThongBao)).setText("Thứ Sáu lớp học bơi.");
        main.findViewById(R.id.imgGuiThongBao).performClick();
        TestServer.roiDi(main);
        TestServer.xong();
        // The notice is recorded even though the screen was left before the reply.
        assertEquals("Thứ Sáu lớp học bơi.", daGui(server, "sentNotifies").get("content").getAsString());

        chonCachGui(main, R.id.lnlSMSDanhBa);
        ((EditText) main.findViewById(R.id.edtDanhBaPhuHuynhNhanTinSMS)).setText("Mai lớp nghỉ học.");
        main.findViewById(R.id.imgGuiTinNhan).performClick();
        TestServer.roiDi(main);
        TestServer.xong();
        assertEquals("Mai lớp nghỉ học.", daGui(server, "smsHistory").get("content").getAsString());
        // After leaving in the middle of the SMS send, the contacts list fragment is still
        // visible.
        assertTrue(main.getFragmentManager().findFragmentByTag("xemDanhBa").isVisible());

        FragmentPhuHuynhDoiThongTin s = moSua(main, 1);
        s.edtDiaChi.setText("9 Lý Tự Trọng, Quận 1");
        s.imgCapNhat.performClick();
        TestServer.roiDi(main);
        TestServer.xong();
        // The edited address is stored for kid id 2, the child of row 1.
        assertEquals("9 Lý Tự Trọng, Quận 1", server.find("kids", "id", 2).get("address").getAsString());
        main.findViewById(R.id.imgDoiThongTinPhuHuynh).performClick();
        TestServer.roiDi(main);
        TestServer.xong();

        // The login has expired meanwhile, so both lists are refused with a message.
        main.findViewById(R.id.lnlTrangChu).performClick();
        TestServer.xong();
        // TestServer.biTuChoi wraps opening the contacts and leaving, and no contacts fragment is
        // left behind afterwards.
        TestServer.biTuChoi(() -> {
            main.findViewById(R.id.lnlDanhBa).performClick();
            TestServer.roiDi(main);
        });
        assertNull(main.getFragmentManager().findFragmentByTag("xemDanhBa"));
    }

    // ------------------------------------------------------------------ the user's steps

    static FragmentDanhBa moDanhBa(MainActivity main) {
        // TestServer.xong runs before the contacts entry is clicked. The wait holds until the
        // fragment exists and both the parent and teacher adapters have rows, so tests can switch
        // tabs without waiting again.
        TestServer.xong();
        main.findViewById(R.id.lnlDanhBa).performClick();
        TestServer.await(() -> {
            FragmentDanhBa f = (FragmentDanhBa) main.getFragmentManager().findFragmentByTag("xemDanhBa");
            return f != null && f.adapterPhuHuynh.getCount() > 0 && f.adapterGiaoVien.getCount() > 0;
        });
        // The fragment is fetched again after the wait, since the lambda's local is not visible
        // here.
        return (FragmentDanhBa) main.getFragmentManager().findFragmentByTag("xemDanhBa");
    }

    /** From the contacts (opened if need be): tap parent row i and wait for the child's details. */
    static FragmentThongTinPhuHuynh moThongTin(MainActivity main, int i) {
        // Contacts are opened only when absent; otherwise the current list is used, and it must be
        // on the parent tab for row i to be a parent.
        if (main.getFragmentManager().findFragmentByTag("xemDanhBa") == null) moDanhBa(main);
        ListView lv = main.findViewById(R.id.lvDanhBa);
        lv.performItemClick(dong(lv, i), i, i);
        TestServer.await(() -> {
            FragmentThongTinPhuHuynh t = (FragmentThongTinPhuHuynh) main.getFragmentManager().findFragmentByTag("thongTinPhuHuynh");
            // A filled txtTenMe marks the details as loaded, so a child whose txtTenMe stays empty
            // would never end this wait.
            return t != null && t.txtTenMe != null && t.txtTenMe.length() > 0;
        });
        return (FragmentThongTinPhuHuynh) main.getFragmentManager().findFragmentByTag("thongTinPhuHuynh");
    }

    /**
     * Opens row i's details, taps the edit icon and waits until edtHoTenMe has text, then returns
     * the fragment under its tag. It has the same empty-field caveat as moThongTin.
     */
    static FragmentPhuHuynhDoiThongTin moSua(MainActivity main, int i) {
        moThongTin(main, i);
        main.findViewById(R.id.imgDoiThongTinPhuHuynh).performClick();
        TestServer.await(() -> {
            FragmentPhuHuynhDoiThongTin s = (FragmentPhuHuynhDoiThongTin) main.getFragmentManager().findFragmentByTag("danhBaPhuHuynhDoiThongTin");
            return s != null && s.edtHoTenMe != null && s.edtHoTenMe.length() > 0;
        });
        return (FragmentPhuHuynhDoiThongTin) main.getFragmentManager().findFragmentByTag("danhBaPhuHuynhDoiThongTin");
    }

    /** The send icon, then Thông báo or SMS in its dialog. */
    static void chonCachGui(MainActivity main, int lnl) {
        main.findViewById(R.id.imgGuiNhieuNguoiThongBaoSMSDanhBa).performClick();
        ShadowDialog.getLatestDialog().findViewById(lnl).performClick();
        // Waits for the send button of the chosen screen: imgGuiTinNhan for the SMS entry and
        // imgGuiThongBao for any other.
        TestServer.await(() -> main.findViewById(lnl == R.id.lnlSMSDanhBa ? R.id.imgGuiTinNhan : R.id.imgGuiThongBao) != null);
    }

    /** Types the text, sends it and waits for the success dialog; the screen has closed. */
    static void guiNoiDung(MainActivity main, String tag, int edt, int nut, String noiDung) {
        // Fragments are looked up by tag at each step rather than cached.
        TestServer.xong();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag(tag) != null);
        ((EditText) main.getFragmentManager().findFragmentByTag(tag).getView().findViewById(edt)).setText(noiDung);
        // Clearing the latest alert first keeps a success dialog from an earlier send from ending
        // the wait below.
        ShadowAlertDialog.reset();
        main.getFragmentManager().findFragmentByTag(tag).getView().findViewById(nut).performClick();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Đã gửi thành công".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("Nội dung đã được gửi đến Phụ Huynh.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // After the dismissal, the wait ends only once no fragment has the tag.
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag(tag) == null);
    }

    /** The app asked for the permission; the user grants it. */
    static void choPhep(MainActivity main, String permission) {
        // A permission request shows up under Robolectric as an activity started for result, and
        // the wait ends once one is queued.
        TestServer.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult yeuCau = shadowOf(main).getNextStartedActivityForResult();
        // Exactly one permission, the expected one, must be in the request.
        assertArrayEquals(new String[]{permission}, yeuCau.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        shadowOf(main.getApplication()).grantPermissions(permission);
        // The result carries the framework's request-permission extras with a granted result, so
        // the activity receives it as a permission answer and goes on with the action.
        shadowOf(main).receiveResult(yeuCau.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
    }

    /**
     * Returns the newest entry of the server list under key; an empty list gives index -1 and
     * throws.
     */
    static JsonObject daGui(SchoolServer server, String key) {
        return server.list(key).get(server.list(key).size() - 1).getAsJsonObject();
    }

    /**
     * Builds a fresh row view from the adapter with no view to recycle, so it reflects the current
     * adapter data whatever is laid out.
     */
    static View dong(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * populateItems lays out the list's children so getChildAt returns an on-screen row, and that
     * row's checkbox is returned so clicks reach the real listener. The child index equals the
     * position only while the list starts at the top.
     */
    static CheckBox hop(ListView lv, int i) {
        shadowOf(lv).populateItems();
        return lv.getChildAt(i).findViewById(R.id.cbDanhBa);
    }

    /**
     * Throws if the view lacks the id or if the view found there is not a TextView.
     */
    static String chu(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns true when the row's image is not the placeholder icon resource.
     */
    static boolean coAnh(View dong) {
        return taoTuTaiNguyen((ImageView) dong.findViewById(R.id.imgItemListDanhBa)) != R.drawable.danh_ba_icon_list;
    }

    /**
     * Robolectric records which resource a drawable was created from, and a drawable set from a
     * loaded bitmap is not created from the placeholder resource.
     */
    static int taoTuTaiNguyen(ImageView img) {
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }
}
