/*
 * Runs once a minute as a timer task that works out the next prayer for the status display and
 * raises the azan or iqama alarm screen when the current minute matches a timetable row. The full
 * constructor computes today's times into static fields, and run reuses them, so instances built
 * with the boolean constructor depend on an earlier full construction. Each run publishes the next
 * prayer's index, hour and minute to StaticObjects, and uses tomorrow's times once the last row
 * has passed. On a match it cancels the shared checker timer and hands control to AzanDisplay,
 * which schedules a fresh checker when the alarm is left.
 */
package azan;

import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import location.CityData;

import main.IntroSplash;
import main.PrayerMidlet;
import main.PrayerOptionOnOff;
import main.StaticObjects;

import prayerTimes.PrayerTimes;
import prayerTimes.PrayerTimesStruct;

public class AzanChecker extends TimerTask {

    /**
     * Calculator shared by every instance; initialize replaces it, and run reuses it to compute
     * tomorrow's times.
     */
    private static PrayerTimes prayerTimes;
    /**
     * Static, like prayerTimes and date, so that checkers made with the empty constructor reuse the
     * times computed by the last full initialize().
     */
    public static PrayerTimesStruct timesStruct;
    /**
     * Day, month (1-based) and year last passed to the calculator; run overwrites it with
     * tomorrow's date when it looks ahead.
     */
    private static int[] date;
    /**
     * Row in timesStruct whose azan or iqama matched in this run, or -1; it is reset after an
     * alarm is shown.
     */
    private int alarmRow = -1;
    private boolean azanDue = false, iqama = false, afazan = false;
    /**
     * Bundled resource paths and MIME types passed to AzanDisplay.play: MP3 for the full azan, AMR
     * for the short azan and the iqama.
     */
    private String FullAzanPath = "/azan.mp3";
    private String ShortAzan = "/short.amr";
    private String amrType = "audio/amr";
    private String azanType = "audio/mp3";
    private String IqamaPath = "/iqama.amr";
    private CityData cityData;
    private AzanDisplay azanDisplay;
    /**
     * Static so it outlives the new checker that AzanDisplay schedules after an alarm; it holds
     * the last row whose azan screen was shown.
     */
    private static int lastAzanRow = -1;
    private long currtime;
    private int nextPrayer;

    long minute, hour;
    /**
     * Leaves all state to the statics from the last initialize; if none has run, timesStruct is
     * null and run's first use of it ends in its catch block.
     */
    public AzanChecker(boolean secondrun) {
    }

    public AzanChecker() {
        initialize();
    }

    /**
     * Builds a new calculator from the location and method settings in StaticObjects and fills
     * timesStruct for today's date. Seconds and milliseconds are zeroed, as in run, and the next
     * prayer is then published the same way run does it.
     */
    public void initialize() {
        Calendar calendar = Calendar.getInstance();
        date = new int[3];
        calendar.setTime(new Date());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        timesStruct = new PrayerTimesStruct();
        cityData = new CityData();
        cityData.setiLatitude(StaticObjects.latitude);
        cityData.setiLongitude(StaticObjects.longitude);
        cityData.setiTimeZone(StaticObjects.timeZone);
        prayerTimes = new PrayerTimes(cityData);
        date[0] = calendar.get(Calendar.DAY_OF_MONTH);
        date[1] = calendar.get(Calendar.MONTH) + 1;
        date[2] = calendar.get(Calendar.YEAR);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Init receives the current method settings before each GetPrayerTimes call.
        prayerTimes.Init(StaticObjects.calcMethod , StaticObjects.asrMethod);
        prayerTimes.GetPrayerTimes(date, timesStruct, StaticObjects.isSummerTime);
        StaticObjects.nextPrayer = getNextPrayer(timesStruct, hour, minute);
        // getNextPrayer returns 0 both when row 0 is next and when no gap matched. Only the second
        // case lies after row 5, e.g. 21:10 with row 5 at 19:30, and then the index is looked up
        // in tomorrow's table instead.
        if(StaticObjects.nextPrayer == 0 && (hour > timesStruct.prayerTimes[5][0] || (hour == timesStruct.prayerTimes[5][0] && minute > timesStruct.prayerTimes[5][1]) )) {
            PrayerTimesStruct tomorrowTimes = new PrayerTimesStruct();
            // 86400000 ms is one day; only the date fields of the shifted instant are read.
            long tomorrow = new Date().getTime() + 86400000L;
            calendar.setTime(new Date(tomorrow));
            date[0] = calendar.get(Calendar.DAY_OF_MONTH);
            date[1] = calendar.get(Calendar.MONTH) + 1;
            date[2] = calendar.get(Calendar.YEAR);
            prayerTimes.Init(StaticObjects.calcMethod, StaticObjects.asrMethod);
            prayerTimes.GetPrayerTimes(date, tomorrowTimes, StaticObjects.isSummerTime);
            StaticObjects.nextPrayerHour = tomorrowTimes.prayerTimes[StaticObjects.nextPrayer][0];
            StaticObjects.nextPrayerMin  = tomorrowTimes.prayerTimes[StaticObjects.nextPrayer][1];
        }
        else 
        {
            StaticObjects.nextPrayerHour = timesStruct.prayerTimes[StaticObjects.nextPrayer][0];
            StaticObjects.nextPrayerMin  = timesStruct.prayerTimes[StaticObjects.nextPrayer][1];
        }
    }

