/*
 * Registers and removes a service entry named MAC_MOT under the system services registry key on
 * Windows, through a support object that setJavaExtensionSupport must supply first. install
 * creates each level of the key path, then sets ErrorControl, Group, Type, Start and ImagePath,
 * taking ImagePath from args[0]. uninstall deletes the service key. Both open a named log writer,
 * throw on non-Windows hosts, log and skip any failing registry step, request a reboot and return
 * true.
 */
import com.arm.warehouse.support.GenericLogWriter;
import com.arm.warehouse.support.JavaExtensionException;
import com.arm.warehouse.support.JavaExtensionSupport;

public class RegisterMacMot
{
    /**
     * Replaced on each install or uninstall call with a writer named for that operation.
     */
    private static GenericLogWriter log;
    private static JavaExtensionSupport jeSupport;

    public static void setJavaExtensionSupport (JavaExtensionSupport support)
    {
        jeSupport = support;
    }

    public static boolean install (String args[])
            throws Exception
    {
        // Never changes from true: registry failures are logged but do not affect the result.
        boolean returnVal = true;
        log = jeSupport.getGenericLogWriter("RegisterMacMot");

        // only supported on Windows
        if (!jeSupport.isWindows())
        {
            // The platform check comes before any registry access, so on other hosts nothing is
            // written and no reboot is requested.
            throw new JavaExtensionException("RegisterMacMot install class called on non-windows platform");
        }

        // Each key level is created and each value set on its own; failures are logged and skipped.

        try
        {
            jeSupport.getWin32RegistryService().createKey(4,
                    "SYSTEM\\","CurrentControlSet");
        }
        catch (Exception e)
        {
            // Each handler logs a step number from 1 to 8 after the exception, identifying in the
            // log which write failed.
            log.log(e);
            // ignore as it exists
            log.log("1");
        }

        try
        {
            jeSupport.getWin32RegistryService().createKey(4,
                    "SYSTEM\\CurrentControlSet\\","Services");
        }
        catch (Exception e)
        {
            log.log(e);
            // ignore as it exists
            log.log("2");
        }

        try
        {
            jeSupport.getWin32RegistryService().createKey(4,
                    "SYSTEM\\CurrentControlSet\\Services\\","MAC_MOT");
        }
        catch (Exception e)
        {
            log.log(e);
            // ignore as it exists
            log.log("3");
        }

        try
        {
            // ErrorControl, Type and Start are written as 32-bit integers; Group and ImagePath are
            // written as strings.
            jeSupport.getWin32RegistryService().set32BitValue(4,
                    "SYSTEM\\CurrentControlSet\\Services\\MAC_MOT\\",
                    "ErrorControl", 1);
        }
        catch (Exception e)
        {
            log.log(e);
            log.log("4");

        }

        try
        {
            jeSupport.getWin32RegistryService().setStringValue(4,
                    "SYSTEM\\CurrentControlSet\\Services\\MAC_MOT\\",
                    "Group",
                    false,
                    "Extended Base");
        }
        catch (Exception e)
        {
            log.log(e);
            log.log("5");

        }

        try
        {
            jeSupport.getWin32RegistryService().set32BitValue(4,
                    "SYSTEM\\CurrentControlSet\\Services\\MAC_MOT\\",
                    "Type", 1);
        }
        catch (Exception e)
        {
            log.log(e);
            log.log("6");

        }

        try
        {
            jeSupport.getWin32RegistryService().set32BitValue(4,
                    "SYSTEM\\CurrentControlSet\\Services\\MAC_MOT\\",
                    "Start", 2);
        }
        catch (Exception e)
        {
            log.log(e);
            log.log("7");

        }

        try
        {
            //SYSTEM\CurrentControlSet\Services\MAC_MOT\ImagePath
            jeSupport.getWin32RegistryService().setStringValue(4,
                    "SYSTEM\\CurrentControlSet\\Services\\MAC_MOT\\",
                    "ImagePath",
                    true,
                    args[0]);
        }
        catch (Exception e)
        {
            log.log(e);
            log.log("8");

        }


        // Demand reboot
        jeSupport.requestReboot();
        // Reached even if every registry step failed, so the reboot request and the true result do
        // not depend on success.
        log.log("Returning " + returnVal);
        return returnVal;
    }

    public static boolean uninstall (String args[])
            throws Exception
    {
        boolean returnVal = true;
        log = jeSupport.getGenericLogWriter("RegisterMacMot (Uninstall)");

        // only supported on Windows
        if (!jeSupport.isWindows())
        {
            throw new JavaExtensionException("RegisterMacMot install class called on non-windows platform (Uninstall)");
        }

        try
        {
            // Any deletion failure is only logged; uninstall still requests a reboot and returns
            // true.
            jeSupport.getWin32RegistryService().deleteKey(4,"SYSTEM\\CurrentControlSet\\Services\\","MAC_MOT",false);
        }
        catch (Exception e)
        {
            log.log(e);
        }


        // Demand reboot
        jeSupport.requestReboot();
        log.log("Returning " + returnVal);
        return returnVal;
    }
}
