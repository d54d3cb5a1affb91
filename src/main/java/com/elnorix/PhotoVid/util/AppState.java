/*
 * Static fields shared across the whole process: current path, name, index and flag.
 */
package com.elnorix.PhotoVid.util;

public class AppState {
    public static String currentPath = "";
    public static String currentName = "";
    public static int selectedIndex;
    public static boolean isActive;
}
