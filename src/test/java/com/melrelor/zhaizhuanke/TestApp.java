package com.melrelor.zhaizhuanke;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;

import com.melrelor.zhaizhuanke.constants.Constantce;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The backend stand-in for the tests, and a wait that lets the network answer on its threads.
 */
public final class TestApp {
    private static Backend backend;

    private TestApp() {
    }

    /** Starts the stand-in once (per sandbox) and points the app at it. */
    public static Backend backend() throws IOException {
        if (backend == null) {
            backend = Backend.start(0);
        }
        Constantce.testbaseUrl = backend.baseUrl();
        Constantce.picBase = backend.baseUrl() + "pic/";
        return backend;
    }

    /** Idles the main looper until the condition holds, or fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
