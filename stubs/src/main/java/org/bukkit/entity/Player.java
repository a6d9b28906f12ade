// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender
{
    public String prefix;
    public boolean op;

    public Player(String prefix, boolean op)
    {
        this.prefix = prefix;
        this.op = op;
    }

    /**
     * Every permission is granted exactly when op is set, whatever node is asked; Bukkit checks
     * the node.
     */
    public boolean hasPermission(String permission)
    {
        return op;
    }

    public void sendMessage(String message)
    {
        System.out.println(prefix + message);
    }
}
