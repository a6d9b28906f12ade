// Stand-in for the Bukkit API.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection
{
    public Map<String, Object> map;

    public ConfigurationSection(Map<String, Object> map)
    {
        this.map = map;
    }

    private Object get(String path)
    {
        Object value = map;
        for(String key : path.split("\\."))
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        return value;
    }

    public int getInt(String path)
    {
        return getInt(path, 0);
    }

    public int getInt(String path, int def)
    {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public String getString(String path, String def)
    {
        return get(path) == null ? def : get(path).toString();
    }

    public void set(String path, Object value)
    {
        String[] keys = path.split("\\.", 2);
        if(keys.length == 2)
        {
            if(!(map.get(keys[0]) instanceof Map))
                map.put(keys[0], new LinkedHashMap<String, Object>());
            getConfigurationSection(keys[0]).set(keys[1], value);
        }
        else if(value == null)
            map.remove(path);
        else
            map.put(path, value);
    }

    public ConfigurationSection getConfigurationSection(String path)
    {
        Object value = get(path);
        return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
    }

    /**
     * The deep flag is ignored, and the live set of top-level keys is returned. Bukkit returns a
     * copy, and with true it also lists nested paths.
     */
    public Set<String> getKeys(boolean deep)
    {
        return map.keySet();
    }
}
