/*
 * Covers the packet-rate check and the ViolationEvent seen by another plugin.
 */
package me.qualedex.asac.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.qualedex.asac.Asac;
import me.qualedex.asac.ServerTest;
import me.qualedex.asac.api.ViolationEvent;
import me.qualedex.asac.violations.ViolationType;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Test;

public class EventsTest extends ServerTest {

    @Test
    public void morePacketsFlagsPacketsSentFasterThanTicks() throws Exception {
        start();
        run("join Steve", "join Alex");
        // Steve sends 25 movement packets with 10 as the last argument.
        List<String> out = run("packets Steve 25 10");
        assertTrue(out.toString(), out.contains(flag("Steve", "More packets")));
        // The setback returns Steve to the spawn spot.
        assertTrue(out.contains("Steve teleported to 0.5 64.0 0.5"));
        assertEquals(1, violations(ViolationType.MORE_PACKETS, "Steve"));

        // The same 25 packets with 50, a server tick's 50 ms, give Alex no flag.
        assertEquals("[]", run("packets Alex 25 50").toString());
    }

    @Test
    public void morePacketsDebugLineShowsThePing() throws Exception {
        // With debug on, the check adds a line with details.
        start("debug: true");
        run("join Steve", "set Steve ping 120");
        List<String> out = run("packets Steve 25 10");
        // The debug line comes last, ends with the ping set before, and includes the timestamp
        // part.
        assertTrue(out.toString(), out.get(out.size() - 1).matches("\\[Steve\\] TS: .* packets too much Ping: 120"));
    }

    @Test
    public void anotherPluginGetsViolationEventBeforeTheViolationIsStored() throws Exception {
        start();
        run("join Steve", "set Steve sprinting true", "set Steve sneaking true");
        List<String> seen = new ArrayList<>();
        // The listener records the count stored at the moment the event fires.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onViolation(ViolationEvent event) {
                seen.add(event.getPlayer().getName() + " " + event.getType() + " "
                        + Asac.getASAC().getViolationManager().getViolationAmount(event.getType(), event.getPlayer().getUniqueId()));
            }
        }, new JavaPlugin() {
        });

        run("move Steve 0.6 64 0.5");
        // A count of 0 shows the event fires before the violation is stored.
        assertEquals("[Steve MOVEMENT_NOSLOW 0]", seen.toString());
        // It is stored after the event.
        assertFalse(Asac.getASAC().getViolationManager().getViolations().isEmpty());
    }
}
