/*
 * App-wide constants; PACKAGE_NAME serves here as the preferences file name, the drawable lookup
 * package and the compared foreground package.
 */
package com.ralnomex.boong;

public class Const {
	public static final String PACKAGE_NAME = "com.ralnomex.boong";
	public static final String NOTIFICATION_DIR = "Notification";
	public static final String PICTURE_DIR = "Picture";
	public static final String NOTIFICATION_MEDIA = "Push_BoongBoongBoong.ogg";
    public static final boolean ZIPI_LIBRARY_EXPORT = true;
    public static final String CASHSLIDE_APPID = "YOUR_CASHSLIDE_APPID";
}
