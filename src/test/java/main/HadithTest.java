/*
 * Starts the phone once for the class and cancels the app's `StaticObjects.timer`. `afterAzan`
 * plays the bundled mp3 in an `AzanDisplay`, waits up to five seconds for the supplication screen
 * to give way, and returns whatever screen follows. `hadithCloses` shows a `HadithDisplay` and
 * reports whether the main screen replaced it within five seconds. The tests check that, with the
 * setting at its start value, the azan leads back to the main screen and that turning the setting
 * on in General makes the hadith follow. They also check audio files in the download folder and
 * leaving by the right soft key.
 */
package main;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

import azan.AzanDisplay;
import azan.DisplaySupplicationAfterAzan;
import prayerTimes.PrayerTimesDisplay;

/** The hadith screen after the azan: its on/off setting, audio and Back. */
public class HadithTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start(true);
        Phone.waitFor(PrayerTimesDisplay.class);
        // Cancelled here and again after each azan, so the timer's tasks do not change the current
        // screen while a test watches it.
        StaticObjects.timer.cancel();
    }

    /** Plays an azan to its end and returns the screen that follows the supplication. */
    static Displayable afterAzan() throws Exception {
        Phone.onDisplay(new Runnable() {
            public void run() {
                AzanDisplay azan = new AzanDisplay(0);
                PrayerMidlet.instance.display.setCurrent(azan);
                azan.play("/azan.mp3", "audio/mp3", false);
            }
        });
        Phone.waitFor(DisplaySupplicationAfterAzan.class);
        long end = System.currentTimeMillis() + 5000;
        // Polls every 10 ms for up to five seconds; if the supplication is still shown, it is
        // returned and the caller's `instanceof` check fails.
        while (Phone.current() instanceof DisplaySupplicationAfterAzan && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        StaticObjects.timer.cancel();
        return Phone.current();
    }

    /** Shows the hadith screen and returns whether it closed by itself within five seconds. */
    static boolean hadithCloses() throws Exception {
        Phone.onDisplay(new Runnable() {
            public void run() {
                PrayerMidlet.instance.display.setCurrent(new HadithDisplay(StaticObjects.PRAYERTIMESDISPLAY));
            }
        });
        Phone.waitFor(HadithDisplay.class);
        long end = System.currentTimeMillis() + 5000;
        while (Phone.current() instanceof HadithDisplay && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // True only for the main screen: a hadith still shown, or any other screen, gives false.
        return Phone.current() instanceof PrayerTimesDisplay;
    }

    @Test
    public void generalFourthRowTurnsTheHadithAfterTheAzanOn() throws Exception {
        // At its start value the setting leads straight back to the main screen.
        assertTrue(afterAzan() instanceof PrayerTimesDisplay);
        Phone.onDisplay(new Runnable() {
            public void run() {
                PrayerMidlet.instance.display.setCurrent(new GeneralSetting(StaticObjects.PRAYERTIMESDISPLAY));
            }
        });
        Phone.waitFor(GeneralSetting.class);
        // Three Downs from the first row reach the fourth, with a paint before each key as `press`
        // does.
        for (int i = 0; i < 3; i++) {
            Phone.paint();
            Phone.key(Phone.DOWN);
        }
        Phone.paint();
        Phone.key(Phone.FIRE);
        final TextAndAudioOnOff onOff = Phone.waitFor(TextAndAudioOnOff.class);
        Phone.onDisplay(new Runnable() {
            public void run() {
                // Selects ON and then sends the list's own select command, as a Fire on that row
                // would.
                onOff.setSelectedIndex(TextAndAudioOnOff.ON, true);
                onOff.commandAction(List.SELECT_COMMAND, onOff);
            }
        });
        Phone.waitFor(GeneralSetting.class);
        assertTrue(afterAzan() instanceof HadithDisplay);
    }

    @Test
    public void hadithAudioIsFoundWhereItIsDownloaded() throws Exception {
        File folder = new File(Phone.home, ".microemulator/filesystem/e/PrayerTimesData/Ahadith");
        folder.mkdirs();
        // Creates 5_1_1_1.mp3 through 5_1_42_1.mp3, three bytes each, in the download folder under
        // the phone home's e drive.
        for (int n = 1; n <= 42; n++) {
            FileOutputStream out = new FileOutputStream(new File(folder, "5_1_" + n + "_1.mp3"));
            out.write(new byte[] {1, 2, 3});
            out.close();
        }
        assertTrue(hadithCloses());
    }

    @Test
    public void backLeavesTheHadithWithoutAudio() throws Exception {
        // The screen is built while the memory-card path is the root rather than the e folder
        // `start` sets; the e value is restored right after, before later code reads it.
        System.setProperty("fileconn.dir.memorycard", "file:///");
        Phone.onDisplay(new Runnable() {
            public void run() {
                PrayerMidlet.instance.display.setCurrent(new HadithDisplay(StaticObjects.PRAYERTIMESDISPLAY));
            }
        });
        System.setProperty("fileconn.dir.memorycard", "file:///e/");
        Phone.waitFor(HadithDisplay.class);
        // a key the screen does not use leaves the next key working
        Phone.key(Phone.FIRE);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(PrayerTimesDisplay.class);
    }
}
