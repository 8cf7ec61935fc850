/*
 * Checks which sound the azan screen sets up for different alarm choices by running the minute
 * checker with a chosen times row due at this minute. The azan screen's private player or fc field
 * is then read by reflection, and after each test the screen is closed and the shared timer
 * cancelled. One test picks a file through the folder lists of FileChooser; another sets a path
 * that does not exist.
 */
package azan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.List;
import javax.microedition.media.Player;

import main.Phone;
import main.StaticObjects;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import alarms.FileChooser;
import prayerTimes.PrayerTimesDisplay;

/** The sound an azan plays for the alarm choices. */
public class AzanSoundTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        // Set before the phone starts, so the stub media takes it up from the first azan.
        System.setProperty("stubs.media.playMillis", "3000");
        Phone.start(true);
        Phone.waitFor(PrayerTimesDisplay.class);
    }

    @Before
    public void freshTimer() throws Exception {
        // Shares AzanCheckerTest's setup: a new shared timer, and a clock kept away from the end
        // of a minute.
        AzanCheckerTest.quiet();
    }

    /** Runs the checker with the given row at this minute; gives a field of the azan screen. */
    static Object azanAt(int row, String field) throws Exception {
        AzanCheckerTest.rowAt(row, 0);
        new AzanChecker(true).run();
        // The field is private, so reflection makes it readable before it is taken from the azan
        // screen once that screen shows.
        Field f = AzanDisplay.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(Phone.waitFor(AzanDisplay.class));
    }

    @After
    public void leave() throws Exception {
        if (!(Phone.current() instanceof PrayerTimesDisplay)) { // the hour may have skipped the test
            Phone.key(Phone.RIGHT_SOFT);
        }
        Phone.waitFor(PrayerTimesDisplay.class);
        StaticObjects.timer.cancel();
    }

    @Test
    public void followTheDefaultPlaysWhatTheDefaultSays() throws Exception {
        StaticObjects.prayersAlarmsTypes[0] = 0;
        StaticObjects.prayersAlarmsTypes[1] = 0;
        StaticObjects.DEFAULT_AZAN = 1;
        assertNull(azanAt(0, "player"));
        // Closes the first azan screen so the second run starts again from the main screen.
        leave();
        // The same follow-the-default setting now gives an MPEG player, where value 1 above gave
        // none.
        StaticObjects.DEFAULT_AZAN = 2;
        assertEquals("audio/mpeg", ((Player) azanAt(2, "player")).getContentType());
    }

    @Test
    public void fileFromTheChooserIsPlayed() throws Exception {
        // A three-byte file is enough here: the test checks only the file's name and that it
        // exists, not that it plays.
        FileOutputStream out = new FileOutputStream(new File(Phone.home, ".microemulator/filesystem/c/tones/x.mp3"));
        out.write(new byte[] {1, 2, 3});
        out.close();
        Phone.onDisplay(new Runnable() {
            public void run() {
                new FileChooser(StaticObjects.PRAYERTIMESDISPLAY, 2);
            }
        });
        choose("c/");
        choose("tones/");
        choose("x.mp3");
        Phone.waitFor(PrayerTimesDisplay.class);
        FileConnection played = (FileConnection) azanAt(3, "fc");
        assertEquals("x.mp3", played.getName());
        assertTrue(played.exists());
    }

    @Test
    public void missingFileFallsBackToTheBundledAzan() throws Exception {
        // Type 4 with a path that does not exist still has to produce a player.
        StaticObjects.prayersAlarmsTypes[3] = 4;
        StaticObjects.prayers[3] = "file:///c/tones/gone.mp3";
        assertNotNull(azanAt(4, "player"));
    }

    /** Selects the entry of the shown folder list once it is there. */
    static void choose(String entry) throws Exception {
        // Polls for up to 10 s, since each folder list appears only after the previous selection
        // has been handled.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (Phone.current() instanceof List) {
                List list = (List) Phone.current();
                for (int i = 0; i < list.size(); i++) {
                    if (list.getString(i).equals(entry)) {
                        list.setSelectedIndex(i, true);
                        Phone.key(Phone.FIRE);
                        return;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no entry " + entry + " on " + Phone.current());
    }
}
