// Stand-in for the installer wizard's Windows registry service. The registry is kept in the text file
// that the README describes, read when the service is made and written after each change. Names match
// ignoring case, as in Windows; getStringValue's expand flag is not acted on.
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Win32RegistryService
{
    private final File file;
    // key path -> value name -> {type, data}
    private final TreeMap<String, TreeMap<String, String[]>> keys = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Win32RegistryService (File file)
    {
        this.file = file;
        try
        {
            if (!file.exists())
            {
                // The keys every Windows machine has that the steps build on
                for (String key : new String[] {"1\\CLSID", "4\\SOFTWARE", "4\\SYSTEM"})
                {
                    values(key);
                }
                return;
            }
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
            {
                String[] field = line.split("\t", 4);
                if (field.length == 4)
                {
                    values(field[0]).put(field[1], new String[] {field[2], field[3]});
                }
                else if (!line.trim().isEmpty())
                {
                    values(line.trim());
                }
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public void createKey (int hive, String parent, String name)
            throws ServiceException
    {
        String parentKey = path(hive, parent);
        if (parentKey.indexOf('\\') >= 0 && !keys.containsKey(parentKey))
        {
            throw new ServiceException("No such key: " + parentKey);
        }
        String key = parentKey + "\\" + trim(name);
        if (!keys.containsKey(key))
        {
            values(key);
            save();
        }
    }

    public void setStringValue (int hive, String key, String name, boolean expandable, String value)
            throws ServiceException
    {
        setValue(path(hive, key), name, expandable ? "expand_sz" : "sz", value);
    }

    public void set32BitValue (int hive, String key, String name, int value)
            throws ServiceException
    {
        setValue(path(hive, key), name, "dword", Integer.toString(value));
    }

    public String getStringValue (int hive, String key, String name, boolean expand)
            throws ServiceException
    {
        String[] value = existing(path(hive, key)).get(name);
        if (value == null)
        {
            throw new ServiceException("No such value: " + path(hive, key) + "\\" + name);
        }
        return value[1];
    }

    public void deleteKey (int hive, String parent, String name, boolean recursive)
            throws ServiceException
    {
        String key = path(hive, parent) + "\\" + trim(name);
        existing(key);
        // The keys that start with key\ sort between key\ and key]
        Map<String, TreeMap<String, String[]>> subkeys = keys.subMap(key + "\\", key + "]");
        if (!subkeys.isEmpty() && !recursive)
        {
            throw new ServiceException("Key has subkeys: " + key);
        }
        subkeys.clear();
        keys.remove(key);
        save();
    }

    private void setValue (String key, String name, String type, String data)
            throws ServiceException
    {
        existing(key).put(name, new String[] {type, data});
        save();
    }

    private TreeMap<String, String[]> existing (String key)
            throws ServiceException
    {
        TreeMap<String, String[]> values = keys.get(key);
        if (values == null)
        {
            throw new ServiceException("No such key: " + key);
        }
        return values;
    }

    private TreeMap<String, String[]> values (String key)
    {
        return keys.computeIfAbsent(key, k -> new TreeMap<>(String.CASE_INSENSITIVE_ORDER));
    }

    private void save ()
            throws ServiceException
    {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, TreeMap<String, String[]>> key : keys.entrySet())
        {
            lines.add(key.getKey());
            for (Map.Entry<String, String[]> value : key.getValue().entrySet())
            {
                lines.add(key.getKey() + "\t" + value.getKey() + "\t" + value.getValue()[0] + "\t" + value.getValue()[1]);
            }
        }
        try
        {
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new ServiceException("Failed to write " + file + ": " + e);
        }
    }

    // The hive alone for an empty path; a trailing backslash is ignored
    private static String path (int hive, String key)
    {
        key = trim(key);
        return key.isEmpty() ? Integer.toString(hive) : hive + "\\" + key;
    }

    private static String trim (String name)
    {
        while (name.endsWith("\\"))
        {
            name = name.substring(0, name.length() - 1);
        }
        return name;
    }
}