    /**
     * Returns [hour, minute] read back from a calendar set to today at hr:minute with seconds
     * cleared, so run compares against the calendar's own field values.
     */
    private int[] prayerShift(int hr, int minute,int prayer) {

        int[] result = new int[2];

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.HOUR_OF_DAY, hr);
        c.set(Calendar.MINUTE, minute);
        long time = c.getTime().getTime();

        c = Calendar.getInstance();
        c.setTime(new Date(time));
        result[0] = c.get(Calendar.HOUR_OF_DAY);
        result[1] = c.get(Calendar.MINUTE);
        return result;

    }

    /**
     * True when the "FirstTime" record store has no records. The store is created empty if it is
     * missing, and a RecordStoreException also leaves the result true, which holds back alarms in
     * run.
     */
    private boolean isFirstTime() {
        RecordStore rs = null;
        boolean firstTime = true;
        try {
            rs = RecordStore.openRecordStore("FirstTime", true);
            if (rs.getNumRecords() == 0) {
                firstTime = true;
            } else {
                firstTime = false;
            }
            rs.closeRecordStore();


        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        return firstTime;
    }
    /**
     * Returns [hour, minute] five minutes after hr:minute, or null for slot 1 on a Friday; run
     * passes slot 1 for row 2, so that row gets no iqama on Fridays. Adding milliseconds lets the
     * time roll over: 12:58 gives 13:03 and 23:57 gives 0:02.
     */
    private int [] prayerIqama(int hr, int minute,int prayer) {

        int[] result = new int[2];

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());

        //no iqama alert for the noon prayer on Friday
        if(c.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY && prayer==1){
            return null;
        }

        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.HOUR_OF_DAY, hr);
        c.set(Calendar.MINUTE, minute);
        // iqama comes five minutes after the prayer time
        long time = c.getTime().getTime() + 300000L;

        c = Calendar.getInstance();
        c.setTime(new Date(time));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        result[0] = c.get(Calendar.HOUR_OF_DAY);
        result[1] = c.get(Calendar.MINUTE);
        return result;

    }

    /**
     * MIDlet.checkPermission returns 0 for a denied permission, so this is true when either file
     * read or file write is denied; callers then play the bundled full azan instead of the user's
     * file.
     */
    public boolean isDeniedReadAccessPermissions() {
        String readPermission = "javax.microedition.io.Connector.file.read";
        String writePermission = "javax.microedition.io.Connector.file.write";
        return (PrayerMidlet.instance.checkPermission(readPermission) == 0
                || PrayerMidlet.instance.checkPermission(writePermission) == 0);
    }

    /**
     * Timer callback, run each minute. It zeroes seconds so hour and minute come from the same
     * instant, refreshes the next-prayer fields, searches for a matching row and, if alarms are
     * allowed, shows one alarm and returns. Any exception, such as a null timesStruct, is printed
     * and the run ends.
     */
    public void run() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            int minute = calendar.get(Calendar.MINUTE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            currtime = calendar.getTime().getTime();
            // At exactly 00:00 the midlet's calculatePrayerTimes is called before the next-prayer
            // lookup.
            if (hour == 0 && minute == 0) {
                
                PrayerMidlet.instance.calculatePrayerTimes();
                
            }
            // Same look-ahead as in initialize; it also overwrites the static date with
            // tomorrow's.
            StaticObjects.nextPrayer = getNextPrayer(timesStruct, hour, minute);
            if(StaticObjects.nextPrayer == 0 && (hour > timesStruct.prayerTimes[5][0] || (hour == timesStruct.prayerTimes[5][0] && minute > timesStruct.prayerTimes[5][1]) )) {
                PrayerTimesStruct tomorrowTimes = new PrayerTimesStruct();
                long tomorrow = new Date().getTime() + 86400000L;
                calendar.setTime(new Date(tomorrow));
                date[0] = calendar.get(Calendar.DAY_OF_MONTH);
                date[1] = calendar.get(Calendar.MONTH) + 1;
                date[2] = calendar.get(Calendar.YEAR);
                prayerTimes.Init(StaticObjects.calcMethod , StaticObjects.asrMethod);
                prayerTimes.GetPrayerTimes(date, tomorrowTimes, StaticObjects.isSummerTime);
                StaticObjects.nextPrayerHour = tomorrowTimes.prayerTimes[StaticObjects.nextPrayer][0];
                StaticObjects.nextPrayerMin  = tomorrowTimes.prayerTimes[StaticObjects.nextPrayer][1];
            }
            else {
                StaticObjects.nextPrayerHour = timesStruct.prayerTimes[StaticObjects.nextPrayer][0];
                StaticObjects.nextPrayerMin  = timesStruct.prayerTimes[StaticObjects.nextPrayer][1];
            }
            int ptHour, ptMinute;
            // At most one alarm per run: the first row whose prayer or iqama minute matches wins.
            // A match left unsounded in an earlier minute (azan off, first run) is dropped.
            azanDue = false;
            iqama = false;
            // Row 1 never raises an alarm. Rows 0, 2, 3, 4 and 5 map to slots 0 to 4 through i >=
            // 2 ? i-1 : i, e.g. row 3 is slot 2; that slot indexes prayersAlarmsTypes and prayers
            // below.
            for (int i = 0; i < 6; i++) {
                if (i == 1) {
                    continue;
                }
                ptHour = timesStruct.prayerTimes[i][0];
                ptMinute = timesStruct.prayerTimes[i][1];
                int[] prayerTime = prayerShift(ptHour, ptMinute,(i >=2 ? i-1 : i));
                int[] iqamaTime = prayerIqama(ptHour, ptMinute,(i >=2 ? i-1 : i));
                
                // Within a row an azan match is tested before the iqama match, and rows are tried
                // in order.
                if ((hour == prayerTime[0]) && (minute == prayerTime[1])) {
                    alarmRow = i;
                    azanDue = true;
                    break;
                } else if(iqamaTime != null)
                {
                    if ((hour == iqamaTime[0]) && (minute == iqamaTime[1])) {
                        alarmRow = i;
                        iqama = true;
                        break;
                    }
                }
            }

            // Alarms only play with the azan on and after the first run has been recorded.
            if (PrayerMidlet.instance.azanOption == PrayerOptionOnOff.ON && !isFirstTime()) {
                // alarmRow != lastAzanRow keeps the same row from announcing its azan twice.
                if (azanDue && alarmRow != lastAzanRow) {
                    azanDue = false;
                    // Stops this checker's timer before the alarm; AzanDisplay.backPressed starts
                    // a new one.
                    StaticObjects.timer.cancel();
                    azanDisplay = new AzanDisplay(alarmRow);
                    lastAzanRow = alarmRow;
                    IntroSplash.lock = true;
                    PrayerMidlet.pressLock = false;
                    PrayerMidlet.instance.handleRejectKeyPressing();
                    PrayerMidlet.instance.display.setCurrent(azanDisplay);
                    // Alarm type per slot: SHORT_AZAN plays the short AMR, FULL_AZAN the bundled full
                    // MP3, CUSTOM_AZAN the user's file for that slot, and DEFAULT_AZAN2 follows the
                    // default setting. Any other type shows the screen without sound.
                    if (StaticObjects.prayersAlarmsTypes[(alarmRow >= 2 ? alarmRow-1 : alarmRow )]
                            == StaticObjects.SHORT_AZAN) {
                        azanDisplay.play(ShortAzan, amrType, false);                        
                    } else if (StaticObjects.prayersAlarmsTypes[(alarmRow >= 2 ? alarmRow-1 : alarmRow )] == StaticObjects.FULL_AZAN) {
                        azanDisplay.play(FullAzanPath, azanType, false);                        
                    } else if (StaticObjects.prayersAlarmsTypes[(alarmRow >= 2 ? alarmRow-1 : alarmRow )] == StaticObjects.CUSTOM_AZAN) {
                        if (!isDeniedReadAccessPermissions()) {
                            azanDisplay.play(StaticObjects.prayers[(alarmRow >= 2 ? alarmRow-1 : alarmRow )], azanType, true);                            
                        } else {
                            azanDisplay.play(FullAzanPath, azanType, false);
                        }                        
                    } else if (StaticObjects.prayersAlarmsTypes[(alarmRow >= 2 ? alarmRow-1 : alarmRow )] == StaticObjects.DEFAULT_AZAN2) {
                        // Under the default setting, DEFAULT_AZAN is followed as the slot types
                        // are: CUSTOM_AZAN the user's default file, FULL_AZAN, SHORT_AZAN, NONE.
                        if (StaticObjects.DEFAULT_AZAN == StaticObjects.CUSTOM_AZAN) {
                            if (!isDeniedReadAccessPermissions()) {
                                azanDisplay.play(StaticObjects.defaultAzan, azanType, true);                            
                            } else {
                                azanDisplay.play(FullAzanPath, azanType, false);
                            }                        
                        }
                        else if (StaticObjects.DEFAULT_AZAN == StaticObjects.FULL_AZAN) {
                            azanDisplay.play(FullAzanPath, azanType, false);
                        } else if (StaticObjects.DEFAULT_AZAN == StaticObjects.SHORT_AZAN) {
                            azanDisplay.play(ShortAzan, amrType, false);
                        }
                    }
                    azanDisplay.lock = false;
                    // Reset so the next run starts from -1, while lastAzanRow keeps the row.
                    alarmRow = -1;
                    return;
                } else if (iqama) {
                    iqama = false;
                    StaticObjects.timer.cancel();
                    // The two-argument constructor marks the screen as iqama, which changes its
                    // message and makes backPressed skip the hadith screen.
                    azanDisplay = new AzanDisplay(alarmRow, AzanDisplay.IQAMA);
                    IntroSplash.lock = true;
                    PrayerMidlet.pressLock = false;
                    PrayerMidlet.instance.handleRejectKeyPressing();
                    PrayerMidlet.instance.display.setCurrent(azanDisplay);
                    // NONE for the slot, or a default setting of NONE under DEFAULT_AZAN2, shows the
                    // iqama screen without sound.
                    if (StaticObjects.prayersAlarmsTypes[(alarmRow >= 2 ? alarmRow-1 : alarmRow )] == StaticObjects.DEFAULT_AZAN2) {
                        if (StaticObjects.DEFAULT_AZAN != StaticObjects.NONE) {
                            azanDisplay.play(IqamaPath, amrType, false);
                        }
                    } else if (StaticObjects.prayersAlarmsTypes[(alarmRow >= 2 ? alarmRow-1 : alarmRow )] != StaticObjects.NONE) {
                        azanDisplay.play(IqamaPath, amrType, false);
                    }

                    azanDisplay.lock = false;
                    alarmRow = -1;
                    return;
               
                }
            }
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }

    }

    /**
     * Returns the index of the next row to come at hour:minute. Row i matches when the time is
     * after row i and before row i+1, comparing hours then minutes, or exactly at row i; the
     * answer is i+1, with 1 replaced by 2 and 6 wrapping to 0. E.g. with rows 4:30, 6:00, 12:00,
     * 15:30, 18:00, 19:30, the time 13:10 gives 3 and 5:00 gives 2. Times before row 0 or after
     * row 5 give 0.
     */
    public int getNextPrayer(PrayerTimesStruct timesStruct, int hour, int minute) {
        for (int i = 0; i < timesStruct.prayerTimes.length; i++) {
            if (hour > timesStruct.prayerTimes[i][0] && hour < timesStruct.prayerTimes[(i + 1) % 6][0]
                    || hour == timesStruct.prayerTimes[i][0] && minute > timesStruct.prayerTimes[i][1]
                    || hour == timesStruct.prayerTimes[(i + 1) % 6][0] && minute < timesStruct.prayerTimes[(i + 1) % 6][1]
                    || hour == timesStruct.prayerTimes[i][0] && minute == timesStruct.prayerTimes[i][1]) {
                
                return ((i + 1 == 1) ? 2 : i + 1) % 6;
            }

        }
        return 0;
    }


}
