/*
 * Samples received traffic once a second and prints a kb/s rate to standard output. start stores a
 * baseline count and time, then schedules speedTask on a new Timer. Each updateSpeed run diffs
 * against that baseline and moves it forward, so the two last* fields are shared with the timer
 * thread.
 */
package com.melmevex.gwifi.util;

import android.content.Context;
import android.net.TrafficStats;

import java.util.Timer;
import java.util.TimerTask;

public class NetworkSpeedMonitor {
    private Context         context;
    private long lastRxBytes = 0L;
    private long lastTimeMillis = 0L;

    public NetworkSpeedMonitor(Context context) {
        this.context = context;
    }

    public void start() {
        lastRxBytes = getRxKilobytes();
        lastTimeMillis = System.currentTimeMillis();

        Timer timer = new Timer();
        timer.schedule(speedTask, 1000L, 1000L);
    }

    TimerTask speedTask = new TimerTask() {
        @Override
        public void run() {
            updateSpeed();
        }
    };

    /**
     * 总流量:getTotalRxBytes
     *
     * app流量:getUidRxBytes(int uid)
     */
    private long getRxKilobytes() {
        int uid  = context.getApplicationInfo().uid;
        // Reads device-wide received bytes as kilobytes, and yields 0 when per-uid counting is
        // unsupported.
        return TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0  : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }

    private void updateSpeed() {
        long currentRxKilobytes = getRxKilobytes();
        long currentTimeMillis = System.currentTimeMillis();

        // d1 is the whole part and d2 the remainder of KB times 1000 over elapsed ms: 50 KB over
        // 1000 ms gives 50 and 0, printed as 50.0 kb/s.
        long d1 = (((currentRxKilobytes - lastRxBytes) * 1000) / (currentTimeMillis - lastTimeMillis));
        long d2 = (((currentRxKilobytes - lastRxBytes) * 1000) % (currentTimeMillis - lastTimeMillis));

        lastTimeMillis = currentTimeMillis;
        lastRxBytes = currentRxKilobytes;

        String speed = String.valueOf(d1) + "." + String.valueOf(d2) + " kb/s";
        System.out.println("speed:"+speed);
    }
}
