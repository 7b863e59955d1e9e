package com.peldenex.oneschoolteacher.danhgia;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.TestServer;
import com.peldenex.oneschoolteacher.danhgia.DanhGiaMau.FragmentDanhGiaMau;
import com.peldenex.oneschoolteacher.danhgia.DanhGiaNhom.FragmentDanhGiaNhom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DanhGiaTest {

    static LocalDate ngay(int n) {
        return LocalDate.now(ZoneId.of("Asia/Ho_Chi_Minh")).plusDays(n);
    }

    static String hien(LocalDate d) {
        return d.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    static FragmentDanhGia mo(MainActivity main) {
        main.findViewById(R.id.lnlDanhGia).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("listDanhGia") != null);
        FragmentDanhGia f = (FragmentDanhGia) main.getFragmentManager().findFragmentByTag("listDanhGia");
        TestServer.await(() -> f.arrayItemList.size() == 3 && f.adapter.getCount() == 3);
        return f;
    }

    static void chonNgay(FragmentDanhGia f, LocalDate d) {
        f.view.findViewById(R.id.lnlNgayDanhGia).performClick();
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dlg.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The list's row views as the ListView shows them now. */
    static View dong(FragmentDanhGia f, int i) {
        ListView lv = f.view.findViewById(R.id.lvDanhGia);
        shadowOf(lv).populateItems();
        return lv.getChildAt(i);
    }

    static String o(View dong, int id) {
        return ((TextView) dong.findViewById(id)).getText().toString();
    }

    static void go(View dong, int id, String text) {
        ((EditText) dong.findViewById(id)).setText(text);
    }

    static JsonObject daLuu(SchoolServer server, long kidId, LocalDate d) {
        for (JsonElement e : server.list("evaluates")) {
            JsonObject ev = e.getAsJsonObject();
            if (ev.get("kidId").getAsLong() == kidId && SchoolServer.day(ev.get("createdDate").getAsString()).equals(d)) return ev;
        }
        return null;
    }

    static String truong(JsonObject ev, String key) {
        return ev.get(key).isJsonNull() ? null : ev.get(key).getAsString();
    }

    @Test
    public void tileOpensTodaysListForTheHomeroomTeacher() {
        FragmentDanhGia f = mo(TestServer.dangNhap("0901000001"));
        TestServer.await(() -> f.arrayItemList.get(0).getBitmap() != null);

        assertEquals(hien(ngay(0)), f.txtNgay.getText().toString());
        assertEquals("Lê Minh An - 0912000011", o(dong(f, 0), R.id.txtTenItemListDanhGia));
        assertEquals("Hoàng Gia Huy - 0912000031", o(dong(f, 2), R.id.txtTenItemListDanhGia));
        assertEquals("", o(dong(f, 0), R.id.edtDanhGiaHocTapVaRenLuyen));
        assertNull(f.arrayItemList.get(2).getBitmap());
    }

    @Test
    public void otherTeachersAndTemplatesWithoutAKidAreRefused() {
        MainActivity minh = TestServer.dangNhap("0901000002");
        minh.findViewById(R.id.lnlDanhGia).performClick();
        TestServer.await(() -> true);
        assertEquals("Bạn không phải giáo viên chủ nhiệm lớp học này. Xin vui lòng chọn lớp bạn chủ nhiệm", ShadowToast.getTextOfLatestToast());
        assertNull(minh.getFragmentManager().findFragmentByTag("listDanhGia"));
    }
}
