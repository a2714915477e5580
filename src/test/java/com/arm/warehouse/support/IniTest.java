/*
 * Checks that Ini reads one section's entries in order and that addLine followed by write inserts
 * new lines in the right place while keeping every other line.
 */
package com.arm.warehouse.support;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IniTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Collects the values of the given section and key in file order.
     */
    private static List<String> values (Ini ini, String section, String key)
    {
        List<String> values = new ArrayList<>();
        for (IniEntry entry : ini.getIniEntriesWithKey(section, key))
        {
            values.add(entry.getValue());
        }
        return values;
    }

    @Test
    public void readsOneSectionsEntriesInOrderIgnoringCase () throws Exception
    {
        File file = folder.newFile("a.ini");
        // The [other] section repeats the key, to show that only the named section counts. [ DText
        // ] matches dtext because the name is trimmed inside the brackets and compared ignoring
        // case. The line starting with a semicolon is skipped, and Collection = a yields a, with
        // the spaces trimmed.
        Files.write(file.toPath(), Arrays.asList("[other]", "COLLECTION=x", "[ DText ]", "Collection = a",
                ";COLLECTION=commented", "PUBLIC=p", "COLLECTION=b"));

        assertEquals(Arrays.asList("a", "b"), values(new Ini(file), "dtext", "COLLECTION"));
        // An ini for a file that doesn't exist has no lines, so the lookup returns an empty list.
        assertTrue(values(new Ini(new File(folder.getRoot(), "absent.ini")), "dtext", "COLLECTION").isEmpty());
    }

    @Test
    public void addLineAppendsToTheSectionOrMakesItAndWriteKeepsTheRest () throws Exception
    {
        File file = folder.newFile("a.ini");
        Files.write(file.toPath(), Arrays.asList("; header", "[dtext]", "COLLECTION=a", "", "[other]", "X=1"));
        Ini ini = new Ini(file);

        // With unique set and COLLECTION=a already present, nothing is added; the section name
        // differs only in case.
        ini.addLine("DTEXT", "COLLECTION", "a", true);
        ini.addLine("dtext", "COLLECTION", "b", true);
        // With unique off, the same key and value is added a second time.
        ini.addLine("dtext", "COLLECTION", "b", false);
        ini.addLine("new", "K", "v", true);
        ini.write();

        // The b lines land after COLLECTION=a and before the blank line, since addLine inserts
        // after the section's last non-blank line. The missing [new] section is created at the end
        // of the file.
        assertEquals(Arrays.asList("; header", "[dtext]", "COLLECTION=a", "COLLECTION=b", "COLLECTION=b", "",
                "[other]", "X=1", "[new]", "K=v"), Files.readAllLines(file.toPath()));
    }
}
