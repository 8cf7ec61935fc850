/*
 * Paints the main prayer screen into a recording Graphics after running one of its timer tasks,
 * with the default time zone forced so the local clock reads a chosen hour. One test checks the
 * clock's am/pm suffix across two such paints. The other puts the observer at a known spot west of
 * the zone meridian, with summer time on. It then compares where the sun image lands with a
 * bearing computed here from a solar-position formula.
 */
package prayerTimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Phone;
import main.PrayerMidlet;
import main.StaticObjects;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main screen's clock and compass, drawn at chosen local hours. */
public class CompassAndClockTest {

    /** Keeps what a paint draws: texts by x, and the centred images (sun, kaaba). */
    static class Recorder extends Graphics {
        final List<String> texts = new ArrayList<String>();
        final List<int[]> centred = new ArrayList<int[]>();

        public void setColor(int rgb) {
        }

        public void setFont(Font font) {
        }

        public void drawString(String s, int x, int y, int anchor) {
            texts.add(x + " " + s);
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            // Only images anchored at their centre are kept, in drawing order, so the sun test
            // takes the first as the sun.
            if (anchor == (Graphics.HCENTER | Graphics.VCENTER)) {
                centred.add(new int[] {x, y});
            }
        }
    }

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start(true);
        Phone.waitFor(PrayerTimesDisplay.class);
    }

    /** Sets a fixed zone in which the clock now reads the given hour; returns its offset. */
    private static int zoneAt(int hour) {
        // Takes the UTC hour now and folds the wanted difference into 0..23. At 09 UTC, hour 15
        // gives 6. At 20 UTC, hour 10 gives (-10 % 24 + 24) % 24 = 14.
        int offset = ((hour - (int) (System.currentTimeMillis() / 3600000 % 24)) % 24 + 24) % 24;
        // Offsets above 12 become negative so the zone stays within GMT-11..GMT+12; the 14 above
        // becomes -10, formatted as GMT-10:00.
        offset = offset > 12 ? offset - 24 : offset;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        return offset;
    }

    /** Runs one of the screen's timer tasks, then paints the screen. */
    private static Recorder paintAfter(final boolean qibla) throws Exception {
        final Recorder g = new Recorder();
        final PrayerTimesDisplay screen = Phone.waitFor(PrayerTimesDisplay.class);
        Phone.onDisplay(() -> {
            PrayerMidlet.instance.calculatePrayerTimes();
            TimerTask task = qibla ? new PrayerTimesDisplay.QeblaTask(screen)
                    : new PrayerTimesDisplay.Task(screen);
            task.run();
            screen.paint(g);
        });
        return g;
    }

    private static String clock() throws Exception {
        for (String text : paintAfter(false).texts) {
            // The clock is the text drawn at x = 77, since Recorder prefixes each text with its x.
            if (text.startsWith("77 ")) {
                return text;
            }
        }
        throw new AssertionError("no clock drawn");
    }

    @Test
    public void morningClockAfterAnAfternoonPaintShowsAm() throws Exception {
        zoneAt(15);
        assertTrue(clock(), clock().endsWith("pm"));
        zoneAt(10);
        assertTrue(clock(), clock().endsWith("am"));
    }

    /** The sun's compass bearing in radians (low-precision solar position, UT). */
    private static double sunBearing(double lat, double lon, long millis) {
        double d = (millis - 946728000000L) / 86400000.0;
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double l = Math.toRadians(280.459 + 0.98564736 * d + 1.915 * Math.sin(g) + 0.02 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double dec = Math.asin(Math.sin(e) * Math.sin(l));
        // Hour angle: local sidereal time at this longitude minus the sun's right ascension, in
        // radians.
        double ha = Math.toRadians(280.46061837 + 360.98564736629 * d + lon)
                - Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l));
        double phi = Math.toRadians(lat);
        // Azimuth from north turning east: 0 is north, pi/2 east, and a positive hour angle
        // (afternoon) gives a negative, westward value.
        return Math.atan2(-Math.sin(ha), Math.tan(dec) * Math.cos(phi) - Math.sin(phi) * Math.cos(ha));
    }

    @Test
    public void sunIsDrawnAtItsBearingWithSummerTimeOn() throws Exception {
        int standardZone = zoneAt(15) - 1; // 14:xx standard time, the clock one hour ahead
        StaticObjects.isSummerTime = true;
        StaticObjects.latitude = 40;
        StaticObjects.longitude = standardZone * 15 - 10; // west of the zone meridian
        StaticObjects.timeZone = standardZone;
        long now = System.currentTimeMillis() / 60000 * 60000;
        Recorder g = paintAfter(true);
        double bearing = sunBearing(40, StaticObjects.longitude, now);
        assertEquals("sun and kaaba", 2, g.centred.size());
        // The sun's centre is expected on a circle of radius 50 around (70, 75), so north is
        // straight up. x grows with the sine of the bearing and y falls with its cosine, within 2
        // px.
        assertEquals(70 + 50 * Math.sin(bearing), g.centred.get(0)[0], 2);
        assertEquals(75 - 50 * Math.cos(bearing), g.centred.get(0)[1], 2);
    }
}
