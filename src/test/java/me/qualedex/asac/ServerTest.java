package me.qualedex.asac;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.qualedex.asac.violations.ViolationType;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the stand-in server with the plug-in from target/classes, as a server loads its jar, and
 * drives it with console lines.
 */
public abstract class ServerTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    protected CraftServer server;
    private final List<String> out = new ArrayList<>();

    /** Lines of plugins/ASAC/config.yml written before the start; the jar's config fills the rest. */
    protected void start(String... config) throws Exception {
        File data = new File(dir.getRoot(), "plugins/ASAC");
        data.mkdirs();
        Files.write(new File(data, "config.yml").toPath(), String.join("\n", config).getBytes(StandardCharsets.UTF_8));
        server = new CraftServer(dir.getRoot(), out::add);
        server.loadPlugin(new File("target/classes"));
    }

    /** Runs the lines and returns what they printed. */
    protected List<String> run(String... lines) {
        out.clear();
        for (String line : lines) {
            server.handle(line);
        }
        return new ArrayList<>(out);
    }

    protected int violations(ViolationType type, String player) {
        return Asac.getASAC().getViolationManager().getViolationAmount(type, uuid(player));
    }

    protected UUID uuid(String player) {
        return Bukkit.getPlayer(player).getUniqueId();
    }

    /** The message a flag sends. */
    protected static String flag(String player, String message) {
        return "[" + player + "] " + Asac.PREFIX + " §f" + message;
    }
}
