package com.peldenex.oneschoolteacher;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.peldenex.oneschoolteacher.util.BienToanCuc;

import com.peldenex.oneschoolteacher.remote.RetrofitClient;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import schoolserver.SchoolServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The school's server stand-in, started once in this JVM on a free port before RetrofitClient is
 * first used, and reset to its seed for every test.
 */
public class TestServer {

    private static SchoolServer server;

    public static SchoolServer start() {
        if (server == null) {
            try {
                server = new SchoolServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("oneschool.server", "http://localhost:" + server.port() + "/");
        }
        // Avatars are decoded by AsyncTasks: run their background part in place, so that their
        // results are on the main looper once the answer that started them is handled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server.reset();
        return server;
    }

    /** No call of the app running or waiting in OkHttp; a finished call has posted its answer. */
    private static boolean callsDone() {
        Dispatcher calls = ((OkHttpClient) RetrofitClient.getClient().callFactory()).dispatcher();
        synchronized (calls) {
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        }
    }

    /**
     * Waits until the app's calls are answered and their answers handled. Tests call it before
     * they leave a screen, or change what it shows, while that screen may still have a call in
     * flight: the answer would land on a screen that is gone.
     */
    public static void xong() {
        await(() -> callsDone() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Ends each test only once the app's calls are answered and handled: an answer that came
     * later would be posted while the next test sets up, and run there with no application.
     */
    public static class ChoXong extends ExternalResource {
        @Override
        protected void after() {
            xong();
        }
    }

    /** The teacher's phone keeps Vietnam time, where the seed's days and the "today" filters are counted. */
    public static class GioVietNam extends ExternalResource {
        private TimeZone mien;

        @Override
        protected void before() {
            mien = TimeZone.getDefault();
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        }

        @Override
        protected void after() {
            TimeZone.setDefault(mien);
        }
    }

    /**
     * The app as a user starts it: LoginActivity with this login and the seed password, then the
     * MainActivity it opens, once home has shown the selected class's notifications and every call
     * of the start is answered.
     */
    public static MainActivity dangNhap(String login) {
        start();
        // Statics that a real process would start afresh.
        MainActivity.lopHocId = -1;
        MainActivity.isLoading = false;
        BienToanCuc.isGVCN = false;
        BienToanCuc.groupId = -1;
        LoginActivity.token = "";
        // The host creates Firebase's provider from the manifest; Robolectric does not.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.peldenex.oneschoolteacher.firebaseinitprovider");
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) loginActivity.findViewById(R.id.edtTaiKhoan)).setText(login);
        ((EditText) loginActivity.findViewById(R.id.edtMatKhau)).setText("123456");
        loginActivity.findViewById(R.id.btnDangNhap).performClick();
        await(() -> shadowOf(loginActivity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(loginActivity).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        await(() -> main.findViewById(R.id.lvTinTucTrangChu) != null
                && ((ListView) main.findViewById(R.id.lvTinTucTrangChu)).getCount() > 0);
        xong();
        return main;
    }

    /**
     * The user leaves the screen on top before its calls are answered: a transaction still pending
     * (the screen just opened) runs now, then the back stack is popped at once, without running the
     * main looper, so the answers land later on a fragment that is gone.
     */
    public static void roiDi(MainActivity main) {
        main.getFragmentManager().executePendingTransactions();
        main.getFragmentManager().popBackStackImmediate();
    }

    /** The user's step, whose calls the server refuses (a token it does not know) until they are handled. */
    public static void biTuChoi(Runnable buoc) {
        String token = LoginActivity.token;
        LoginActivity.token = "Bearer x";
        buoc.run();
        xong();
        LoginActivity.token = token;
    }

    /**
     * Once the stand-in has answered every call in flight, the main looper handles these answers
     * and then the user's steps run, while the stand-in holds back what they ask for next.
     */
    public static void buoc(Runnable... roiThi) {
        long end = System.currentTimeMillis() + 30000;
        while (!callsDone()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.yield();
        }
        synchronized (server) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Runnable r : roiThi) r.run();
        }
    }

    /** Runs the main looper until the condition holds (the server's answers land there). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
