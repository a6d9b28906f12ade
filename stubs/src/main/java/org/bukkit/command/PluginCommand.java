// Stand-in for the Bukkit API.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command
{
    /**
     * These are typed JavaPlugin, not Bukkit's CommandExecutor and TabCompleter.
     */
    public JavaPlugin executor;
    public JavaPlugin completer;

    public void setExecutor(JavaPlugin executor)
    {
        this.executor = executor;
    }

    public void setTabCompleter(JavaPlugin completer)
    {
        this.completer = completer;
    }
}
