/*
 * Estimates server ticks per second from a ring buffer of the last 600 timestamps, one stored per
 * run call, and reports 20 until more than 100 have been recorded.
 */
package me.qualedex.asac.utils;

public class TPS implements Runnable {

    private int tickCount = 0;
    private long[] ticks = new long[600];

    public double getTPS() {
        return getTPS(100);
    }

    private double getTPS(int ticks) {
        if (tickCount <= ticks) {
            return 20.0D;
        }
        // timestamp recorded the given number of ticks ago in the ring buffer
        int target = (this.tickCount - 1 - ticks) % this.ticks.length;
        long elapsed = System.currentTimeMillis() - this.ticks[target];

        // Example: 100 ticks over 5000 ms gives 100 / 5.0 = 20.0.
        return ticks / (elapsed / 1000.0D);
    }

    @Override
    public void run() {
        ticks[tickCount % ticks.length] = System.currentTimeMillis();

        tickCount += 1;
    }

    public double getPercent() {
        double tps = getTPS();
        // 18 TPS gives (1 - 0.9) * 100 = 10 percent lost.
        return Math.round((1 - tps / 20) * 100);
    }
}
