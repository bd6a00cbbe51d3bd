package me.qualedex.asac.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TPSTest {

    @Test
    public void reportsFullSpeedUntilMoreThan100TicksAreRecorded() {
        TPS tps = new TPS();
        for (int i = 0; i < 100; i++) {
            tps.run();
        }
        // 100 ticks recorded: the one 100 ticks back is not there yet.
        assertEquals(20.0, tps.getTPS(), 0);
        assertEquals(0.0, tps.getPercent(), 0);
    }
}
