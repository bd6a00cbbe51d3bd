// Stand-in of the host: a small server that loads one plug-in jar and takes one player action a
// line. It does the host's part (events, commands, ticks, packets) and prints what a person would
// see; it is no Minecraft server.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;

public class CraftServer implements Server, PluginManager, BukkitScheduler, ProtocolManager {

    private final File baseDir;
    private final Consumer<String> out;
    private final CraftWorld world = new CraftWorld();
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<PacketListener> packetListeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private int lastTaskId;
    private long currentTick;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.accept("[console] " + message);
        }
    };

    /** Starts an empty server whose plug-ins keep their data under baseDir/plugins. */
    public CraftServer(File baseDir, Consumer<String> out) {
        this.baseDir = baseDir;
        this.out = out;
        HandlerList.unregisterAll();
        Bukkit.setServer(this);
        ProtocolLibrary.setProtocolManager(this);
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String name = record.getLoggerName() == null || record.getLoggerName().isEmpty() ? "Server" : record.getLoggerName();
                out.accept("[" + name + "] " + record.getMessage() + (record.getThrown() == null ? "" : " " + record.getThrown()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /** Usage: java -jar stubs-1.0-server.jar PLUGIN.jar, then one action a line on standard input. */
    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer(new File("."), System.out::println);
        server.loadPlugin(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && server.handle(line)) {
            System.out.flush();
        }
        server.stop();
    }

    /** Loads a plug-in jar or classes folder by its plugin.yml and enables it. */
    public JavaPlugin loadPlugin(File path) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {path.toURI().toURL()}, getClass().getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) {
            throw new IllegalArgumentException(path + " holds no plugin.yml");
        }
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(baseDir, "plugins/" + description.getName()));
        Logger.getLogger("Server").info("Enabling " + description.getName() + " v" + description.getVersion());
        plugins.add(plugin);
        // Only onEnable is called, right at load; Bukkit calls onLoad on each plug-in first and
        // enables them afterwards.
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    /** Runs one console line; false once the server should stop. */
    public boolean handle(String line) {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty()) {
            return true;
        }
        try {
            return act(a, line.trim());
        } catch (RuntimeException | InterruptedException e) {
            out.accept("Cannot run '" + line.trim() + "': " + e);
            return true;
        }
    }

    private boolean act(String[] a, String line) throws InterruptedException {
        String action = a[0].toLowerCase();
        if (action.equals("stop")) {
            return false;
        } else if (action.equals("join")) {
            CraftPlayer player = new CraftPlayer(a[1], new Location(world, 0.5, 64, 0.5), out);
            players.put(a[1].toLowerCase(), player);
            out.accept(a[1] + " joined");
        } else if (action.equals("wait")) {
            Thread.sleep(Long.parseLong(a[1]));
        } else if (action.equals("tick")) {
            for (int i = 0; i < Integer.parseInt(a[1]); i++) {
                // Ticks advance only when a tick line asks, each after a 50 ms sleep, so "tick 3"
                // waits about 150 ms; CraftBukkit's own main loop ticks by itself about every 50
                // ms.
                Thread.sleep(50);
                tick();
            }
        } else if (action.equals("fill")) {
            int[] c = new int[6];
            for (int i = 0; i < 6; i++) {
                c[i] = Integer.parseInt(a[i + 1]);
            }
            Material material = Material.valueOf(a[7].toUpperCase());
            for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++) {
                for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++) {
                    for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) {
                        world.getBlockAt(x, y, z).setType(material);
                    }
                }
            }
        } else if (action.equals("cmd")) {
            CommandSender sender = a[1].equalsIgnoreCase("console") ? console : player(a[1]);
            String[] words = line.split("\\s+", 3)[2].replaceFirst("^/", "").split("\\s+");
            dispatch(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } else if (a.length > 1) {
            playerAction(action, player(a[1]), a);
        } else {
            out.accept("Unknown action: " + line);
        }
        return true;
    }

    private void playerAction(String action, CraftPlayer player, String[] a) throws InterruptedException {
        Event event;
        if (action.equals("set")) {
            set(player, a[2].toLowerCase(), a[3]);
            return;
        } else if (action.equals("effect")) {
            PotionEffectType type = PotionEffectType.getByName(a[2]);
            int level = Integer.parseInt(a[3]);
            if (level == 0) {
                player.removePotionEffect(type);
            } else {
                player.addPotionEffect(new PotionEffect(type, level - 1));
            }
            return;
        } else if (action.equals("packets")) {
            for (int i = 0; i < Integer.parseInt(a[2]); i++) {
                if (i > 0) {
                    Thread.sleep(Long.parseLong(a[3]));
                }
                PacketEvent packet = new PacketEvent(player, PacketType.Play.Client.POSITION);
                for (PacketListener listener : new ArrayList<>(packetListeners)) {
                    if (listener.getReceivingTypes().contains(packet.getPacketType())) {
                        listener.onPacketReceiving(packet);
                    }
                }
            }
            return;
        } else if (action.equals("move")) {
            Location to = new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            PlayerMoveEvent move = new PlayerMoveEvent(player, player.getLocation(), to);
            callEvent(move);
            // As the host does, a cancelled move sends the player back to the event's from.
            player.setLocation(move.isCancelled() ? move.getFrom() : move.getTo());
            event = move;
        } else if (action.equals("attack")) {
            event = new EntityDamageByEntityEvent(player, player(a[2]));
            callEvent(event);
        } else if (action.equals("interact")) {
            event = new PlayerInteractEntityEvent(player, player(a[2]));
            callEvent(event);
        } else if (action.equals("place")) {
            BlockPlaceEvent place = new BlockPlaceEvent(world.getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])), player);
            callEvent(place);
            if (!place.isCancelled()) {
                place.getBlock().setType(Material.valueOf(a[5].toUpperCase()));
            }
            event = place;
        } else if (action.equals("sneak")) {
            PlayerToggleSneakEvent sneak = new PlayerToggleSneakEvent(player, !player.isSneaking());
            callEvent(sneak);
            if (!sneak.isCancelled()) {
                player.sneaking = sneak.isSneaking();
            }
            event = sneak;
        } else if (action.equals("regen")) {
            EntityRegainHealthEvent regen = new EntityRegainHealthEvent(player, Double.parseDouble(a[2]),
                    EntityRegainHealthEvent.RegainReason.valueOf(a.length > 3 ? a[3].toUpperCase() : "SATIATED"));
            callEvent(regen);
            if (!regen.isCancelled()) {
                player.setHealth(Math.min(20, player.getHealth() + regen.getAmount()));
            }
            event = regen;
        } else if (action.equals("open")) {
            player.openInventory(createInventory(null, 27, "Chest"));
            return;
        } else if (action.equals("click")) {
            event = new InventoryClickEvent(player.getOpenInventory(), player.getOpenInventory().getTopInventory(), Integer.parseInt(a[2]));
            callEvent(event);
        } else {
            out.accept("Unknown action: " + String.join(" ", a));
            return;
        }
        if (((Cancellable) event).isCancelled()) {
            out.accept("cancelled");
        }
    }

    private void set(CraftPlayer player, String key, String value) {
        if (key.equals("op")) {
            player.op = Boolean.parseBoolean(value);
        } else if (key.equals("gamemode")) {
            player.setGameMode(GameMode.valueOf(value.toUpperCase()));
        } else if (key.equals("onground")) {
            player.onGround = Boolean.parseBoolean(value);
        } else if (key.equals("sprinting")) {
            player.sprinting = Boolean.parseBoolean(value);
        } else if (key.equals("sneaking")) {
            player.sneaking = Boolean.parseBoolean(value);
        } else if (key.equals("blocking")) {
            player.blocking = Boolean.parseBoolean(value);
        } else if (key.equals("food")) {
            player.foodLevel = Integer.parseInt(value);
        } else if (key.equals("health")) {
            player.setHealth(Double.parseDouble(value));
        } else if (key.equals("falldistance")) {
            player.fallDistance = Float.parseFloat(value);
        } else if (key.equals("nodamageticks")) {
            player.noDamageTicks = Integer.parseInt(value);
        } else if (key.equals("ping")) {
            player.getHandle().ping = Integer.parseInt(value);
        } else {
            throw new IllegalArgumentException("unknown key " + key);
        }
    }

    private CraftPlayer player(String name) {
        CraftPlayer player = (CraftPlayer) getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " online");
        }
        return player;
    }

    private void dispatch(CommandSender sender, String label, String[] args) {
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(label);
            if (command != null) {
                try {
                    command.execute(sender, label, args);
                } catch (RuntimeException e) {
                    Logger.getLogger("Server").warning("Unhandled exception executing command '" + label + "' in plugin " + plugin.getName() + ": " + e);
                    sender.sendMessage("An internal error occurred while attempting to perform this command");
                }
                return;
            }
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
    }

    /** Runs the tasks due on the next tick. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.nextTick <= currentTick) {
                if (task.period > 0) {
                    task.nextTick += task.period;
                } else {
                    tasks.remove(task);
                }
                task.runnable.run();
            }
        }
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        Task t = new Task(task, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(t);
        return t.id;
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        Task t = new Task(task, currentTick + Math.max(1, delay), 0);
        tasks.add(t);
        // The returned task is an empty object tied to nothing, so the run cannot be cancelled
        // through it, unlike CraftBukkit, whose task's cancel() stops it.
        return new BukkitTask() {
        };
    }

    @Override
    public void addPacketListener(PacketListener listener) {
        packetListeners.add(listener);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, where Bukkit's plug-in loader also finds the listener
        // class's own non-public handlers; handlers here run in registration order, with no
        // EventPriority sort and no skipping of cancelled events for ignoreCancelled as Bukkit
        // does.
        for (Method method : listener.getClass().getMethods()) {
            if (method.getAnnotation(EventHandler.class) == null || method.getParameterTypes().length != 1) {
                continue;
            }
            method.setAccessible(true);
            Class<?> eventClass = method.getParameterTypes()[0];
            handlerList(eventClass).register(event -> {
                if (eventClass.isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException | IllegalAccessException e) {
                        Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                        Logger.getLogger("Server").severe("Could not pass event " + event.getEventName() + " to " + plugin.getName() + ": " + cause);
                    }
                }
            });
        }
    }

    /** The static getHandlerList() of the event class or of the first superclass that has one. */
    private static HandlerList handlerList(Class<?> eventClass) {
        for (Class<?> c = eventClass; c != null && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod("getHandlerList");
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (NoSuchMethodException e) {
                continue;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("Unable to find handler list for event " + eventClass.getName()
                + ". Static getHandlerList method required!");
    }

    @Override
    public void callEvent(Event event) {
        for (Consumer<Event> listener : event.getHandlers().getRegisteredListeners()) {
            listener.accept(event);
        }
    }

    @Override
    public Player getPlayer(UUID id) {
        for (Player player : getOnlinePlayers()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public Player getPlayer(String name) {
        // Only an exact name, in any case, matches; Bukkit's getPlayer(String) also falls back to
        // an online player whose name starts with the text, so "ste" finds "Steve" there but gives
        // null here.
        for (Player player : getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // Players whose online flag is false are dropped from the map for good, and the result is
        // a fresh copy, not the live read-only view CraftBukkit returns.
        for (Iterator<CraftPlayer> it = players.values().iterator(); it.hasNext();) {
            if (!it.next().online) {
                it.remove();
            }
        }
        return new ArrayList<>(players.values());
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is ignored and any size is accepted, where CraftBukkit keeps the holder and
        // rejects a chest size that is not a multiple of 9.
        return new CraftInventory(InventoryType.CHEST, size, title);
    }

    private final class Task {

        private final int id = ++lastTaskId;
        private final Runnable runnable;
        private long nextTick;
        private final long period;

        Task(Runnable runnable, long nextTick, long period) {
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }
}
