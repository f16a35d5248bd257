package com.supercell.brawlstars.data;

import java.io.File;

/**
 * A file to upload and the form field name it is sent under.
 */
public class UpFileInfo {

    public String name;
    /**
     * Sent as application/octet-stream under the file's own name; must not be null.
     */
    public File file;
}
