/*
 * zipFiles opens the output stream once and hands it to add. add recurses through folders and
 * writes one entry for each folder and each file. Entry paths are relative to the source's own
 * name.
 */
package com.torsavio.smartbaseutils.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Writes the file or folder src, with everything under it, into the zip file des.
     */
    public static void zipFiles(String src, String des) throws Exception {
        File source = new File(src);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(des))) {
            // Entry names start with the source's name. For example, src "/a/docs" holding x.txt
            // gives the entries "docs/" and "docs/x.txt".
            add(out, source, source.getName());
        }
    }

    private static void add(ZipOutputStream out, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // A folder entry ends in "/", which zip readers treat as a directory. This also keeps
            // empty folders in the archive.
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            if (children != null) {
                for (File child : children) {
                    add(out, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}
