package main;

import static main.GenericListTest.menu;
import static main.Phone.*;
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import prayerTimes.PrayerTimesDisplay;
import stubs.BackendServer;

/** Update hands a newer release's URL to the phone, or says there is none. */
public class UpdateVersionTest {

    /** The URLs the app handed to the phone with platformRequest. */
    static final List<String> requests = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void startPhone() throws Exception {
        start(true);
        waitFor(PrayerTimesDisplay.class);
        final MicroEmulator phone = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
                MicroEmulator.class.getClassLoader(), new Class[] {MicroEmulator.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("platformRequest")) {
                            requests.add((String) args[0]);
                        }
                        return method.invoke(phone, args);
                    }
                }));
    }

    /** Checks for an update against a server on the given data folder. */
    static BackendServer update(File data) throws Exception {
        BackendServer server = new BackendServer(0, data, Files.createTempDirectory("store").toFile());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        requests.clear();
        menu(5);
        // The emulator shows an alert with a next screen at once but queues a plain one, so the
        // answer waits until the app's "Please wait" alert is up.
        waitForAlert(text(78));
        server.start();
        return server;
    }

    @Test
    public void aNewerReleaseIsHandedToThePhone() throws Exception {
        BackendServer server = update(new File("stubs/data"));
        long end = System.currentTimeMillis() + 20000;
        while (requests.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("[http://www.update-server.example/releases/PrayerTimes-2.02.jad]", requests.toString());
        waitFor(PrayerTimesDisplay.class);
        server.close();
    }

    @Test
    public void theCurrentReleaseHasNoUpdate() throws Exception {
        File data = Files.createTempDirectory("data").toFile();
        new File(data, "releases").mkdir();
        Files.write(new File(data, "releases/PrayerTimes-2.01.jad").toPath(),
                "MIDlet-Name: Prayer Times\nMIDlet-Version: 2.01\n".getBytes());
        BackendServer server = update(data);
        waitForAlert("No Updates available");
        assertTrue(requests.isEmpty());
        server.close();
    }
}
