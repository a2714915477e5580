// Stand-in for the installer wizard's services, which hand the steps a registry and a file service.
package com.installshield.wizard.service;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.file.FileService;

import java.io.File;

public class WizardServices
{
    private final Win32RegistryService win32RegistryService;
    private final FileService fileService = new FileService();

    /** The registry is kept in the file named by the system property registry.file. */
    public WizardServices ()
    {
        win32RegistryService = new Win32RegistryService(new File(System.getProperty("registry.file", "registry.txt")));
    }

    public Object getService (String name)
            throws ServiceException
    {
        if (name.equals("win32RegistryService"))
        {
            return win32RegistryService;
        }
        if (name.equals("fileService"))
        {
            return fileService;
        }
        throw new ServiceException("No such service: " + name);
    }
}
