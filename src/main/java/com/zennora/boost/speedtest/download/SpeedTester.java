/*
 * Holds the listener list and at most one running download: start spawns a fresh DownloadThread on
 * the fixed URL, and stop cancels it. notifyListeners is called from the download, watcher and
 * Timer threads, so listeners run on those background threads, not on the caller's.
 */
package com.zennora.boost.speedtest.download;

import android.content.Context;

import com.zennora.boost.speedtest.speedcallback.SpeedTestListener;
import com.zennora.boost.speedtest.model.speed.SpeedInfo;

import java.util.ArrayList;
import java.util.List;

public class SpeedTester {

  private List<SpeedTestListener> listeners;

  private DownloadThread downloadThread;

  private final String url = "http://down.speedhost.example/speedtest.dat";

  private Context context;

  private SpeedTester() {

  }


  public SpeedTester(final Context context, final SpeedTestListener listener) {
    super();
    this.context = context;
    listeners = new ArrayList<SpeedTestListener>();
    if (listener != null) {
      listeners.add(listener);
    }
  }

  public void notifyListeners(SpeedInfo speedInfo) {
    for (SpeedTestListener listener : listeners) {
      listener.onSpeedUpdate(speedInfo);
    }
  }

  public void start() {
    startDownload();
  }

  public void stop() {
    cancelDownload();
  }

  private void startDownload() {
    downloadThread = new DownloadThread(this, url);
    downloadThread.start();
  }

  /**
   * Does nothing when no download is held; clearing the reference makes the next start build a new
   * thread.
   */
  private void cancelDownload() {
    if (downloadThread != null) {
      downloadThread.cancel(true);
      downloadThread.interrupt();
      downloadThread = null;
    }

  }
}
