/*
 * Tests RegisterMacMot's install and uninstall of the MAC_MOT service key in a temporary registry
 * file. os.name is forced to a Windows name so that the step's Windows check passes. System.out is
 * captured so the reboot notice and the log lines can be read back. tearDown restores both, so
 * later tests see the real host and console.
 */
import com.arm.warehouse.support.JavaExtensionException;
import com.arm.warehouse.support.JavaExtensionSupport;
import com.installshield.wizard.service.WizardServices;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class RegisterMacMotTest
{
    private static final String KEY = "4\\SYSTEM\\CurrentControlSet\\Services\\MAC_MOT";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File registry;
    private final String osName = System.getProperty("os.name");
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void setUp ()
    {
        registry = new File(folder.getRoot(), "registry.txt");
        System.setProperty("registry.file", registry.getPath());
        // The support object is built after registry.file is set, so its registry service reads
        // this test's file.
        RegisterMacMot.setJavaExtensionSupport(new JavaExtensionSupport(new WizardServices()));
        // getHostPlatform reads os.name on each call, so Windows XP makes it answer win32 from
        // here on.
        System.setProperty("os.name", "Windows XP");
        // Autoflush is on so that every println from the step reaches the buffer before the
        // asserts read it.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void tearDown ()
    {
        System.setOut(stdout);
        System.setProperty("os.name", osName);
    }

    @Test
    public void installRegistersTheServiceAndAsksForAReboot () throws Exception
    {
        assertTrue(RegisterMacMot.install(new String[] {"C:\\drivers\\macmot.sys"}));

        List<String> lines = Files.readAllLines(registry.toPath());
        // Each line reads key, value name, type and data, separated by tabs.
        assertTrue(lines.contains(KEY + "\tErrorControl\tdword\t1"));
        assertTrue(lines.contains(KEY + "\tGroup\tsz\tExtended Base"));
        assertTrue(lines.contains(KEY + "\tType\tdword\t1"));
        assertTrue(lines.contains(KEY + "\tStart\tdword\t2"));
        assertTrue(lines.contains(KEY + "\tImagePath\texpand_sz\tC:\\drivers\\macmot.sys"));
        // The notice comes from requestReboot, which prints a sentence containing the word reboot.
        assertTrue(printed.toString().contains("reboot"));
    }

    @Test
    public void uninstallDeletesTheKeyAndLogsWhenItIsMissing () throws Exception
    {
        // The key is installed first so that the first uninstall has something to delete.
        RegisterMacMot.install(new String[] {"macmot.sys"});
        assertTrue(RegisterMacMot.uninstall(new String[0]));
        assertFalse(new String(Files.readAllBytes(registry.toPath())).contains("MAC_MOT"));

        // A second uninstall still returns true. The missing-key failure is only logged, as the
        // writer's name, then ": ", then the exception's toString, which is its class name, ": "
        // and its message.
        assertTrue(RegisterMacMot.uninstall(new String[0]));
        assertTrue(printed.toString().contains("RegisterMacMot (Uninstall): com.installshield.wizard.service.ServiceException: No such key: " + KEY));
    }

    @Test
    public void bothRefuseAHostThatIsNotWindowsBeforeAnyChange () throws Exception
    {
        RegisterMacMot.install(new String[] {"macmot.sys"});
        byte[] before = Files.readAllBytes(registry.toPath());
        // Switched to Linux after a Windows install, so the registry file already has content to
        // compare against.
        System.setProperty("os.name", "Linux");
        assertThrows(JavaExtensionException.class, () -> RegisterMacMot.install(new String[] {"other.sys"}));
        assertThrows(JavaExtensionException.class, () -> RegisterMacMot.uninstall(new String[0]));
        assertEquals(new String(before), new String(Files.readAllBytes(registry.toPath())));
    }
}
