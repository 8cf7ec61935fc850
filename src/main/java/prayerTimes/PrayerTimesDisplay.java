/*
 * Full-screen MIDP canvas that shows today's six prayer times and the time left until the next
 * one. It also shows an hourglass image for how much of the current interval has passed, the Hijri
 * date, the clock, the city, and a Qibla compass with the sun position. The constructor reads city
 * data and formats the times from AzanChecker.timesStruct into prayerTime and
 * StaticObjects.prayersTimes. It then starts two timers: Task recomputes the times, countdown and
 * hourglass every 59 s, and QeblaTask recomputes the compass offsets every 50 s, and both then
 * request a repaint. Soft keys and taps open an options SubMenu, whose 1-based items go to
 * runMenuItem, or an exit confirmation whose Yes frees resources, cancels the timers and quits.
 * PrayerMidlet.pressLock gates input: paint and the confirmation alert set it, and the handlers
 * clear it while switching screens.
 */
package prayerTimes;

import Download.DownloadHadithAudio;

import aboutView.About;

import azan.AzanChecker;
import azan.DownloadAzan;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import location.CityData;
import location.CountryList;

import main.FireListener;
import main.InstructionsList;
import main.Language;
import main.PrayerMidlet;
import main.Settings;
import main.StaticObjects;
import main.SubMenu;
import main.UpdateVersion;
import main.sendSMS;

/**
 * Implements CommandListener for the Yes/No exit alert and FireListener so the options menu can
 * report a Fire press through firePreesed. Most drawing positions are fixed pixel coordinates;
 * only some strings are centred using getWidth and getHeight.
 */
public class PrayerTimesDisplay extends Canvas implements CommandListener, FireListener {

    /**
     * Offset in pixels of the sun icon from the compass centre, set by getQeblaDirection and 0
     * until QeblaTask first runs; the north_* fields hold the same for the Kaaba icon.
     */
    private int sun_Xaxis;

    private int north_Xaxis;

    private int north_Yaxis;

    private int sun_Yaxis;

    long minute;
    long hour;

    String text = "";
    String text_msg;
    /**
     * Index 0..5 into salwat of the upcoming prayer, copied from StaticObjects.nextPrayer by
     * calcReminTime and used by drawBoldText to name it.
     */
    private int nextPrayer;
    private String[] salwat;
    /**
     * Six formatted "HH:MM" strings in the same 0..5 order as salwat (fajr, shorouq, dohr, asr,
     * maghrib, isha), filled by setPrayerTime.
     */
    private String[] prayerTime;
    long fh;
    long c;
    /**
     * Countdown text such as "01:45 hour", rebuilt by calcReminTime on every paint and every Task
     * run.
     */
    private String remainingTime = "";
    long secCount;
    /**
     * Indexed by dayOfWeek, which maps Calendar.SATURDAY (7) to 0 and SUNDAY (1) to 1, so this
     * array starts on Saturday. Like menuItems, it reads StaticObjects.language in a field
     * initializer, so the language must be set before this class is constructed.
     */
    private String[] days = {StaticObjects.language.getText(Language.saturday),
        StaticObjects.language.getText(Language.sunday),
        StaticObjects.language.getText(Language.monday),
        StaticObjects.language.getText(Language.tuesday),
        StaticObjects.language.getText(Language.wednesday),
        StaticObjects.language.getText(Language.thursday),
        StaticObjects.language.getText(Language.friday)};
    private int dayOfWeek;
    private String city;
    private String country;
    private Mydate dateNeeded;
    Image backImage = null;
    Image backImageForTwoLines=null;
    Image sandGlass = null;
    /**
     * Hourglass step 1..10 chosen by getSandGlassImage; the step names the image
     * /sandglass/<step>.png.
     */
    private int percentage;
    /**
     * Drives Task, while qeblaTimer drives QeblaTask. Both are separate from StaticObjects.timer,
     * which runs the azan checker.
     */
    Timer timer;
    private Timer qeblaTimer;
    private Image kaaba;
    private Image sun;
    private Command yes, no;
    private SubMenu optionsMenu = null;
    /**
     * The order here fixes the item numbers used by runMenuItem and by the touch hit test: 1 send,
     * 2 azan download, 3 hadith download, 4 settings, 5 update, 6 about, 7 help, 8 exit.
     */
    private String[] menuItems = {StaticObjects.language.getText(Language.send),
        StaticObjects.language.getText(Language.downloadAzan),
        (Language.language == Language.ARABICLANG) ? "تنزيل الأحاديث" : "Download Hadith Audios",
        StaticObjects.language.getText(Language.settings),
        (Language.language == Language.ARABICLANG) ? "تحديث الإصدار" : "Update version",
        StaticObjects.language.getText(Language.about),
        StaticObjects.language.getText(Language.help),
        StaticObjects.language.getText(Language.Exit)};
    /**
     * True while the options menu is open; paint then draws the menu over the screen and
     * keyPressed sends every key to it.
     */
    private boolean submenu = false;
    private About about;

