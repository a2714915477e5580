// Stand-in for the installer wizard's service failure; the wizard itself is not part of this project.
package com.installshield.wizard.service;

public class ServiceException extends Exception
{
    public ServiceException (String message)
    {
        super(message);
    }
}
