/*
 * Creates, in the Windows registry, a subkey named by args[0] under a fixed vendor key in
 * SOFTWARE, using the registry service from wizardServices, which setWizardServices must set
 * before main runs; failures are printed rather than thrown.
 */
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.WizardServices;

public class ArmulatorSetReg
{
	static WizardServices wizardServices;

	public static void setWizardServices (WizardServices services)
	{
		wizardServices = services;		
	}

	public static void main(String args[]) 
	{
		String propertyName = args[0];
		
		try
		{
			Win32RegistryService win32RegistryService = (Win32RegistryService) wizardServices.getService("win32RegistryService");
			win32RegistryService.createKey(4, "SOFTWARE","ARM Limited");
			win32RegistryService.createKey(4, "SOFTWARE\\ARM Limited",propertyName);
		}
		catch (Exception e)
		{
			System.out.println("Failed to set registry for ARMulator" + e);
		}
	}
}
