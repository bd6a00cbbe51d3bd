/*
 * Drives the screens through /asac and slot clicks as the operator Op, checking the opened titles
 * and the printed items as slot, material, data, name and lore.
 */
package me.qualedex.asac.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import me.qualedex.asac.Asac;
import me.qualedex.asac.ServerTest;
import me.qualedex.asac.checks.Check;
import me.qualedex.asac.violations.ViolationType;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Test;

/**
 * The screens through /asac and clicks, as an operator (Op) makes them.
 */
public class ScreensTest extends ServerTest {

    @Before
    public void join() throws Exception {
        start();
        // Steve sprints and sneaks, so any move of his flags NoSlowdown.
        run("join Op", "set Op op true", "join Steve", "set Steve sprinting true", "set Steve sneaking true");
    }

    @Test
    public void mainScreenButtonsOpenEachScreen() {
        // Button slots with the screen title each one opens. The Violations button opens
        // "Violation list".
        String[][] buttons = {{"1", "Detections"}, {"3", "Players"}, {"5", "Violation list"}, {"7", "Server info"}};
        for (String[] button : buttons) {
            List<String> out = run("cmd Op asac", "click Op " + button[0]);
            assertTrue(out.toString(), out.contains("Op opened " + button[1]));
            // Every click in the screen is cancelled, and this is printed last.
            assertEquals("cancelled", out.get(out.size() - 1));
        }
    }

    @Test
    public void detectionsScreenSwitchesAChecksOffAndOn() {
        // Opens Detections and clicks slot 0, the NoSlowdown symbol, to switch it off.
        List<String> out = run("cmd Op asac", "click Op 1", "click Op 0");
        assertTrue(out.toString(), out.contains("  0 BREAD 0 §rNoSlowdown []"));
        // The redrawn screen shows the red pane below it.
        assertTrue(out.contains("  9 STAINED_GLASS_PANE 14 §rDisabled []"));
        // With the check off, Steve's move passes.
        assertEquals("[]", run("move Steve 0.6 64 0.5").toString());

        // A second click switches it back on.
        assertTrue(run("click Op 0").contains("  9 STAINED_GLASS_PANE 5 §rEnabled []"));
        // The same move flags again.
        assertTrue(run("move Steve 0.7 64 0.5").contains(flag("Steve", "Sneak and Sprint")));
    }

    @Test
    public void playersScreenOpensAPlayersViolationsWithItsTeleportButton() {
        // Gives Steve one violation.
        run("move Steve 0.6 64 0.5");
        List<String> out = run("cmd Op asac", "click Op 3");
        // Steve's head is in slot 1, after Op's, with his total in the lore.
        assertTrue(out.toString(), out.contains("  1 SKULL_ITEM 3 §rSteve [Violations: 1]"));

        out = run("click Op 1");
        // Clicking his head opens his violations screen.
        assertTrue(out.toString(), out.contains("Op opened Violations for: Steve"));
        // The pane under NoSlowdown shows 1, in red.
        assertTrue(out.contains("  9 STAINED_GLASS_PANE 14 §r1 []"));
        // The next check's pane shows 0.
        assertTrue(out.contains("  10 STAINED_GLASS_PANE 5 §r0 []"));

        out = run("click Op 44");
        // Slot 44 teleports Op to Steve as a spectator.
        assertTrue(out.toString(), out.contains("Op game mode SPECTATOR"));
        assertTrue(out.contains("Op teleported to 0.5 64.0 0.5"));
    }

    @Test
    public void violationsScreenOpensWithMoreChecksThanItsTwoRowsHold() {
        // Extra checks bring the total to 19, more than two rows of nine.
        while (Asac.getASAC().getCheckManager().getChecks().size() < 19) {
            Asac.getASAC().getCheckManager().addCheck(new Check("Extra", new ItemStack(Material.STONE), ViolationType.INVWALK));
        }
        List<String> out = run("cmd Op asac", "click Op 3", "click Op 1");
        assertTrue(out.toString(), out.contains("Op opened Violations for: Steve"));
        // The screen still opens with a pane in slot 36.
        assertTrue(out.contains("  36 STAINED_GLASS_PANE 5 §r0 []"));
    }

    @Test
    public void violationListShowsTheNewestViolationFirst() {
        // Alex's two quick attacks give Alex COMBAT_FIGHTSPEED, and Steve's move then gives him
        // MOVEMENT_NOSLOW.
        run("join Alex", "attack Alex Steve", "attack Alex Steve", "move Steve 0.6 64 0.5");
        List<String> out = run("cmd Op asac", "click Op 5");
        // The newest violation is in slot 0.
        assertTrue(out.toString(), out.contains("  0 PAPER 0 §rSteve [MOVEMENT_NOSLOW, #1]"));
        assertTrue(out.contains("  1 PAPER 0 §rAlex [COMBAT_FIGHTSPEED, #1]"));
    }

    @Test
    public void serverInfoShowsTheChecksEnabledAndDisabled() {
        // In Detections, slot 0 turns NoSlowdown off and slot 1 turns Clickspeed off, leaving 12
        // of 14 enabled.
        run("cmd Op asac", "click Op 1", "click Op 0", "click Op 1");
        List<String> out = run("cmd Op asac", "click Op 7");
        // The test server reports 20.0 TPS.
        assertTrue(out.toString(), out.contains("  0 WATCH 0 §rTPS: 20.0 []"));
        assertTrue(out.contains("  3 STAINED_GLASS_PANE 5 §rEnabled checks: 12 []"));
        assertTrue(out.contains("  4 STAINED_GLASS_PANE 14 §rDisabled checks: 2 []"));
        // Name and version come from the plugin description.
        assertTrue(out.contains("  6 PAPER 0 §rASAC v1.0 []"));
    }

    @Test
    public void aNonOperatorsClickIsRefused() {
        // Op loses operator status while the screen is open, so the click closes it, sends "Nice
        // try" and is cancelled.
        List<String> out = run("cmd Op asac", "set Op op false", "click Op 1");
        assertEquals("[Op closed ASAC, [Op] Nice try, cancelled]", out.subList(out.size() - 3, out.size()).toString());
    }
}
