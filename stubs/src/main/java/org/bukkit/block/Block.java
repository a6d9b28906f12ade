// Stand-in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.Chunk;

/**
 * Block is a BlockState here, unlike in Bukkit.
 */
public class Block extends BlockState
{
    public Chunk chunk;

    public Chunk getChunk()
    {
        return chunk;
    }
}
