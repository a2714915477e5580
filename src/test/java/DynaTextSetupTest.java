/*
 * Tests the DynaTextSetup step against a temporary install tree and a registry text file. The
 * first test has main write class registrations, copy Dynatext.ini.install to Dynatext.ini and add
 * collections from an older ADS v1.2 ini. It then checks that a rerun changes neither file and
 * that a missing template fails. The second test covers copyIfNotPresent's rules for destinations
 * that already exist and for platform lists.
 */
import com.arm.warehouse.whitevan.WhitevanHost;
import com.installshield.wizard.service.WizardServices;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class DynaTextSetupTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File registry;

    /**
     * Each test points registry.file at its own temporary file before any WizardServices is made,
     * so runs never share or leave behind a registry.
     */
    @Before
    public void setUp ()
    {
        registry = new File(folder.getRoot(), "registry.txt");
        System.setProperty("registry.file", registry.getPath());
    }

    private static void write (File file, String... lines) throws Exception
    {
        Files.write(file.toPath(), Arrays.asList(lines));
    }

    @Test
    public void registersClassesCopiesIniAndCarriesOverOldCollections () throws Exception
    {
        File bin = new File(folder.getRoot(), "inst/ADS/bin");
        bin.mkdirs();
        File install = new File(bin, "Dynatext.ini.install");
        // The template holds a comment, a blank line and a second section; the expected ini keeps
        // all of them unchanged around the added collections.
        write(install, "; settings", "[dtext]", "COLLECTION=new.dtc", "", "[other]", "X=1");
        // The old ini's path is built with backslashes, which stand literally in a name here
        String oldAds = folder.getRoot() + File.separator + "ads";
        // The old ini uses an upper-case section and a lower-case key, and holds a relative path,
        // an absolute path and an ebrowse path; the check below expects the first two to be
        // carried over and the third to be left out.
        write(new File(oldAds + "\\dtext41\\bin\\Dynatext.ini"), "[DTEXT]", "collection=..\\..\\Docs\\ads.dtc",
                "COLLECTION=C:\\Books\\plain.dtc", "COLLECTION=C:\\ebrowse\\rv.dtc");
        String v12 = "4\\SOFTWARE\\ARM Limited\\ARM Developer Suite\\v1.2";
        // ARMHOME under the v1.2 key names oldAds, the folder whose dtext41\bin\Dynatext.ini holds
        // the old collections.
        write(registry, "1\\CLSID", v12, v12 + "\tARMHOME\tsz\t" + oldAds);
        // The services are made after the registry file is written, so the registry service loads
        // these keys.
        DynaTextSetup.setWizardServices(new WizardServices());

        DynaTextSetup.main(new String[] {folder.getRoot() + "/inst", "ADS"});

        File ini = new File(bin, "Dynatext.ini");
        // The relative path is rebuilt from oldAds: ..\..\Docs\ads.dtc, taken from dtext41\bin,
        // gives oldAds + separator + Docs\ads.dtc. The new line goes after COLLECTION=new.dtc and
        // before the blank line that ends [dtext].
        assertEquals(Arrays.asList("; settings", "[dtext]", "COLLECTION=new.dtc",
                "COLLECTION=" + oldAds + File.separator + "Docs\\ads.dtc", "COLLECTION=C:\\Books\\plain.dtc",
                "", "[other]", "X=1"), Files.readAllLines(ini.toPath()));
        List<String> keys = Files.readAllLines(registry.toPath());
        // Counts the expandable string values written under hive 1, where every class registration
        // lands.
        assertEquals(60, keys.stream().filter(line -> line.startsWith("1\\") && line.contains("\t\texpand_sz\t")).count());
        assertTrue(keys.contains("1\\Dil3X\\CLSID\t\texpand_sz\t{7fd54601-5fce-11cf-9bde-0020af127559}"));
        assertTrue(keys.contains("1\\CLSID\\{7fd54601-5fce-11cf-9bde-0020af127559}\\InprocServer32\t\texpand_sz\tcomdil3x.dll"));

        // A second run keeps the existing ini and adds nothing twice
        write(install, "[dtext]");
        // New services reload the registry as the first run left it, so a second write of any
        // value would show up as a difference.
        DynaTextSetup.setWizardServices(new WizardServices());
        // The template was cut to a bare [dtext] above, so copying it again would change these
        // bytes.
        String before = new String(Files.readAllBytes(ini.toPath()));
        DynaTextSetup.main(new String[] {folder.getRoot() + "/inst", "ADS"});
        assertEquals(before, new String(Files.readAllBytes(ini.toPath())));
        // The registry lines are unchanged, so none of the registrations was added twice.
        assertEquals(keys, Files.readAllLines(registry.toPath()));
        // Without Dynatext.ini.install the step fails and writes no ini
        assertTrue(ini.delete() && install.delete());
        // With the template gone, main is expected to fail with a RuntimeException, and the check
        // below expects no ini to be left behind.
        assertThrows(RuntimeException.class, () -> DynaTextSetup.main(new String[] {folder.getRoot() + "/inst", "ADS"}));
        assertFalse(ini.exists());
    }

    @Test
    public void copyIfNotPresentCopiesOnlyToAnAbsentDestOnAListedPlatform () throws Exception
    {
        DynaTextSetup.setWizardServices(new WizardServices());
        File src = folder.newFile("src.txt");
        write(src, "new");
        File existing = folder.newFile("existing.txt");
        write(existing, "old");
        String root = folder.getRoot() + File.separator;

        DynaTextSetup.copyIfNotPresent(new String[] {src.getPath(), root + "copy.txt"});
        DynaTextSetup.copyIfNotPresent(new String[] {src.getPath(), existing.getPath()});
        // A third argument lists platforms; neither name matches the host, so no copy is expected.
        DynaTextSetup.copyIfNotPresent(new String[] {src.getPath(), root + "unlisted.txt", "solaris,hpux"});
        String host = WhitevanHost.getInstance().getHostPlatform();
        // The test expects a match even with the space after the comma and the host name in upper
        // case.
        DynaTextSetup.copyIfNotPresent(new String[] {src.getPath(), root + "listed.txt", "win32, " + host.toUpperCase()});

        assertEquals(Arrays.asList("new"), Files.readAllLines(new File(root + "copy.txt").toPath()));
        assertEquals(Arrays.asList("old"), Files.readAllLines(existing.toPath()));
        assertFalse(new File(root + "unlisted.txt").exists());
        assertTrue(new File(root + "listed.txt").exists());
        // A missing source is expected to throw rather than be skipped.
        assertThrows(RuntimeException.class, () -> DynaTextSetup.copyIfNotPresent(new String[] {root + "no.txt", root + "to.txt"}));
    }
}
