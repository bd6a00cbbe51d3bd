/*
 * Each test triggers one check through console lines sent to the test server and compares the
 * printed output, the setback and the stored count. A cheat-free step usually comes first to show
 * it passes. Each test starts a fresh server, and the config-driven tests (silent, showFlags,
 * kick) restart it with one changed line.
 */
package me.qualedex.asac.checks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import me.qualedex.asac.Asac;
import me.qualedex.asac.ServerTest;
import me.qualedex.asac.violations.ViolationType;

import org.bukkit.Bukkit;
import org.junit.Before;
import org.junit.Test;

/**
 * One cheat a registered check, from the stand-in server's console; the ordinary action beside it
 * doesn't flag. Steve stands on a stone floor at 0.5 64 0.5.
 */
public class ChecksTest extends ServerTest {

    /**
     * Runs before every test, so each one starts from a fresh server and data folder.
     */
    @Before
    public void join() throws Exception {
        start();
        // An 11 by 11 stone floor at y 63 puts Steve on solid ground at y 64.
        run("fill -5 63 -5 5 63 5 STONE", "join Steve");
    }

    /** The action's output: the flag, then "cancelled" where the check cancels. */
    private void assertFlags(List<String> out, String message, boolean cancelled) {
        // The flag is the message Steve receives, in the format built by ServerTest.flag.
        assertTrue(out.toString(), out.contains(flag("Steve", message)));
        // The output says "cancelled" exactly when the check cancels the event.
        assertEquals(out.toString(), cancelled, out.contains("cancelled"));
    }

    @Test
    public void noSlowdownFlagsSprintingWhileSneaking() {
        // Sprinting alone passes. Adding sneaking makes the next move flag.
        assertEquals("[]", run("set Steve sprinting true", "move Steve 0.6 64 0.5").toString());
        assertFlags(run("set Steve sneaking true", "move Steve 0.7 64 0.5"), "Sneak and Sprint", true);
        // One flag stores one violation.
        assertEquals(1, violations(ViolationType.MOVEMENT_NOSLOW, "Steve"));
    }

    @Test
    public void clickSpeedFlagsAttacksUnder80MsApart() {
        // Alex is needed as a target.
        run("join Alex");
        // The first attack only sets the reference time.
        assertEquals("[]", run("attack Steve Alex").toString());
        // The console runs the second attack at once, well under 80 ms after the first.
        assertFlags(run("attack Steve Alex"), "Attacked too fast", true);
        assertEquals(1, violations(ViolationType.COMBAT_FIGHTSPEED, "Steve"));
    }

    @Test
    public void glideFlagsTheThirdFlatMoveInTheAir() {
        // Removing the floor leaves Steve in the air.
        run("fill -5 63 -5 5 63 5 AIR", "set Steve onground false");
        // Two flat moves at y 64 pass.
        assertEquals("[]", run("move Steve 0.6 64 0.5", "move Steve 0.7 64 0.5").toString());
        List<String> out = run("move Steve 0.8 64 0.5");
        // The third flat move flags.
        assertFlags(out, "No down glide", true);
        // The setback goes 0.1 below the move's start, 0.7 64: 63.9.
        assertTrue(out.contains("Steve teleported to 0.7 63.9 0.5"));
        assertEquals(1, violations(ViolationType.MOVEMENT_GLIDE, "Steve"));
        // The cancelled move sets the player back to the move's start, which the setback leaves as is.
        assertEquals("0.7 64.0 0.5", Bukkit.getPlayer("Steve").getLocation().toString());
    }

    @Test
    public void glideFlagsARiseOffTheExpectedCurveOnADiagonalMove() {
        // First a rise of 0.4 in the air.
        run("fill -5 63 -5 5 63 5 AIR", "set Steve onground false", "move Steve 0.5 64.4 0.5");
        // Then a further rise of 0.2 with a diagonal step (x +0.2, z -0.2), which does not fit the
        // expected curve.
        assertFlags(run("move Steve 0.7 64.6 0.3"), "Invalid MotionY", true);
    }

    @Test
    public void normalMovementsFlagsARiseAboveAJump() {
        // A rise of 0.4 counts as a jump and passes.
        assertEquals("[]", run("move Steve 0.5 64.4 0.5").toString());
        // A whole block up in one move flags.
        assertFlags(run("move Steve 0.5 65.4 0.5"), "Normalmovements", true);
        // Checked as greater than zero rather than equal to one, since the count is allowed to be
        // more than one.
        assertTrue(violations(ViolationType.NORMALMOVEMENT, "Steve") > 0);
    }

