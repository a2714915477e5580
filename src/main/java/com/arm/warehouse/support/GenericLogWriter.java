package com.arm.warehouse.support;

/** Prints an install step's log lines, each with the step's name. */
public class GenericLogWriter
{
    private final String name;

    public GenericLogWriter (String name)
    {
        this.name = name;
    }

    public void log (String message)
    {
        System.out.println(name + ": " + message);
    }

    public void log (Exception e)
    {
        log(e.toString());
    }
}
