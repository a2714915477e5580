package com.arm.warehouse.support;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * An ini file held line by line, so that comments, blank lines and other sections are written back
 * as they were. Section and key names match ignoring case.
 */
public class Ini
{
    private final File file;
    private final List<String> lines = new ArrayList<>();

    /** Reads the file; an absent file gives an empty ini. */
    public Ini (File file)
    {
        this.file = file;
        if (file.exists())
        {
            try
            {
                lines.addAll(Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1));
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The entries of each key=value line of the section, in file order. */
    public Vector<IniEntry> getIniEntriesWithKey (String section, String key)
    {
        Vector<IniEntry> entries = new Vector<>();
        String current = null;
        for (String line : lines)
        {
            String trimmed = line.trim();
            int equals = trimmed.indexOf('=');
            String name = sectionName(trimmed);
            if (name != null)
            {
                current = name;
            }
            else if (section.equalsIgnoreCase(current) && equals > 0 && !trimmed.startsWith(";")
                    && trimmed.substring(0, equals).trim().equalsIgnoreCase(key))
            {
                entries.add(new IniEntry(trimmed.substring(equals + 1).trim()));
            }
        }
        return entries;
    }

    /**
     * Adds key=value at the end of the section, making the section at the end of the file when it
     * is missing. With unique set nothing is added where the section holds that key with that value.
     */
    public void addLine (String section, String key, String value, boolean unique)
    {
        if (unique)
        {
            for (IniEntry entry : getIniEntriesWithKey(section, key))
            {
                if (entry.getValue().equals(value))
                {
                    return;
                }
            }
        }
        // The line goes after the section's last line that isn't blank
        int end = -1;
        boolean inSection = false;
        for (int index = 0; index < lines.size(); index++)
        {
            String trimmed = lines.get(index).trim();
            String name = sectionName(trimmed);
            if (name != null)
            {
                inSection = name.equalsIgnoreCase(section);
                if (inSection)
                {
                    end = index;
                }
            }
            else if (inSection && !trimmed.isEmpty())
            {
                end = index;
            }
        }
        if (end < 0)
        {
            lines.add("[" + section + "]");
            end = lines.size() - 1;
        }
        lines.add(end + 1, key + "=" + value);
    }

    // The name of a [section] line, or null for any other line
    private static String sectionName (String trimmed)
    {
        return trimmed.startsWith("[") && trimmed.endsWith("]") ? trimmed.substring(1, trimmed.length() - 1).trim() : null;
    }

    /** Writes every line back to the file. */
    public void write ()
    {
        try
        {
            Files.write(file.toPath(), lines, StandardCharsets.ISO_8859_1);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
