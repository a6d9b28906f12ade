// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.BlockState;

public class Chunk
{
    private List<BlockState> tiles = new ArrayList<BlockState>();

    /**
     * This is the live list the stub server adds to, unlike Bukkit, which returns an array.
     */
    public List<BlockState> getTileEntities()
    {
        return tiles;
    }
}
