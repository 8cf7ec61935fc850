/*
 * Holds app-wide mutable state in static fields: option codes, location and time zone, next-prayer
 * data, prayer names and times, shared images, and the shared prayer-times screen. Any class can
 * read or replace these values.
 */
package main;

import java.util.Timer;

import javax.microedition.lcdui.Image;

import prayerTimes.PrayerTimesDisplay;

public class StaticObjects {

    public final static int SUMMERTIME = 0;
    public final static int CALCULATIONMETHOD = 2;
    public final static int ASRMETHOD = 3;
    /**
     * Azan option codes. azanOption is seeded with DEFAULT_AZAN2.
     */
    public final static int DEFAULT_AZAN2 = 0;
    public final static int NONE = 1;
    public final static int FULL_AZAN = 2;
    public final static int SHORT_AZAN = 3;
    public final static int CUSTOM_AZAN = 4;
    public static int DEFAULT_AZAN;
    /**
     * This is null until assigned. The Settings field initializer and SubMenu call getText on it,
     * so it must be set before either is built.
     */
    public static Language language;
    public static MainList staticobjTodayDisp;
    public static String cityName;
    public static String countryName;
    public static double latitude;
    public static double longitude;
    public static double timeZone;
    public static int alertTime = 0;
    public static Timer timer;
    public static int nextPrayer;
    public static long nextPrayerHour;
    public static long nextPrayerMin;
    public static boolean isSummerTime = false; //the variable says its day is summerlight savings or not

    /**
     * Starts at 0 until a saved or chosen setting replaces it.
     */
    public static int calcMethod = 0;
    public static int asrMethod = 1;
    public static int hijriDateCorrection = 0;
    //alarms-------------------------
    public static int[] prayersAlarmsTypes = new int[5];
    public static String[] prayers = new String[5];
    ///////define azan////////////////////
    public static String defaultAzan = "/azan.mp3";
    public static Image header = null;
    public static Image footer = null;
    public static Image background = null;
    public static boolean afterazan = false;
    public static String[] prayersTimes = new String[6];
    /**
     * Settings.rightClicked and TextAndAudioOnOff replace this with a new display.
     * TextAndAudioOnOff frees the old one first.
     */
    public static PrayerTimesDisplay PRAYERTIMESDISPLAY;
}
