/*
 * Measures download speed by streaming one URL on its own thread and reporting progress to a
 * SpeedTester. run starts a TimeoutWatcher, probes the URL with a redirect-free request, then
 * reads the body in 4096-byte chunks, updating the shared SpeedInfo and calling
 * tester.notifyListeners. The volatile cancelled flag is the shared stop signal that run, the
 * watcher and cancel set or test. Both threads lock the SpeedInfo object while they mark an end
 * state and report.
 */
package com.zennora.boost.speedtest.download;

import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.model.speed.SpeedInfo;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;

public class DownloadThread extends Thread {
  SpeedTester tester;
  SpeedInfo speedInfo;
  /**
   * Once true, run sends no further terminal report, the read loop stops at its next test and the
   * watcher's loop exits.
   */
  volatile boolean cancelled;

  private String url;

  /**
   * One 5000 ms budget serves both the watcher and the elapsed-time check inside the read loop.
   */
  private final int timeoutMillis = 5000;

  private Thread timeoutThread;

  private DownloadThread() {
    timeoutThread = null;
  }

  public DownloadThread(SpeedTester tester, String url) {
    super();
    timeoutThread = null;
    this.tester = tester;
    this.url = url;
    speedInfo = new SpeedInfo();
  }

  /**
   * Can be called from any thread; setting the flag also ends the watcher loop, and the interrupt
   * targets this download thread.
   */
  public void cancel(boolean isCancel) {
    Logger.logDebugWb("setCancel cancel =" + isCancel);
    this.cancelled = isCancel;
    stopTimeout();
    interrupt();
  }

  @Override
  public void run() {
    Logger.logDebugWb("DownloadThread thread id = " + Thread.currentThread().getId());
    URL destinationURL = null;
    try {
      destinationURL = new URL(url);

      // Started before the probe, so the watcher's window includes the probe's time, while the
      // loop's own clock starts later.
      startTimeout(timeoutMillis);

      // Redirects are off in checkConnection, so any non-200 reply (such as a portal redirect)
      // ends the test here with errorCode -2.
      if (!checkConnection(destinationURL)) {
        Logger.logDebugWb("isCaptivePortal failed!");
        speedInfo.errorCode = -2;

        if (cancelled == false) {
          cancelled = true;
          tester.notifyListeners(speedInfo);
        }
        return;
      }

      URLConnection conn = destinationURL.openConnection();
      conn.setUseCaches(false);

      long startTime = System.currentTimeMillis();

      // getContentLength gives -1 when the server sends no length, and then the completion test
      // below never matches.
      speedInfo.total = conn.getContentLength();
      Logger.logDebugWb("Download thread run , speedInfo.total = " + speedInfo.total);
      speedInfo.now = 0;

      InputStream is = conn.getInputStream();
      BufferedInputStream bis = new BufferedInputStream(is);
      byte[] buff = new byte[4096];
      int numRead = 0;
      int i = 0;

      // The read runs before the flag test, so after cancellation one more chunk may be read
      // before the loop ends.
      while ((numRead = bis.read(buff)) != -1 && cancelled == false) {
        speedInfo.now += numRead;

        // reports
        long difftime = (System.currentTimeMillis() - startTime);

        if (difftime > timeoutMillis) {
          synchronized (speedInfo) {
            speedInfo.timedOut = true;
            cancelled = true;
          }
          stopTimeout();
        }

        // The difftime != 0 test avoids dividing by zero; otherwise a report goes out on every
        // third chunk (i = 0, 3, 6...), on timeout and on completion.
        if (difftime != 0 && (i % 3 == 0 || speedInfo.timedOut || speedInfo.now == speedInfo.total)) {
          synchronized (speedInfo) {
            // Bytes per millisecond scaled to per second: 40960 bytes after 20 ms gives (40960 /
            // 20) * 1000 = 2048000.
            speedInfo.speed = (speedInfo.now / difftime) * 1000;
            // The completed report is terminal too: stop the watcher so it sends no late timeout.
            if (speedInfo.now == speedInfo.total) cancelled = true;
            tester.notifyListeners(speedInfo);
          }
        }
        i++;
      }

      bis.close();
      is.close();

    } catch (Exception e) {
      Logger.logDebugWb("connection or read exception = " + e.getMessage());
      if (cancelled == false) {
        // Report the failure after a short delay
        synchronized (speedInfo) {
          speedInfo.errorCode = -2;
          cancelled = true;

          // The Timer's thread runs ReportTask one second later, sending the SpeedInfo with
          // errorCode -2 to the listeners.
          new java.util.Timer().schedule(new ReportTask(this), 1000);
        }
      }
      e.printStackTrace();
    }
  }

  private void startTimeout(long timeoutMillis) {
    long timeRef = System.currentTimeMillis();
    timeoutThread = new Thread(new TimeoutWatcher(this, timeRef, timeoutMillis));
    timeoutThread.setName("timeOutThread" + System.currentTimeMillis());
    timeoutThread.start();
  }

  final void stopTimeout() {
    if (timeoutThread != null) {
      timeoutThread.interrupt();
      timeoutThread = null;
    }
  }

  /**
   * Returns true only for an HTTP 200 reply within the 2500 ms connect and read limits; any other
   * code or an IOException gives false, and the connection is disconnected in every case.
   */
  private boolean checkConnection(URL destinationURL) {
    HttpURLConnection connection = null;

    try {
      connection = (HttpURLConnection) destinationURL.openConnection();
      connection.setInstanceFollowRedirects(false);
      connection.setConnectTimeout(2500);
      connection.setReadTimeout(2500);
      connection.setUseCaches(false);

      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
        Logger.logDebugWb("response content length is " + connection.getContentLength());
        // validation passed:
        return true;

      } else {
        // that wasn't a 200 response:
        return false;
      }
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
