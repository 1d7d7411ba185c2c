/*
 * Constant string tags for media quality: QUALITY_LOW, QUALITY_STD, QUALITY_HD and QUALITY_NULL.
 */
package com.dalnorix.config;

public class MediaDefine {
    public static final String QUALITY_NULL = "";
    public static final String QUALITY_LOW = "LOW";
    public static final String QUALITY_STD = "STD";
    public static final String QUALITY_HD = "HD";
}
