/*
 * Downloads the hadith audio through a stub HTTP backend and checks each file saved on the
 * emulated memory card byte for byte, then shows the hadith screen to see the played audio close
 * it. It then repeats the download against a raw socket server that misbehaves in set ways, and
 * finally against one that sends empty bodies. All traffic is routed by pointing the JVM's HTTP
 * proxy properties at whichever server is active.
 */
package Download;

import static main.GenericListTest.menu;
import static main.Phone.*;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import main.HadithDisplay;
import main.PrayerMidlet;
import main.StaticObjects;

import org.junit.Test;

import prayerTimes.PrayerTimesDisplay;
import stubs.BackendServer;

/** The hadith audio is fetched to the memory card, and the hadith screen plays it. */
public class DownloadHadithAudioTest {

    private static final String ASK = "The files are not exist, \n Download it?";

    @Test
    public void fetchedHadithAudioPlaysOnTheHadithScreen() throws Exception {
        BackendServer server = new BackendServer(0, new File("stubs/data"),
                Files.createTempDirectory("store").toFile());
        server.start();
        // The proxy settings send the app's HTTP requests to the local stub instead of the
        // network.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        start(true);
        waitFor(PrayerTimesDisplay.class);
        menu(3);
        waitForAlert(ASK);
        command(text(40));
        waitForAlert("Download Success");
        File card = new File(home, ".microemulator/filesystem/e/PrayerTimesData/Ahadith");
        // Files 5_1_1_1.mp3 to 5_1_42_1.mp3 must match the stub's copies exactly.
        for (int n = 1; n <= 42; n++) {
            String name = "5_1_" + n + "_1.mp3";
            assertArrayEquals(name, Files.readAllBytes(new File("stubs/data/hadith", name).toPath()),
                    Files.readAllBytes(new File(card, name).toPath()));
        }
        server.close();
        StaticObjects.timer.cancel();
        onDisplay(new Runnable() {
            public void run() {
                // Opens the hadith screen directly, on the display thread, with the main screen as
                // the one to return to.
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

        // A server that sends odd files without a length, even ones short and then whole with 200
        // to the resumed request; then one whose bodies are empty.
        final ServerSocket plain = new ServerSocket(0);
        final byte[] clip = Files.readAllBytes(new File("stubs/data/hadith/5_1_1_1.mp3").toPath());
        final boolean[] empty = {false};
        new Thread() {
            public void run() {
                try {
                    while (true) {
                        Socket s = plain.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        String request = in.readLine(), range = "";
                        // Reads header lines up to the blank line that ends them, keeping the last
                        // Range header seen, or "" if none.
                        for (String line = request; !line.isEmpty(); line = in.readLine()) {
                            range = line.startsWith("Range") ? line : range;
                        }
                        // Splitting the request line on "_" makes index 2 the file number: a
                        // request for ..._1_7_1.mp3 gives "7", which is odd, and ..._1_12_1.mp3
                        // gives "12", which is even.
                        boolean odd = request.split("_")[2].matches(".*[13579]");
                        OutputStream out = s.getOutputStream();
                        // Odd files come without a Content-Length unless empty mode is on; even
                        // files, and every file in empty mode, announce the full clip length.
                        out.write(("HTTP/1.0 200 OK\r\n" + (odd && !empty[0] ? "" : "Content-Length: "
                                + clip.length + "\r\n") + "\r\n").getBytes());
                        // Empty mode writes 0 bytes; odd files get the whole clip; an even file
                        // whose Range ends in "=0-" gets only 100 bytes; any other request,
                        // including one with no Range header, gets the whole clip.
                        out.write(clip, 0, empty[0] ? 0 : odd || !range.endsWith("=0-") ? clip.length : 100);
                        s.close();
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        System.setProperty("http.proxyPort", String.valueOf(plain.getLocalPort()));
        // Emptying the card makes the app find the files missing again, so the same prompt comes
        // up.
        for (File f : card.listFiles()) {
            f.delete();
        }
        menu(3);
        waitForAlert(ASK);
        command(text(40));
        waitForAlert("Download Success");
        for (File f : card.listFiles()) {
            assertArrayEquals(f.getName(), clip, Files.readAllBytes(f.toPath()));
        }
        assertEquals(42, card.list().length);
        // From here the headers carry the full length but the bodies are empty, so the download
        // must end in the error alert and leave the card empty.
        empty[0] = true;
        for (File f : card.listFiles()) {
            f.delete();
        }
        menu(3);
        waitForAlert(ASK);
        command(text(40));
        waitForAlert(text(59));
        assertEquals(0, card.list().length);
    }
}
