/*
 * Plugin entry point: reads four boolean flags from the config, builds the shared violation and
 * check managers, registers commands, the checks and the GUI listeners, and turns client movement
 * packets into Bukkit events. onEnable must run before anything uses the getters: it sets the
 * static instance returned by getASAC and every field they expose, so earlier calls see null or
 * false. Each movement packet captured through ProtocolLib is re-fired as a PlayerMovePacketEvent
 * through the Bukkit plugin manager, reaching any listener registered for that event type. A TPS
 * task is also scheduled to run every tick after a start delay.
 */
package me.qualedex.asac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.logging.Logger;

import me.qualedex.asac.checks.CheckManager;
import me.qualedex.asac.checks.build.FastPlace;
import me.qualedex.asac.checks.combat.ClickSpeed;
import me.qualedex.asac.checks.combat.Reach;
import me.qualedex.asac.checks.movement.Glide;
import me.qualedex.asac.checks.movement.InventoryWalk;
import me.qualedex.asac.checks.movement.Jesus;
import me.qualedex.asac.checks.movement.MiniJump;
import me.qualedex.asac.checks.movement.MorePackets;
import me.qualedex.asac.checks.movement.NoFall;
import me.qualedex.asac.checks.movement.NoSlowdown;
import me.qualedex.asac.checks.movement.NormalMovements;
import me.qualedex.asac.checks.movement.Regen;
import me.qualedex.asac.checks.movement.Speed;
import me.qualedex.asac.checks.movement.Step;
import me.qualedex.asac.commands.AsacCommand;
import me.qualedex.asac.commands.GoBack;
import me.qualedex.asac.commands.ViolationCommand;
import me.qualedex.asac.events.PlayerMovePacketEvent;
import me.qualedex.asac.gui.DetectionsGui;
import me.qualedex.asac.gui.MainGui;
import me.qualedex.asac.gui.PlayersGui;
import me.qualedex.asac.gui.ServerInfoGui;
import me.qualedex.asac.gui.ViolationListGui;
import me.qualedex.asac.gui.ViolationsGui;
import me.qualedex.asac.utils.TPS;
import me.qualedex.asac.violations.ViolationManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Asac extends JavaPlugin {

    private Logger logger;
    private PluginDescriptionFile pluginDescriptionFile;
    private boolean silent;
    private boolean showFlags;
    private ViolationManager violationManager;
    /**
     * Section-sign colour codes make the tag dark red and blue and reset the following text to
     * white when it is sent to chat.
     */
    public static final String PREFIX = "§4[§1ASAC§4]§f";
    /**
     * Singleton reference; it stays null until onEnable assigns it.
     */
    private static Asac asac;
    private boolean showDebugMesages;
    private boolean kick;
    private CheckManager checkManager;
    private TPS tps;


    @Override
    public void onEnable() {
        // Assigned first so that any constructor called later in onEnable that reaches for getASAC
        // gets this instance rather than null.
        asac = this;

        // copyDefaults(true) followed by saveConfig writes any keys missing from the on-disk
        // config using the bundled defaults, so the reads below see default values instead of
        // silently falling back to false.
        getConfig().options().copyDefaults(true);
        saveConfig();

        // The flags are read once here; editing the config afterwards has no effect until the
        // plugin is enabled again.
        silent = getConfig().getBoolean("silent");
        showFlags = getConfig().getBoolean("showFlags");
        showDebugMesages = getConfig().getBoolean("debug");
        kick = getConfig().getBoolean("kick");
        violationManager = new ViolationManager();
        pluginDescriptionFile = this.getDescription();
        logger = Logger.getLogger("ASAC");
        // Order matters: checkManager must exist before registerEvents runs, because that method
        // calls addCheck on it and would throw a NullPointerException otherwise.
        registerCommands();
        checkManager = new CheckManager();
        registerEvents();
        registerGuiListners();

        // Listens for all four client movement packet types (position with look, position only,
        // look only and the plain flying packet), so every kind of movement update a client sends
        // triggers one event.
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(this, PacketType.Play.Client.POSITION_LOOK, PacketType.Play.Client.POSITION, PacketType.Play.Client.LOOK, PacketType.Play.Client.FLYING) {
            @Override
            public void onPacketReceiving(PacketEvent event) {
                // The packet is neither cancelled nor changed; only the sending player is passed
                // on, and the event is dispatched to its listeners before the packet continues.
                PlayerMovePacketEvent e = new PlayerMovePacketEvent(event.getPlayer());
                Bukkit.getPluginManager().callEvent(e);
            }
        });
        tps = new TPS();
        // TPS must be a Runnable; it first runs after 100 ticks (five seconds at 20 ticks per
        // second) and then on every tick on the main server thread.
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, tps, 100L, 1L);
        logger.info("Finished loading of " + pluginDescriptionFile.getName() + " v" + pluginDescriptionFile.getVersion());
    }

    @Override
    public void onDisable() {
        logger.info("Unloading ASAC...");
    }

    /**
     * Each check is both registered as a Bukkit listener, so it receives events, and added to
     * checkManager, so it appears in the check list and the enabled/disabled counts. Every class
     * here must therefore extend Check and implement Listener. The insertion order below is the
     * order of getChecks.
     */
    private void registerEvents() {
        PluginManager pm = Bukkit.getPluginManager();

        //NoSlowdown
        NoSlowdown noSlowdown = new NoSlowdown();
        pm.registerEvents(noSlowdown, this);
        checkManager.addCheck(noSlowdown);
        //ClickSpeed
        ClickSpeed clickSpeed = new ClickSpeed();
        pm.registerEvents(clickSpeed, this);
        checkManager.addCheck(clickSpeed);
        //Glide
        Glide glide = new Glide();
        pm.registerEvents(glide, this);
        checkManager.addCheck(glide);
        //NormalMovements
        NormalMovements normalMovements = new NormalMovements();
        pm.registerEvents(normalMovements, this);
        checkManager.addCheck(normalMovements);
        //NoFall
        NoFall noFall = new NoFall();
        pm.registerEvents(noFall, this);
        checkManager.addCheck(noFall);
        //Speed
        Speed speed = new Speed();
        pm.registerEvents(speed, this);
        checkManager.addCheck(speed);
        //Regen
        Regen regen = new Regen();
        pm.registerEvents(regen, this);
        checkManager.addCheck(regen);
        //Jesus
        Jesus jesus = new Jesus();
        pm.registerEvents(jesus, this);
        checkManager.addCheck(jesus);
        //Step
        Step step = new Step();
        pm.registerEvents(step, this);
        checkManager.addCheck(step);
        //Reach
        Reach reach = new Reach();
        pm.registerEvents(reach, this);
        checkManager.addCheck(reach);
        //FastPlace
        FastPlace fastPlace = new FastPlace();
        pm.registerEvents(fastPlace, this);
        checkManager.addCheck(fastPlace);
        //InventoryWalk
        InventoryWalk inventoryWalk = new InventoryWalk();
        pm.registerEvents(inventoryWalk, this);
        checkManager.addCheck(inventoryWalk);
        //MorePackets
        MorePackets morePackets = new MorePackets();
        pm.registerEvents(morePackets, this);
        checkManager.addCheck(morePackets);
        //MiniJump
        MiniJump miniJump = new MiniJump();
        pm.registerEvents(miniJump, this);
        checkManager.addCheck(miniJump);
    }

    /**
     * GUI instances are registered only as listeners; no references are kept and none of them are
     * added to checkManager.
     */
    private void registerGuiListners() {
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new MainGui(), this);
        pm.registerEvents(new DetectionsGui(), this);
        pm.registerEvents(new ViolationsGui(), this);
        pm.registerEvents(new ViolationListGui(), this);
        pm.registerEvents(new PlayersGui(), this);
        pm.registerEvents(new ServerInfoGui(), this);
    }

    /**
     * getCommand returns null for a name not declared in plugin.yml, so each of these three names
     * must be listed there or setExecutor throws.
     */
    private void registerCommands() {
        getCommand("asac").setExecutor(new AsacCommand());
        getCommand("violations").setExecutor(new ViolationCommand());
        getCommand("goback").setExecutor(new GoBack());
    }

    public static Asac getASAC() {
        return asac;
    }

    public boolean isSilent() {
        return silent;
    }

    /**
     * This getter and the three flag getters below return the values cached in onEnable, not live
     * config values.
     */
    public boolean showDebugMessages() {
        return showDebugMesages;
    }

    public boolean shouldKick() {
        return kick;
    }

    public boolean showFlags() {
        return showFlags;
    }

    public PluginDescriptionFile getPluginDescriptionFile() {
        return pluginDescriptionFile;
    }

    public ViolationManager getViolationManager() {
        return violationManager;
    }

    public CheckManager getCheckManager() {
        return checkManager;
    }

    public TPS getTps() {
        return tps;
    }
}
