/*
 * Stand-in for the page engine's file type (com.ixleria.klibrary, not served): a plain file on disk.
 */
package com.ixleria.klibrary.core.filesystem;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class ZLFile {
    private final File myFile;

    private ZLFile(File file) {
        myFile = file;
    }

    public static ZLFile createFileByPath(String path) {
        return new ZLFile(new File(path));
    }

    public boolean exists() {
        return myFile.exists();
    }

    public ZLFile getPhysicalFile() {
        return this;
    }

    public String getPath() {
        return myFile.getPath();
    }

    /** The stand-in opens no archive entries as books. */
    public boolean isArchive() {
        return false;
    }

    public List<ZLFile> children() {
        return Collections.emptyList();
    }
}
