/*
 * Downloads an azan through the stub backend, accepts the offer to make it the default, and reads
 * the default alarm back from its record stores through the no-argument PrayersAlarms. Then an
 * HTTP server that sends an HTML page with status 200 must end in the error alert rather than a
 * wait that never ends.
 */
package azan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import main.Phone;
import main.StaticObjects;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import alarms.PrayersAlarms;
import prayerTimes.PrayerTimesDisplay;
import stubs.BackendServer;

/** A downloaded azan is offered as the default alarm; a bad list is an error. */
public class DownloadAzanTest {

    @Test
    public void downloadedAzanIsOfferedAsTheDefault() throws Exception {
        BackendServer server = new BackendServer(0, new File("stubs/data"),
                Files.createTempDirectory("store").toFile());
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Phone.start(true);
        Phone.waitFor(PrayerTimesDisplay.class);
        Phone.onDisplay(new Runnable() {
            public void run() {
                new DownloadAzan(StaticObjects.PRAYERTIMESDISPLAY);
            }
        });
        final DownloadAzan azans = Phone.waitFor(DownloadAzan.class);
        // Selects the first azan and sends the list's select command on the display thread, as a
        // key press would.
        Phone.onDisplay(new Runnable() {
            public void run() {
                azans.setSelectedIndex(0, true);
                azans.commandAction(List.SELECT_COMMAND, azans);
            }
        });
        long end = System.currentTimeMillis() + 20000;
        // Waits up to 20 s for the alert with text 79, the offer to use the download; any other
        // screen keeps the loop waiting.
        while (!(Phone.current() instanceof Alert && Phone.text(79).equals(((Alert) Phone.current()).getString()))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no offer, have " + Phone.current());
            }
            Thread.sleep(50);
        }
        Phone.command(Phone.text(40));
        // Type 4 is the file choice in the default type codes.
        assertEquals(4, new PrayersAlarms().readDefaultAlarmTypeValue());
        String saved = new PrayersAlarms().readDefaultAlarmValue();
        assertTrue(saved, saved.startsWith("file:///c/tones/")
                && new File(Phone.home, ".microemulator/filesystem/c/tones/" + saved.substring(16)).isFile());
        server.close();

        // a server answering with an error page instead of the list: an error, not an endless wait
        HttpServer errors = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request gets the same small HTML body with status 200, so only the content, not the
        // status, shows that something went wrong.
        errors.createContext("/", exchange -> {
            byte[] page = "<html>Service Unavailable</html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        errors.start();
        System.setProperty("http.proxyPort", String.valueOf(errors.getAddress().getPort()));
        Phone.onDisplay(() -> new DownloadAzan(StaticObjects.PRAYERTIMESDISPLAY));
        Phone.waitForAlert(Phone.text(59));
        errors.stop(0);
    }
}