    /**
     * Order matters. The azan checker starts first. The city and cityLines must exist before paint.
     * prayerTime must be allocated before setPrayerTime fills it. Inside the try, only the kaaba
     * and sun loads can throw; the other loaders catch their own IOException. The commands and
     * menu are created after the try, so they exist even if those loads fail.
     */
    public PrayerTimesDisplay() {

        // Names are kept in the same index order as the prayer time rows, so salwat[i] labels
        // prayerTime[i] and nextPrayer indexes both.
        salwat = new String[]{StaticObjects.language.getText(Language.fajr),
            StaticObjects.language.getText(Language.shorouq),
            StaticObjects.language.getText(Language.dohr),
            StaticObjects.language.getText(Language.asr),
            StaticObjects.language.getText(Language.maghrib),
            StaticObjects.language.getText(Language.Ishaa)
        };
        startTimer();
        try {
            loadCity();
            remainingTime = "";
            setFullScreenMode(true);
            prayerTime = new String[6];
            loadCorrectImage();
            setPrayerTime();
            calcReminTime();
            sandGlass = getSandGlassImage();
            // Refresh the display after 10 seconds, then every 59 seconds.
            timer = new Timer();
            timer.schedule(new Task(this), 10000, 59000);
            qeblaTimer = new Timer();
            // Starts after 1 ms so the compass offsets are set almost at once, then refreshes them
            // every 50 seconds.
            qeblaTimer.schedule(new QeblaTask(this), 1, 50000);

            // These loads come after the timers are scheduled, so a missing image cannot stop the
            // timers from starting.
            setCersor("/cersor.png");
            kaaba = Image.createImage("/K3ba.png");
            sun = Image.createImage("/Sun.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        yes = new Command(StaticObjects.language.getText(Language.yes),
                Command.OK, 1);
        no = new Command(StaticObjects.language.getText(Language.no),
                Command.CANCEL, 1);
        optionsMenu = new SubMenu(menuItems, this);
    }
    //==========================================================================
    // Start Azan Checker Timer
    //==========================================================================

    private void startTimer() {
        // The checker is stored on the midlet, so only a display built while none exists starts
        // it; StaticObjects.timer then runs it 1 ms from now and every minute after, and
        // commandAction cancels that timer on exit.
        if (PrayerMidlet.instance.azanChecker == null) {
            PrayerMidlet.instance.azanChecker = new AzanChecker();
            StaticObjects.timer = new Timer();
            StaticObjects.timer.schedule(PrayerMidlet.instance.azanChecker, 1, 60000);
        }
    }

    //==========================================================================
    // Build the prayer times text to send by SMS
    //==========================================================================
    private String getprayerTimesSMS() {
        // Message layout: a header line with the country and city, six lines of prayer name and
        // time, then a closing line; every line but the last ends with a newline.
        StringBuffer buffer = new StringBuffer("");
        buffer.append(StaticObjects.language.getText(Language.PTInfo) + " " + StaticObjects.countryName + " - " + city + "\n");
        for (int j = 0; j < 6; j++) {
            buffer.append(salwat[j] + " " + prayerTime[j] + "\n");
        }
        buffer.append(StaticObjects.language.getText(Language.SentFromPT));
        return buffer.toString();
    }

    /**
     * Converts a Gregorian date, moved by shift days, to a Hijri date by arithmetic. The shifted
     * date is rebuilt through Calendar so that month and year roll over. z is then its Julian Day
     * Number, and the rest is integer arithmetic on 30-year cycles of 10631 days. Java's integer
     * division truncates toward zero, and the formulas rely on that: for January, (1 - 14) / 12 is
     * -1.
     */
    private Mydate MeladyToHijri(Mydate meladyDate, int shift) {
        long n, z;
        int j, k;

        int day = meladyDate.getDay();
        int month = meladyDate.getMonth();
        int year = meladyDate.getYear();

        // Hour, minute and second keep the current time of day; only the date fields are replaced
        // before the shift is added in milliseconds.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, day);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.YEAR, year);
        // Apply the shift in days
        long shifted = cal.getTime().getTime() + (shift * 86400000);

        // adjust Hijri dates according to required date
        cal = Calendar.getInstance();
        cal.setTime(new Date(shifted));

        day = cal.get(Calendar.DATE);
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);
        // Worked example with shift 0 for 1 January 2000: z = 2483334 + 336 - 51 + 1 - 32075 =
        // 2451545, the Julian Day Number of that date.
        z = 1461 * (year + 4800 + (month - 14) / 12) / 4
                + 367 * (month - 2 - 12 * ((month - 14) / 12)) / 12
                - 3 * ((year + 4900 + (month - 14) / 12) / 100) / 4
                + day - 32075;
        // Continuing the example: j = 513737, n = 48 full 30-year cycles, and the remainder after
        // those cycles, offset by 354, is j = 3803.
        j = (int) (z - 1948440 + 10632);
        n = (j - 1) / 10631;
        j = (int) (j - 10631 * n + 354);
        // k is the year within the cycle; for j = 3803 the first product is 1 * 10 and the second
        // is 0, so k = 10.
        k = ((10985 - j) / 5316) * ((50 * j) / 17719) + (j / 5670) * ((43 * j) / 15238);
        // j becomes the day of the Hijri year: 3803 - 1 * 3543 - 0 + 29 = 289.
        j = j - ((30 - k) / 15) * ((17719 * k) / 50) - (k / 16) * ((15238 * k) / 43)
                + 29;
        // Month from the day of the year: 24 * 289 / 709 = 9, day = 289 - 6381 / 24 = 24, year =
        // 30 * 48 + 10 - 30 = 1420, giving 24 Ramadan 1420. The month is 1..12 and indexes the
        // month name arrays after subtracting 1.
        month = 24 * j / 709;
        day = j - (709 * month / 24);
        year = (int) (30 * n + k - 30);
        return new Mydate(day, month, year);
    }

