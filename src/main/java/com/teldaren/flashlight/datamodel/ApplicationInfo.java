package com.teldaren.flashlight.datamodel;

/**
 * An app picked for notification flashes, stored with Gson under "apps_list". Two entries are
 * equal when their package names are, so a saved app matches the installed one it was made from.
 */
public class ApplicationInfo {
    private String packageName;

    public ApplicationInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object o) {
        // packageName must not be null, since equals and hashCode dereference it.
        return o instanceof ApplicationInfo && packageName.equals(((ApplicationInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        // Matches equals, so hash lookups and containsAll find saved entries by package name
        // alone.
        return packageName.hashCode();
    }
}
