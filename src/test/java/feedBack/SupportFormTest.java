/*
 * Sends a support request from the second row of About's soft menu through a local backend stub
 * used as the HTTP proxy. It then reads the single ticket file the stub stored and checks its
 * name, e-mail and problem. Back on the main screen, the left soft key pressed through the device
 * input method must open the options menu at once, and Fire on its first row must lead to
 * `sendSMS`.
 */
package feedBack;

import static main.GenericListTest.menu;
import static main.GenericListTest.press;
import static main.Phone.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

import aboutView.About;
import main.sendSMS;
import prayerTimes.PrayerTimesDisplay;
import stubs.BackendServer;

/** About -> Support sends name, e-mail and problem as a ticket. */
public class SupportFormTest {

    @Test
    public void supportRequestIsSent() throws Exception {
        File store = Files.createTempDirectory("store").toFile();
        BackendServer server = new BackendServer(0, new File("stubs/data"), store);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        start(true);
        waitFor(PrayerTimesDisplay.class);
        menu(6);
        waitFor(About.class);
        // Left soft opens About's menu, Down moves to the second row, and Fire opens the support
        // form.
        press(LEFT_SOFT, DOWN, FIRE);
        waitFor(SupportForm.class);
        type("Name:", "Omar");
        type("E-mail:", "omar@example.org");
        type("Problem Description:", "The azan is silent");
        command("Submit");
        waitForAlert("Sending Success");
        File[] tickets = new File(store, "support").listFiles();
        assertEquals(1, tickets.length);
        Properties ticket = new Properties();
        ticket.load(new FileInputStream(tickets[0]));
        assertEquals("Omar", ticket.getProperty("name"));
        assertEquals("omar@example.org", ticket.getProperty("email"));
        assertEquals("The azan is silent", ticket.getProperty("problem"));
        // the form's text field no longer holds the keys: Options opens the menu at once
        waitFor(PrayerTimesDisplay.class);
        // A paint before the key lets it through, as `press` does in `GenericListTest`.
        paint();
        button(LEFT_SOFT);
        button(FIRE); // the menu opens on its first row, Send
        waitFor(sendSMS.class);
        server.close();
    }
}
