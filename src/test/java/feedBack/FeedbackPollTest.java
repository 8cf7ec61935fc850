/*
 * Drives the feedback poll end to end against a local backend stub that the app reaches as its
 * HTTP proxy. A FeedBack record that is due at today's midnight makes the app show the
 * customer-information form at start. `fillAndSend` then completes the contact fields, four
 * ratings and a suggestion, and the one stored poll file is checked field by field. After that the
 * prompt must no longer be due, and reopening the poll from About must give a "sent before" alert
 * while the store still holds one poll file.
 */
package feedBack;

import static main.GenericListTest.menu;
import static main.GenericListTest.press;
import static main.Phone.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Properties;

import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;

import aboutView.About;
import stubs.BackendServer;

/** The due prompt leads to the questionnaire, which is sent once per e-mail. */
public class FeedbackPollTest {

    /**
     * Fills the contact form, rates the four questions P, G, V.G, EX, is refused an empty
     * suggestion, then types one with the keypad and sends it.
     */
    static void fillAndSend() throws Exception {
        type("Name", "Amina");
        type("E-Mail", "amina@example.org");
        type("Country", "Egypt");
        type("Telephone", "1001234567");
        command("Next");
        // Each pass selects index i in the poll's second item, so the four questions get choices
        // 0, 1, 2 and 3, which the test later expects as P-G-V.G-EX.
        for (int i = 0; i < 4; i++) {
            final pollingForm poll = waitFor(pollingForm.class);
            final int pick = i;
            onDisplay(new Runnable() {
                public void run() {
                    ((ChoiceGroup) poll.get(1)).setSelectedIndex(pick, true);
                }
            });
            command("Next");
        }
        command("Submit");
        // With no suggestion yet, Submit brings up this alert and the form comes back; the
        // suggestion is then keyed through the keypad, not set directly.
        waitForAlert("Please write the correct Data");
        waitFor(pollingForm.class);
        typeKeys("more cities please");
        command("Submit");
    }

    @Test
    public void duePromptSendsThePollOnce() throws Exception {
        // The stub writes what it receives under this directory, and the test reads it back from
        // the polls subfolder; port 0 lets the server choose a free port, read after start.
        File store = Files.createTempDirectory("store").toFile();
        BackendServer server = new BackendServer(0, new File("stubs/data"), store);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // the first run was three days ago: the prompt became due at midnight today
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        ByteArrayOutputStream due = new ByteArrayOutputStream();
        // Seconds, not milliseconds, written as the only record of the FeedBack store.
        new DataOutputStream(due).writeLong(midnight.getTimeInMillis() / 1000);
        // `home` is set before `saveRecord` so the record lands in the phone home that `start`
        // keeps.
        home = Files.createTempDirectory("phone").toFile();
        saveRecord("FeedBack", due.toByteArray());
        start(true);
        waitFor(CustomerInformation.class);
        fillAndSend();
        waitForAlert("FeedBack Success");
        File[] polls = new File(store, "polls").listFiles();
        assertEquals(1, polls.length);
        Properties poll = new Properties();
        poll.load(new FileInputStream(polls[0]));
        assertEquals("P-G-V.G-EX", poll.getProperty("answers"));
        assertEquals("amina@example.org", poll.getProperty("email"));
        assertEquals("more cities please", poll.getProperty("suggestion"));
        // A one-element array carries the result out of the Runnable run on the display thread.
        final boolean[] due2 = new boolean[1];
        onDisplay(new Runnable() {
            public void run() {
                due2[0] = new FeedBackStructure().checkFeedBack();
            }
        });
        assertFalse("prompt disabled", due2[0]);

        // Row 6 is About; its left soft key followed by Fire opens the poll again.
        menu(6);
        waitFor(About.class);
        press(LEFT_SOFT, FIRE);
        waitFor(CustomerInformation.class);
        fillAndSend();
        waitForAlert("FeedBack Sent Before");
        // Still one file, so the second send stored nothing.
        assertEquals(1, new File(store, "polls").listFiles().length);
        server.close();
    }
}
