package com.zennora.boost.speedtest.download;

import android.os.Looper;

import com.zennora.boost.speedtest.model.speed.SpeedInfo;
import com.zennora.boost.speedtest.model.wifilist.ScanResult;
import com.zennora.boost.speedtest.speedcallback.SpeedResultListener;
import com.zennora.boost.speedtest.speedcallback.SpeedTestManager;
import com.zennora.boost.speedtest.stubs.SpeedHostServer;
import com.zennora.boost.speedtest.utils.NetworkUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** How a download ends (DownloadThread, SpeedTester, ResultHandler), and the result's speed rules (NetworkUtils). */
@RunWith(RobolectricTestRunner.class)
public class SpeedDownloadTest {
    private final SpeedHostServer server = new SpeedHostServer();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private final SpeedTester tester = new SpeedTester(RuntimeEnvironment.getApplication(),
            info -> reports.add(info.now + "/" + info.total + " " + (long) info.speed + " " + info.timedOut + " " + info.errorCode));

    /** The code's URL reaches the host through this proxy. */
    public static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * A link to the stand-in host, as slow as a phone's and not as loopback: requests go straight through; of
     * the answers on a connection, the first read does too, and each later read waits for the next tick.
     */
    public static int link(int hostPort, AtomicLong ticks) throws Exception {
        ServerSocket link = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                Socket app = link.accept();
                Socket host = new Socket(InetAddress.getLoopbackAddress(), hostPort);
                daemon(() -> pump(app.getInputStream(), host.getOutputStream(), null));
                daemon(() -> pump(host.getInputStream(), app.getOutputStream(), ticks));
            }
        });
        return link.getLocalPort();
    }

    private static void pump(InputStream in, OutputStream out, AtomicLong ticks) throws Exception {
        byte[] b = new byte[65536];
        long seen = -1;
        for (int n; (n = in.read(b)) != -1; out.write(b, 0, n)) {
            while (ticks != null && seen != -1 && ticks.get() == seen) Thread.sleep(1);
            seen = ticks == null ? 0 : ticks.get();
        }
    }

    interface Body { void run() throws Exception; }

    private static void daemon(Body body) {
        Thread t = new Thread(() -> { try { body.run(); } catch (Exception ignored) { } });
        t.setDaemon(true);
        t.start();
    }

    /** Until done (at most 10 s): the main looper's next 100 ms, one tick, 10 ms of the download's real clock. */
    public static void runUntil(BooleanSupplier done, AtomicLong ticks) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ticks.incrementAndGet();
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void downloadEndsDoneTimedOutOrFailed() throws Exception {
        AtomicLong ticks = new AtomicLong();
        proxy(link(server.start(0).port(), ticks));
        server.setBodySize(200_000);
        // done: samples of bytes so far / ms so far * 1000 while the body comes in, the last one complete
        tester.start();
        runUntil(() -> reports.size() > 0 && reports.get(reports.size() - 1).startsWith("200000/"), ticks);
        String last = reports.get(reports.size() - 1);
        assertTrue(reports.toString(), reports.size() > 1 && last.matches("200000/200000 [1-9]\\d*000 false 0"));
        // timed out: the host sends the head, then nothing for 5 s; the done run sends no late timeout meanwhile
        reports.clear();
        proxy(link(server.port(), new AtomicLong()));
        tester.start();
        runUntil(() -> reports.size() > 0 && reports.get(reports.size() - 1).contains("true"), ticks);
        last = reports.get(reports.size() - 1);
        assertTrue(reports.toString(), last.matches("\\d+/200000 \\d+ true 0") && !last.startsWith("200000/"));
        // failed: an answer other than 200, or no host, is one report with errorCode -2
        reports.clear();
        server.setStatus(500);
        proxy(server.port());
        tester.start();
        runUntil(() -> !reports.isEmpty(), ticks);
        server.stop();
        tester.start();
        runUntil(() -> reports.size() > 1, ticks);
        assertEquals("[0/0 0 false -2, 0/0 0 false -2]", reports.toString());
    }

    @Test
    public void resultHandlerEndsTheRunOnDoneTimeoutOrFailure() {
        List<String> calls = new CopyOnWriteArrayList<>();
        SpeedTestManager.getInstance().setListener(new SpeedResultListener() {
            public void onItemFound(int i, ScanResult scanResult) { calls.add("item " + (long) scanResult.getSpeedInfo().speed); }
            public void onScanFinished() { calls.add("end"); }
        });
        // {now, total, timedOut, errorCode}: running, done, timed out, failed, past the total
        for (int[] c : new int[][]{{10, 20, 0, 0}, {20, 20, 0, 0}, {5, 20, 1, 0}, {0, 0, 0, -2}, {30, 20, 0, 0}}) {
            SpeedInfo info = new SpeedInfo();
            info.now = c[0];
            info.total = c[1];
            info.timedOut = c[2] == 1;
            info.errorCode = c[3];
            info.speed = c[0] * 1000;
            SpeedTestManager.getInstance().onSpeedUpdate(info);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SpeedTestManager.getInstance().clearListener();
        assertEquals("[item 10000, item 20000, end, item 5000, end, item 0, end, end]", calls.toString());
    }

    @Test
    public void speedPercentLevelNumberUnitAndMbps() {
        // bytes per second -> percent level number unit Mbps (gauge sections end at 512, 1024, 5120, 20480, 51200, 102400 kbps)
        String[] rows = {"0 0 0 0.00 KB/s 0.00", "65536 20 0 64.0 KB/s 0.51", "131072 40 1 128 KB/s 1.02",
                "1022976 63 1 999 KB/s 7.99", "1024000 63 1 0.98 MB/s 8.00", "2621440 80 2 2.50 MB/s 20.48",
                "104857600 99 2 100 MB/s 819.20"};
        for (String row : rows) {
            double speed = Double.parseDouble(row.split(" ")[0]);
            assertEquals(row, (long) speed + " " + NetworkUtils.getSpeedPercent(speed) + " " + NetworkUtils.getSpeedLevel(speed) + " "
                    + NetworkUtils.formatHeadThree(speed) + " " + NetworkUtils.getSpeedUnit(speed) + " " + NetworkUtils.formatSpeedMbps(speed));
        }
    }
}
