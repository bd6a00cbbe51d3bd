// Stand-in of the host: part of the Bukkit 1.8.8 API, only the members the plug-in calls.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The listeners of one event class, in the order they were registered. */
public class HandlerList {

    private static final List<HandlerList> ALL = new ArrayList<>();

    private final List<Consumer<Event>> listeners = new ArrayList<>();

    public HandlerList() {
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    public void register(Consumer<Event> listener) {
        listeners.add(listener);
    }

    public List<Consumer<Event>> getRegisteredListeners() {
        return new ArrayList<>(listeners);
    }

    /** Empties every list, as a server does when its plug-ins are unloaded. */
    public static void unregisterAll() {
        synchronized (ALL) {
            for (HandlerList list : ALL) {
                list.listeners.clear();
            }
        }
    }
}
