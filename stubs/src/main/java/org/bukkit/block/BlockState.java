// Stand-in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.Material;

public class BlockState
{
    public Material type;

    public Material getType()
    {
        return type;
    }
}
