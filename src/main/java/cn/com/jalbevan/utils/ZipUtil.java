/*
 * Streams a zip archive entry by entry into a target folder, creating folders as needed and
 * refusing any entry whose resolved path falls outside it. Both streams are closed in finally
 * blocks, so an exception part-way leaves the files already written in place.
 */
package cn.com.jalbevan.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip extraction.
 */
public class ZipUtil {

    private ZipUtil() {
    }

    /**
     * Extracts every entry of the zip file into dir, keeping the entries' folders.
     *
     * @return true when the zip held at least one entry
     */
    public static boolean unzipFile(String zipPath, String dir) throws IOException {
        File target = new File(dir);
        // The trailing separator stops a sibling such as "dir2" from passing the prefix test for
        // "dir".
        String targetPath = target.getCanonicalPath() + File.separator;
        boolean any = false;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                // An entry name must not lead out of dir, e.g. "../x".
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("Bad zip entry: " + entry.getName());
                }
                any = true;
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made here as well, because a zip need not list a folder entry
                // before its files.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    // ZipInputStream.read stops at the end of the current entry, so this loop
                    // copies exactly one entry.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
        return any;
    }
}
