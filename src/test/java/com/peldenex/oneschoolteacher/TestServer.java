package com.peldenex.oneschoolteacher;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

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
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds (the server's answers land there). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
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
