package com.arm.warehouse.support;

import com.arm.warehouse.whitevan.WhitevanHost;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

/** What the installer hands a Java extension step: the host, the wizard's services and a log. */
public class JavaExtensionSupport
{
    private final WizardServices wizardServices;

    public JavaExtensionSupport (WizardServices services)
    {
        wizardServices = services;
    }

    public boolean isWindows ()
    {
        return WhitevanHost.getInstance().getHostPlatform().equals("win32");
    }

    public Win32RegistryService getWin32RegistryService ()
            throws ServiceException
    {
        return (Win32RegistryService) wizardServices.getService("win32RegistryService");
    }

    public GenericLogWriter getGenericLogWriter (String name)
    {
        return new GenericLogWriter(name);
    }

    // Only tells the user; the reboot itself is left to them
    public void requestReboot ()
    {
        System.out.println("A reboot is needed to finish the installation.");
    }
}