    @Test
    public void noFallFlagsFallingBesideWaterWithoutFallDistance() {
        // Without the floor, Steve can fall.
        run("fill -5 63 -5 5 63 5 AIR");
        // Dropping 0.4 to 63.6 passes.
        assertEquals("[]", run("move Steve 0.5 63.6 0.5").toString());
        // One water block beside the path, at 1 63 0.
        run("fill 1 63 0 1 63 0 WATER");
        // Falling another 0.6 next to the water, with no fall distance, flags Nofall.
        List<String> out = run("move Steve 0.5 63 0.5");
        assertFlags(out, "Nofall", true);
        // The check applies damage, leaving 18.5 health.
        assertTrue(out.toString(), out.contains("Steve health 18.5"));
        assertEquals(1, violations(ViolationType.MOVEMENT_NOFALL, "Steve"));
        // The cancelled move leaves Steve at 63.6.
        assertEquals("0.5 63.6 0.5", Bukkit.getPlayer("Steve").getLocation().toString());
    }

    @Test
    public void speedFlagsMovingTooFarOnGround() {
        // A step of 0.3 on the ground passes.
        assertEquals("[]", run("move Steve 0.8 64 0.5").toString());
        // A step of 0.7 on the ground flags.
        assertFlags(run("move Steve 1.5 64 0.5"), "Moved too quickly (onground)", true);
        assertEquals(1, violations(ViolationType.MOVEMENT_SPEED, "Steve"));
    }

    @Test
    public void regenFlagsHealthRegainedTooFast() {
        // Health is lowered so that regeneration is possible.
        run("set Steve health 10");
        // The first regeneration passes: 10 to 11.
        assertEquals("[Steve health 11.0]", run("regen Steve 1").toString());
        List<String> out = run("regen Steve 1");
        assertFlags(out, "Regenerated health too fast", true);
        // The second, right after it, is undone, back to 10.
        assertTrue(out.contains("Steve health 10.0"));
        assertEquals(1, violations(ViolationType.COMBAT_REGEN, "Steve"));
        // An instant health potion is no natural regeneration.
        assertEquals("[Steve health 11.0]", run("regen Steve 1 MAGIC").toString());
    }

    @Test
    public void jesusFlagsStandingOnWater() {
        // A flat step on stone passes.
        assertEquals("[]", run("move Steve 0.6 64 0.5").toString());
        // The floor is replaced by water, so Steve stands on water.
        run("fill -5 63 -5 5 63 5 WATER");
        assertFlags(run("move Steve 0.7 64 0.5"), "Jesus", true);
        assertEquals(1, violations(ViolationType.MOVEMENT_JESUS, "Steve"));
    }

    @Test
    public void stepFlagsTwoHalfBlockRises() {
        // One half-block rise passes.
        assertEquals("[]", run("move Steve 0.5 64.5 0.5").toString());
        List<String> out = run("move Steve 0.5 65 0.5");
        assertFlags(out, "Step", true);
        // The second half block is undone by a teleport back to the move's start, 64.5.
        assertTrue(out.contains("Steve teleported to 0.5 64.5 0.5"));
        assertEquals(1, violations(ViolationType.MOVEMENT_STEP, "Steve"));
    }

    @Test
    public void reachFlagsHittingFromAfar() {
        // Alex is in creative, which the checks skip, so Alex's own long move below does not flag.
        run("join Alex", "set Alex gamemode creative");
        assertEquals("[]", run("attack Steve Alex").toString());
        // Alex ends up 5 blocks from Steve. The 100 ms wait keeps the second attack clear of the
        // 80 ms click-speed limit, so only Reach can flag.
        run("move Alex 5.5 64 0.5", "wait 100");
        assertFlags(run("attack Steve Alex"), "Reach1", true);
        assertEquals(1, violations(ViolationType.COMBAT_REACH, "Steve"));
    }

    @Test
    public void fastPlaceFlagsPlacingUnder48MsApart() {
        // The first placement only sets the reference time.
        assertEquals("[]", run("place Steve 2 64 2 STONE").toString());
        // The second placement follows at once, under 48 ms later.
        assertFlags(run("place Steve 3 64 2 STONE"), "Fastplace", true);
        assertEquals(1, violations(ViolationType.BUILD_FASTPLACE, "Steve"));
    }

    @Test
    public void inventoryWalkFlagsClickingWhileSprinting() {
        // The chest is opened first, as clicks require.
        run("open Steve");
        // A click while not sprinting passes.
        assertEquals("[]", run("click Steve 0").toString());
        List<String> out = run("set Steve sprinting true", "click Steve 0");
        assertFlags(out, "Inventory Walk", true);
        // The inventory is not closed in the same step.
        assertFalse(out.toString(), out.contains("Steve closed Chest"));
        // It closes one tick later.
        assertTrue(run("tick 1").contains("Steve closed Chest"));
        assertEquals(1, violations(ViolationType.INVWALK, "Steve"));
    }

