package com.cynovio.appster.model;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

/**
 * One installed app as the lists show it. AppNewVersion is the store's version, set by an update
 * check when it differs from AppVersion.
 */
public class AppList {
    public String AppName;
    public String AppPackageName;
    public String AppVersion;
    public String AppNewVersion;
    public Drawable AppIcon;
    public PackageInfo AppPackageInfo;
}
