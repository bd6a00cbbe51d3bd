// Stand-in of the host: part of the Bukkit 1.8.8 API, only the members the plug-in calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {

    /** Each @EventHandler method joins the HandlerList of its event class. */
    void registerEvents(Listener listener, Plugin plugin);

    void callEvent(Event event);
}
