/*
 * These tests drive the crash-log plugin through MainActivity's call() bridge, reading and writing
 * its record file in the app's files directory. The first test checks that "last" hands back the
 * record's text, deletes the file, gives an empty string when no record exists, and keeps only the
 * first 20,000 characters. The second test checks that a crashing thread writes its whole cause
 * chain to the record, and that the crash is passed on to the handler that was in place before. It
 * also checks that creating the activity again keeps the same handler.
 */
package cn.dranetor.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashLogPluginTest {
    @Test
    public void lastReadsTheRecordOnceAndCutsIt() throws Exception {
        // setup() takes the activity through creation, which builds the registered plugins that
        // call() looks up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File record = new File(activity.getFilesDir(), CrashLogPlugin.FILE);
        Files.writeString(record.toPath(), "boom");
        assertEquals("boom", activity.call("CrashLog", "last").getString("content"));
        assertFalse(record.exists());
        // A missing record is not an error: the file was deleted by the read above, and the call
        // still resolves, with an empty string.
        assertEquals("", activity.call("CrashLog", "last").getString("content"));

        // This writes 20,004 characters, and only the first 20,000 come back, so the cut drops the
        // tail rather than the head.
        Files.writeString(record.toPath(), "x".repeat(20_000) + "tail");
        assertEquals("x".repeat(20_000), activity.call("CrashLog", "last").getString("content"));
    }

    @Test
    public void crashWritesEveryCauseAndHandsOn() throws Exception {
        // The default handler is shared by the whole JVM, so it is saved here and restored in the
        // finally block.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> handed = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handed.set(throwable));
        try {
            // The first creation replaces the capturing handler with the plugin's own.
            Robolectric.buildActivity(MainActivity.class).setup();
            Object installed = Thread.getDefaultUncaughtExceptionHandler();
            // Created again, as on rotation.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // This fails if a later creation installs a new handler over the first.
            assertSame(installed, Thread.getDefaultUncaughtExceptionHandler());
            RuntimeException crash = new IllegalStateException("top",
                    new RuntimeException("middle", new ArithmeticException("root")));
            Thread thread = new Thread(() -> {
                throw crash;
            }, "worker");
            thread.start();
            // The uncaught handler runs on the dying worker thread, so join waits until the record
            // is written before it is read.
            thread.join();
            String text = Files.readString(new File(activity.getFilesDir(), CrashLogPlugin.FILE).toPath());
            // (?s) lets .* run across lines, and each header must be followed by at least one "
            // at" frame line.
            assertTrue(text, text.matches("(?s)线程 worker: java.lang.IllegalStateException: top\n  at .*"
                    + "\nCaused by: java.lang.RuntimeException: middle\n  at .*"
                    + "\nCaused by: java.lang.ArithmeticException: root\n  at .*"));
            assertSame(crash, handed.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
