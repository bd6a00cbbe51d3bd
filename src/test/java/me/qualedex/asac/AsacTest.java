/*
 * Starts a test server with the plugin and checks the state after enabling: the default config
 * file, the three commands and the check list.
 */
package me.qualedex.asac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.qualedex.asac.checks.Check;

import org.junit.Test;

public class AsacTest extends ServerTest {

    @Test
    public void enablesAsTheServerEnablesIt() throws Exception {
        // No config lines, so config.yml starts empty and the plugin writes its defaults into it.
        start();

        String config = new String(Files.readAllBytes(new File(dir.getRoot(), "plugins/ASAC/config.yml").toPath()), StandardCharsets.UTF_8);
        // The exact defaults, in this order.
        assertEquals("silent: false\nshowFlags: true\ndebug: false\nkick: true\n", config);
        for (String command : new String[] {"asac", "violations", "goback"}) {
            assertNotNull(command, Asac.getASAC().getCommand(command));
        }
        List<String> names = new ArrayList<>();
        for (Check check : Asac.getASAC().getCheckManager().getChecks()) {
            names.add(check.getCheckname());
        }
        // The check manager keeps registration order. Other tests use index 0 as NoSlowdown and
        // slot 1 of the detections screen as Clickspeed.
        assertEquals(Arrays.asList("NoSlowdown", "Clickspeed", "Glide", "NormalMovements", "Nofall", "Speed", "Regen",
                "Jesus", "Step", "Reach", "Fastplace", "InventoryWalk", "Morepackets/Timer", "MiniJump"), names);
        // All 14 checks start enabled.
        assertEquals(14, Asac.getASAC().getCheckManager().enabledChecks());
    }
}
