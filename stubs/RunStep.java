// Example that does the installer wizard's part for one step: it hands the wizard's services (the
// stand-ins) and a JavaExtensionSupport to the step's setters, calls its static method and prints what
// it returns.
//   java -cp target/classes [-Dregistry.file=registry.txt] RunStep <Class> <method> [args...]

import com.arm.warehouse.support.JavaExtensionSupport;
import com.installshield.wizard.service.WizardServices;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class RunStep
{
    public static void main (String[] args)
            throws Exception
    {
        if (args.length < 2)
        {
            System.err.println("usage: RunStep <Class> <method> [args...]");
            System.exit(2);
        }
        Class<?> step = Class.forName(args[0]);
        WizardServices services = new WizardServices();
        for (Method setter : step.getMethods())
        {
            if (setter.getName().equals("setWizardServices"))
            {
                setter.invoke(null, services);
            }
            else if (setter.getName().equals("setJavaExtensionSupport"))
            {
                setter.invoke(null, new JavaExtensionSupport(services));
            }
        }
        try
        {
            Object result = step.getMethod(args[1], String[].class)
                    .invoke(null, (Object) Arrays.copyOfRange(args, 2, args.length));
            if (result != null)
            {
                System.out.println(args[0] + "." + args[1] + " returned " + result);
            }
        }
        catch (InvocationTargetException e)
        {
            System.err.println(args[0] + "." + args[1] + " failed: " + e.getCause());
            System.exit(1);
        }
    }
}
