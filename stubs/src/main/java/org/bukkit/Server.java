// Stand-in for a Bukkit server.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
    private static Player console = new Player("", true);
    private static Player player = new Player("[player] ", false);
    private static Chunk chunk = new Chunk();
    private static JavaPlugin plugin;

    public static void main(String[] args) throws Exception
    {
        load(new File("plugins"));
        Scanner in = new Scanner(System.in);
        while(in.hasNextLine())
            line(in.nextLine());
    }

    public static void load(File plugins) throws Exception
    {
        Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        // The plugin is built by reflection from plugin.yml's main key and given its folder and
        // commands directly, unlike Bukkit, which loads it through its plugin loader.
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).newInstance();
        plugin.folder = new File(plugins, (String) yml.get("name"));
        plugin.commands = new HashMap<String, PluginCommand>();
        for(String name : ((Map<String, ?>) yml.get("commands")).keySet())
            plugin.commands.put(name, new PluginCommand());
        plugin.onEnable();
    }

    public static void line(String line) throws Exception
    {
        if(line.matches("(de)?op"))
        {
            player.op = line.equals("op");
            return;
        }
        if(line.startsWith("place "))
        {
            BlockPlaceEvent event = new BlockPlaceEvent();
            event.player = player;
            event.block = new Block();
            event.block.type = Material.valueOf(line.substring(6).toUpperCase());
            event.block.chunk = chunk;
            Bukkit.getPluginManager().callEvent(event);
            if(!event.cancelled)
                chunk.getTileEntities().add(event.block);
            System.out.println(event.cancelled ? "Not placed" : "Placed");
            return;
        }
        Player sender = line.startsWith("/") ? player : console;
        String[] words = line.replaceAll("^/|\t$", "").split(" ", -1);
        PluginCommand command = plugin.commands.get(words[0]);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if(command == null)
            System.out.println("Unknown command: " + words[0]);
        else if(line.endsWith("\t"))
            sender.sendMessage("" + command.completer.onTabComplete(sender, command, words[0], args));
        else
            command.executor.onCommand(sender, command, words[0], args);
    }
}
