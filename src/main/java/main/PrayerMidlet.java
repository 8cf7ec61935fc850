/*
 * Runs the prayer-times MIDlet: at start it loads saved location, calculation, hadith, azan and
 * alarm settings from record stores into StaticObjects, loads list images and shows the splash
 * screen. calculatePrayerTimes reads those StaticObjects values to work out the next prayer's hour
 * and minute, and destroyApp calls it so it can register a push alarm that restarts the MIDlet at
 * that time. Integer settings and city data are kept in small record stores, and country and city
 * names are looked up in bundled resource files in the current language. The rest are permission
 * and memory-card checks plus alert helpers, which reach the display through the static instance.
 */
package main;

import IxriNex.JIxriNex;

import alarms.PrayersAlarms;

import azan.AzanChecker;

import hijri.HijriDateCorrectionEngine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import location.CityData;

import prayerTimes.PrayerTimes;
import prayerTimes.PrayerTimesStruct;

public class PrayerMidlet extends MIDlet {

    /**
     * Static reference set by the constructor and cleared by quitApp and quitApp_without_alarm;
     * the alert helpers and CheckSuitablesize reach the display through it, so they need a live
     * MIDlet.
     */
    public static PrayerMidlet instance;
    public final int NOKIA = 1;
    public final int ASGAOVI = 2;
    public final int ASGASHOP = 3;
    /**
     * shop is fixed to the first of the three constants, so the switch in startApp has only one
     * reachable branch.
     */
    public final int shop = NOKIA;
    public JIxriNex font;
    public Display display = Display.getDisplay(this);
    int CheckOutOfDate;
    public boolean alarm = true;
    public boolean Unlimited = true;
    private IntroSplash splash;
    public AzanChecker azanChecker = null;
    /**
     * Static so other screens can read it; CheckSuitablesize and ckeckMemoryCard set it back to
     * false before showing their error alert.
     */
    public static boolean pressLock = false;//Lock to lock Screen
    /**
     * Filled with today's times by calculatePrayerTimes; destroyApp reads its sixth row right
     * after calling calculatePrayerTimes, so the field is always set by that call before it is
     * used there.
     */
    private PrayerTimesStruct timesStruct;
    public int displayHadith;
    public int azanOption;
    public static final Font bgFont =
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public ImageStore imageStore = new ImageStore();

    /**
     * Constructor
     */
    public PrayerMidlet() {
        System.out.println("=========     midlet constructor");
        instance = this;
        StaticObjects.language = new Language();
        font = new JIxriNex();
        splash = new IntroSplash(display);
    }

