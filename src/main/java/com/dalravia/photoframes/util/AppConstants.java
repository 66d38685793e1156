package com.dalravia.photoframes.util;

/**
 * The app-master endpoint; "amid=N" is appended to it. The default points at the frames server
 * stand-in on this machine; whoever starts that server on another port sets this too.
 */
public class AppConstants {
    /**
     * Ends with "?" so "amid=N" can be appended directly. Host.startServer overwrites it with its
     * own server's address.
     */
    public static String appDataUrl = "http://127.0.0.1:8765/appdata?";
}
