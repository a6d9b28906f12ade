/*
 * Caps how many blocks of each listed tile-entity type a chunk may hold by cancelling block
 * placements that would go past a configured count. The plugin reads the "limits" config section
 * into an in-memory map at enable time and again on reload. The placement handler checks that map,
 * then counts matching tile entities in the block's chunk. The admin command edits the config and
 * the map together, so changes take effect without a reload, and tab completion offers the same
 * fixed list of type names.
 */
package cluster.tile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class TileLimiter extends JavaPlugin implements Listener
{
    /**
     * Maps a lowercase material name to the most blocks of that type allowed per chunk. Types that
     * are missing are unlimited. The set command updates it directly, and load() clears and
     * rebuilds it.
     */
    private Map<String, Integer> limits = new HashMap<String, Integer>();
    private String noPermission;
    private String denyMessage;
    /**
     * Holds the only names the set command accepts, matched case-insensitively. They are stored in
     * the config and the map in lowercase so they match the placement handler's lowercased
     * Material name.
     */
    private static final String[] TILES = {"STANDING_BANNER", "WALL_BANNER", "BEACON", "BREWING_STAND", "CHEST", "MOB_SPAWNER", "DISPENSER", "DROPPER", "ENCHANTMENT_TABLE", "ENDER_CHEST", "FURNACE", "HOPPER", "JUKEBOX", "NOTE_BLOCK", "SIGN", "SIGN_POST", "WALL_SIGN", "SKULL"};

    /**
     * saveDefaultConfig runs before load() so the config read there has defaults on first start.
     * load() fills the messages and the map before any command or placement uses them.
     */
    public void onEnable()
    {
        this.saveDefaultConfig();
        Bukkit.getPluginManager().registerEvents(this, this);
        PluginCommand cmd = getCommand("chunklimiter");
        if (cmd != null)
        {
            cmd.setExecutor(this);
            cmd.setTabCompleter(this);
        }
        load();
    }

    /**
     * Every branch returns true, so Bukkit never prints the command's usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        if(!sender.hasPermission("chunklimit.command"))
        {
            sender.sendMessage(noPermission);
            return true;
        }
        if (args.length == 0) {
            sender.sendMessage("§3--------[§bTileLimiter§3]--------");
            sender.sendMessage("§aSet tile limit §7- §e/" + label + " set <tile> [limit]");
            sender.sendMessage("§aList of limited tiles §7- §e/" + label + " list");
            sender.sendMessage("§aReload config §7- §e/" + label + " reload");
            return true;
        }
        if (args[0].equalsIgnoreCase("set"))
        {
            if(args.length < 2)
            {
                sender.sendMessage("§cUsage - /" + label + " set <tile> [limit]");
                return true;
            }
            for(String tile : TILES)
            {
                if(tile.equalsIgnoreCase(args[1]))
                {
                    // With no amount given, the set subcommand removes the limit instead of
                    // setting one.
                    if(args.length < 3)
                    {
                        String stile = tile.toLowerCase();
                        // getInt gives 0 for a missing key, so removing a limit that was never set
                        // reports 0.
                        int old = getConfig().getInt("limits." + stile);
                        // Setting the path to null deletes the key from the config.
                        getConfig().set("limits." + stile, null);
                        limits.remove(stile);
                        this.saveConfig();
                        sender.sendMessage("§aLimit of §e" + stile + "§a has been removed: §c" + old);
                        return true;
                    }
                    try
                    {
                        int amount = Integer.parseInt(args[2]);
                        String stile = tile.toLowerCase();
                        int prev = getConfig().getInt("limits." + stile);
                        getConfig().set("limits." + stile, amount);
                        this.saveConfig();
                        limits.put(stile, amount);
                        // The "was" part is shown only when a non-zero previous limit exists. For
                        // example, set chest 5 after 3 prints "set to 5, was 3".
                        sender.sendMessage("§aLimit of §e" + stile + "§a has been set to §c" + amount + (prev != 0 ? "§a, was §c" + prev : ""));
                        return true;
                    }
                    catch(NumberFormatException e)
                    {
                        sender.sendMessage("§cAmount must be an integer!");
                        return true;
                    }
                }
            }
            // Reached only when no entry in TILES matches the typed name.
            sender.sendMessage("§cUnknown tile - '" + args[1] + "'");
            return true;
        }
        if (args[0].equalsIgnoreCase("list"))
        {
            if(limits.isEmpty())
            {
                sender.sendMessage("§cThere is no limited tiles. You can add it by command /" + label + " set");
                return true;
            }
            for(Map.Entry<String, Integer> entry : limits.entrySet())
            {
                sender.sendMessage("§3" + entry.getKey() + "§7: §c" + entry.getValue());
            }
            return true;
        }
        if (args[0].equalsIgnoreCase("reload"))
        {
            // Rereads the file first, so load() rebuilds the map from disk and drops entries
            // removed there.
            this.reloadConfig();
            this.load();
            sender.sendMessage("§aTileLimiter has been reloaded");
            return true;
        }
        sender.sendMessage("§cUnknown command - '" + args[0] + "'");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if(!sender.hasPermission("chunklimit.command"))
            return new ArrayList<>();
        if(args.length == 2 && args[0].equalsIgnoreCase("set"))
            return matchTiles(args);
        return new ArrayList<>();
    }

    private List<String> matchTiles(String[] args)
    {
        String last = args[args.length - 1];
        List<String> result = new ArrayList<>();
        for(String tile : TILES)
        {
            // Uppercases the typed prefix because TILES is uppercase. For example, "ch" suggests
            // CHEST.
            if(tile.startsWith(last.toUpperCase()))
            {
                result.add(tile);
            }
        }
        return result;
    }

    private void load()
    {
        // Turns & color codes into the § form that chat messages use.
        denyMessage = getConfig().getString("denyMessage", "One chunk cannot contain more than {limit} blocks {type}").replace("&", "§");
        noPermission = getConfig().getString("noPermission", "&cInsufficient permissions!").replace("&", "§");
        limits.clear();
        ConfigurationSection sec = getConfig().getConfigurationSection("limits");
        if(sec == null)
            return;
        Set<String> keys = sec.getKeys(false);
        if(keys == null)
            return;
        for(String k : keys)
        {
            // A default of -1 together with the check below skips negative values, so they act
            // like no limit.
            int value = getConfig().getInt("limits." + k, -1);
            if(value < 0)
                continue;
            limits.put(k, value);
        }
    }

    /**
     * Players with the bypass permission are never limited. A result of -1 from getLimit means the
     * type has no limit.
     */
    @EventHandler
    public void place(BlockPlaceEvent e)
    {
        Player p = e.getPlayer();
        if(p.hasPermission("chunklimit.bypass"))
            return;
        Block block = e.getBlock();
        Material type = block.getType();
        String t = type.toString().toLowerCase();
        int c = 0;
        int lim = getLimit(t);
        if(lim < 0)
            return;
        // a limit of 0 forbids the type entirely
        if(lim == 0)
        {
            e.setCancelled(true);
            e.getPlayer().sendMessage(denyMessage.replace("{limit}", String.valueOf(lim)).replace("{type}", t));
            return;
        }
        // Counts matching tile entities and cancels as soon as the count reaches the limit. For
        // example, with a limit of 3, three existing chests cancel the placement, while two let it
        // through.
        for(BlockState tile : block.getChunk().getTileEntities())
        {
            if(tile.getType() == type)
                c++;
            if(c >= lim)
            {
                e.setCancelled(true);
                e.getPlayer().sendMessage(denyMessage.replace("{limit}", String.valueOf(lim)).replace("{type}", t));
                break;
            }
        }
    }

    /**
     * Returns -1 for types not in the map, which place() treats as unlimited.
     */
    private int getLimit(String type)
    {
        Integer value = limits.get(type);
        return value == null ? -1 : value;
    }
}
