package com.arm.warehouse.support;

/** Thrown by an install step that can't run here. */
public class JavaExtensionException extends Exception
{
    public JavaExtensionException (String message)
    {
        super(message);
    }
}
