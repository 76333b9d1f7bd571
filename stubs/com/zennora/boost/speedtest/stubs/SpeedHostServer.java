/*
 * Stand-in for the speed test's download host (http://down.speedhost.example/speedtest.dat, used by
 * download/SpeedTester), which cannot be reached here. A small real HTTP server on this machine:
 * GET /speedtest.dat answers with a body of the set size and its Content-Length; other paths get
 * 404; setStatus makes every answer that status instead (e.g. 404 or 500), for tests of a failing
 * host. Runs and tests reach it through the JVM's proxy settings (http.proxyHost=127.0.0.1,
 * http.proxyPort=port()), so requests carry the absolute URL in their request line, which is
 * matched here by its path; the URL in the code stays as it is.
 */
package com.zennora.boost.speedtest.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeedHostServer {

    /** The path of the test file in the code's URL. */
    public static final String FILE_PATH = "/speedtest.dat";

    /** 1 MiB unless set otherwise. */
    public static final long DEFAULT_BODY_SIZE = 1024L * 1024L;

    private volatile long bodySize = DEFAULT_BODY_SIZE;
    private volatile int status = HttpURLConnection.HTTP_OK;
    private HttpServer server;
    private ExecutorService executor;

    /** Starts on 127.0.0.1 at the given port, or a free one for 0; returns this. */
    public synchronized SpeedHostServer start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new FileHandler());
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    /** The port the server listens on; -1 when it is not running. */
    public synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public void setBodySize(long bodySize) {
        if (bodySize < 0) {
            throw new IllegalArgumentException("bodySize < 0");
        }
        this.bodySize = bodySize;
    }

    /** 200 serves the file; any other status is answered to every request. */
    public void setStatus(int status) {
        this.status = status;
    }

    private class FileHandler implements HttpHandler {

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                drain(exchange.getRequestBody());
                int answer = status;
                if (answer == HttpURLConnection.HTTP_OK
                        && !FILE_PATH.equals(exchange.getRequestURI().getPath())) {
                    answer = HttpURLConnection.HTTP_NOT_FOUND;
                }
                if (answer == HttpURLConnection.HTTP_OK) {
                    sendFile(exchange, bodySize);
                } else {
                    sendText(exchange, answer);
                }
            } finally {
                exchange.close();
            }
        }

        private void sendFile(HttpExchange exchange, long size) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            // 0 would mean "chunked" to HttpServer, so an empty file is sent as "no body".
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, size == 0 ? -1 : size);
            if (size == 0) {
                return;
            }
            byte[] chunk = new byte[8192];
            for (int i = 0; i < chunk.length; i++) {
                chunk[i] = (byte) (i * 31 + 7);
            }
            OutputStream out = exchange.getResponseBody();
            long left = size;
            while (left > 0) {
                int n = (int) Math.min(chunk.length, left);
                out.write(chunk, 0, n);
                left -= n;
            }
            out.close();
        }

        private void sendText(HttpExchange exchange, int answer) throws IOException {
            byte[] text = ("status " + answer + "\n").getBytes(Charset.forName("US-ASCII"));
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(answer, text.length);
            OutputStream out = exchange.getResponseBody();
            out.write(text);
            out.close();
        }

        private void drain(InputStream in) throws IOException {
            byte[] buffer = new byte[1024];
            while (in.read(buffer) != -1) {
                // discard
            }
            in.close();
        }
    }
}