    @Test
    public void inventoryWalkCountsSprintingMovesAnewAfterItClosesTheInventory() {
        // Two sprinting moves with the chest open pass.
        run("open Steve", "set Steve sprinting true", "move Steve 0.6 64 0.5", "move Steve 0.7 64 0.5");
        // The third one flags.
        List<String> out = run("move Steve 0.8 64 0.5");
        // The same move closes the chest.
        assertTrue(out.toString(), out.contains(flag("Steve", "InventoryWalk")) && out.contains("Steve closed Chest"));
        // With the chest reopened and sprinting off, the next move prints only the open line.
        assertEquals("[Steve opened Chest]", run("set Steve sprinting false", "open Steve", "move Steve 0.9 64 0.5").toString());
    }

    @Test
    public void miniJumpFlagsAFlatMoveWhileFalling() {
        // A flat step passes.
        assertEquals("[]", run("move Steve 0.6 64 0.5").toString());
        // The same flat step with a fall distance of 1 flags.
        assertFlags(run("set Steve falldistance 1", "move Steve 0.7 64 0.5"), "Mini jump", true);
        // Mini jump is stored under NORMALMOVEMENT, not a type of its own.
        assertEquals(1, violations(ViolationType.NORMALMOVEMENT, "Steve"));
    }

    @Test
    public void silentModeRecordsWithoutCancellingOrKicking() throws Exception {
        // Restarts the server with silent on, so the floor and Steve are set up again.
        start("silent: true");
        run("fill -5 63 -5 5 63 5 STONE", "join Steve", "set Steve sprinting true", "set Steve sneaking true");
        // The second move covers more than 8 blocks, the teleport-sized move that the last test
        // kicks for.
        List<String> out = run("move Steve 0.6 64 0.5", "move Steve 9 64 0.5");
        assertTrue(out.contains(flag("Steve", "Sneak and Sprint")));
        assertFalse(out.toString(), out.contains("cancelled") || out.toString().contains("kicked"));
        // Both moves flag NoSlowdown and both are counted, because nothing was cancelled.
        assertEquals(2, violations(ViolationType.MOVEMENT_NOSLOW, "Steve"));
    }

    @Test
    public void showFlagsOffSendsNoFlag() throws Exception {
        // Restarts with showFlags off, so no message reaches Steve.
        start("showFlags: false");
        run("join Steve", "set Steve sprinting true", "set Steve sneaking true");
        // The only output is the cancellation, yet the violation is still stored.
        assertEquals("[cancelled]", run("move Steve 0.6 64 0.5").toString());
        assertEquals(1, violations(ViolationType.MOVEMENT_NOSLOW, "Steve"));
    }

    @Test
    public void disabledChecksAndCreativeOrSpectatorPlayersAreSkipped() {
        run("set Steve sprinting true", "set Steve sneaking true");
        // Index 0 is NoSlowdown, as the registration order in AsacTest shows.
        Asac.getASAC().getCheckManager().getChecks().get(0).setEnabled(false);
        // With the check disabled, a sneak-sprint move passes.
        assertEquals("[]", run("move Steve 0.6 64 0.5").toString());
        Asac.getASAC().getCheckManager().getChecks().get(0).setEnabled(true);
        // Re-enabled, the check is still skipped in creative.
        assertEquals("[Steve game mode CREATIVE]", run("set Steve gamemode creative", "move Steve 0.7 64 0.5").toString());
        // It is also skipped in spectator.
        assertEquals("[Steve game mode SPECTATOR]", run("set Steve gamemode spectator", "move Steve 0.8 64 0.5").toString());
        // None of these moves stored a violation.
        assertEquals(0, violations(ViolationType.MOVEMENT_NOSLOW, "Steve"));
    }

    @Test
    public void teleportSizedMoveKicksOnlyWithKickOnAndNotifiesOperators() throws Exception {
        // Op is an operator and gets the notice.
        run("join Op", "set Op op true");
        // A 9-block move is teleport-sized.
        List<String> out = run("move Steve 9 64 0.5");
        // Kick is on by default, so Steve is kicked.
        assertTrue(out.toString(), out.contains("Steve was kicked: " + Asac.PREFIX + " Illegal move (Teleport?)"));
        assertTrue(out.contains("[Op] " + Asac.PREFIX + " Steve was kicked for illegal movement (Teleport)"));

        // A restart with kick off needs the floor and both players again.
        start("kick: false");
        run("fill -5 63 -5 5 63 5 STONE", "join Steve", "join Op", "set Op op true");
        out = run("move Steve 9 64 0.5");
        assertFalse(out.toString(), out.toString().contains("was kicked:"));
        // Op only gets the "would now be kicked" notice.
        assertTrue(out.contains("[Op] " + Asac.PREFIX + " Steve would now be kicked for illegal movement (Teleport)"));
    }
}
