/*
 * Shared file filter that accepts any file or directory whose name ends in ".db", with
 * case-sensitive matching.
 */
package app.main;

import java.io.File;
import java.io.FileFilter;

public final class DatabaseFileFilter implements FileFilter
{
    public static final FileFilter instance = new DatabaseFileFilter();

    @Override
    public final boolean accept(File f) {
        return f.getName().endsWith(".db");
    }
}
