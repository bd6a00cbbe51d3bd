// Stand-in of the host: part of the Bukkit 1.8.8 API, only the members the plug-in calls.
package org.bukkit;

public enum ChatColor {
    WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
