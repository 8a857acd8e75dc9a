/*
 * Holds two public static folder-name strings, and its constructor does nothing.
 */
package com.dalravik.photoresizer;

public class APP {
    public static String APP_FOLDER = "compressed";
    public static String FOLDER_NAME = "photoresizer";
    public APP(){
    }
}
