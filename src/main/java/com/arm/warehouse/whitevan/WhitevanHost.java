package com.arm.warehouse.whitevan;

import java.util.Locale;

/** The machine the tools are installed on. */
public class WhitevanHost
{
    private static final WhitevanHost instance = new WhitevanHost();

    public static WhitevanHost getInstance ()
    {
        return instance;
    }

    /** "win32" on Windows, otherwise os.name in lower case, e.g. "linux". */
    public String getHostPlatform ()
    {
        String os = System.getProperty("os.name");
        return os.startsWith("Windows") ? "win32" : os.toLowerCase(Locale.ROOT);
    }

    /** True when platform is one of the comma-separated names in platforms. */
    public static boolean platformIncluded (String platform, String platforms)
    {
        for (String name : platforms.split(","))
        {
            if (name.trim().equalsIgnoreCase(platform.trim()))
            {
                return true;
            }
        }
        return false;
    }
}
