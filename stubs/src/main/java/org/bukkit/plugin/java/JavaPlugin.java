// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin
{
    public File folder;
    public Map<String, PluginCommand> commands;
    private ConfigurationSection config;

    public abstract void onEnable();

    public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);

    public abstract List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);

    public PluginCommand getCommand(String name)
    {
        return commands.get(name);
    }

    public ConfigurationSection getConfig()
    {
        if(config == null)
            reloadConfig();
        return config;
    }

    public void reloadConfig()
    {
        // A missing file throws here, and the jar's config.yml is never merged in as defaults.
        // Bukkit keeps an empty config and adds those defaults.
        try(InputStream in = new FileInputStream(new File(folder, "config.yml")))
        {
            Map<String, Object> map = new Yaml().load(in);
            config = new ConfigurationSection(map == null ? new LinkedHashMap<String, Object>() : map);
        }
        catch(IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig()
    {
        try
        {
            Files.write(new File(folder, "config.yml").toPath(), new Yaml().dump(config.map).getBytes("UTF-8"));
        }
        catch(IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig()
    {
        File file = new File(folder, "config.yml");
        folder.mkdirs();
        try
        {
            if(!file.exists())
                Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
        }
        catch(IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
