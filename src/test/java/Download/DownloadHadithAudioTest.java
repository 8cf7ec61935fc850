package Download;

import static main.GenericListTest.menu;
import static main.Phone.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import main.HadithDisplay;
import main.PrayerMidlet;
import main.StaticObjects;

import org.junit.Test;

import prayerTimes.PrayerTimesDisplay;
import stubs.BackendServer;

/** Job 6: the hadith audio is fetched to the memory card, and the hadith screen plays it. */
public class DownloadHadithAudioTest {

    @Test
    public void fetchedHadithAudioPlaysOnTheHadithScreen() throws Exception {
        BackendServer server = new BackendServer(0, new File("stubs/data"),
                Files.createTempDirectory("store").toFile());
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        start(true);
        waitFor(PrayerTimesDisplay.class);
        menu(3);
        waitForAlert("The files are not exist, \n Download it?");
        command(text(40));
        waitForAlert("Download Success");
        File card = new File(home, ".microemulator/filesystem/e/PrayerTimesData/Ahadith");
        for (int n = 1; n <= 42; n++) {
            String name = "5_1_" + n + "_1.mp3";
            assertArrayEquals(name, Files.readAllBytes(new File("stubs/data/hadith", name).toPath()),
                    Files.readAllBytes(new File(card, name).toPath()));
        }
        server.close();
        StaticObjects.timer.cancel();
        onDisplay(new Runnable() {
            public void run() {
                PrayerMidlet.instance.display.setCurrent(new HadithDisplay(StaticObjects.PRAYERTIMESDISPLAY));
            }
        });
        waitFor(HadithDisplay.class);
        // without audio the screen stays 20 s; the played clip's end closes it at once
        long end = System.currentTimeMillis() + 5000;
        while (current() instanceof HadithDisplay && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertSame(StaticObjects.PRAYERTIMESDISPLAY, current());
    }
}
