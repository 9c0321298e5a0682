/*
 * Runs the download module against a local HTTP server on a free loopback port that serves a 64
 * KiB file, an empty file, and 404 for every other path. The flags stall and rangedStatus change
 * how ranged requests are answered, and ranges records every Range header that arrives. The
 * CoreService is created directly and handed to bindService through the Robolectric shadow.
 * Progress, completion and errors are read from the events sent to JS, found by await.
 */
package com.zalrevio.yunke.llhkb.rndownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrevio.yunke.lib_ykbase.download.CoreService;
import com.zalrevio.yunke.lib_ykbase.download.DownloadService;
import com.zalrevio.yunke.lib_ykbase.download.ResourceManager;
import com.zalrevio.yunke.llhkb.ReactTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RNDownLoadModuleTest {
    /**
     * 64 KiB, so HALF is 32768.
     */
    private static final byte[] FILE = new byte[64 * 1024];
    private static final int HALF = FILE.length / 2;
    private static final String OK = "{\"code\":\"0\"}";

    private final ReactTestSupport js = new ReactTestSupport();
    private final RNDownLoadModule module = js.module(new RNDownLoadPackage(), "RNTYKDownloadResTool");
    private final ReactTestSupport.Answers answers = new ReactTestSupport.Answers();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written from server threads while the test reads it, hence a copy-on-write list.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Counted down in tearDown so a stalled handler returns instead of waiting out its 10 s.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /** While set, a download from byte 0 gets half the file, then the server waits. */
    private volatile boolean stall;
    /** How a request with a range is answered: 206 with the rest, 200 with the whole file, or an error page. */
    private volatile int rangedStatus = 206;
    private HttpServer server;
    private CoreService service;

    static {
        for (int i = 0; i < FILE.length; i++) {
            // A position-dependent pattern, so bytes written at the wrong offset change the
            // content: i = 1 gives 31, i = 256 gives 7937, stored as 1.
            FILE[i] = (byte) (i * 31 + i / 256);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets new requests run while a stalled handler is still waiting.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        // Registers disk stats for the data directory so the free-space check passes; a later test
        // registers smaller numbers to make it fail.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        // the system's part: bindService reaches the CoreService
        service = Robolectric.buildService(CoreService.class).create().get();
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class), service.onBind(null));
        shadowApp.setBindServiceCallsOnServiceConnectedDirectly(true);
        // The module needs a current activity.
        js.resumeActivity();
    }

    @After
    public void tearDown() {
        // Frees stalled handlers before the server stops.
        release.countDown();
        server.stop(0);
    }

    private void serve(HttpExchange exchange) {
        try (exchange; OutputStream out = exchange.getResponseBody()) {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/v.mp4") ? FILE : path.equals("/empty.mp4") ? new byte[0] : null;
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            // The start offset is the digits of the Range header, so "bytes=32768-" gives 32768;
            // with rangedStatus 200 the header is ignored and the whole file is sent.
            int from = range == null || rangedStatus == 200 ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (range != null) {
                ranges.add(range);
                // An error status sends "busy" from offset 0 in place of the file.
                if (rangedStatus >= 400) {
                    body = "busy".getBytes();
                    from = 0;
                }
            }
            // Length -1 means no body, used for the empty file; otherwise the declared length is
            // the bytes left from the offset.
            exchange.sendResponseHeaders(range == null ? 200 : rangedStatus, body.length == 0 ? -1 : body.length - from);
            boolean stalls = stall && range != null && from == 0;
            // When stalling, only bytes up to HALF are written against a full declared length, so
            // the client blocks mid-body; with from = 32768 and no stall, the remaining 32768
            // bytes are written.
            out.write(body, from, (stalls ? HALF : body.length) - from);
            out.flush();
            if (stalls) {
                release.await(10, TimeUnit.SECONDS);
            }
        } catch (Exception ignored) {
            // the client went away
        }
    }

    private String url(String path) {
        // Built from the port the server actually bound.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The YKDownloadResEvent whose data holds all parts, waiting up to 10 s for it. */
    private JSONObject await(String... parts) throws Exception {
        // Up to 1000 rounds of 10 ms, about ten seconds; each round scans every event and returns
        // the first one with the event prefix and all the parts, parsed from the JSON after the
        // prefix.
        for (int i = 0; i < 1000; i++) {
            for (String event : js.events) {
                boolean all = event.startsWith("YKDownloadResEvent ");
                for (String part : parts) {
                    all &= event.contains(part);
                }
                if (all) {
                    return new JSONObject(event.substring("YKDownloadResEvent ".length()));
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no event with " + String.join(" ", parts) + " in " + js.events);
    }

    @Test
    public void downloadReportsProgressThenCompletesWithTheSavedPath() throws Exception {
        // The call answers at once; progress and the result arrive as events.
        module.download(url("/v.mp4"), answers);
        assertEquals(OK, answers.last());

        // Type 0 is progress; 2048 of 65536 bytes must have been reported on the way.
        await("\"type\":0", "\"writtenSize\":\"2048\"", "\"totalSize\":\"65536\"");
        JSONObject done = await("\"type\":1");
        assertEquals(url("/v.mp4"), done.getString("url"));
        assertEquals("65536", done.getString("writtenSize"));
        File saved = new File(done.getString("path"));
        // The file is saved one folder below the downloads directory.
        assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), saved.getParentFile().getParentFile());
        assertArrayEquals(FILE, Files.readAllBytes(saved.toPath()));
        // The service leaves the foreground when the download ends.
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void sameUrlIsRefusedWhileRunningAndStopThenDownloadResumesWithRange() throws Exception {
        // The download now halts at HALF until it is stopped.
        stall = true;
        module.download(url("/v.mp4"), answers);
        await("\"writtenSize\":\"" + HALF + "\"");
        assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());

        // A second request for a URL already running is refused with a type 2 event saying it is
        // running.
        module.download(url("/v.mp4"), answers);
        await("\"type\":2", "is running");
        module.stopDownload(url("/v.mp4"), answers);
        assertEquals(OK, answers.last());
        // Stopping reports type 2 with the HALF bytes already written.
        await("\"type\":2", "\"writtenSize\":\"" + HALF + "\"");

        stall = false;
        // The restart asks only for the rest, "bytes=32768-", and the joined file must equal the
        // original.
        module.download(url("/v.mp4"), answers);
        JSONObject done = await("\"type\":1");
        assertEquals("bytes=" + HALF + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(FILE, Files.readAllBytes(new File(done.getString("path")).toPath()));
    }

    @Test
    public void sameUrlStartedTwiceAtOnceIsRefusedAndSavedOnce() throws Exception {
        // Two back-to-back calls: one is refused and the file is saved once, whole.
        module.download(url("/v.mp4"), answers);
        module.download(url("/v.mp4"), answers);
        await("\"type\":2", "is running");
        assertArrayEquals(FILE, Files.readAllBytes(new File(await("\"type\":1").getString("path")).toPath()));
    }

    @Test
    public void aPartIsKeptOnAnErrorStatusAndReplacedWhenTheServerIgnoresTheRange() throws Exception {
        // The part file sits in a folder named by to32Md5 of the URL plus the total length;
        // writing half the file there stands for an earlier partial download.
        File part = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), DownloadService.to32Md5(url("/v.mp4") + FILE.length) + "/v.mp4");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), Arrays.copyOf(FILE, HALF));
        // A ranged request answered 503 ends with an error naming the status and leaves the part
        // at HALF.
        rangedStatus = 503;
        module.download(url("/v.mp4"), answers);
        await("\"type\":2", "503");
        assertEquals(HALF, part.length());

        // A 200 that ignores the range sends the whole file from 0, and the part is replaced
        // rather than appended.
        rangedStatus = 200;
        module.download(url("/v.mp4"), answers);
        await("\"type\":1");
        assertArrayEquals(FILE, Files.readAllBytes(part.toPath()));
    }

    @Test
    public void withNoExternalStorageDownloadsGoToTheAppsOwnDirectory() {
        // With the external directory null, DOWNLOAD_PATH falls back to the Download folder under
        // the app's data directory.
        ResourceManager.mInstance.setContext(new ContextWrapper(app) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        });
        assertEquals(new File(app.getDataDir(), Environment.DIRECTORY_DOWNLOADS).getPath(), new DownloadService().DOWNLOAD_PATH);
    }

    @Test
    public void errorsBeforeAnyProgressReachTheErrorEvent() throws Exception {
        // Shrinks the stats so /v.mp4 fails the space check.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10, 10, 10);
        module.download(url("/missing.mp4"), answers);
        module.download(url("/empty.mp4"), answers);
        module.download(url("/v.mp4"), answers);

        // A 404 is reported with the same "file is empty" message as a zero-byte body, with 0
        // bytes written.
        assertEquals("0", await("missing.mp4", "file is empty").getString("writtenSize"));
        await("empty.mp4", "\"type\":2", "file is empty");
        await("/v.mp4", "\"type\":2", "The available space is too small to download");
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void twoDownloadsAskedBeforeTheBindConnectsLeaveNoBindingWhenDone() throws Exception {
        // Binding now waits for the looper, so both downloads are asked for before the service
        // connects.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(false);
        module.download(url("/v.mp4"), answers);
        module.download(url("/empty.mp4"), answers);
        // Running the looper delivers the connection to both waiting downloads.
        shadowOf(Looper.getMainLooper()).idle();
        await("\"type\":1", "v.mp4\"");
        await("\"type\":2", "empty.mp4");
        // a download that ends alone lets the binding go
        module.download(url("/v.mp4?3"), answers);
        shadowOf(Looper.getMainLooper()).idle();
        await("\"type\":1", "v.mp4?3");
        // Once the lone download ends, no bound service connection remains.
        assertEquals(List.of(), shadowOf(app).getBoundServiceConnections());
    }

    @Test
    public void stopDownloadWithNoServiceBoundAnswersNoTask() {
        // Nothing has been downloaded, so no service is bound.
        module.stopDownload(url("/v.mp4"), answers);
        assertEquals("{\"code\":\"-1\",\"msg\":\"no task\"}", answers.last());
    }
}
