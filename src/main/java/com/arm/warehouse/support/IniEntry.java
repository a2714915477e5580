package com.arm.warehouse.support;

/** One key=value line of an ini file. */
public class IniEntry
{
    private final String value;

    IniEntry (String value)
    {
        this.value = value;
    }

    public String getValue ()
    {
        return value;
    }
}
