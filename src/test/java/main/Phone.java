package main;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import location.CityData;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.ui.CommandUI;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

import prayerTimes.PrayerTimes;
import prayerTimes.PrayerTimesStruct;

/**
 * Starts the app in MicroEmulator headless, in this JVM, on a clean phone, and works its screens
 * the way a user does: keys, taps and commands, each run on the display's own thread.
 */
public final class Phone {

    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2,
            LEFT = -3, RIGHT = -4;

    public static File home;

    /** The phone's microedition.locale; null for a phone that has none. */
    public static String locale = "en";

    private Phone() {
    }

    /**
     * A clean phone; with firstRunDone the first run is already recorded. A home set before (with
     * records saved into it) is kept.
     */
    public static void start(boolean firstRunDone) throws Exception {
        if (home == null) {
            home = Files.createTempDirectory("phone").toFile();
        }
        System.setProperty("user.home", home.getPath());
        new File(home, ".microemulator/filesystem/c/tones").mkdirs();
        new File(home, ".microemulator/filesystem/e").mkdirs();
        System.setProperty("fileconn.dir.memorycard", "file:///e/");
        System.setProperty("fileconn.dir.tones", "file:///c/tones/");
        if (locale != null) {
            System.setProperty("microedition.locale", locale);
        }
        if (firstRunDone) {
            saveRecord("FirstTime", "FirstTime".getBytes());
        }
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system",
                "--device", "stubs.KeyDevice",
                "--impl", "org.microemu.cldc.file.FileSystem", "--impl", "stubs.PhoneParts",
                "main.PrayerMidlet"});
    }

    /** Writes one record into a record store file before the app starts. */
    public static void saveRecord(String store, byte[] data) throws Exception {
        RecordStoreImpl records = new RecordStoreImpl(new MemoryRecordStoreManager(), store);
        records.setOpen(true);
        records.addRecord(data, 0, data.length);
        File suite = new File(home, ".microemulator/suite-null");
        suite.mkdirs();
        try (DataOutputStream out = new DataOutputStream(
                new FileOutputStream(new File(suite, store + ".rs")))) {
            records.write(out);
        }
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /** Runs the action on the display's thread and waits for it. */
    public static void onDisplay(final Runnable action) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        display().getDisplay().callSerially(new Runnable() {
            public void run() {
                try {
                    action.run();
                } catch (Throwable t) {
                    failure[0] = t;
                } finally {
                    done.countDown();
                }
            }
        });
        if (!done.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("display thread did not run the action");
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    public static void key(final int code) throws Exception {
        onDisplay(new Runnable() {
            public void run() {
                display().keyPressed(code);
                display().keyReleased(code);
            }
        });
        settle();
    }

    /** Presses a phone key as the window does, through the device's input method. */
    public static void button(int code) throws Exception {
        for (Object each : DeviceFactory.getDevice().getButtons()) {
            final J2SEButton button = (J2SEButton) each;
            if (button.getKeyCode() == code) {
                java.awt.EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        J2SEInputMethod keys = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
                        keys.buttonPressed(button, '\0');
                        keys.buttonReleased(button, '\0');
                    }
                });
                settle();
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    /**
     * Types lower-case text with the keypad: the key that holds each letter, pressed once for
     * each place the letter has on it, then Right to take the letter.
     */
    public static void typeKeys(String text) throws Exception {
        int mode = DeviceFactory.getDevice().getInputMethod().getInputMode();
        for (char c : text.toCharArray()) {
            for (Object each : DeviceFactory.getDevice().getButtons()) {
                J2SEButton key = (J2SEButton) each;
                int place = new String(key.getChars(mode)).indexOf(c);
                if (place >= 0) {
                    for (int i = 0; i <= place; i++) {
                        button(key.getKeyCode());
                    }
                    break;
                }
            }
            button(RIGHT);
        }
    }

    /** Whether the timer is stopped: a stopped timer takes no new task. */
    public static boolean stopped(java.util.Timer timer) {
        try {
            timer.schedule(new java.util.TimerTask() {
                public void run() {
                }
            }, 60000);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /** Lets the screens' own event queues catch up with the last input. */
    private static void settle() throws Exception {
        java.awt.EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        onDisplay(new Runnable() {
            public void run() {
            }
        });
    }

    public static void tap(final int x, final int y) throws Exception {
        onDisplay(new Runnable() {
            public void run() {
                display().pointerPressed(x, y);
                display().pointerReleased(x, y);
            }
        });
        settle();
    }

    /** Chooses the current screen's command whose label is the given text. */
    public static void command(final String label) throws Exception {
        final Displayable screen = current();
        Command chosen = null;
        for (Object ui : display().getCurrentUI().getCommandsUI()) {
            Command c = ((CommandUI) ui).getCommand();
            if (c.getLabel().equals(label)) {
                chosen = c;
            }
        }
        if (chosen == null) {
            throw new AssertionError("no command " + label + " on " + screen);
        }
        final Command command = chosen;
        onDisplay(new Runnable() {
            public void run() {
                display().commandAction(command, screen);
            }
        });
    }

    /** Waits until the current screen is of the given class. */
    public static <T> T waitFor(Class<T> screen) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Displayable now = current();
            if (screen.isInstance(now)) {
                return screen.cast(now);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("waited for " + screen.getSimpleName() + ", have " + current());
    }

    /** Types the text into the current form's text field with the given label. */
    public static void type(final String label, final String text) throws Exception {
        final Form form = (Form) current();
        onDisplay(new Runnable() {
            public void run() {
                for (int i = 0; i < form.size(); i++) {
                    if (form.get(i) instanceof TextField && label.equals(form.get(i).getLabel())) {
                        ((TextField) form.get(i)).setString(text);
                        return;
                    }
                }
                throw new AssertionError("no text field " + label + " on " + form);
            }
        });
    }

    /** Waits until an alert saying the given text is shown. */
    public static Alert waitForAlert(String text) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Displayable now = current();
            if (now instanceof Alert && text.equals(((Alert) now).getString())) {
                return (Alert) now;
            }
            Thread.sleep(20);
        }
        Displayable now = current();
        throw new AssertionError("waited for alert " + text + ", have " + now
                + (now instanceof Alert ? " " + ((Alert) now).getString() : ""));
    }

    /** Draws the current screen as the phone shows it. */
    public static Image paint() throws Exception {
        final Image image = Image.createImage(240, 320);
        onDisplay(new Runnable() {
            public void run() {
                display().paint(image.getGraphics());
            }
        });
        return image;
    }

    public static String text(int id) {
        return StaticObjects.language.getText(id);
    }

    /** The app's own times for a place on a day, "HH:MM" as the main screen shows them. */
    public static String[] times(Calendar day, double latitude, double longitude, double zone,
            int calcMethod, int asrMethod, boolean summerTime) {
        CityData city = new CityData();
        city.setiLatitude(latitude);
        city.setiLongitude(longitude);
        city.setiTimeZone(zone);
        PrayerTimes times = new PrayerTimes(city);
        times.Init(calcMethod, asrMethod);
        PrayerTimesStruct result = new PrayerTimesStruct();
        times.GetPrayerTimes(new int[] {day.get(Calendar.DAY_OF_MONTH),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR)}, result, summerTime);
        return shown(result.prayerTimes);
    }

    /** Rows of hour and minute as "HH:MM". */
    public static String[] shown(int[][] rows) {
        String[] shown = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            shown[i] = String.format("%02d:%02d", rows[i][0], rows[i][1]);
        }
        return shown;
    }
}
