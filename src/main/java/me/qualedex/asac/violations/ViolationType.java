package me.qualedex.asac.violations;

/**
 * Categories violations are recorded under; counts are kept per type and player.
 */
public enum ViolationType {
    COMBAT_FIGHTSPEED, COMBAT_REGEN, NORMALMOVEMENT, MOVEMENT_GLIDE, MOVEMENT_NOSLOW, MOVEMENT_SPEED, MORE_PACKETS, MOVEMENT_STEP, MOVEMENT_NOFALL, MOVEMENT_JESUS, COMBAT_REACH, BUILD_FASTPLACE, INVWALK
}
