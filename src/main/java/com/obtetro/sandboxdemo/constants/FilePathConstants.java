package com.obtetro.sandboxdemo.constants;

/**
 * Path constants only; changing VIDEO_SAVE_PATH moves where new exports are written.
 */
public class FilePathConstants {
    /**
     * Folder under external storage for exported videos; starts with "/" and has no trailing "/".
     */
    public static final String VIDEO_SAVE_PATH = "/PixelColoring";
}