    /*
     * Method to check if the user runs the application for the first time
     */
    private boolean isFirstTime() {
        RecordStore rs = null;
        // firstTime starts as true, so a record store error is also reported as a first run.
        boolean firstTime = true;
        try {
            // Opening with create set to true makes the store on the first call; this method only
            // counts records and never adds one, so it keeps returning true until other code
            // writes a record.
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

    public void showErrorAlert(Displayable backscreen) {
        Alert alert = new Alert(StaticObjects.language.getText(Language.error),
                StaticObjects.language.getText(Language.accessPermission), null, AlertType.ERROR);
        // Two-second timeout; the two-argument setCurrent shows backscreen once the alert closes,
        // unlike the overloads below, which return to whatever screen was current.
        alert.setTimeout(2000);
        instance.display.setCurrent(alert, backscreen);
    }

    public void startApplication() {
        System.out.println("=========   Start the application");
        // checkAll returns true in the shown code, so the incompatibility branch is not reached
        // while it stays that way.
        if (checkAll()) {
            System.out.println("=========   check all ===== true ");
            // readSavedData fills location and calculation settings in StaticObjects before the
            // splash screen is shown, so screens opened after it find those values set.
            readSavedData();
            SaveOptionsForAzanAndHadith.readToDisplayHadithSettings();
            SaveOptionsForAzanAndHadith.readAzanOptionSettings();
            loadImages();
            display.setCurrent(splash);
        } else {
            Alert alert = null;

            if (Language.language == Language.ARABICLANG) {
                alert = new Alert("خطأ", "هذا التطبيق غير مناسب.", null,
                        AlertType.ERROR);
            } else {
                alert = new Alert("Error", "sorry,this version is uncompatable"
                        + " with this device", null, AlertType.ERROR);
            }
            // FOREVER keeps the alert up until its only command, of EXIT type, is pressed; the
            // listener then ends the MIDlet.
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(new Command("Ok", Command.EXIT, 1));
            alert.setCommandListener(new CommandListener() {

                public void commandAction(Command command, Displayable displayable) {
                    if (command.getCommandType() == Command.EXIT) {
                        notifyDestroyed();
                    }
                }
            });
            instance.display.setCurrent(alert);
        }
    }

    private void loadImages() {
        // All three images load in one try block, so a failure on the header skips the footer and
        // background too and leaves them unchanged.
        try {
            StaticObjects.header = Image.createImage("/ListHeader.png");
            StaticObjects.footer = Image.createImage("/ListFooter.png");
            StaticObjects.background = Image.createImage("/ListBackground.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startApp() {
        // startApp can be called again after a pause, and each call runs startApplication from the
        // beginning.
        switch (shop) {
            case NOKIA: {
                System.out.println("============    satrtapp");
                startApplication();
                break;
            }
        }
    }

    public void Demo() {

        // The alert is built in English and then retitled and reworded when the Arabic language is
        // active.
        Alert alert = new Alert(
                "Warning", "Demo Version",
                null, AlertType.WARNING);
        if (Language.language == Language.ARABICLANG) {
            alert.setTitle("تحذير");
            alert.setString("نسخة تجريبية");
        }

        alert.setTimeout(2000);

        // With no next screen given, the display returns to the previous screen after the 2000 ms
        // timeout.
        Display.getDisplay(instance).setCurrent(alert);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // Only an unconditional destroy saves the alarm screen's values; quitApp passes false and
        // so skips this step.
        if (unconditional == true) {
            handleRejectKeyPressing();
        }

        try {
            // This is the code that calculates the time
            // of the next prayer when the application is terminated
            calculatePrayerTimes();
            // calculatePrayerTimes has just set StaticObjects.nextPrayerHour and nextPrayerMin and
            // refilled timesStruct. The calendar keeps today's date and takes those hour and
            // minute values, so pushTime first points to a time today.
            String midletName = getClass().getName();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            calendar.set(Calendar.HOUR_OF_DAY, (int) StaticObjects.nextPrayerHour);
            calendar.set(Calendar.MINUTE, (int) StaticObjects.nextPrayerMin);

            // get to when the next prayer should be
            long pushTime = calendar.getTime().getTime();
            // Same test as in calculatePrayerTimes: when the next prayer index is 0 and the
            // current time is past the sixth row of today's times, the prayer falls tomorrow, so
            // one day in milliseconds (86,400,000) is added. Example: now 22:10, sixth row 19:30;
            // 22 > 19, so the alarm moves to tomorrow at the stored hour and minute.
            if (StaticObjects.nextPrayer == 0 && (hour > timesStruct.prayerTimes[5][0]
                    || (hour == timesStruct.prayerTimes[5][0] && minute > timesStruct.prayerTimes[5][1]))) {
                pushTime += 1000 * 60 * 60 * 24;
            }

            // the following code registers the midlet to start
            // on the next prayer time
            PushRegistry.registerAlarm(midletName, pushTime);
        } catch (Exception e) {
            // Any failure, including a refused alarm registration, is only printed, so the MIDlet
            // still exits, just without a wake-up alarm.
            e.printStackTrace();
        }
    }

    public void calculatePrayerTimes() {
        // get current time
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Seconds and milliseconds are zeroed, though only the date, hour and minute fields are
        // read below.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Latitude, longitude and time zone come from StaticObjects, which readCityData fills at
        // startup.
        CityData cityData = new CityData();
        timesStruct = new PrayerTimesStruct();
        cityData.setiLatitude(StaticObjects.latitude);
        cityData.setiLongitude(StaticObjects.longitude);
        cityData.setiTimeZone(StaticObjects.timeZone);
        // A new AzanChecker replaces the public field on each call.
        azanChecker = new AzanChecker();
        // we calculate the next prayer
        PrayerTimes times = new PrayerTimes(cityData);
        int date[] = new int[3]; // day, month, year

        date[0] = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, so one is added to get a month from 1 to 12.
        date[1] = calendar.get(Calendar.MONTH) + 1;
        date[2] = calendar.get(Calendar.YEAR);

        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // Init gets the saved calculation and Asr methods before the times are filled into
        // timesStruct; each row holds the hour at [0] and the minute at [1], as the reads below
        // show.
        times.Init(StaticObjects.calcMethod, StaticObjects.asrMethod);
        times.GetPrayerTimes(date, timesStruct,
                StaticObjects.isSummerTime);

        // we get the next prayer hour
        StaticObjects.nextPrayer = azanChecker.getNextPrayer(timesStruct,
                hour, minute);
        // in case when isha already past and the next prayer is Fajr,
        // then calculate the Fajr hour but not today but for tomorrow
        if (StaticObjects.nextPrayer == 0 && (hour > timesStruct.prayerTimes[5][0]
                || (hour == timesStruct.prayerTimes[5][0] && minute > timesStruct.prayerTimes[5][1]))) {
            // Tomorrow's times go into a separate struct, so timesStruct keeps today's times for
            // the check in destroyApp.
            PrayerTimesStruct tempTimes = new PrayerTimesStruct();
            long today = new java.util.Date().getTime();
            // Adding one day of milliseconds to the current time and reading the calendar fields
            // gives tomorrow's day, month and year, so the last day of a month rolls to the first
            // of the next.
            long day = 1000 * 60 * 60 * 24;
            today += day;
            calendar.setTime(new Date(today));
            date[0] = calendar.get(Calendar.DAY_OF_MONTH);
            date[1] = calendar.get(Calendar.MONTH) + 1;
            date[2] = calendar.get(Calendar.YEAR);

            times.Init(StaticObjects.calcMethod, StaticObjects.asrMethod);
            times.GetPrayerTimes(date, tempTimes,
                    StaticObjects.isSummerTime);

            StaticObjects.nextPrayerHour = (tempTimes.prayerTimes[StaticObjects.nextPrayer][0]);
            StaticObjects.nextPrayerMin = (tempTimes.prayerTimes[StaticObjects.nextPrayer][1]);
        } // For other prayers
        else {
            // Otherwise the next prayer is later today, so its hour and minute come from today's
            // struct.
            StaticObjects.nextPrayerHour = (timesStruct.prayerTimes[StaticObjects.nextPrayer][0]);
            StaticObjects.nextPrayerMin = (timesStruct.prayerTimes[StaticObjects.nextPrayer][1]);
        }
    }

    /**
     * Quit the midlet
     */
    public void quitApp() {
        // destroyApp(false) registers the next-prayer alarm but skips the alarm-screen save;
        // notifyDestroyed then ends the MIDlet without the system calling destroyApp again.
        instance.destroyApp(false);
        instance.notifyDestroyed();
        // The static reference is null from here on.
        instance = null;
    }

    public void quitApp_without_alarm() {
        // Ends without destroyApp, so this path registers no wake-up alarm.
        instance.notifyDestroyed();
        instance = null;
    }

    /**
     *this method is used to read an integer value from
     *record store like CalculationMethod,AsrMethod,SummerTime
     **/
    public int readRS(int type) {
        try {
            RecordStore store = null;
            // defaultValue is what an empty store is seeded with and what is returned for it: 1
            // for SummerTime, 0 for the other two.
            int defaultValue = 0;
            if (type == StaticObjects.SUMMERTIME) {
                store = RecordStore.openRecordStore("SummerTime", true);
                //defaultValue is for set/reset the data in RS
                defaultValue = 1;
            } else if (type == StaticObjects.CALCULATIONMETHOD) {
                store = RecordStore.openRecordStore("CalculationMethod", true);
                defaultValue = 0;
            } else if (type == StaticObjects.ASRMETHOD) {
                store = RecordStore.openRecordStore("AsrMethod", true);
                defaultValue = 0;
            }
            // The first read of a store writes the default through saveRS, so from then on the
            // store holds one record.
            if (store.getNumRecords() == 0) {
                store.closeRecordStore();
                saveRS(defaultValue, type);
                return defaultValue;
            } else {
                // The value is in record ID 1, as a four-byte int written by saveRS.
                byte[] data = store.getRecord(1);
                store.closeRecordStore();
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                return dataInputStream.readInt();
            }
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any record store or stream error ends here with 0; for SummerTime, readSavedData turns 0
        // into summer time on.
        return 0;
    }

    /**
     *this method is used to save an integer value
     *Like CalculationMethod,AsrMethod,SummerTime
     *
     **/
    public void saveRS(int state, int type) {
        try {
            RecordStore store = null;
            // The store names match those in readRS, so both methods read and write the same
            // record for each type.
            if (type == StaticObjects.SUMMERTIME) {
                store = RecordStore.openRecordStore("SummerTime", true);
            } else if (type == StaticObjects.CALCULATIONMETHOD) {
                store = RecordStore.openRecordStore("CalculationMethod", true);
            } else if (type == StaticObjects.ASRMETHOD) {
                store = RecordStore.openRecordStore("AsrMethod", true);
            }
            ByteArrayOutputStream byteArrOutStr = new ByteArrayOutputStream();
            DataOutputStream byteOutStr = new DataOutputStream(byteArrOutStr);
            byteOutStr.writeInt(state);
            byte[] data = byteArrOutStr.toByteArray();
            // In a new store the first added record gets ID 1, which is why later writes here and
            // reads in readRS can use record ID 1.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void handleRejectKeyPressing() {
        Display d = display;
        // When the alarm settings screen is current at destroy time, its default alarm type,
        // default alarm, per-prayer types and per-prayer values are written; other screens save
        // nothing here.
        if (d.getCurrent() instanceof PrayersAlarms) {
            ((PrayersAlarms) d.getCurrent()).saveDefaultAlarmTypeValue();
            ((PrayersAlarms) d.getCurrent()).saveDefaultAlarmValue();
            ((PrayersAlarms) d.getCurrent()).savePrayersAlarmsTypesValues();
            ((PrayersAlarms) d.getCurrent()).savePrayersAlarmsValues();
        }
    }

    public boolean checkAll() {
        return true;
    }

    public boolean checkExpiration() {
        try {
            //Already the date exceeds the exp date
            RecordStore rstore = RecordStore.openRecordStore("Expiration", false);
            rstore.closeRecordStore();
        } catch (RecordStoreException ex) {
            long firstDate = 0;
            try {
                // ExpDate keeps the day of the first check in seconds; it is written once and read
                // back on later calls.
                RecordStore rsExp = RecordStore.openRecordStore("ExpDate", true);
                if (rsExp.getNumRecords() == 0) {
                    ByteArrayOutputStream byteArrOutStr = new ByteArrayOutputStream();
                    DataOutputStream byteOutStr = new DataOutputStream(byteArrOutStr);
                    firstDate = getCurrentDate();
                    byteOutStr.writeLong(firstDate);
                    byte[] data = byteArrOutStr.toByteArray();
                    rsExp.addRecord(data, 0, data.length);
                    rsExp.closeRecordStore();
                } else {
                    byte[] data = rsExp.getRecord(1);
                    ByteArrayInputStream byteArrInStr =
                            new ByteArrayInputStream(data);
                    DataInputStream dataInStr = new DataInputStream(byteArrInStr);
                    firstDate = dataInStr.readLong();
                    rsExp.closeRecordStore();
                }
            } catch (Exception ex1) {
                ex1.printStackTrace();
                return false;
            }
            // Three outcomes: first check before the cutoff and now after it gives true; now
            // before the cutoff gives true; otherwise the Expiration store is created, so every
            // later call returns false at the first open. Example: first check and now both after
            // the cutoff gives false and creates the marker.
            if (getCurrentDate() >= getExp_Date()
                    && firstDate < getExp_Date()) {//Demo version
                return true;
            } else if (getCurrentDate() < getExp_Date()) {
                return true;//Demo version but the date not exceeds the exp date
            } else {
                //Demo version but alarm will not start
                try {
                    RecordStore rstore = RecordStore.openRecordStore("Expiration", true);
                    rstore.closeRecordStore();
                } catch (RecordStoreException ex1) {
                    ex1.printStackTrace();
                }

                return false;
            }
        }
        return false;
    }

    public long getExp_Date() {
        // Builds a fixed cutoff on the calendar with hour, minute and second set to 0, and returns
        // it in seconds so it compares directly with getCurrentDate.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.YEAR, 2011);
        cal.set(Calendar.MONTH, Calendar.JULY);
        cal.set(Calendar.DAY_OF_MONTH, 15);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTime().getTime() / 1000;
    }

    public long getCurrentDate() {
        // Clears the same fields as getExp_Date and also returns seconds; the division drops the
        // leftover milliseconds.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTime().getTime() / 1000;
    }

    private void readSavedData() {

        // Location is read first, then the calculation and Asr methods that calculatePrayerTimes
        // passes to Init.
        readCityData();//Read the latitude,Longitude and timeZone
        StaticObjects.calcMethod =
                readRS(StaticObjects.CALCULATIONMETHOD);

        StaticObjects.asrMethod =
                readRS(StaticObjects.ASRMETHOD);

        int summer = readRS(StaticObjects.SUMMERTIME);

        // A stored 0 means summer time on and 1 means off; any other value leaves isSummerTime as
        // it was.
        if (summer == 0) {
            StaticObjects.isSummerTime = true;
        } else if (summer == 1) {
            StaticObjects.isSummerTime = false;
        }
        StaticObjects.hijriDateCorrection =
                new HijriDateCorrectionEngine().readRS();

        StaticObjects.alertTime = new AlertTime().readsavedAlertTime();

        // Each read uses a new PrayersAlarms instance only to load stored values into
        // StaticObjects.
        StaticObjects.DEFAULT_AZAN = new PrayersAlarms().readDefaultAlarmTypeValue();

        StaticObjects.defaultAzan = new PrayersAlarms().readDefaultAlarmValue();

        StaticObjects.prayersAlarmsTypes = new PrayersAlarms().readPrayersAlarmsTypesValues();

        StaticObjects.prayers = new PrayersAlarms().readPrayersAlarmsValues();

    }

    public void showErrorAlert() {
        Alert alert = new Alert(StaticObjects.language.getText(Language.error),
                StaticObjects.language.getText(Language.accessPermission), null, AlertType.ERROR);
        alert.setTimeout(2000);
        // No next screen is given, so the previous screen returns after two seconds.
        instance.display.setCurrent(alert);
    }

    //Alert with custom String
    public void showErrorAlert(String message) {
        Alert alert = new Alert(StaticObjects.language.getText(Language.error),
                message, null, AlertType.ERROR);
        alert.setTimeout(2000);
        instance.display.setCurrent(alert);
    }

    /////////////////////////////Saved Data ///////////////////////////////
    /////////////////////////////////////////////////////////////////
    public int getDefaultCountryID() {
        // Default IDs written to CityData on the first run; the city ID indexes the list in the
        // cities resource named by the country ID.
        return 194;
    }

    public int getDefaultCityID() {
        return 6;
    }

    /**
     * Default coordinates and time zone, written together with the default IDs on the first run.
     */
    public double getDefaultLatitude() {
        return 21.42;
    }

    public double getDefaultLongitude() {
        return 39.83;
    }

    public double getDefaultTimeZone() {
        return 3.0;
    }

    public void readCityData() {
        // One stream pair is reused for all five records; the reset after each addRecord keeps
        // every record to a single value, otherwise the second record would hold both ints.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        byte[] data = null;
        // Values not reached before a store error keep these zero starting values and are still
        // copied to StaticObjects below.
        int CountryID = 0;
        int CityID = 0;
        double latitude = 0.0000;
        double Longitude = 0.0000;
        double timeZone = 0.0000;
        try {
            RecordStore cityRS = RecordStore.openRecordStore("CityData", true);
            // Record IDs 1 to 5 hold country ID, city ID, latitude, longitude and time zone in
            // that order; an empty store gets the defaults in the same order, so the read branch
            // finds them at the same IDs.
            if (cityRS.getNumRecords() == 0) {
                CountryID = getDefaultCountryID();
                dataOutputStream.writeInt(CountryID);
                data = byteArrayOutputStream.toByteArray();
                cityRS.addRecord(data, 0, data.length);
                byteArrayOutputStream.reset();

                CityID = getDefaultCityID();
                dataOutputStream.writeInt(CityID);
                data = byteArrayOutputStream.toByteArray();
                cityRS.addRecord(data, 0, data.length);
                byteArrayOutputStream.reset();

                latitude = getDefaultLatitude();
                dataOutputStream.writeDouble(latitude);
                data = byteArrayOutputStream.toByteArray();
                cityRS.addRecord(data, 0, data.length);
                byteArrayOutputStream.reset();

                Longitude = getDefaultLongitude();
                dataOutputStream.writeDouble(Longitude);
                data = byteArrayOutputStream.toByteArray();
                cityRS.addRecord(data, 0, data.length);
                byteArrayOutputStream.reset();

                timeZone = getDefaultTimeZone();
                dataOutputStream.writeDouble(timeZone);
                data = byteArrayOutputStream.toByteArray();
                cityRS.addRecord(data, 0, data.length);
                byteArrayOutputStream.reset();
            } else {//read data

                //Get Country ID
                data = cityRS.getRecord(1);
                ByteArrayInputStream byteArrayInputStream =
                        new ByteArrayInputStream(data);
                DataInputStream dataInputStream =
                        new DataInputStream(byteArrayInputStream);
                CountryID = dataInputStream.readInt();

                //Get City ID
                data = null;
                data = cityRS.getRecord(2);
                byteArrayInputStream = new ByteArrayInputStream(data);
                dataInputStream = new DataInputStream(byteArrayInputStream);
                CityID = dataInputStream.readInt();

                //Get latitude
                data = null;
                data = cityRS.getRecord(3);
                byteArrayInputStream = new ByteArrayInputStream(data);
                dataInputStream = new DataInputStream(byteArrayInputStream);
                latitude = dataInputStream.readDouble();

                //Get Longitude
                data = null;
                data = cityRS.getRecord(4);
                byteArrayInputStream = new ByteArrayInputStream(data);
                dataInputStream = new DataInputStream(byteArrayInputStream);
                Longitude = dataInputStream.readDouble();

                //Get timeZone
                data = null;
                data = cityRS.getRecord(5);
                byteArrayInputStream = new ByteArrayInputStream(data);
                dataInputStream = new DataInputStream(byteArrayInputStream);
                timeZone = dataInputStream.readDouble();

            }
            cityRS.closeRecordStore();
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Names are looked up in the current language each time the data is read, using the IDs
        // just loaded.
        StaticObjects.countryName = getLocalizedCountryName(CountryID);
        StaticObjects.cityName = getLocalizedCityName(CountryID, CityID);

        StaticObjects.latitude = latitude;
        StaticObjects.longitude = Longitude;
        StaticObjects.timeZone = timeZone;
    }

    public String getLocalizedCountryName(int CountryID) {
        // The resource is a series of readUTF strings ending with an entry "EOF"; entry positions
        // are counted from 0.
        InputStream is = null;
        is = getClass().getResourceAsStream("/WorldDB/Countries");

        DataInputStream dis = new DataInputStream(is);

        String text = "";

        try {
            try {
                text = dis.readUTF();

                int index = 0;

                // For an entry "A:B:C", English keeps "A" (the part before the first colon) and
                // Arabic drops two colon-separated fields to keep "C"; other languages keep the
                // whole entry.
                while (!text.equalsIgnoreCase("EOF")) {

                    switch (Language.language) {
                        case Language.ENGLISHLANG: {
                            text = text.substring(0, text.indexOf(":"));
                            break;
                        }
                        case Language.ARABICLANG: {
                            text = text.substring(text.indexOf(":") + 1);
                            text = text.substring(text.indexOf(":") + 1);
                            break;
                        }
                    }

                    // Stops at the entry whose position equals CountryID, so text holds its
                    // trimmed name; if the ID is past the last entry, the loop ends on the EOF
                    // marker and that string is returned.
                    if (index == CountryID) {

                        break;
                    }
                    text = dis.readUTF();
                    index++;
                }
            } catch (IOException e) {
                // A read error returns the last entry read so far.
                e.printStackTrace();
            }
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return text;
    }

    public String getLocalizedCityName(int CountryID, int CityID) {
        InputStream is = null;
        is = getClass().getResourceAsStream("/WorldDB/cities/" + CountryID);

        DataInputStream dis = new DataInputStream(is);

        String text = "";

        try {
            try {
                text = dis.readUTF();

                int index = 0;

                while (!text.equalsIgnoreCase("EOF")) {
                    switch (Language.language) {
                        case Language.ENGLISHLANG: {
                            text = text.substring(0, text.indexOf(":"));
                            break;
                        }
                        case Language.ARABICLANG: {
                            text = text.substring(text.indexOf(":") + 1);
                            text = text.substring(text.indexOf(":") + 1);
                            // Arabic returns as soon as the entry matches; the finally block still
                            // closes the stream.
                            if (index == CityID) {
                                return text;
                            }
                            break;
                        }
                    }

                    // English and other languages stop here and return the trimmed entry after the
                    // stream is closed.
                    if (index == CityID) {

                        break;
                    }
                    text = dis.readUTF();
                    index++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return text;
    }

    public void showAlert(String message, Displayable backscreen) {
        Alert alert = new Alert(StaticObjects.language.getText(Language.confirmation),
                message, null, AlertType.CONFIRMATION);
        alert.setTimeout(2000);
        display.setCurrent(alert, backscreen);
    }

    public boolean isDeniedNetworkAccess() {
        // checkPermission returns 0 when denied, 1 when allowed and -1 when unknown, so an unknown
        // result counts as not denied.
        return checkPermission("javax.microedition.io.Connector.http")
                == 0;
    }

    public boolean isDeniedDownloadPermissions() {
        // True when the network permission is denied or isDeniedWriteAccess returns true.
        return isDeniedNetworkAccess() || isDeniedWriteAccess();
    }

    public boolean isDeniedReadAccess() {
        return checkPermission("javax.microedition.io.Connector.file.read")
                == 0;
    }

    public boolean isDeniedWriteAccess() {
        boolean write = checkPermission(
                "javax.microedition.io.Connector.file.write")
                == 0;
        boolean read = checkPermission(
                "javax.microedition.io.Connector.file.read")
                == 0;
        // True only when both the file write and the file read checks return 0.
        return read && write;
    }

    public int CheckSuitablesize() {
        int ret = 0;
        FileConnection memoryCard = null;
        // The fileconn.dir.memorycard system property gives the memory card's file URL.
        String memoryPath = System.getProperty("fileconn.dir.memorycard");

        try {
            memoryCard = (FileConnection) Connector.open(memoryPath);
            // 1048576 bytes is 1 MiB; more free space than that gives 1, otherwise 0, and an
            // IOException also leaves 0.
            if (memoryCard.availableSize() > 1048576) {

                ret = 1;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (java.lang.SecurityException se) {
            // On a SecurityException the prayer-times screen is shown, the lock is released, a 100
            // ms pause follows, then the error alert appears over it; the result -1 tells the
            // caller that permission failed.
            try {
                instance.display.setCurrent(StaticObjects.PRAYERTIMESDISPLAY);
                pressLock = false;
                Thread.sleep(100);
                instance.showErrorAlert();
            } catch (InterruptedException ex) {
            }
            ret = -1;

        } finally {
            // The connection is closed on every path where it was opened.
            if (memoryCard != null) {
                try {
                    memoryCard.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return ret;
    }

    public boolean ckeckMemoryCard() {
        String memorypath =
                System.getProperty("fileconn.dir.memorycard");
        FileConnection memoryCard = null;
        boolean success = false;
        try {
            memoryCard = (FileConnection) Connector.open(memorypath);
            // Success only means the connection opened; the card's contents and free space are not
            // checked.
            success = true;
        } catch (IOException ex) {
            // An I/O failure gets the same screen, lock release and alert as a permission failure.
            try {
                instance.display.setCurrent(StaticObjects.PRAYERTIMESDISPLAY);
                pressLock = false;
                Thread.sleep(100);
                instance.showErrorAlert();
            } catch (InterruptedException ex1) {
            }
            success = false;
        } catch (java.lang.SecurityException se) {
            try {
                instance.display.setCurrent(StaticObjects.PRAYERTIMESDISPLAY);
                pressLock = false;
                Thread.sleep(100);
                instance.showErrorAlert();
            } catch (InterruptedException ex) {
            }
            success = false;
        } finally {
            if (memoryCard != null) {
                try {
                    memoryCard.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return success;
    }
}
