/*
 * Drives the app's photo-album screens under Robolectric against the SchoolServer that TestServer
 * starts and reseeds for every test. Each test logs in through TestServer.dangNhap, taps the album
 * tile and then works through the album grid (FragmentAlbumAnh), one album's photo grid
 * (FragmentAlbumAnhXem), the photo pager (FragmentAlbumAnhSuKien) or the creation form
 * (FragmentAlbumAnhTao). The helpers find each fragment by its tag through cho, which runs the
 * main looper until the tag appears, and then wait on the fragment's own item lists until covers
 * or photos are decoded. The assertions check what the screens show and also what the server
 * holds, read back through its list and find methods.
 */
package com.peldenex.oneschoolteacher.albumanh;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.peldenex.oneschoolteacher.MainActivity;
import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.TestServer;
import com.peldenex.oneschoolteacher.albumanh.albumanhtao.FragmentAlbumAnhTao;
import com.peldenex.oneschoolteacher.albumanh.albumanhxem.FragmentAlbumAnhXem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumAnhTest {

    @Rule
    public TestServer.ChoXong choXong = new TestServer.ChoXong();

    /**
     * Calls xong before the tap so that no home-screen call is still in flight, then waits for a
     * first page of exactly 10 albums and for cell 2's cover bitmap. Covers decode independently,
     * so a test that needs another cell's cover waits for it separately.
     */
    private static FragmentAlbumAnh moAlbumAnh(MainActivity main) {
        TestServer.xong();
        main.findViewById(R.id.lnlAlbumAnh).performClick();
        FragmentAlbumAnh grid = cho(main, "listAlbumAnh");
        TestServer.await(() -> grid.arrayItemList.size() == 10 && grid.arrayItemList.get(2).getBitmapAnhDaiDien() != null);
        return grid;
    }

    /** The album name and the class label ("Nhà trường" for the school's) that cell i shows. */
    private static String o(GridView gv, int i) {
        // Passing null as convertView makes the adapter build and bind a fresh cell, so any
        // position can be read, including ones the GridView has not laid out.
        View cell = gv.getAdapter().getView(i, null, gv);
        return ((TextView) cell.findViewById(R.id.txtSuKienItemGridAlbumAnh)).getText() + " | "
                + ((TextView) cell.findViewById(R.id.txtTieuDeItemGridAlbumAnh)).getText();
    }

    /**
     * The unchecked cast is resolved at the caller's assignment, so asking for the wrong tag fails
     * there with a ClassCastException rather than inside this helper.
     */
    private static <T> T cho(MainActivity main, String tag) {
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag(tag) != null);
        return (T) main.getFragmentManager().findFragmentByTag(tag);
    }

    private static FragmentAlbumAnhXem moAlbum(MainActivity main, FragmentAlbumAnh grid, int i) {
        // Uses a freshly built cell as the clicked view, with both position and id set to i, as a
        // real tap on cell i would pass them.
        grid.gridView.performItemClick(grid.gridView.getAdapter().getView(i, null, grid.gridView), i, i);
        FragmentAlbumAnhXem xem = cho(main, "albumAnhXem");
        // Waits for a non-empty photo list in which every bitmap is decoded. For an album with no
        // photos this never holds, and await fails after its 30-second limit.
        TestServer.await(() -> !xem.arrayItemList.isEmpty() && xem.arrayItemList.stream().allMatch(a -> a.getBitmap() != null));
        return xem;
    }

    private static GridView gvAnh(FragmentAlbumAnhXem xem) {
        return xem.getView().findViewById(R.id.gvAlbumAnhTao);
    }

    private static FragmentAlbumAnhSuKien moAnh(MainActivity main, FragmentAlbumAnhXem xem, int i) {
        // Returns as soon as the pager fragment is attached, without waiting for its pages to
        // load.
        gvAnh(xem).performItemClick(gvAnh(xem).getAdapter().getView(i, null, gvAnh(xem)), i, i);
        return cho(main, "albumAnhXemSuKien");
    }

    /**
     * Scans every picture on the server and keeps the ids of album albumId in the server's own
     * list order. The result is empty for a deleted album or one with no photos, which the
     * deletion tests compare against List.of().
     */
    private static List<Long> idAnh(SchoolServer server, long albumId) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement p : server.list("pictures")) {
            if (p.getAsJsonObject().get("albumId").getAsLong() == albumId) ids.add(p.getAsJsonObject().get("id").getAsLong());
        }
        return ids;
    }

    @Test
    public void gridShowsTheClassAndSchoolAlbumsWithCoversPagedOnScroll() {
        FragmentAlbumAnh grid = moAlbumAnh(TestServer.dangNhap("0901000001"));
        GridView gv = grid.gridView;
        // For this login the class's albums come first and the school's album follows at position
        // 2, as the seed orders them.
        assertEquals("Ngày hội thể thao | 1A", o(gv, 0));
        assertEquals("Vẽ tranh mùa thu | 1A", o(gv, 1));
        assertEquals("Khai giảng năm học | Nhà trường", o(gv, 2));
        TestServer.await(() -> grid.arrayItemList.get(0).getBitmapAnhDaiDien() != null);

        // Selecting the last cell of the first page makes the grid ask for the next page, which
        // adds exactly two albums (10 to 12).
        gv.setSelection(9);
        TestServer.await(() -> grid.arrayItemList.size() == 12 && grid.arrayItemList.get(10).getBitmapAnhDaiDien() != null);
        assertEquals("Tập thể dục buổi sáng | 1A", o(gv, 10));
        assertEquals("Hội thao giáo viên | Nhà trường", o(gv, 11));
        // The next page is empty: the end; class 1B's album never shows.
        gv.setSelection(11);
        // limitData turns true only after the empty page has been answered, so the count checked
        // next is final.
        TestServer.await(() -> grid.limitData);
        assertEquals(12, gv.getCount());
    }

    @Test
    public void openingAnAlbumShowsItsHeaderAndPhotos() {
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentAlbumAnhXem xem = moAlbum(main, moAlbumAnh(main), 1);
        assertEquals("Album: Vẽ tranh mùa thu", ((TextView) xem.getView().findViewById(R.id.txtAlbumAnhXemTieuDe)).getText().toString());
        assertEquals("Mô tả: Giờ mỹ thuật lớp 1A", ((TextView) xem.getView().findViewById(R.id.txtAlbumAnhXemMoTa)).getText().toString());
        assertEquals(3, gvAnh(xem).getCount());
        // The album in cell 1 holds seeded photos 3, 4 and 5, shown in that order.
        assertArrayEquals(new long[]{3, 4, 5}, xem.arrayItemList.stream().mapToLong(a -> a.getId()).toArray());
    }

    @Test
    public void thePagerDeletesTheShownPhotoAndThenTheAlbum() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentAlbumAnh grid = moAlbumAnh(main);
        FragmentAlbumAnhXem xem = moAlbum(main, grid, 1);
        // Opening photo 1 of 3 puts the pager on item 1, which is photo id 4.
        FragmentAlbumAnhSuKien suKien = moAnh(main, xem, 1);
        assertEquals(3, suKien.viewPager.getAdapter().getCount());
        assertEquals(1, suKien.viewPager.getCurrentItem());

        // Deletes the photo shown (id 4). The grid's list, the pager's adapter and the server all
        // drop it, leaving 3 and 5.
        suKien.view.findViewById(R.id.imgXoaAnhAlbumAnhSuKien).performClick();
        TestServer.await(() -> xem.arrayItemList.size() == 2);
        assertEquals(2, suKien.viewPager.getAdapter().getCount());
        assertEquals(2, gvAnh(xem).getCount());
        assertArrayEquals(new long[]{3, 5}, xem.arrayItemList.stream().mapToLong(a -> a.getId()).toArray());
        assertEquals(List.of(3L, 5L), idAnh(server, 2));

        // Deleting the whole album closes the album view. The grid shrinks from 10 to 9, so the
        // school album moves from cell 2 to cell 1, and the server loses album 2 along with its
        // pictures.
        suKien.view.findViewById(R.id.imgXoaAlbumAlbumAnhSuKien).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("albumAnhXem") == null);
        assertEquals(9, grid.gridView.getCount());
        assertEquals("Khai giảng năm học | Nhà trường", o(grid.gridView, 1));
        assertNull(server.find("albums", "id", 2));
        assertEquals(List.of(), idAnh(server, 2));
    }

    @Test
    public void creatingAnAlbumSendsItWithThePickedPhotosAndPutsItFirst() throws Exception {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        FragmentAlbumAnh grid = moAlbumAnh(main);
        grid.view.findViewById(R.id.imgThemAlbumAnh).performClick();
        FragmentAlbumAnhTao tao = cho(main, "albumAnhTao");
        ((EditText) tao.getView().findViewById(R.id.edtTenAlbumAnhTao)).setText("Bé vui Trung thu");
        ((EditText) tao.getView().findViewById(R.id.edtMoTaAlbumAnhTao)).setText("Lớp 1A rước đèn");

        tao.getView().findViewById(R.id.imgChonAnhAlbumAnhTao).performClick();
        // The pick button must start a multi-select GET_CONTENT for images. The test reads that
        // request back from the shadow activity instead of opening a gallery.
        ShadowActivity.IntentForResult chon = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chon.intent.getAction());
        assertEquals("image/*", chon.intent.getType());
        assertTrue(chon.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        ClipData anh = ClipData.newRawUri(null, png(main, "a.png", "iVBORw0KGgoAAAANSUhEUgAAAAwAAAAMCAIAAADZF8uwAAAAE0lEQVR42mP44mxGEDGMKhqMigCCas1Rb1TafAAAAABJRU5ErkJggg=="));
        anh.addItem(new ClipData.Item(png(main, "b.png", "iVBORw0KGgoAAAANSUhEUgAAAAwAAAAMCAIAAADZF8uwAAAAFElEQVR42mP4P4OBIGIYVTQYFQEAJPXk8TGuymYAAAAASUVORK5CYII=")));
        // Delivers the two files as a gallery would, through onActivityResult with RESULT_OK. The
        // form's grid then shows one cell per picked image.
        shadowOf(main).receiveResult(chon.intent, Activity.RESULT_OK, chonAnh(anh));
        GridView gvAnh = tao.getView().findViewById(R.id.gvAnhAlbumAnhTao);
        assertEquals(2, gvAnh.getCount());

        tao.getView().findViewById(R.id.imgLuuAlbumAnhTao).performClick();
        // Waits for both the form to close and the new album to be added to the grid (10 to 11).
        // The new album is inserted at position 0.
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("albumAnhTao") == null && grid.arrayItemList.size() == 11);
        assertEquals("Bé vui Trung thu | 1A", o(grid.gridView, 0));
        TestServer.await(() -> grid.arrayItemList.get(0).getBitmapAnhDaiDien() != null);
        // The server numbers new rows after the seed, so the new album gets id 14 (13 albums are
        // seeded) and its two photos get ids 10 and 11.
        assertEquals(List.of(10L, 11L), grid.arrayItemList.get(0).getListIdAnh());
        assertEquals("Lớp 1A rước đèn", server.find("albums", "id", 14).get("description").getAsString());
        assertEquals(1, server.find("albums", "id", 14).get("classId").getAsLong());
        assertEquals(List.of(10L, 11L), idAnh(server, 14));
        String imgData = server.find("pictures", "id", 10).get("imgData").getAsString();
        // The photo travels as Base64 split into lines. The MIME decoder skips those line breaks,
        // whereas the basic decoder would reject them.
        assertTrue(imgData.contains("\n"));
        byte[] jpeg = Base64.getMimeDecoder().decode(imgData);
        // FF D8 is the JPEG start-of-image marker, so the picked PNG was re-encoded as JPEG before
        // it was sent.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void anEmptyNameAndTheSchoolsAlbumsAreRefusedWithAMessage() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000002");
        FragmentAlbumAnh grid = moAlbumAnh(main);
        grid.view.findViewById(R.id.imgThemAlbumAnh).performClick();
        FragmentAlbumAnhTao tao = cho(main, "albumAnhTao");
        EditText edtTen = tao.getView().findViewById(R.id.edtTenAlbumAnhTao);
        // A name of only spaces counts as empty and must be refused before anything is sent.
        edtTen.setText("  ");
        tao.getView().findViewById(R.id.imgLuuAlbumAnhTao).performClick();
        // A condition that is already true makes await idle the main looper exactly once, so the
        // click's posted work has run before the error is read.
        TestServer.await(() -> true);
        assertEquals("Bạn chưa nhập tên album", edtTen.getError().toString());
        // The server still has its 13 seeded albums, so nothing was sent.
        assertEquals(13, server.list("albums").size());
        // The header's back arrow.
        ((ViewGroup) ((ViewGroup) tao.getView()).getChildAt(0)).getChildAt(0).performClick();
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("albumAnhTao") == null);

        // A teacher of 1A may not change the school's album.
        FragmentAlbumAnhSuKien suKien = moAnh(main, moAlbum(main, grid, 2), 0);
        // Each refusal is counted against this baseline, so toasts shown earlier in the test do
        // not matter.
        int toast = ShadowToast.shownToastCount();
        suKien.view.findViewById(R.id.imgXoaAnhAlbumAnhSuKien).performClick();
        TestServer.await(() -> ShadowToast.shownToastCount() == toast + 1);
        assertEquals("Cập nhật không thành công", ShadowToast.getTextOfLatestToast());
        // After the refusal the pager keeps both photos of the school album (ids 1 and 2 on the
        // server).
        assertEquals(2, suKien.viewPager.getAdapter().getCount());
        suKien.view.findViewById(R.id.imgXoaAlbumAlbumAnhSuKien).performClick();
        TestServer.await(() -> ShadowToast.shownToastCount() == toast + 2);
        assertEquals("Cập nhật không thành công", ShadowToast.getTextOfLatestToast());
        // The refused album deletion leaves the pager open and the grid at 10 albums.
        assertNotNull(main.getFragmentManager().findFragmentByTag("albumAnhXemSuKien"));
        assertEquals(10, grid.gridView.getCount());
        assertEquals(List.of(1L, 2L), idAnh(server, 1));
        assertNotNull(server.find("albums", "id", 1));
    }

    @Test
    public void albumsWithoutPhotosShowAndARefusedPageIsAskedAgain() {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        // The pictures list is emptied after login but before the grid opens. Albums then have no
        // covers, which is why this test waits on the count alone and not through moAlbumAnh.
        server.state.add("pictures", new JsonArray());
        main.findViewById(R.id.lnlAlbumAnh).performClick();
        FragmentAlbumAnh grid = cho(main, "listAlbumAnh");
        TestServer.await(() -> grid.arrayItemList.size() == 10);
        TestServer.xong();
        assertEquals(10, grid.gridView.getCount());

        int toast = ShadowToast.shownToastCount();
        // The next-page request goes out with a token the server does not know. The refusal shows
        // exactly one toast and adds no albums.
        TestServer.biTuChoi(() -> grid.gridView.setSelection(9));
        assertEquals(toast + 1, ShadowToast.shownToastCount());
        // Scrolling to the end again must ask for the same page again, so a refused page is not
        // treated as the end of the list.
        grid.gridView.setSelection(9);
        TestServer.await(() -> grid.arrayItemList.size() == 12);
    }

    @Test
    public void leavingBeforeTheAnswersLand() throws Exception {
        SchoolServer server = TestServer.start();
        MainActivity main = TestServer.dangNhap("0901000001");
        main.findViewById(R.id.lnlAlbumAnh).performClick();
        // Pops the grid before its first page is answered. The xong that follows makes that late
        // answer land on a fragment that has already been removed.
        TestServer.roiDi(main);
        TestServer.xong();

        FragmentAlbumAnh grid = moAlbumAnh(main);
        grid.gridView.performItemClick(grid.gridView.getAdapter().getView(1, null, grid.gridView), 1, 1);
        TestServer.roiDi(main);
        TestServer.xong();

        // Back as soon as the album's empty cells show: its photos are refused after it is gone.
        grid.gridView.performItemClick(grid.gridView.getAdapter().getView(1, null, grid.gridView), 1, 1);
        // Commits the click's transaction now, so the new album fragment can be found by its tag
        // before its calls are answered.
        main.getFragmentManager().executePendingTransactions();
        FragmentAlbumAnhXem xem = (FragmentAlbumAnhXem) main.getFragmentManager().findFragmentByTag("albumAnhXem");
        // The observer fires when the album's empty cells first show. It posts roiDi at the front
        // of the main queue, so the fragment is popped before its refused photo answers are
        // handled.
        TestServer.biTuChoi(() -> xem.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> TestServer.roiDi(main));
            }
        }));
        assertNull(main.getFragmentManager().findFragmentByTag("albumAnhXem"));
        assertTrue(grid.isVisible());

        // Back from the pager before a deletion is answered: the server's copy goes all the same.
        FragmentAlbumAnhXem album = moAlbum(main, grid, 1);
        // Deletes photo 1 and leaves the pager before the answer arrives, then deletes the album
        // from a fresh pager opened on photo 0.
        moAnh(main, album, 1).view.findViewById(R.id.imgXoaAnhAlbumAnhSuKien).performClick();
        TestServer.roiDi(main);
        TestServer.xong();
        moAnh(main, album, 0).view.findViewById(R.id.imgXoaAlbumAlbumAnhSuKien).performClick();
        TestServer.roiDi(main);
        TestServer.xong();
        assertNull(server.find("albums", "id", 2));
        // The album was deleted while its view was still on the stack; this pops that view so the
        // grid is on top again.
        TestServer.roiDi(main);

        // Back from a new album before it is answered: its photo is still sent.
        grid.view.findViewById(R.id.imgThemAlbumAnh).performClick();
        FragmentAlbumAnhTao tao = cho(main, "albumAnhTao");
        ((EditText) tao.getView().findViewById(R.id.edtTenAlbumAnhTao)).setText("Bé vui Trung thu");
        tao.getView().findViewById(R.id.imgChonAnhAlbumAnhTao).performClick();
        Intent chon = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(chon, Activity.RESULT_OK, chonAnh(ClipData.newRawUri(null, png(main, "a.png",
                "iVBORw0KGgoAAAANSUhEUgAAAAwAAAAMCAIAAADZF8uwAAAAE0lEQVR42mP44mxGEDGMKhqMigCCas1Rb1TafAAAAABJRU5ErkJggg=="))));
        tao.getView().findViewById(R.id.imgLuuAlbumAnhTao).performClick();
        TestServer.roiDi(main);
        TestServer.xong();
        // The album created as 14 still has its one photo on the server, even though its form was
        // popped first.
        assertEquals(1, idAnh(server, 14).size());
    }

    /**
     * The picks travel in the result Intent's ClipData, the form the form's pick request with
     * EXTRA_ALLOW_MULTIPLE receives.
     */
    private static Intent chonAnh(ClipData anh) {
        Intent data = new Intent();
        data.setClipData(anh);
        return data;
    }

    /** A real small PNG of the seed, as the gallery hands it over. */
    private static Uri png(MainActivity main, String ten, String base64) throws Exception {
        File file = new File(main.getFilesDir(), ten);
        Files.write(file.toPath(), Base64.getDecoder().decode(base64));
        return Uri.fromFile(file);
    }
}
