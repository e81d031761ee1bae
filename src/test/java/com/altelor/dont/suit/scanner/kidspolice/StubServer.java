/*
 * Helpers shared by the test classes to run the stub ads server as a child JVM and to wait for
 * asynchronous results. start launches it on a data folder and blocks until its first output line
 * confirms it is serving; stop kills it. waitFor advances the Robolectric main looper in 20 ms
 * steps until a condition holds.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts stubs/server/AdsServer.java the way the README does, on the port that baseUrl names, and
 * waits for answers that arrive on the main looper.
 */
final class StubServer {

    /**
     * Resolved against the working directory of the test run.
     */
    static final File DATA = new File("stubs/server/data");

    private StubServer() {
    }

    static Process start(File data) throws Exception {
        // Runs the single source file with the same JVM that runs the tests. The port is fixed at
        // 8765, so two servers cannot run at once, and each test stops its own in @After.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/AdsServer.java", data.getPath(), "8765").redirectErrorStream(true).start();
        // Blocks until the first line is printed. Standard error is merged in, so a startup error
        // becomes the exception's message, and a process that exits silently yields null.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (line == null || !line.startsWith("AdsServer serving")) {
            server.destroy();
            throw new IllegalStateException("stub server did not start: " + line);
        }
        return server;
    }

    static void stop(Process server) throws InterruptedException {
        if (server != null) {
            server.destroy();
            // Waiting for the exit ensures the process is gone before the next test starts another
            // on the same port.
            server.waitFor();
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds. Its clock is kept
     * in step with real time, so that delays posted by background work (Picasso's batch delay)
     * pass.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // The first idle runs tasks that are already queued, so a condition they satisfy passes
        // without any sleep.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
            // Sleeping in real time and then advancing the looper by the same 20 ms keeps the two
            // clocks in step; ten seconds allows roughly 500 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
