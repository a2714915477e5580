/*
 * Runs the ArmulatorSetReg step twice against a registry held in a temporary text file, and checks
 * that each product name passed as the argument ends up as its own key under SOFTWARE\ARM Limited.
 */
import com.installshield.wizard.service.WizardServices;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertTrue;

public class ArmulatorSetRegTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void createsEachProductKeyUnderArmLimited () throws Exception
    {
        File registry = new File(folder.getRoot(), "registry.txt");
        // This must come before WizardServices is built, because its registry service reads the
        // file named by registry.file when it is constructed.
        System.setProperty("registry.file", registry.getPath());
        ArmulatorSetReg.setWizardServices(new WizardServices());

        ArmulatorSetReg.main(new String[] {"Tools2"});
        ArmulatorSetReg.main(new String[] {"Tools3"});

        List<String> lines = Files.readAllLines(registry.toPath());
        assertTrue(lines.contains("4\\SOFTWARE\\ARM Limited\\Tools2"));
        assertTrue(lines.contains("4\\SOFTWARE\\ARM Limited\\Tools3"));
    }
}