    //==========================================================================
    // Convert a date to Mydate and record the day of week
    //==========================================================================
    private Mydate getMydate(Date date) {
        // Returns the date part of date and, as a side effect, sets dayOfWeek with Saturday as 0
        // and Friday as 6.
        Mydate mydate = new Mydate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        mydate.setDay((calendar.get(Calendar.DAY_OF_MONTH)));
        mydate.setMonth(calendar.get(Calendar.MONTH) + 1);
        mydate.setYear(calendar.get(Calendar.YEAR));
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) % 7;
        return mydate;
    }

    //----------------------------------------------------------------------

    public void freeResources() {
        // Releases the arrays and images and stops Task and QeblaTask. paint reads salwat and the
        // images, so it must not run after this; commandAction calls it just before quitting.
        // StaticObjects.timer and the azan checker keep running here.
        prayerTime = null;
        backImageForTwoLines = null;
        backImage = null;
        backImageForTwoLines=null;

        sandGlass = null;

        salwat = null;
        days = null;
        if (timer != null) {
            timer.cancel();
        }
        if (qeblaTimer != null) {
            qeblaTimer.cancel();
        }
        timer = null;
        System.gc();
    }

    /**
     * Picks one of ten hourglass images by how much of the time between the previous and the next
     * prayer has passed. Times are measured in minutes of the day and wrapped past midnight by
     * adding 1440. Example: previous 12:00 (720), next 15:30 (930) and now 13:45 (825) give 105 of
     * 210 minutes, percentage 50, step 5 and the image /sandglass/5.png.
     */
    private Image getSandGlassImage() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // get minute and hour of now
        long currentTime;
        long nextPrayerTime;
        long previousPrayerTime;
        long curreentTimePreviousPrayerDiff;
        long totalTimeBetweenPrayers;

        Image sandglass = null;
        currentTime = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        // get next prayer time
        nextPrayerTime = (AzanChecker.timesStruct.prayerTimes[StaticObjects.nextPrayer][0]) * 60
                + (AzanChecker.timesStruct.prayerTimes[StaticObjects.nextPrayer][1]);
        // Shorouq is never taken as the previous prayer: for nextPrayer 2 the conditional uses 0
        // instead of 1. For nextPrayer 0 the index is (6 - 1) % 6 = 5, isha, so that interval runs
        // across midnight.
        previousPrayerTime = (AzanChecker.timesStruct.prayerTimes[(6 + ((StaticObjects.nextPrayer - 1 == 1) ? 0 : StaticObjects.nextPrayer - 1)) % 6][0]) * 60
                + (AzanChecker.timesStruct.prayerTimes[(6 + ((StaticObjects.nextPrayer - 1 == 1) ? 0 : StaticObjects.nextPrayer - 1)) % 6][1]);
        // get the time passed since the previous prayer and the time between the two prayers
        curreentTimePreviousPrayerDiff = ((currentTime - previousPrayerTime) < 0) ? currentTime - previousPrayerTime + 1440 : currentTime - previousPrayerTime;
        totalTimeBetweenPrayers = ((nextPrayerTime - previousPrayerTime) < 0) ? (nextPrayerTime - previousPrayerTime) + 1440 : nextPrayerTime - previousPrayerTime;
        percentage = (int) ((curreentTimePreviousPrayerDiff * 100) / (totalTimeBetweenPrayers));

        // Maps 1..100 to steps 1..10 by tens (1..10 gives 1, 41..50 gives 5, 91..100 gives 10),
        // and 0 to 1. Any other value matches no band and is kept as it is, so the resource name
        // uses the raw number. When that image cannot be loaded, the IOException leaves the result
        // null, and drawBasics then skips both the hourglass and the clock.
        for (int i = 0; i < 10; i++) {
            if (percentage == 0) {
                percentage = 1;
                break;
            }
            if (percentage > i * 10 && percentage <= (i + 1) * 10) {
                percentage = (i + 1);
                break;
            }
        }

        try {
            // load the correct image
            sandglass = Image.createImage("/sandglass/" + percentage + ".png");
        } catch (IOException ex) {
            sandglass = null;

        }
        return sandglass;
    }

    /**
     * cityLines, the wrapped city name, must be set before the first paint. Its length (one line or
     * more) chooses the background image and the vertical text positions.
     */
    private void loadCity() {
        // readCityData fills StaticObjects.cityName and countryName, which are copied here; 150 is
        // the wrap width in pixels, measured with cityfont.
        PrayerMidlet.instance.readCityData();
        city = StaticObjects.cityName;
        country = StaticObjects.countryName;
        cityText = city;
        cityLines = wrap(cityText, 150);
    }

    //==========================================================================
    // calculates remaining time to next prayer
    //==========================================================================
    private void calcReminTime() {
        // Works in whole minutes: seconds are zeroed on both ends, so the countdown drops one
        // minute per clock minute. A next prayer earlier in the day than now is taken as
        // tomorrow's by adding a day. Example: now 22:00 and next fajr 04:30 give -63000 s, plus
        // 86400 = 23400 s, so 6 h 30 min and "06:30 hour". It reads AzanChecker.timesStruct, which
        // must be filled before the constructor runs.
        long RemainTime;
        nextPrayer = StaticObjects.nextPrayer;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // get current hour and minute
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // calculate remaining time
        RemainTime = calendar.getTime().getTime();
        calendar.set(Calendar.HOUR_OF_DAY, AzanChecker.timesStruct.prayerTimes[StaticObjects.nextPrayer][0]);
        calendar.set(Calendar.MINUTE, AzanChecker.timesStruct.prayerTimes[StaticObjects.nextPrayer][1]);
        RemainTime = (calendar.getTime().getTime() - RemainTime) / 1000;
        if (RemainTime < 0) {
            RemainTime = RemainTime + 24 * 3600;
        }
        // create a remaining time string
        long hours = (RemainTime / 3600);
        long minutes = ((RemainTime % 3600) / 60);
        String time = timeStyle(hours) + (":") + timeStyle(minutes);
        String hourArOrEng = (Language.language == Language.ARABICLANG) ? "ساعة " : " hour";
        remainingTime = time + hourArOrEng;

    }

    // pad values below 10 with a leading zero
    private String timeStyle(long value) {
        // Two-digit field for the countdown: 5 becomes "05", or the Arabic-Indic zero and five in
        // Arabic, and 10 and above are printed as they are. Hours stay below 24 because
        // calcReminTime wraps at one day.
        if (value < 10) {
            return (Language.language == Language.ARABICLANG) ? new StringBuffer().append(mapNumberToArabic(Integer.parseInt("0"))).append("").append(mapNumberToArabic((int) value)).toString() : new StringBuffer().append("0").append(value).toString();
        } else {
            return (Language.language == Language.ARABICLANG) ? new StringBuffer().append("").append(mapNumberToArabic((int) value)).toString() : new StringBuffer().append("").append(value).toString();
        }
    }

    private String timeStyle(int value) {
        if (value < 10) {
            return (Language.language == Language.ARABICLANG) ? new StringBuffer().append(mapNumberToArabic(Integer.parseInt("0"))).append("").append(mapNumberToArabic(value)).toString() : new StringBuffer().append("0").append(value).toString();
        } else {
            return (Language.language == Language.ARABICLANG) ? new StringBuffer().append("").append(mapNumberToArabic(value)).toString() : new StringBuffer().append("").append(value).toString();
        }
    }

    /**
     * Formats each row of AzanChecker.timesStruct.prayerTimes (hour, minute) as a two-digit
     * "HH:MM" string; for example {5, 7} gives "05:07". It writes the result into prayerTime and
     * StaticObjects.prayersTimes, which drawPrayerTable shows. An hour outside 0..23 stops the
     * loop at that row, and that row and the later ones keep what they held (null on the first
     * call). Task calls this again on every run, so a changed table is picked up.
     */
    private void setPrayerTime() {
        // loop each element in the array
        for (int j = 0; j < prayerTime.length; j++) {
            String prayerHour = (Language.language == Language.ARABICLANG) ? new StringBuffer().append("").append(mapNumberToArabic(AzanChecker.timesStruct.prayerTimes[j][0])).toString() : new StringBuffer().append("").append(AzanChecker.timesStruct.prayerTimes[j][0]).toString();
            String prayerMinute = (Language.language == Language.ARABICLANG) ? new StringBuffer().append("").append(mapNumberToArabic(AzanChecker.timesStruct.prayerTimes[j][1])).toString() : new StringBuffer().append("").append(AzanChecker.timesStruct.prayerTimes[j][1]).toString();
            // refer to an error on Hour data to exit the loop
            if (AzanChecker.timesStruct.prayerTimes[j][0] < 0 || AzanChecker.timesStruct.prayerTimes[j][0] > 23) {
                return;
            }
            if (AzanChecker.timesStruct.prayerTimes[j][0] < 10) {
                // add 0 before the Hour if it is less than 10
                prayerHour =
                        (Language.language == Language.ARABICLANG) ? new StringBuffer().append(mapNumberToArabic(0)).append(mapNumberToArabic(Integer.parseInt(prayerHour))).toString() : new StringBuffer().append("0").append(prayerHour).toString();
            }
            if (AzanChecker.timesStruct.prayerTimes[j][1] < 10) {
                // add 0 before the minute if it is less than 10
                prayerMinute =
                        (Language.language == Language.ARABICLANG) ? new StringBuffer().append(mapNumberToArabic(0)).append(mapNumberToArabic(Integer.parseInt(prayerMinute))).toString() : new StringBuffer().append("0").append(prayerMinute).toString();
            }
            prayerTime[j] = new StringBuffer().append(prayerHour).append(":").append(prayerMinute).toString();
            // store data to static
            StaticObjects.prayersTimes[j] = prayerTime[j];
        }
    }

    //----------------------------------------------------------------------
    //==========================================================================
    // Load Correct image for two lines or normal size for name of the city
    //==========================================================================
    private void loadCorrectImage() {
        // Both images share one try, so if PTView.png fails, country-name.png is not tried and
        // both end up null; drawBasics then draws no background.
        try {
            backImage = Image.createImage("/PTView.png");
            backImageForTwoLines = Image.createImage("/country-name.png");
        } catch (IOException e) {
            backImage = null;
            backImageForTwoLines=null;

        }
    }
    //----------------------------------------------------------------------

    protected void paint(Graphics g) {
        // The call order gives the layering: background, hourglass and date first, then the time
        // table, text and compass icons, and the menu last so it covers the rest. calcReminTime
        // runs on every paint, not only on timer ticks, so the countdown is current whenever the
        // screen repaints.
        g.setColor(0xFFFFFF);
        calcReminTime();
        drawBasics(g);
        drawPrayerTable(g);
        drawBoldText(g);
        drawAngles(g);
        if (submenu) {
            optionsMenu.paint(g);
        }
        // Setting pressLock here re-enables input once the screen has been drawn; the soft key
        // handling in keyPressed and pointerPressed, and commandAction, do nothing while it is
        // false.
        PrayerMidlet.pressLock = true;
    }
    /**
     * Scratch x position, reassigned by drawPrayerTable for each cell.
     */
    int xLeft = 35;
    int xRight = 50;

    /**
     * Draws the prayer names image and the six times in a 3 by 2 grid: fajr, shorouq and dohr on
     * row y 162, and asr, maghrib and isha on row y 203. Arabic reads right to left, so index 0
     * takes the rightmost column, x 172, instead of x 25. The name image is loaded on every paint;
     * if it fails, the IOException skips the times too.
     */
    private void drawPrayerTable(Graphics g) {

        try {
            Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, FONT_SIZE_GLOBAL);
            // set graphics to bold text
            //set graphics to text color
            g.setFont(font);
            g.setColor(0x5B1806);
            String[] shownTimes = new String[6];

            shownTimes = StaticObjects.prayersTimes;

            Image salawatName = null;
            if (Language.language == Language.ARABICLANG) {
                salawatName = Image.createImage("/text/AR-text.png");
            } else {
                salawatName = Image.createImage("/text/EN-text.png");
            }

            // Moves the Arabic digits two pixels to the right.
            int x = (Language.language == Language.ARABICLANG) ? 2 : 0;
            // draw salwat name and prayer time

            g.drawImage(salawatName, 13, 142, Graphics.TOP | Graphics.LEFT);
            int[] arabicX = {172, 98, 25, 172, 98, 25};
            int[] englishX = {25, 98, 172, 25, 98, 172};
            int[] y = {162, 162, 162, 203, 203, 203};

            for (int i = 0; i < shownTimes.length; i++) {
                xLeft = (Language.language == Language.ARABICLANG) ? arabicX[i] : englishX[i];
                g.drawString(shownTimes[i], xLeft + x, y[i], Graphics.TOP | Graphics.LEFT);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    private Image cersor;

    /**
     * Loads the image that drawBasics draws at (62, 38). On failure cersor keeps its previous
     * value, null at first, and drawBasics then skips it.
     */
    public void setCersor(String bgpath) {
        try {
            cersor = Image.createImage(bgpath);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    //----------------------------------------------------------------------
    String[] arHijriMonths = {"محرم", "صفر", "ربيع الأول", "ربيع الثاني", "جمادي الأول", "جمادي الثاني", "رجب", "شعبان", "رمضان", "شوال", "ذو القعدة", "ذو الحجة"};
    /**
     * Indexed by Hijri month minus 1, in the same order as arHijriMonths.
     */
    String[] engHijriMonths = {"Muharram", "Safar", "Raby-al-Awal", "Raby-al-Thany", "Jumaada Awal", "jumaada Thany", "Rajab", "Sha'abam", "Ramadhan", "Shawwaal", "Dhu Al Qidah", "Dhu Al-Hijjah"};
    /**
     * Set by formatHour and read by formatMin, so formatHour must run first; the string
     * concatenation in drawBasics evaluates left to right, which keeps that order.
     */
    boolean pm;

    /**
     * Draws the background, the cursor and hourglass images, the Hijri date line and the clock.
     * The date is today's date moved by StaticObjects.hijriDateCorrection days. In English the
     * empty "from" and suffix leave extra spaces, for example "24  Ramadhan 1420  ". The date line
     * is centred by its width, and the clock is drawn at x 77 only when the hourglass image
     * exists.
     */
    private void drawBasics(Graphics g) {

        //==========================================================================
        // Get current date
        //==========================================================================
        Mydate curDate = new Mydate(getMydate(new Date()));
        // adjust date to HIJRI date
        Mydate curDateHijri = MeladyToHijri(curDate, StaticObjects.hijriDateCorrection);
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, FONT_SIZE_GLOBAL);
        //==========================================================================
        // draw back ground images
        //==========================================================================
        if (backImage != null) {
            g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        // A city name wrapped onto more than one line gets the extra background strip at (30,
        // 241).
        if(cityLines.length!=1){
            if (backImageForTwoLines != null) {
                g.drawImage(backImageForTwoLines, 30, 241, Graphics.TOP | Graphics.LEFT);
            }
        }

        if (cersor != null) {
            g.drawImage(cersor, 62, 38, Graphics.TOP | Graphics.LEFT);
        }
        // draw sand glass image
        if (sandGlass != null) {
            g.drawImage(sandGlass, 118, 120, Graphics.TOP | Graphics.LEFT);
        }
        //==========================================================================
        // configure font and write date according to that font in center
        //==========================================================================
        g.setColor(0x5B1806);

        g.setFont(font);
        StringBuffer strBuffer = new StringBuffer();

        String day = (Language.language == Language.ARABICLANG) ? mapNumberToArabic(curDateHijri.getDay()) : new StringBuffer().append(curDateHijri.getDay()).append("").toString();
        strBuffer.append(day);
        strBuffer.append(" ");

        String from = (Language.language == Language.ARABICLANG) ? "من" : "";
        strBuffer.append(from);
        strBuffer.append(" ");

        // getMonth is 1..12 from MeladyToHijri, so the index is 0..11.
        String monthName = (Language.language == Language.ARABICLANG) ? arHijriMonths[curDateHijri.getMonth() - 1] : engHijriMonths[curDateHijri.getMonth() - 1];

        strBuffer.append(monthName);
        strBuffer.append(" ");

        String year = (Language.language == Language.ARABICLANG) ? mapNumberToArabic(curDateHijri.getYear()) : new StringBuffer().append(curDateHijri.getYear()).append("").toString();
        strBuffer.append(year);
        strBuffer.append(" ");

        String Hijrii = (Language.language == Language.ARABICLANG) ? "هـ" : "";
        strBuffer.append(Hijrii);
        strBuffer.append(" ");

        int x = (Language.language == Language.ARABICLANG) ? 135 : 145;

        text = strBuffer.toString();
        int dateY = 228;
        if(cityLines.length==2){
            dateY=225;
        }
        // Centred: on a 240 px wide screen, a 100 px wide string starts at x 70.
        g.drawString(text, (getWidth() - font.stringWidth(text)) / 2, dateY, Graphics.TOP | Graphics.LEFT);

        // draw Current Time Text
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        g.setFont(font);

        // Update hours & minutes
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // Examples: 13:05 gives "01:05  pm", 00:30 gives "00:30  am" and 12:00 gives "12:00  pm".
        text = formatHour(cal.get(Calendar.HOUR_OF_DAY)) + ":" + formatMin(cal.get(Calendar.MINUTE));

        // Recomputes dayOfWeek with Saturday as 0, as getMydate does.
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) % 7;

        if (sandGlass != null) {
            int timeY = 275;
            if(cityLines.length==1){
                timeY = 273;
            }

            g.drawString(text, 77, timeY, Graphics.TOP | Graphics.LEFT);
        }
    }

    //==========================================================================
    // add 0 before hour if it's less than 10
    //==========================================================================
    private String formatHour(int hour) {
        // sets pm for the minute suffix
        if (hour < 10) {
            // Hours 0..9 are morning: 7 gives "07" and am.
            pm = false;
            return (Language.language == Language.ARABICLANG) ? new StringBuffer().append(mapNumberToArabic(Integer.parseInt("0"))).append("").append(mapNumberToArabic(hour)).toString() : new StringBuffer().append("0").append(hour).toString();
        } else {
            // 10 and 11 are am, while 12 stays 12 and is pm.
            if (hour <= 12) {
                pm = false;
                if (hour == 12) {
                    pm = true;
                }
                return (Language.language == Language.ARABICLANG) ? new StringBuffer().append("").append(mapNumberToArabic(hour)).toString() : new StringBuffer().append("").append(hour).toString();
            } else {
                // Hours 13..23 drop by 12, so 13 gives "01" pm and 23 gives "11" pm. No hour from
                // 0 to 23 reaches the final empty return.
                if (hour > 12) {
                    hour -= 12;
                    pm = true;
                    if (hour < 10) {
                        return (Language.language == Language.ARABICLANG) ? new StringBuffer().append(mapNumberToArabic(Integer.parseInt("0"))).append("").append(mapNumberToArabic(hour)).toString() : new StringBuffer().append("0").append(hour).toString();
                    } else {
                        if (hour <= 12) {
                            return (Language.language == Language.ARABICLANG) ? new StringBuffer().append("").append(mapNumberToArabic(hour)).toString() : new StringBuffer().append("").append(hour).toString();
                        }
                    }
                }

            }
        }
        return "";
    }

    //==========================================================================
    // add pm or am after minute
    //==========================================================================
    private String formatMin(int l) {
        // l value is a minute; the am or pm sign follows it
        if (pm) {
            // The English am or pm follows two spaces; the Arabic mark follows the digits
            // directly, with one trailing space.
            if (Language.language == Language.ARABICLANG) {
                if (l < 10) {
                    return new StringBuffer().append(mapNumberToArabic(0)).append(mapNumberToArabic(l)).append("م ").toString();
                } else {
                    return new StringBuffer().append(mapNumberToArabic(l)).append("م ").toString();
                }
            } else {
                if (l < 10) {
                    return new StringBuffer().append("0").append(l).append("  pm").toString();
                } else {
                    return new StringBuffer().append(l).append("  pm").toString();

                }
            }

        } else {
            if (Language.language == Language.ARABICLANG) {
                if (l < 10) {
                    return new StringBuffer().append(mapNumberToArabic(0)).append(mapNumberToArabic(l)).append("ص ").toString();
                } else {
                    return new StringBuffer().append(mapNumberToArabic(l)).append("ص ").toString();
                }
            } else {
                if (l < 10) {
                    return new StringBuffer().append("0").append(l).append("  am").toString();
                } else {
                    return new StringBuffer().append(l).append("  am").toString();

                }
            }
        }

    }

    //==========================================================================
    // mapping numbers according to arabic number format
    //==========================================================================
    private String mapNumberToArabic(int num) {
        // Works on the decimal text of num. Example: 45 gives '4' (52) + 1584 = 1636 and '5' (53)
        // + 1584 = 1637, which are U+0664 and U+0665, the Arabic-Indic four and five. Only digit
        // characters map to digits, so num is expected to be non-negative.
        StringBuffer mappedText = new StringBuffer();
        String buf = Integer.toString(num);
        int code;
        int bufLen = buf.length();
        for (int i = 0; i < bufLen; i++) {
            code = buf.charAt(i); // Read the char
            code += 1584; // Shift the digit to the Arabic-Indic digit
            mappedText.append((char) code); // Append to mappedtext
        }
        return mappedText.toString();
    }

    //----------------------------------------------------------------------
    private int[] getSpaces(String s) {
        // Returns the break points for wrap: 0, the index of every space, then the last index.
        // Example: "Abu Dhabi City" (14 chars) gives {0, 3, 9, 13}. wrap cuts from one entry to
        // the next entry plus one, so the first slice starts on a character and later slices start
        // on a space that trim removes.
        Vector spacesPos = new Vector();
        //The beginning of the String is counted as a space
        spacesPos.addElement(new Integer(0));
        //Traverse all characters in the string and gather the spaces
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ' ') {
                spacesPos.addElement(new Integer(i));
            }
        }
        //Always put the final character in the list of spaces
        spacesPos.addElement(new Integer(s.length() - 1));
        return getIntArrayFromVector(spacesPos);
    }

    //----------------------------------------------------------------------
    private int[] getIntArrayFromVector(Vector v) {
        int[] retVal = new int[v.size()];
        for (int i = 0; i < v.size(); i++) {
            retVal[i] = ((Integer) v.elementAt(i)).intValue();
        }
        return retVal;
    }

    //----------------------------------------------------------------------
    String[] cityLines;
    /**
     * Same face, style and size as the font drawBoldText uses for the city, so the width measured
     * while wrapping matches the drawn width. FONT_SIZE_GLOBAL is a static final compile-time
     * constant, so using it here, before its declaration, is allowed.
     */
    Font cityfont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, FONT_SIZE_GLOBAL);
    String cityText;

    private int getStringWidth(String str) {
        char[] array = str.toCharArray();
        return cityfont.charsWidth(array, 0, array.length);
    }

    //----------------------------------------------------------------------
    public String[] wrap(String str, int reqWidth) {
        //take a string as argument and width to wrap on. Returns array of wrapped strings;
        str = str.trim(); // remove the left and right spaces 
        // Greedy: from start, end advances while the slice up to spacesPos[end] is narrower than
        // reqWidth, then steps back to the last break that fits. Example: "Abu Dhabi City",
        // narrower than 150 px, runs end to 4 and back to 3, so one line holds the whole name and
        // start = 3 ends the loop. An empty string gives the breaks {0, -1} and a single empty
        // line.
        int start, end;
        int[] spacesPos = getSpaces(str);
        Vector slices = new Vector();
        start = 0;
        end = 1;
        while (start < spacesPos.length - 1) {
            while (end < spacesPos.length) {
                // as long as the width of the substring < reqwidth, keep on adding. When it reaches it, add the words from start to end-1 position
                if (getStringWidth(str.substring(spacesPos[start], spacesPos[end] + 1)) >= reqWidth) {
                    break;
                }
                end++;
            }
            end--;
            if (end == start) {
                // a single word wider than reqWidth gets a line of its own
                end = start + 1;
            }
            slices.addElement(str.substring(spacesPos[start], spacesPos[end] + 1).trim());
            start = end;
        }
        String[] retVal = new String[slices.size()];
        slices.copyInto(retVal);
        return retVal;
    }

    /**
     * Draws the city, but only when cityLines has one entry, then the "remaining time until
     * <prayer>" labels, the soft key labels and the countdown. The labels are centred on the
     * screen and then pushed right by fixed amounts. The medium font height is stored in sizefont,
     * which pointerPressed uses to find the bottom strip, so a tap before the first paint sees 0.
     */
    private void drawBoldText(Graphics g) {

        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, FONT_SIZE_GLOBAL);
        // set graphics to bold text
        g.setFont(font);
        //set graphics to text color
        g.setColor(0x5B1806);

        int cityY = (Language.ARABICLANG == Language.language) ? 251 : 249;
        if (cityLines.length == 1) {
            g.drawString(city, getWidth() / 2 - font.stringWidth(city) / 2, cityY, Graphics.TOP | Graphics.LEFT);
        }
        //==========================================================================
        // draw remaining time title and next prayer name
        //==========================================================================
        Font fontTime = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, FONT_SIZE_GLOBAL);

        g.setFont(fontTime);
        //set graphics to text color
        g.setColor(0x5B1806);

        if (Language.language == Language.ARABICLANG) {
            text = StaticObjects.language.getText(Language.remainingTime);
            g.drawString(text, getWidth() / 2 - font.stringWidth(text) / 2 + 54, 60, Graphics.TOP | Graphics.LEFT);

            // salwat[nextPrayer] needs calcReminTime to have set nextPrayer, which paint does
            // first.
            text = StaticObjects.language.getText(Language.until) + " " + salwat[nextPrayer];
            g.drawString(text, getWidth() / 2 - font.stringWidth(text) / 2 + 58, 76, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawString("Remaining", getWidth() / 2 - font.stringWidth("Remaining") / 2 + 51, 45, Graphics.TOP | Graphics.LEFT);
            text = "time " + StaticObjects.language.getText(Language.until);
            g.drawString(text, getWidth() / 2 - font.stringWidth(text) / 2 + 57, 62, Graphics.TOP | Graphics.LEFT);
            g.drawString(salwat[nextPrayer], getWidth() / 2 - font.stringWidth(salwat[nextPrayer]) / 2 + 60, 75, Graphics.TOP | Graphics.LEFT);
        }

        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        g.setFont(font);

        // get sizeFont
        sizefont = font.getHeight();

        // draw the soft key labels
        g.drawString(StaticObjects.language.getText(Language.options), 5, getHeight() - 14 - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        // Anchored at its top right, the right label ends 5 px from the right edge.
        g.drawString(StaticObjects.language.getText(Language.Exit), getWidth() - 5, getHeight() - 14 - font.getHeight() / 2, Graphics.TOP | Graphics.RIGHT);


        //==========================================================================
        // draw remaining time
        //==========================================================================
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, FONT_SIZE_GLOBAL);

        g.setFont(font);
        int x = (Language.language == Language.ARABICLANG) ? 50 : 56;
        int yPos = (Language.language == Language.ARABICLANG) ? 95 : 92;
        g.drawString(remainingTime, getWidth() / 2 - font.stringWidth(remainingTime) / 2 + x, yPos, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * A result of -1, meaning the platform will ask the user, counts as allowed here, as does 1.
     */
    private boolean isDeniedAccessPermissions() {
        // checkPermission returns 0 when the SMS permission is denied
        String sendPermission = "javax.wireless.messaging.sms.send";
        return PrayerMidlet.instance.checkPermission(sendPermission) == 0;
    }

    //----------------------------------------------------------------------
    public void showConfirmationAlert() {
        // Shows a Yes/No alert that commandAction answers. With two commands added, MIDP makes the
        // alert modal, so it waits for Yes or No, and setting pressLock lets commandAction accept
        // the answer.
        Alert alert = new Alert(StaticObjects.language.getText(Language.confirmation),
                StaticObjects.language.getText(Language.areUSure), null,
                AlertType.CONFIRMATION);
        alert.addCommand(yes);
        alert.addCommand(no);
        alert.setCommandListener(this);
        PrayerMidlet.instance.display.setCurrent(alert);
        PrayerMidlet.pressLock = true;
    }

    /**
     * Acts only while pressLock is true. Yes stops Task and QeblaTask through freeResources, stops
     * the azan checker's StaticObjects.timer and quits. No returns to this canvas and clears
     * pressLock until the next paint sets it again.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (PrayerMidlet.pressLock) {
            if (command == yes) {
                PrayerMidlet.pressLock = false;
                if (timer != null) {
                    timer.cancel();
                }
                freeResources();
                StaticObjects.timer.cancel();
                PrayerMidlet.instance.quitApp();
            } else if (command == no) {
                PrayerMidlet.instance.display.setCurrent(this);
                PrayerMidlet.pressLock = false;
            }
        }
        return;
    }

    /**
     * Opens or closes the options menu overlay and repaints, since paint draws the menu only while
     * the flag is set.
     */
    public void setSubmenu(boolean submenu) {
        this.submenu = submenu;
        repaint();
    }

    /**
     * With the menu open, every key, soft keys included, goes to optionsMenu and the method
     * returns. Otherwise only the two soft keys act, and only while pressLock is set.
     */
    protected void keyPressed(int key) {
        if (submenu) {
            System.out.println("=========     left key pressed  with menu");
            optionsMenu.keyPressed(key);
            repaint();
            return;
        }
        if (PrayerMidlet.pressLock) {

            // -6 is the left soft key, -7 the right soft key
            if (key == -6) {
                System.out.println("=========     left key pressed  without menu");
                setSubmenu(true);
                optionsMenu.keyPressed(key);
                repaint();
            } else {
                if (key == -7) {
                    System.out.println("=========     right key pressed");
                    // pressLock is cleared first and showConfirmationAlert sets it again, so
                    // commandAction will accept the answer.
                    PrayerMidlet.pressLock = false;
                    showConfirmationAlert();
                }
            }

        }

    }

    /**
     * True between shorouq and maghrib, as computed by getQeblaDirection; drawAngles shows the sun
     * only then.
     */
    private boolean isMorning = true;
    /**
     * Compass radius in pixels: the sun sits at 50 and the Kaaba at 49 from the centre.
     */
    private double Raduis = 50.0;

    /**
     * Recomputes today's prayer times from the stored coordinates, time zone and methods, not from
     * AzanChecker, to decide isMorning. It then turns the Kaaba bearing and the sun bearing into
     * pixel offsets on a circle around the compass centre. The angles from PrayerTimes are
     * converted from radians to degrees and brought into 0..360.
     */
    private void getQeblaDirection() {
        PrayerTimesStruct aPrayerTimes = new PrayerTimesStruct();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int[] aDate = new int[3]; // it is an array to store day , month , year
        aDate[0] = calendar.get(Calendar.DAY_OF_MONTH);
        aDate[1] = calendar.get(Calendar.MONTH) + 1;
        aDate[2] = calendar.get(Calendar.YEAR);

        CityData cityData = new CityData();
        cityData.setiLatitude(StaticObjects.latitude);
        cityData.setiLongitude(StaticObjects.longitude);
        cityData.setiTimeZone(StaticObjects.timeZone);

        PrayerTimes prayerTimes = new PrayerTimes(cityData);
        prayerTimes.latitude = StaticObjects.latitude;
        prayerTimes.longitude = StaticObjects.longitude;
        prayerTimes.Init(StaticObjects.calcMethod, StaticObjects.asrMethod);
        prayerTimes.GetPrayerTimes(aDate, aPrayerTimes, StaticObjects.isSummerTime);
        // Row 1 is shorouq and row 4 is maghrib, the same order as salwat.
        int shorouqHour = aPrayerTimes.prayerTimes[1][0];
        int shorouqMin = aPrayerTimes.prayerTimes[1][1];
        int maghribHour = aPrayerTimes.prayerTimes[4][0];
        int maghribMin = aPrayerTimes.prayerTimes[4][1];
        //get current hour
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);
        // Strictly between the two times, to the minute: with shorouq at 06:10 and maghrib at
        // 17:45, 06:10 is not morning, 06:11 and 17:44 are, and 17:45 is not.
        if ((nowHour > shorouqHour && nowHour < maghribHour)
                || (nowHour == shorouqHour && nowMinute > shorouqMin)
                || (nowHour == maghribHour && nowMinute < maghribMin)) {
            isMorning = true;
        } else {
            isMorning = false;
        }

        northAngle = prayerTimes.GetNorthQiblaDir(StaticObjects.isSummerTime ? 1 : 0);

        northAngle = (northAngle) * 180 / Math.PI;

        if (northAngle < 0) {
            northAngle = northAngle + 360;
        } else {
            if (northAngle > 360) {
                northAngle = northAngle - 360;
            }
        }

        sunAngle = prayerTimes.GetSunQiblaDir(StaticObjects.isSummerTime ? 1 : 0);
        sunAngle = sunAngle * 180 / Math.PI;
        if (sunAngle < 0) {
            sunAngle = sunAngle + 360;
        } else {
            if (sunAngle > 360) {
                sunAngle = sunAngle - 360;
            }
        }

        // The sun is placed relative to the Kaaba direction: its drawing angle is northAngle minus
        // sunAngle, for example 120 - 200 = -80, plus 360 = 280.
        double sundrawingAngle = northAngle - sunAngle;
        if (sundrawingAngle < 0) {
            sundrawingAngle = sundrawingAngle + 360;
        } else {
            if (sundrawingAngle > 360) {
                sundrawingAngle = sundrawingAngle - 360;
            }
        }

        // move clock vision 90 degree
        double tempNorth = northAngle, tempSun = sundrawingAngle;
        // Subtracting 90 makes angle 0 point up: 0 becomes 270, and cos 270 = 0 with sin 270 = -1
        // puts the icon straight above the centre. Screen y grows downward, so growing angles turn
        // clockwise, with 90 landing to the right.
        tempNorth -= 90;
        if (tempNorth < 0) {
            tempNorth = tempNorth + 360;
        } else {
            if (tempNorth > 360) {
                tempNorth = tempNorth - 360;
            }
        }


        tempSun -= 90;
        if (tempSun < 0) {
            tempSun = tempSun + 360;
        } else {
            if (tempSun > 360) {
                tempSun = tempSun - 360;
            }
        }

        // Casting to int truncates toward zero, so the offsets are whole pixels within the radius.
        north_Xaxis = (int) ((Raduis - 1) * Math.cos(tempNorth * Math.PI / 180));
        north_Yaxis = (int) ((Raduis - 1) * Math.sin(tempNorth * Math.PI / 180));


        sun_Xaxis = (int) (Raduis * Math.cos(tempSun * Math.PI / 180));
        sun_Yaxis = (int) (Raduis * Math.sin(tempSun * Math.PI / 180));

    }
    Font SystemFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, FONT_SIZE_GLOBAL);
    /**
     * Compass centre on the screen; the offsets from getQeblaDirection are added to it.
     */
    private int compassXposition = 70;
    private int compassYposition = 75;
    private double northAngle;
    private double sunAngle;
    /**
     * Fixed position of the image shown instead of the sun outside the daytime window.
     */
    private int noSunAngleXposition = 195;
    private int noSunAngleYposition = 243;
    private Image noSunAngle;
    private int ypressed;
    private int sizefont;

    /**
     * Draws the sun icon by day, or otherwise the no-sun image at (195, 243) when one has been set
     * through setNoSunAngle. The Kaaba icon is drawn last, over them, and both icons are centred
     * on their points.
     */
    private void drawAngles(Graphics g) {

        g.setColor(0xFFFFFF);
        SystemFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, FONT_SIZE_GLOBAL);
        g.setFont(SystemFont);

        if (isMorning) {

            // Icons are centred (HCENTER | VCENTER) on compass centre (70, 75) plus their
            // offset. The offsets are 0 until QeblaTask first runs.
            g.drawImage(sun, compassXposition + sun_Xaxis, compassYposition + sun_Yaxis, Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(0xFFFFFF);

        } else {

            if (getNoSunAngle() != null) {
                g.drawImage(getNoSunAngle(), noSunAngleXposition, noSunAngleYposition, Graphics.HCENTER | Graphics.VCENTER);
            }

        }
        g.drawImage(kaaba, compassXposition + north_Xaxis, compassYposition + north_Yaxis, Graphics.HCENTER | Graphics.VCENTER);

    }

    /**
     * @return the noSunAngle
     */
    public Image getNoSunAngle() {
        return noSunAngle;
    }

    /**
     * @param path the resource path of the noSunAngle image
     */
    public void setNoSunAngle(String path) {
        try {
            this.noSunAngle = Image.createImage(path);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Periodic refresh: reformats the times, recomputes the countdown and the hourglass, then
     * requests a repaint. It runs on the Timer's thread and writes fields that paint reads, and
     * repaint only queues the redraw.
     */
    static class Task extends TimerTask {

        private final PrayerTimesDisplay display;

        Task(PrayerTimesDisplay display) {
            this.display = display;
        }

        public void run() {
            display.setPrayerTime();
            display.calcReminTime();
            display.sandGlass = display.getSandGlassImage();
            display.repaint();
        }
    }

    /**
     * Recomputes the compass offsets and isMorning, then queues a repaint.
     */
    static class QeblaTask extends TimerTask {

        private final PrayerTimesDisplay display;

        public QeblaTask(PrayerTimesDisplay display) {
            this.display = display;
        }

        public void run() {
            display.getQeblaDirection();
            display.repaint();
        }
    }
    /**
     * Passed as the size to Font.getFont; 8 is the value of Font.SIZE_SMALL.
     */
    private static final int FONT_SIZE_GLOBAL = 8;

    /**
     * Called through FireListener when the menu reports Fire; the menu's listPointer is taken as
     * the 1-based item number that runMenuItem expects.
     */
    public void firePreesed() {
        runMenuItem(optionsMenu.getListPointer());
    }

    /**
     * Runs options menu entry item (1..8, in the order of menuItems), chosen by Fire or by a tap on
     * its row, then closes the menu.
     */
    private void runMenuItem(int item) {
        // A number outside 1..8 matches no case and only closes the menu at the end.
        switch (item) {
            case 1: // send
                // Sending needs the SMS send permission; without it, the error alert is shown over
                // this canvas.
                if (isDeniedAccessPermissions()) {
                    PrayerMidlet.instance.showErrorAlert(this);
                } else {
                    sendSMS sms = new sendSMS(StaticObjects.language.getText(Language.send), this);
                    // The message body is built from prayerTime, so setPrayerTime must have filled
                    // it.
                    sms.setTextToSend(getprayerTimesSMS());
                    PrayerMidlet.instance.display.setCurrent(sms);
                }
                break;
            case 2: // download azan
                // Needs a memory card. A CheckSuitablesize result of 1 starts the download, 0
                // shows a not-enough-memory error, and any other value does nothing.
                if (PrayerMidlet.instance.ckeckMemoryCard()) {
                    int checkSize = PrayerMidlet.instance.CheckSuitablesize();
                    if (checkSize == 1) {
                        DownloadAzan downAzan = new DownloadAzan(this);
                    } else {
                        if (checkSize == 0) {
                            try {
                                PrayerMidlet.instance.display.setCurrent(this);
                                // In the low-space branch pressLock stays false until this canvas
                                // is painted again.
                                PrayerMidlet.pressLock = false;
                                Thread.sleep(100);
                                PrayerMidlet.instance.showErrorAlert((Language.language == Language.ARABICLANG) ? "لا يوحد مساحة كافية" : "Not enough memory");
                                PrayerMidlet.instance.display.setCurrent(this);

                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } else {
                    try {
                        PrayerMidlet.instance.display.setCurrent(this);
                        PrayerMidlet.pressLock = false;
                        Thread.sleep(100);
                        PrayerMidlet.instance.showErrorAlert(this);

                        // Unlike the low-space branch, the no-card branch sets pressLock again
                        // itself after the alert.
                        PrayerMidlet.pressLock = true;
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case 3: // download hadith
                if (PrayerMidlet.instance.ckeckMemoryCard()) {
                    int checkSize = PrayerMidlet.instance.CheckSuitablesize();
                    if (checkSize == 1) {

                        // downloadConfirmation is called on the new object here, while the azan
                        // branch only constructs DownloadAzan.
                        DownloadHadithAudio downHadith = new DownloadHadithAudio(this);
                        downHadith.downloadConfirmation();
                    } else {
                        if (checkSize == 0) {
                            try {
                                PrayerMidlet.instance.display.setCurrent(this);
                                PrayerMidlet.pressLock = false;
                                Thread.sleep(100);
                                PrayerMidlet.instance.showErrorAlert((Language.language == Language.ARABICLANG) ? "لا يوحد مساحة كافية" : "Not enough memory");
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } else {
                    try {
                        PrayerMidlet.instance.display.setCurrent(this);
                        PrayerMidlet.pressLock = false;
                        Thread.sleep(100);
                        PrayerMidlet.instance.showErrorAlert(this);
                        PrayerMidlet.pressLock = true;
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                }
                break;
            case 4: // settings
                Settings settings = new Settings(this);
                PrayerMidlet.instance.display.setCurrent(settings);
                break;
            case 5: // update
                // Network access is checked before the update object is built; pressLock is set
                // afterwards in both cases.
                if (PrayerMidlet.instance.isDeniedNetworkAccess()) {
                    PrayerMidlet.instance.showErrorAlert();
                } else {
                    UpdateVersion update = new UpdateVersion(this);

                }
                PrayerMidlet.pressLock = true;
                break;
            case 6: // about
                // The About screen is kept in the about field, readable through getAbout, and made
                // current from there.
                this.setAbout(new About(this));
                PrayerMidlet.instance.display.setCurrent(this.getAbout());
                break;
            case 7: // help
                PrayerMidlet.instance.display.setCurrent(new InstructionsList(this));
                break;
            case 8: // exit
                this.showConfirmationAlert();
                break;
        }
        // Runs after every case, so the menu closes and the canvas repaints even when another
        // screen was made current.
        this.setSubmenu(false);
    }

    /**
     * @return the about
     */
    public About getAbout() {
        return about;
    }

    /**
     * @param about the about to set
     */
    public void setAbout(About about) {
        this.about = about;
    }

    /**
     * Taps below getHeight() - 25 - sizefont / 2 act as soft keys: the left 80 px opens the menu
     * at its first row and the right 80 px acts as key -7. Above that line, a tap selects a menu
     * row while the menu is open, or otherwise opens CountryList when it lands on the city band (y
     * 241..270, exclusive). sizefont comes from the last paint; for example, height 320 and
     * sizefont 16 put the strip below y 287.
     */
    protected void pointerPressed(int x, int y) {
        // left touch area opens the menu, right touch area acts as the right soft key

        if (y > (this.getHeight() - 25 - sizefont / 2)) {
            if (x < 0x50) {
                if (PrayerMidlet.pressLock) {
                    System.out.println("=========     left touch  pressed  without menu");
                    // Puts the menu back on its first row and reloads its items before showing it.
                    optionsMenu.listPointer = 1;
                    optionsMenu.listStart = 1;
                    optionsMenu.listEnd = optionsMenu.itemsDrawn;
                    optionsMenu.listLoadItems();

                    setSubmenu(true);

                    repaint();
                }
            }
            // With the menu open, the right area is passed to the menu as the right soft key;
            // otherwise it asks to exit.
            if (x > (this.getWidth() - 80) && x < this.getWidth()) {
                if (submenu) {
                    System.out.println("=========     left key pressed  with menu");
                    optionsMenu.keyPressed(-7);
                    repaint();
                } else {
                    System.out.println("=========     right key pressed");
                    PrayerMidlet.pressLock = false;
                    showConfirmationAlert();
                }
            }
        } else {

            // start is the top of the menu image, which sits directly above the bottom strip. The
            // item rows begin 9 px below it, each highlight_Height tall, in the same order as
            // menuItems. A tap exactly on a row boundary selects nothing.
            int start =
                    (this.getHeight() - 25 - sizefont / 2 - PrayerMidlet.instance.imageStore.getSubMenu().getHeight());

            if (submenu) {

                System.out.println("====== y pressed with sub menu " + y);

                if (y < (this.getHeight() - 25 - sizefont / 2)) {

                    if (y < ypressed) {
                        System.out.println("   y<ypressed   release point   " + y);
                    }
                    if (y > ypressed) {
                        System.out.println("   y>ypressed  release point   " + y);
                    }

                    // Example: height 320, sizefont 16 and a 200 px menu image give start 87. With
                    // highlight_Height 20, item 1 takes y 97..115 and item 2 takes y 117..135.
                    for (int item = 1; item <= 8; item++) {
                        if (y > (start + 9 + optionsMenu.highlight_Height * (item - 1)) && y < (start + 9 + optionsMenu.highlight_Height * item)) {
                            runMenuItem(item);
                            optionsMenu.reset_List_base(); // as Fire does, so the menu opens again on its first row
                        }
                    }


                }


            } else {

                // country and city Clicked
                if (y > 241 && y < 270) {
                    System.out.println("CCCIIIIIITTTTTTTYYY ccooorrrddiiinnnaattess pressed");
                    // Only constructs CountryList with this display as its argument.
                    new CountryList(this);
                }

            }
        }
    }
}
