/*
 * Exercises the score table screen (FragmentBangDiem) and its editor fragments against
 * SchoolServer for two teacher logins. The fields server, main and lv are set by mo and read by
 * every helper. A test must therefore call mo with a login, or call TestServer.start and dangNhap
 * itself and then mo(null), before it uses hang, o, diem or nhanXet. Edits made in the editors
 * only rewrite the table's rows; the server changes only when the table's imgCapNhat is tapped.
 * diem and nhanXet then scan the server's scores and scoreComments lists to check exactly what was
 * stored. A test can change server.state between login and opening the tile to set up a different
 * current term or a changed teaching assignment.
 */
package com.peldenex.oneschoolteacher.bangdiem;

import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The score table (Bảng điểm) against the stand-in: Minh teaches English in 1A, Lan heads 1A. */
@RunWith(RobolectricTestRunner.class)
public class BangDiemTest {

    @Rule
    public TestServer.ChoXong choXong = new TestServer.ChoXong();

    private static final String MINH = "0901000002", LAN = "0901000001";
    /**
     * JUnit builds a new instance for each test, so these fields never carry over from an earlier
     * test.
     */
    private SchoolServer server;
    private MainActivity main;
    private ListView lv;

    @Test
    public void theTileOpensTheCurrentTermTableOfTheTeachersSubject() {
        // By the time mo returns, the first table's answers are handled, so its rows can be read
        // without waiting.
        FragmentBangDiem f = mo(MINH);

        assertEquals("Học kỳ 1", ((Spinner) f.getView().findViewById(R.id.spHocKy)).getSelectedItem());
        Spinner spMonHoc = f.getView().findViewById(R.id.spMonHoc);
        assertEquals(1, spMonHoc.getCount());
        assertEquals("Tiếng Anh", spMonHoc.getSelectedItem());
        assertEquals(3, lv.getCount());
        assertEquals("1", o(0, R.id.txtSttItemListDanhGia));
        assertEquals("Lê Minh An - 0912000011", o(0, R.id.txtTenItemListDanhGia));
        // Each group shows its slots joined by " | ", with "-" for an empty slot: five oral slots,
        // then five written, then three practical.
        assertEquals("10 | - | 8 | - | -", o(0, R.id.txtMiengHS1BangDiemDongList));
        assertEquals("9 | - | - | - | -", o(0, R.id.txtVietHS1BangDiemDongList));
        assertEquals("7 | - | -", o(0, R.id.txtThucHanhHS1BangDiemDongList));
        assertEquals("8.5 | - | - | - | -", o(0, R.id.txtVietHS2BangDiemDongList));
        assertEquals("6 | - | -", o(0, R.id.txtThucHanhHS2BangDiemDongList));
        assertEquals("9", o(0, R.id.txtDiemThiHKBangDiemDongList));
        assertEquals("8.4", o(0, R.id.txtDiemTBHKBangDiemDongList));
        assertEquals("8.4", o(0, R.id.txtDiemTBCNBangDiemDongList));
        assertEquals("Phát âm tốt", o(0, R.id.edtChamDiemNhanXetBangDiem));
        assertEquals("Phạm Ngọc Bích - 0912000022", o(1, R.id.txtTenItemListDanhGia));
        assertEquals("- | - | - | - | -", o(1, R.id.txtMiengHS1BangDiemDongList));
        assertEquals("-", o(1, R.id.txtDiemThiHKBangDiemDongList));
        assertEquals("", o(1, R.id.edtChamDiemNhanXetBangDiem));
        // The update button is visible because the selected subject is one this login teaches.
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.imgCapNhat).getVisibility());
        // Row 0's avatar decodes after the rows show, so the test waits for it. Row 2 has no
        // avatar and keeps a null bitmap.
        TestServer.await(() -> f.arrayItemList.get(0).getBitmap() != null);
        assertNull(f.arrayItemList.get(2).getBitmap());
    }

    @Test
    public void termAndSubjectReloadAndAHomeroomTeacherEditsOnlyHerSubjects() {
        FragmentBangDiem f = mo(LAN);
        Spinner spMonHoc = f.getView().findViewById(R.id.spMonHoc);
        // The homeroom teacher sees all four subjects of her class, and the spinner's position 3
        // is the fourth.
        assertEquals(4, spMonHoc.getCount());
        assertEquals("Tự nhiên và Xã hội", spMonHoc.getItemAtPosition(3));
        // Of the two subjects she teaches, the first is chosen and only its table is loaded.
        assertEquals("Toán", spMonHoc.getSelectedItem());
        assertEquals("9 | - | - | - | -", o(0, R.id.txtMiengHS1BangDiemDongList));

        // Position 0 shows the same first row as before. Because she teaches this subject, the
        // update button and the row's edit icons are visible.
        chon(spMonHoc, 0);
        assertEquals("9 | - | - | - | -", o(0, R.id.txtMiengHS1BangDiemDongList));
        assertEquals("Tiếp thu nhanh", o(0, R.id.edtChamDiemNhanXetBangDiem));
        assertEquals("7 | - | - | - | -", o(1, R.id.txtMiengHS1BangDiemDongList));
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.imgCapNhat).getVisibility());
        assertEquals(View.VISIBLE, hang(0).findViewById(R.id.imgMiengChamDiemHS1BangDiem).getVisibility());

        // Position 2 shows row values that match the English table from the first test. That
        // subject is not hers, so the update button and every edit icon are INVISIBLE and the
        // comment field cannot take focus.
        chon(spMonHoc, 2);
        assertEquals("10 | - | 8 | - | -", o(0, R.id.txtMiengHS1BangDiemDongList));
        assertEquals(View.INVISIBLE, f.getView().findViewById(R.id.imgCapNhat).getVisibility());
        assertEquals(View.INVISIBLE, hang(0).findViewById(R.id.imgMiengChamDiemHS1BangDiem).getVisibility());
        assertEquals(View.INVISIBLE, hang(0).findViewById(R.id.imgChamDiemNhanXetBangDiem).getVisibility());
        assertFalse(hang(0).findViewById(R.id.edtChamDiemNhanXetBangDiem).isFocusableInTouchMode());

        // Position 1 of the term spinner sets the fragment's term to 2 and reloads the table with
        // that term's scores.
        chon(f.getView().findViewById(R.id.spHocKy), 1);
        assertEquals(2, f.term);
        assertEquals("6 | - | - | - | -", o(0, R.id.txtMiengHS1BangDiemDongList));
        assertEquals("7", o(0, R.id.txtDiemThiHKBangDiemDongList));
        assertEquals("", o(0, R.id.edtChamDiemNhanXetBangDiem));
    }

    @Test
    public void searchKeepsTheMatchingKidsByNameOrPhone() {
        FragmentBangDiem f = mo(MINH);
        EditText edtTimKiem = f.getView().findViewById(R.id.edtTimKiem);

        // The match ignores case: "BÍCH" finds "Bích". The kept row keeps its original number 2,
        // not a renumbered 1.
        edtTimKiem.setText("BÍCH");
        TestServer.await(() -> lv.getCount() == 1);
        assertEquals("2", o(0, R.id.txtSttItemListDanhGia));
        assertEquals("Phạm Ngọc Bích - 0912000022", o(0, R.id.txtTenItemListDanhGia));

        edtTimKiem.setText("0912000031");
        // A phone number filters as well. The wait is on the row number because the count is also
        // 1 while the previous match is still shown.
        TestServer.await(() -> o(0, R.id.txtSttItemListDanhGia).equals("3"));
        assertEquals(1, lv.getCount());

        edtTimKiem.setText("");
        TestServer.await(() -> lv.getCount() == 3);

        // A reload empties the search box and shows the new table's rows, not the old matches.
        edtTimKiem.setText("an");
        TestServer.await(() -> lv.getCount() == 1);
        chon(f.getView().findViewById(R.id.spHocKy), 1);
        TestServer.await(() -> lv.getCount() == 3);
        assertEquals("", edtTimKiem.getText().toString());
        assertEquals("6 | - | - | - | -", o(0, R.id.txtMiengHS1BangDiemDongList));
    }

    @Test
    public void theScoreEditorShowsItsTabsAndWritesBackIntoTheRow() {
        mo(MINH);

        // Tapping the second group's written icon opens the editor on its HS2 tab, filled with the
        // row's current scores.
        hang(0).findViewById(R.id.imgVietChamDiemHS2BangDiem).performClick();
        View v = man("chamDiem").getView();
        assertTrue(((android.widget.RadioButton) v.findViewById(R.id.radHS2)).isChecked());
        assertEquals(View.VISIBLE, v.findViewById(R.id.lnlChamDiemHS2).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.lnlChamDiemHS1).getVisibility());
        assertEquals("8.5", ((EditText) v.findViewById(R.id.edtChamDiemHS2DiemViet1)).getText().toString());
        ((EditText) v.findViewById(R.id.edtChamDiemHS2DiemViet2)).setText("9");

        // Values typed on one tab survive switching to another, and everything is applied together
        // by the single confirm button.
        v.findViewById(R.id.radHS1).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.lnlChamDiemHS1).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.lnlChamDiemHS2).getVisibility());
        assertEquals("8", ((EditText) v.findViewById(R.id.edtChamDiemHS1DiemMieng3)).getText().toString());
        ((EditText) v.findViewById(R.id.edtChamDiemHS1DiemMieng3)).setText("");
        ((EditText) v.findViewById(R.id.edtChamDiemHS1DiemThucHanh3)).setText("5");

        v.findViewById(R.id.radThiHK).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.lnlChamDiemHK).getVisibility());
        assertEquals("9", ((EditText) v.findViewById(R.id.edtChamDiemThiHK)).getText().toString());
        ((EditText) v.findViewById(R.id.edtChamDiemTBCN)).setText("8");

        v.findViewById(R.id.radNhanXet).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.lvChamDiemMauNhanXet).getVisibility());

        // Confirming writes every tab's changes into row 0: the cleared third oral slot shows "-",
        // and the new practical "5", written "9" and year average "8" appear. Row 1 is untouched.
        v.findViewById(R.id.imgCapNhatDanhGiaMau).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("chamDiem") == null);
        assertEquals("10 | - | - | - | -", o(0, R.id.txtMiengHS1BangDiemDongList));
        assertEquals("7 | - | 5", o(0, R.id.txtThucHanhHS1BangDiemDongList));
        assertEquals("8.5 | 9 | - | - | -", o(0, R.id.txtVietHS2BangDiemDongList));
        assertEquals("8", o(0, R.id.txtDiemTBCNBangDiemDongList));
        assertEquals("- | - | - | - | -", o(1, R.id.txtVietHS2BangDiemDongList));
        // Nothing is sent before Cập nhật.
        assertEquals("8", diem(1, 3, 1, 2));
        assertNull(diem(1, 3, 1, 14));
    }

    @Test
    public void commentTemplatesGoToTheKidAndThePickedGroupAndTheCommentIsEditedInline() {
        FragmentBangDiem f = mo(MINH);

        hang(0).findViewById(R.id.imgChamDiemNhanXetBangDiem).performClick();
        View mau = man("bangDiemNhanXetMau").getView();
        ListView lvMau = mau.findViewById(R.id.lv);
        TestServer.await(() -> lvMau.getCount() == 3);
        // Picks the template at position 2, whose text the later assertions show as "Hoàn thành
        // tốt bài tập".
        lvMau.performItemClick(lvMau.getAdapter().getView(2, null, lvMau), 2, 2);

        mau.findViewById(R.id.imgTuyChonDanhGiaMau).performClick();
        View nhom = man("bangDiemNhanXetNhom").getView();
        ListView lvNhom = nhom.findViewById(R.id.lvDanhGiaNhom);
        assertEquals(3, lvNhom.getCount());
        // Tapping a kid's row toggles its checkbox. Rows 0 and 2 end up checked and row 1 stays
        // unchecked.
        lvNhom.performItemClick(lvNhom.getAdapter().getView(0, null, lvNhom), 0, 0);
        lvNhom.performItemClick(lvNhom.getAdapter().getView(2, null, lvNhom), 2, 2);
        assertTrue(((android.widget.CheckBox) lvNhom.getAdapter().getView(0, null, lvNhom).findViewById(R.id.cbDanhGiaNhom)).isChecked());
        assertFalse(((android.widget.CheckBox) lvNhom.getAdapter().getView(1, null, lvNhom).findViewById(R.id.cbDanhGiaNhom)).isChecked());
        nhom.findViewById(R.id.imgCapNhatDanhGiaNhom).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("bangDiemNhanXetNhom") == null);

        // Confirming the template adds its text after row 0's existing comment with one space
        // between them. Row 2's empty comment becomes just the template text, and row 1 stays
        // empty.
        mau.findViewById(R.id.imgCapNhatDanhGiaMau).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("bangDiemNhanXetMau") == null);
        assertEquals("Phát âm tốt Hoàn thành tốt bài tập", o(0, R.id.edtChamDiemNhanXetBangDiem));
        assertEquals("", o(1, R.id.edtChamDiemNhanXetBangDiem));
        assertEquals("Hoàn thành tốt bài tập", o(2, R.id.edtChamDiemNhanXetBangDiem));

        ((EditText) hang(1).findViewById(R.id.edtChamDiemNhanXetBangDiem)).setText("Cần luyện nghe");
        // One save sends the comments of all three kids (ids 1, 2 and 3 for rows 0 to 2),
        // including row 1's, which was typed inline.
        f.getView().findViewById(R.id.imgCapNhat).performClick();
        TestServer.xong();
        assertEquals(main.getString(R.string.cap_nhat_thanh_cong), ShadowToast.getTextOfLatestToast());
        assertEquals("Phát âm tốt Hoàn thành tốt bài tập", nhanXet(1, 3, 1));
        assertEquals("Cần luyện nghe", nhanXet(2, 3, 1));
        assertEquals("Hoàn thành tốt bài tập", nhanXet(3, 3, 1));
    }

    @Test
    public void savingKeepsEachScoreBySlotClearsEmptyOnesAndAReloadShowsThem() {
        FragmentBangDiem f = mo(MINH);

        // Row 1 starts empty. Its editor fills oral 1, a second-group practical slot and the term
        // exam, all for kid 2.
        hang(1).findViewById(R.id.imgMiengChamDiemHS1BangDiem).performClick();
        View v = man("chamDiem").getView();
        ((EditText) v.findViewById(R.id.edtChamDiemHS1DiemMieng1)).setText("8");
        ((EditText) v.findViewById(R.id.edtChamDiemHS2DiemThucHanh2)).setText("7.5");
        ((EditText) v.findViewById(R.id.edtChamDiemThiHK)).setText("9");
        v.findViewById(R.id.imgCapNhatDanhGiaMau).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("chamDiem") == null);
        hang(0).findViewById(R.id.imgMiengChamDiemHS1BangDiem).performClick();
        v = man("chamDiem").getView();
        ((EditText) v.findViewById(R.id.edtChamDiemHS1DiemMieng1)).setText("");
        v.findViewById(R.id.imgCapNhatDanhGiaMau).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("chamDiem") == null);
        ((EditText) hang(0).findViewById(R.id.edtChamDiemNhanXetBangDiem)).setText("");

        f.getView().findViewById(R.id.imgCapNhat).performClick();
        TestServer.xong();
        assertEquals(main.getString(R.string.cap_nhat_thanh_cong), ShadowToast.getTextOfLatestToast());
        // Each edited slot is stored under its own scoreIndex for kid 2. For kid 1, index 0 is
        // removed while index 2 and the term-2 score stay as seeded.
        assertEquals("8", diem(2, 3, 1, 0));
        assertEquals("7.5", diem(2, 3, 1, 19));
        assertEquals("9", diem(2, 3, 1, 21));
        assertNull(diem(1, 3, 1, 0));
        assertEquals("8", diem(1, 3, 1, 2));
        assertEquals("6", diem(1, 3, 2, 0));
        // An empty comment removes kid 1's comment record rather than storing an empty one.
        assertNull(nhanXet(1, 3, 1));

        // The back arrow of the header.
        ((android.view.ViewGroup) ((android.view.ViewGroup) f.getView()).getChildAt(0)).getChildAt(0).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("listBangDiem") == null);
        // Reopening with the same session reloads the table from the server, so the saved and
        // cleared values read back in the table.
        mo(null);
        assertEquals("- | - | 8 | - | -", o(0, R.id.txtMiengHS1BangDiemDongList));
        assertEquals("", o(0, R.id.edtChamDiemNhanXetBangDiem));
        assertEquals("8 | - | - | - | -", o(1, R.id.txtMiengHS1BangDiemDongList));
        assertEquals("- | 7.5 | -", o(1, R.id.txtThucHanhHS2BangDiemDongList));
        assertEquals("9", o(1, R.id.txtDiemThiHKBangDiemDongList));
    }

    @Test
    public void aSecondCurrentTermOpensAndSavesTheSecondTermsSlots() {
        server = TestServer.start();
        main = TestServer.dangNhap(MINH);
        // The current term is changed after login but before the tile is tapped, so the table
        // opens on the second term.
        server.state.addProperty("currentTerm", 2);
        FragmentBangDiem f = mo(null);

        assertEquals("Học kỳ 2", ((Spinner) f.getView().findViewById(R.id.spHocKy)).getSelectedItem());
        assertEquals("6 | - | - | - | -", o(0, R.id.txtMiengHS1BangDiemDongList));
        hang(0).findViewById(R.id.imgChamDiemHKBangDiem).performClick();
        View v = man("chamDiem").getView();
        assertEquals("7", ((EditText) v.findViewById(R.id.edtChamDiemThiHK)).getText().toString());
        ((EditText) v.findViewById(R.id.edtChamDiemThiHK)).setText("8");
        ((EditText) v.findViewById(R.id.edtChamDiemTBHK)).setText("7");
        v.findViewById(R.id.imgCapNhatDanhGiaMau).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("chamDiem") == null);
        f.getView().findViewById(R.id.imgCapNhat).performClick();
        TestServer.xong();

        // The term-2 exam and average are stored at indexes 22 and 24. Term 1's values at 21 and
        // 23 stay as seeded.
        assertEquals("8", diem(1, 3, 2, 22));
        assertEquals("7", diem(1, 3, 2, 24));
        assertEquals("9", diem(1, 3, 1, 21));
        assertEquals("8.4", diem(1, 3, 1, 23));
    }

    @Test
    public void aSubjectTheTeacherNoLongerTeachesIsRefusedAndKeepsTheOldTable() {
        FragmentBangDiem f = mo(MINH);
        hang(0).findViewById(R.id.imgMiengChamDiemHS1BangDiem).performClick();
        View v = man("chamDiem").getView();
        ((EditText) v.findViewById(R.id.edtChamDiemHS1DiemMieng1)).setText("7");
        ((EditText) v.findViewById(R.id.edtChamDiemHS1DiemMieng2)).setText("6");
        v.findViewById(R.id.imgCapNhatDanhGiaMau).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("chamDiem") == null);
        // Meanwhile the school gives English in 1A to another teacher.
        server.where("teaching", "login", MINH).get(0).addProperty("subjectId", 1);

        // The save is refused because the subject is no longer this login's, and the refusal
        // message appears as a toast.
        f.getView().findViewById(R.id.imgCapNhat).performClick();
        TestServer.xong();
        assertEquals(main.getString(R.string.cap_nhat_ko_thanh_cong), ShadowToast.getTextOfLatestToast());
        // After the refusal the server still holds the seeded oral 1 ("10") and nothing at index
        // 1, so neither typed score was stored.
        assertEquals("10", diem(1, 3, 1, 0));
        assertNull(diem(1, 3, 1, 1));
    }

    @Test
    public void withNoCurrentTermTheTableSaysSo() {
        server = TestServer.start();
        main = TestServer.dangNhap(MINH);
        // With currentTerm set to JSON null, opening the table shows a toast and leaves the list
        // empty instead of loading rows.
        server.state.add("currentTerm", JsonNull.INSTANCE);
        mo(null);
        assertEquals("Chưa có kỳ học hiện tại", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lv.getCount());
    }

    @Test
    public void leavingTheScoreTableAndItsEditorsBeforeTheirAnswersLand() {
        FragmentBangDiem f = mo(MINH);
        // Opening the editor and leaving before its answers land leaves row 0 exactly as it was.
        hang(0).findViewById(R.id.imgMiengChamDiemHS1BangDiem).performClick();
        TestServer.roiDi(main);
        TestServer.xong();
        assertEquals("10 | - | 8 | - | -", o(0, R.id.txtMiengHS1BangDiemDongList));
        hang(0).findViewById(R.id.imgChamDiemNhanXetBangDiem).performClick();
        TestServer.roiDi(main);
        TestServer.xong();
        assertEquals("Phát âm tốt", o(0, R.id.edtChamDiemNhanXetBangDiem));

        // The login has expired meanwhile, so each answer is a refusal with its own message.
        TestServer.biTuChoi(() -> {
            f.getView().findViewById(R.id.imgCapNhat).performClick();
            TestServer.roiDi(main);
            TestServer.xong();
            // Taps the tile again and pops the new table at once, so its refused load answers
            // arrive after it is gone. That second pop also removes the table underneath.
            main.findViewById(R.id.lnlBangDiem).performClick();
            TestServer.roiDi(main);
        });
        assertNull(main.getFragmentManager().findFragmentByTag("listBangDiem"));
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in (unless login is null), taps the Bảng điểm tile and waits for every answer. */
    private FragmentBangDiem mo(String login) {
        // With a null login the current server and activity are reused, which lets a test change
        // server.state first.
        if (login != null) {
            server = TestServer.start();
            main = TestServer.dangNhap(login);
        }
        main.findViewById(R.id.lnlBangDiem).performClick();
        FragmentBangDiem f = (FragmentBangDiem) man("listBangDiem");
        // Waits until the table's load answers are handled, so the rows read right after this
        // return are the loaded ones.
        TestServer.xong();
        // lv is set only here, so hang and o read whichever table mo opened last.
        lv = f.getView().findViewById(R.id.lv);
        return f;
    }

    private Fragment man(String tag) {
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag(tag) != null);
        return main.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The selection listener starts a reload, and xong waits until its answers are applied to the
     * rows.
     */
    private void chon(Spinner spinner, int i) {
        spinner.setSelection(i);
        TestServer.xong();
    }

    private View hang(int i) {
        // populateItems lays out the ListView's rows. getChildAt counts from the first visible
        // row, so i matches the adapter position while the list sits at its top, as the three-row
        // tables here do.
        shadowOf(lv).populateItems();
        return lv.getChildAt(i);
    }

    private String o(int row, int id) {
        return ((TextView) hang(row).findViewById(id)).getText().toString();
    }

    private String diem(long kidId, long subjectId, long term, int index) {
        // Returns the first matching score as it is stored, for example "8.5", or null when that
        // slot has no entry. The tests use null to check a cleared or unsaved slot.
        for (JsonElement e : server.list("scores")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("kidId").getAsLong() == kidId && s.get("subjectId").getAsLong() == subjectId
                    && s.get("term").getAsLong() == term && s.get("scoreIndex").getAsInt() == index) {
                return s.get("score").getAsString();
            }
        }
        return null;
    }

    private String nhanXet(long kidId, long subjectId, long term) {
        // Returns the first matching comment text, or null when the kid has no comment for that
        // subject and term.
        for (JsonElement e : server.list("scoreComments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("kidId").getAsLong() == kidId && c.get("subjectId").getAsLong() == subjectId
                    && c.get("term").getAsLong() == term) {
                return c.get("evaluate").getAsString();
            }
        }
        return null;
    }
}
