/*
 * Holds one shared SpeedTester and relays its updates to whichever SpeedResultListener is
 * currently set. onSpeedUpdate wraps each SpeedInfo in a what-0 message for ResultHandler, which
 * decides whether to report an item, finish the scan or stop the tester. setListener and
 * clearListener swap the receiver without touching a running test.
 */
package com.zennora.boost.speedtest.speedcallback;

import android.os.Handler;
import android.os.Message;

import com.zennora.boost.speedtest.BoosterApplication;
import com.zennora.boost.speedtest.model.speed.SpeedInfo;
import com.zennora.boost.speedtest.download.SpeedTester;

public class SpeedTestManager implements SpeedTestListener {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile SpeedTestManager instance = null;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first calls
     * getInstance, so that thread needs a Looper, and results are delivered on it.
     */
    Handler handler = new ResultHandler(this);
    SpeedResultListener listener = null;
    SpeedTester speedTester = new SpeedTester(BoosterApplication.getInstance(), this);

    private SpeedTestManager() {
    }

    public static SpeedTestManager getInstance() {
        if (instance == null) {
            synchronized (SpeedTestManager.class) {
                if (instance == null) {
                    instance = new SpeedTestManager();
                }
            }
        }
        return instance;
    }

    public void setListener(SpeedResultListener lis) {
        this.listener = lis;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void startTest() {
        this.speedTester.start();
    }

    public void stopTest() {
        this.speedTester.stop();
    }

    @Override
    public void onSpeedUpdate(SpeedInfo info) {
        // hand the update over to the handler's thread
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = info;
        this.handler.sendMessage(msg);
    }
}
