package com.yx.corelib.util;

/**
 * Small text helpers for paths, descriptions and the project lists of Menu.xml.
 */
public class PathUtils {

    /**
     * Turns the escaped line breaks of server and XML texts ("\\r\\n", "\\n") into real ones and
     * trims the text; null stays null.
     */
    public static String formatText(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\r\\n", "\n").replace("\\n", "\n").trim();
    }

    public static String processDescription(String text) {
        return formatText(text);
    }

    public static String formatVersion(String version) {
        return AppUtils.formatVersion(version);
    }

    /**
     * A path written with back slashes (as in the XML) with forward slashes; null stays null.
     */
    public static String toPath(String path) {
        if (path == null) {
            return null;
        }
        return path.trim().replace('\\', '/');
    }

    public static String normalizePath(String path) {
        return toPath(path);
    }

    /**
     * True when the project names the list holds (separated by , ; or |) include the project.
     */
    public static boolean matchesProject(String project, String projectList) {
        if (project == null || projectList == null) {
            return false;
        }
        for (String name : projectList.split("[,;|]")) {
            if (name.trim().equalsIgnoreCase(project.trim())) {
                return true;
            }
        }
        return false;
    }
}
