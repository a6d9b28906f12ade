/*
 * Drives the plugin end to end through the stub Server and checks the exact chat text, colour
 * codes included, that each command prints. enable loads the plugin once for the whole class and
 * points System.out at a shared buffer. reset then empties config.yml and reloads before every
 * test, so each test starts with no limits. run clears the buffer, feeds console lines to
 * Server.line and returns what they printed. The plugin instance, the buffer and the stub chunk
 * are static, so all tests share them.
 */
package cluster.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TileLimiterTest
{
    /**
     * This must be the folder Server.load builds from target/plugins and the name in plugin.yml.
     */
    private static File config = new File("target/plugins/TileLimiter/config.yml");
    private static ByteArrayOutputStream out = new ByteArrayOutputStream();
    private static boolean saved;

    @BeforeClass
    public static void enable() throws Exception
    {
        // Deleting first lets start() prove that enabling the plugin writes a config on its own.
        config.delete();
        // Autoflush on, so every println and sendMessage lands in out at once.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        Server.load(new File("target/plugins"));
        // This is read right after enabling, before reset overwrites the file.
        saved = config.exists();
    }

    @Before
    public void reset() throws Exception
    {
        // An empty file loads as an empty map in JavaPlugin.reloadConfig, which clears every
        // limit.
        Files.write(config.toPath(), new byte[0]);
        run("chunklimiter reload");
    }

    private static String run(String... lines) throws Exception
    {
        // Clearing first makes the result hold only the output of these lines.
        out.reset();
        for(String line : lines)
            Server.line(line);
        return out.toString("UTF-8");
    }

    @Test
    public void start() throws Exception
    {
        assertTrue(saved);
        assertEquals("§aTileLimiter has been reloaded\n", run("chunklimiter reload"));
    }

    @Test
    public void help() throws Exception
    {
        assertEquals(4, run("chunklimiter").split("\n").length);
    }

    @Test
    public void set() throws Exception
    {
        assertEquals("§aLimit of §echest§a has been set to §c2\n", run("chunklimiter set CHEST 2"));
        // Lower-case names are accepted, and the reply also shows the old limit, 2.
        assertTrue(run("chunklimiter set chest 3").endsWith("§c3§a, was §c2\n"));
        assertTrue(run("chunklimiter reload", "chunklimiter list").endsWith("§3chest§7: §c3\n"));
        // Three bad commands in a row: no tile, an unknown tile, then a limit that is not a
        // number.
        assertEquals("§cUsage - /chunklimiter set <tile> [limit]\n§cUnknown tile - 'stone'\n§cAmount must be an integer!\n", run("chunklimiter set", "chunklimiter set stone 1", "chunklimiter set chest x"));
    }

    @Test
    public void remove() throws Exception
    {
        run("chunklimiter set hopper 4");
        assertTrue(run("chunklimiter set hopper").endsWith("removed: §c4\n"));
        // Hopper must be gone both before and after a reload, so the removal was also saved to the
        // file.
        assertFalse(run("chunklimiter list", "chunklimiter reload", "chunklimiter list").contains("hopper"));
    }

    @Test
    public void list() throws Exception
    {
        assertTrue(run("chunklimiter list").startsWith("§cThere is no limited tiles"));
        assertTrue(run("chunklimiter set beacon 1", "chunklimiter list").endsWith("\n§3beacon§7: §c1\n"));
    }

    @Test
    public void reload() throws Exception
    {
        run("chunklimiter set beacon 1");
        // Replacing the file drops beacon, and after the reload only chest is listed: hopper -1
        // and furnace x are not.
        Files.write(config.toPath(), "limits: {chest: 1, hopper: -1, furnace: x}".getBytes());
        assertTrue(run("chunklimiter reload", "chunklimiter list").endsWith("reloaded\n§3chest§7: §c1\n"));
    }

    @Test
    public void complete() throws Exception
    {
        // A trailing tab asks for completion: "set ch" completes to CHEST, while the word "se"
        // itself gets nothing.
        assertEquals("[CHEST]\n[]\n", run("chunklimiter set ch\t", "chunklimiter se\t"));
    }

    @Test
    public void permission() throws Exception
    {
        // A leading slash sends as the non-op player, whose output carries the "[player] " prefix.
        assertEquals("[player] §cInsufficient permissions!\n[player] []\n", run("/chunklimiter set chest 1", "/chunklimiter set \t"));
    }

    @Test
    public void place() throws Exception
    {
        // The deny message is a template with an & colour code and {limit} and {type}
        // placeholders.
        Files.write(config.toPath(), "denyMessage: '&c{limit} {type}'\nlimits: {chest: 2, hopper: 0}".getBytes());
        run("chunklimiter reload");
        // The third chest is refused once two chests are in the chunk. The stub chunk is never
        // cleared, so these chests stay for the rest of the run.
        assertEquals("Placed\nPlaced\n[player] §c2 chest\nNot placed\n", run("place chest", "place chest", "place chest"));
        // A limit of 0 refuses even the first hopper.
        assertEquals("[player] §c0 hopper\nNot placed\n", run("place hopper"));
        // Furnace has no limit, and an op may place a third chest even though the limit is
        // reached.
        assertEquals("Placed\nPlaced\n", run("place furnace", "op", "place chest", "deop"));
    }

    @Test
    public void unknown() throws Exception
    {
        assertEquals("§cUnknown command - 'foo'\n", run("chunklimiter foo"));
    }
}
