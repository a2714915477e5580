/*
 * Prepares a document viewer for an installed product. main registers a fixed set of COM classes
 * in the registry. It then copies a template ini file into the product's bin directory unless one
 * is already there, and appends collection entries taken from an older installation's ini before
 * writing the file back. The static wizardServices must be set through setWizardServices before
 * main or copyIfNotPresent runs, because both fetch their registry and file services from it.
 * copyIfNotPresent is a separate install-script entry point that shares only that service holder.
 */
import com.arm.warehouse.support.Ini;
import com.arm.warehouse.support.IniEntry;
import com.arm.warehouse.support.JavaExtensionSupport;
import com.arm.warehouse.whitevan.WhitevanHost;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.util.Vector;

public class DynaTextSetup
{
	/**
	 * Every service lookup in this class goes through this field; if it is unset, the lookups
	 * throw and the surrounding handlers mostly just print the error.
	 */
	static WizardServices wizardServices;
	static JavaExtensionSupport jeSupport;

	public static void setJavaExtensionSupport (JavaExtensionSupport support)
	{
		jeSupport = support;		
	}
	
	public static void setWizardServices (WizardServices services)
	{
		wizardServices = services;		
	}
	
	public static void main (String args[])
	{
        String dir = args[0];               // e.g. C:\ARMdev        
        // If installing onto a different directory
        // Adjust the bin directory location
        String product = args[1]; //e.g. ADSbeta
        // With dir C:\dev and product P, binDir becomes C:\dev\P\bin on Windows.
        String binDir = dir+File.separator+product+File.separator+"bin";

        // Registration runs first and catches its own errors, so the copy and merge below run even
        // when every registry write fails.
        DynaTextRegistration();

        // Copy customised Dynatext.ini to Dynatext.ini
        try
        {
            // The copy is not allowed to overwrite, so a user's existing ini survives a reinstall.
            FileService fileService = (FileService) wizardServices.getService("fileService");
            fileService.copyFile (binDir+File.separator+"Dynatext.ini.install",binDir+File.separator+"Dynatext.ini",false); // This will fail if this exist
        }
        catch (ServiceException x)
        {
            // This is ok only if Dynatext.ini already exists
            if (!new File(binDir+File.separator+"Dynatext.ini").exists())
            {
                // A failed copy with no ini in place is rethrown wrapped, ending main before the
                // ini is opened or merged; exceptions other than ServiceException are only printed
                // below.
                throw new RuntimeException(x);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // An existing Dynatext.ini is kept and extended.
        Ini dtextIni = new Ini (new File (binDir+File.separator+"Dynatext.ini"));     // this should exist


        // Carry over the collections listed by an old ADS installation.
        // TODO this doesn't check if RealView is already installed
        String oldAdsDir=null;
        try
        {
            String ArmHomeKey = "ARMHOME";
            Win32RegistryService win32RegistryService = (Win32RegistryService) wizardServices.getService("win32RegistryService");
            // A missing key or value throws here and the handler skips the whole merge, leaving
            // only the copied or existing entries.
            oldAdsDir = win32RegistryService.getStringValue(4,"SOFTWARE\\ARM Limited\\ARM Developer Suite\\v1.2", ArmHomeKey, true);

             File oldIniFile = new File (oldAdsDir + "\\dtext41\\bin\\Dynatext.ini");
             if (oldIniFile.exists())
             {
                 // Load and read
                 Ini oldIni = new Ini (oldIniFile);
                 // Gathers every COLLECTION key in the dtext section, so an old file listing
                 // several collections yields several entries.
                 Vector oldCollections = oldIni.getIniEntriesWithKey("dtext","COLLECTION");

                 for (int index=0; index<oldCollections.size(); index++)
                 {
                     IniEntry collec = (IniEntry) oldCollections.elementAt(index);
                     String dtValue = collec.getValue();
                     String dtName = dtValue;

                     // if the key starts with .. then it is a relative key
                     // replace with full path.
                     if (dtValue.startsWith(".."))
                     {
                        // Relative values are rebased on the old home directory by dropping their
                        // first six characters; for example "..\..\docs\a" becomes oldAdsDir +
                        // "\docs\a". A value shorter than six characters throws, and the outer
                        // handler then abandons the remaining entries.
                        dtName = oldAdsDir + File.separator + dtValue.substring(6,dtValue.length());
                     }

                     // Don't add RealView files
                     if (dtValue.indexOf("ebrowse")==-1)
                     {
                         dtextIni.addLine("dtext","COLLECTION",dtName,true);
                     }
                 }
             }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The ini is written whether or not the merge succeeded, provided main got past the copy
        // check.
        dtextIni.write();
	}


    /**
     * Registers fifteen COM classes; several share adidt3x.dll, and each class gets its own
     * independent set of keys through AddRegistryEntryOLE.
     */
    private static void DynaTextRegistration()
    {

        AddRegistryEntryOLE(
            "Adi2xDocument",
            "ADI 2x Object Document",
            "{FC217EF7-B2EB-101B-AA07-F229BC120B0F}",
            "adidt2x.dll");

        AddRegistryEntryOLE(
            "Adi3xDocument",
            "ADI 3x Object Document",
            "{E1A4DCB0-B0CB-11CE-9BBC-0020AF127559}",
            "adidt3x.dll");

        AddRegistryEntryOLE(
            "AdiRamDocument",
            "ADI Ram Object Document",
            "{87779490-6e07-11ce-8918-0020af76b4e1}",
            "adirm.dll");

        AddRegistryEntryOLE(
            "AdiData",
            "ADI Object Data",
            "{FC217EE0-B2EB-101B-AA07-F229BC120B0F}",
            "adidt3x.dll");


        AddRegistryEntryOLE(
            "AdiFileData",
            "ADI File Data",
            "{254bf770-3dfc-11ce-910d-00608cc34359}",
             "adidt3x.dll");


        AddRegistryEntryOLE(
            "AdiStyleSheet",
            "ADI Object StyleSheet",
            "{FC217EE3-B2EB-101B-AA07-F229BC120B0F}",
            "adidt3x.dll");


        AddRegistryEntryOLE(
            "AdiAnnotation",
            "ADI Object Annotation",
            "{FC217EF5-B2EB-101B-AA07-F229BC120B0F}",
            "adidt3x.dll");


   	    AddRegistryEntryOLE(
            "AdiHit",
            "ADI Object Hit",
            "{FC217EF6-B2EB-101B-AA07-F229BC120B0F}",
            "adidt3x.dll");


   	    AddRegistryEntryOLE(
            "AdiCollection",
            "ADI Object Collection",
            "{FC217EF8-B2EB-101B-AA07-F229BC120B0F}",
            "adidt3x.dll");


   	    AddRegistryEntryOLE(
            "AdiHColl",
            "ADI Hit Collection",
            "{6C271910-1C10-11CE-BB9B-0020AF127559}",
            "adidt3x.dll");


   	    AddRegistryEntryOLE(
            "AdiScanner",
            "ADI Object Scanner",
            "{FC217EF9-B2EB-101B-AA07-F229BC120B0F}",
            "adidt3x.dll");


        AddRegistryEntryOLE(
            "Dil2X",
            "Dil 2x",
            "{7fd54600-5fce-11cf-9bde-0020af127559}",
            "comdil2x.dll");

        AddRegistryEntryOLE(
            "Dil3X",
            "Dil 3x",
            "{7fd54601-5fce-11cf-9bde-0020af127559}",
            "comdil3x.dll");

        AddRegistryEntryOLE(
            "Adi2xCollectionDocument",
            "Adi 2x Collection Document",
            "{C9DA0C10-4AA0-11CF-9BDA-0020AF127559}",
            "adi2xcol.dll");


        AddRegistryEntryOLE(
            "Adi3xCollectionDocument",
            "Adi 3x Collection Document",
             "{8B2EDC30-60BD-11CF-9BDE-0020AF127559}",
            "adi3xcol.dll");

    }

    /**
     * Writes four rows per class, in order: the ProgID key with the description, its CLSID subkey
     * holding the GUID, the CLSID\{guid} key with the description, and that key's InprocServer32
     * subkey naming the dll. For "AdiHit", the keys are AdiHit, AdiHit\CLSID, CLSID\{FC217EF6-...}
     * and CLSID\{FC217EF6-...}\InprocServer32.
     */
    private static void AddRegistryEntryOLE(String Extension,String Application,
        String Guid,String Dll)
    {
        int keyOption = 1;
        // Each row holds the parent path, the key name and the value to store; parent paths end in
        // a backslash, so joining columns 0 and 1 gives the full key path.
        String [][] keyRows = { {"",Extension, Application},
                                 {Extension+ "\\","CLSID",Guid},
                                {"CLSID\\",Guid,Application},
                                {"CLSID\\"+Guid+ "\\","InprocServer32",Dll} };

        try
        {
           Win32RegistryService win32RegistryService = (Win32RegistryService) wizardServices.getService("win32RegistryService");
           // Rows are processed in order, so CLSID\{guid} exists before its InprocServer32 subkey
           // is created in the last row.
           for (int i=0; i<keyRows.length; i++)
           {
              // Create the key first, then set its default value.
              try {
                 // createKey and setStringValue have separate handlers, so a failed create still
                 // lets the value be written for the same row.
                 win32RegistryService.createKey(keyOption, keyRows[i][0] , keyRows[i][1]); }
              catch (Exception e) {
                 System.out.println("Failed to set registry - " + e);
              }

              try {
                 win32RegistryService.setStringValue(keyOption, keyRows[i][0]+keyRows[i][1], "", true, keyRows[i][2]); }
              catch (Exception e) {
                 System.out.println("Failed to set registry - " + e);
              }
           }
         }
         catch (Exception e)
         {
            // Only a failed service lookup reaches here; per-row errors are handled inside the
            // loop.
            e.printStackTrace();
         }
    }



    // Used in install script to copy a file if the destination doesn't exist
    public static void copyIfNotPresent (String args[])
    {
        try {

            // args[0] is the source and args[1] the destination; an optional args[2] restricts the
            // copy to matching host platforms.
            File sourceFile = new File (args[0]);
            File destFile = new File (args [1]);

            // if platform specified and does not match return
            String platformMatch = null;
            if (args.length>2)
            {
                platformMatch = args[2];
            }

            // With no platform filter the copy runs on every host; a non-matching host copies
            // nothing and reports no error.
            if ((platformMatch==null) || (WhitevanHost.platformIncluded(WhitevanHost.getInstance().getHostPlatform(),platformMatch)))
            {
                FileService fileService = (FileService) wizardServices.getService("fileService");
                fileService.copyFile (sourceFile.getAbsolutePath(),destFile.getAbsolutePath(),false);    // This fails if it already exists
            }
        } catch (Exception x) {
            // This is fine only if destFile already exists
            if (!new File(args[1]).exists())
            {
                // Any failure, including a failed service lookup, is ignored when the destination
                // already exists; otherwise it is rethrown wrapped.
                throw new RuntimeException(x);
            }
        }
    }

}
