/*
 * Holds the display data for one picker row plus a package name, which toApplicationInfo turns
 * into the stored form, so equality with saved entries goes by package alone.
 */
package com.teldaren.flashlight.datamodel;

import android.graphics.drawable.Drawable;

/**
 * One row of the app picker: an installed launcher app and whether it is picked.
 */
public class ApplicationInfoToShow {
    private String name;
    private Drawable icon;
    private String packageName;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Copies only the package name; the name, icon and selected state are not carried into the
     * stored entry.
     */
    public ApplicationInfo toApplicationInfo() {
        return new ApplicationInfo(packageName);
    }
}
