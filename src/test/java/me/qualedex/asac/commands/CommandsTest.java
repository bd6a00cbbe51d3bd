/*
 * Runs /violations, /asac and /goback as players type them, comparing what each sender receives.
 */
package me.qualedex.asac.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import me.qualedex.asac.ServerTest;
import me.qualedex.asac.gui.ViolationsGui;

import org.bukkit.Bukkit;
import org.junit.Before;
import org.junit.Test;

/**
 * The commands as players type them; Op is an operator, Steve is not.
 */
public class CommandsTest extends ServerTest {

    @Before
    public void join() throws Exception {
        start();
        // Sprinting on 3 food while moving gives Steve one MOVEMENT_NOSLOW violation, which the
        // counts below expect.
        run("join Op", "set Op op true", "join Steve", "set Steve sprinting true", "set Steve food 3",
                "move Steve 0.6 64 0.5");
    }

    @Test
    public void violationsListsAPlayersCountsForAnOperator() {
        List<String> out = run("cmd Op violations Steve");
        // An operator gets a header line, a line per type, and a total line last.
        assertEquals(15, out.size());
        assertEquals("[Op] Violations for Steve: ", out.get(0));
        assertTrue(out.contains("[Op] MOVEMENT_NOSLOW: 1"));
        assertTrue(out.contains("[Op] COMBAT_REACH: 0"));
        assertEquals("[Op] Total: 1", out.get(14));
    }

    @Test
    public void violationsRefusesWrongArgumentsAndUnknownPlayers() {
        // A missing argument gets an error and the usage.
        assertEquals("[[Op] Invalid args, [Op] /violations <player>]", run("cmd Op violations").toString());
        // The header is sent before the lookup fails.
        assertEquals("[[Op] Violations for Herobrine: , [Op] Player not found]", run("cmd Op violations Herobrine").toString());
        // The console gets only the usage line.
        assertEquals("[[console] /violations <player>]", run("cmd console violations Steve").toString());
    }

    @Test
    public void violationsShowsANonOperatorTheirOwnCounts() {
        // Steve names Op but gets his own counts, with no header line, so one line fewer than the
        // operator's output.
        List<String> out = run("cmd Steve violations Op");
        assertEquals(14, out.size());
        assertTrue(out.contains("[Steve] MOVEMENT_NOSLOW: 1"));
        assertEquals("[Steve] Total: 1", out.get(13));
    }

    @Test
    public void asacOpensTheMainScreenForOperatorsOnly() {
        // Only an operator gets the screen.
        assertEquals("Op opened ASAC", run("cmd Op asac").get(0));
        // Anyone else gets the usage line.
        assertEquals("[[Steve] /asac]", run("cmd Steve asac").toString());
        assertEquals("[[console] /asac]", run("cmd console asac").toString());
    }

    @Test
    public void gobackUndoesTheTeleportButton() {
        // Op moves to 0.8 first, so the saved spot differs from Steve's position at 0.5.
        run("move Op 0.8 64 0.5");
        new ViolationsGui().displayGui(Bukkit.getPlayer("Op"), uuid("Steve"));
        // Slot 44 of the violations screen is the teleport button.
        List<String> out = run("click Op 44");
        assertTrue(out.toString(), out.contains("Op game mode SPECTATOR"));
        assertTrue(out.contains("Op hidden from Steve"));
        assertTrue(out.contains("Op teleported to 0.5 64.0 0.5"));

        out = run("cmd Op goback");
        // /goback teleports first, then sets the game mode, then shows Op to every online player,
        // including Op, and sends the message last.
        assertEquals("[Op teleported to 0.8 64.0 0.5, Op game mode SURVIVAL, Op shown to Op, Op shown to Steve, "
                + "[Op] You are back at your old position]", out.toString());
        // The spot was used up by the first /goback.
        assertEquals("[[Op] You have no position to go back to]", run("cmd Op goback").toString());
        assertEquals("[[console] /goback]", run("cmd console goback").toString());
    }
}
