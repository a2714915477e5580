// Stand-in for the installer wizard's file service.
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileService
{
    /** Copies src to dest; fails when dest exists and overwrite is false. */
    public void copyFile (String src, String dest, boolean overwrite)
            throws ServiceException
    {
        Path destPath = Paths.get(dest);
        if (!overwrite && Files.exists(destPath))
        {
            throw new ServiceException("File exists: " + dest);
        }
        try
        {
            Files.copy(Paths.get(src), destPath, StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            throw new ServiceException("Failed to copy " + src + " to " + dest + ": " + e);
        }
    }
}
