/*
 * Holds how many times one player, identified by UUID, was flagged for one violation type; after
 * construction only that count can change, through setTimes, which stores the value as given.
 */
package me.qualedex.asac.violations;

import java.util.UUID;

public class Violation {

    private UUID uuid;
    private ViolationType violationType;
    private int times;

    public Violation(UUID uuid, ViolationType violationType, int times) {
        this.uuid = uuid;
        this.violationType = violationType;
        this.times = times;
    }

    public UUID getUUID() {
        return uuid;
    }

    public ViolationType getViolationType() {
        return violationType;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
