/*
 * Sends today's prayer times by SMS on the emulated phone and reads back the stub's log, whose
 * path is set as a system property before the phone starts. The send is first tried with no
 * number, then with a typed one, and confirmed.
 */
package main;

import static main.GenericListTest.menu;
import static main.Phone.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import prayerTimes.PrayerTimesDisplay;

/** Send texts today's times to a typed number; an empty number gives the error alert. */
public class SendSMSTest {

    @Test
    public void sendTextsTheTimesToTheTypedNumber() throws Exception {
        File log = File.createTempFile("sms", ".log");
        System.setProperty("stubs.sms.log", log.getPath());
        start(true);
        waitFor(PrayerTimesDisplay.class);
        menu(1);
        waitFor(sendSMS.class);
        command(text(58));
        waitForAlert(text(76));
        waitFor(sendSMS.class);
        type(text(57), "+966501234567");
        command(text(58));
        waitForAlert(text(39));
        command(text(40));
        long end = System.currentTimeMillis() + 20000;
        while (log.length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        String sent = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains(" sms +966501234567 " + text(91) + " "));
        for (String time : StaticObjects.prayersTimes) {
            // Each time is followed by a backslash and an n as plain text, not by a line break.
            // That keeps the whole message on the single line the last assert counts.
            assertTrue(time + " in " + sent, sent.contains(" " + time + "\\n"));
        }
        assertEquals(1, sent.split("\n").length);
    }
}
