/*
 * Defines the app-wide service id constant, whose value is 0.
 */
package io.awesome.gagtube.util;

public class Constants {
    public static final int YOUTUBE_SERVICE_ID = 0;
}
