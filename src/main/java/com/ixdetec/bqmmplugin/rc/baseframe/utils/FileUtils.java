package com.ixdetec.bqmmplugin.rc.baseframe.utils;

import java.io.File;

public class FileUtils {

    /**
     * @return true when the file was deleted
     */
    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
