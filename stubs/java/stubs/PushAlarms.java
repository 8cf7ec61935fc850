/*
 * Stand-in for the phone's push registry alarm (javax.microedition.io.PushRegistry.registerAlarm),
 * which MicroEmulator leaves throwing. It keeps one wake-up time per MIDlet class in memory and
 * records each registration as a line "<time> alarm <MIDlet> <wake-up>" on stdout and in a log
 * file (system property stubs.push.log, default target/stubs/push-alarms.log). Registered by
 * PhoneParts. Inbound push connections are not supported.
 */
package stubs;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.io.ConnectionNotFoundException;

import org.microemu.microedition.Implementation;
import org.microemu.microedition.io.PushRegistryDelegate;

public class PushAlarms implements PushRegistryDelegate, Implementation {

    private final Map<String, Long> alarms = new HashMap<String, Long>();

    /** Sets (or with time 0 clears) the MIDlet's wake-up and returns the one it replaces, or 0. */
    public synchronized long registerAlarm(String midlet, long time) throws ClassNotFoundException {
        if (midlet == null) {
            throw new ClassNotFoundException("no MIDlet class name");
        }
        Class.forName(midlet, false, loader());
        Long previous = time == 0 ? alarms.remove(midlet) : alarms.put(midlet, Long.valueOf(time));
        String wakeUp = time == 0 ? "cleared" : new Date(time).toString();
        PhoneLog.append(System.getProperty("stubs.push.log", "target/stubs/push-alarms.log"),
                "alarm " + midlet + " " + time + " (" + wakeUp + ")");
        return previous == null ? 0 : previous.longValue();
    }

    public void registerConnection(String connection, String midlet, String filter)
            throws ClassNotFoundException, IOException {
        throw new ConnectionNotFoundException("push connections are not supported: " + connection);
    }

    public boolean unregisterConnection(String connection) {
        return false;
    }

    public String[] listConnections(boolean available) {
        return new String[0];
    }

    public String getMIDlet(String connection) {
        return null;
    }

    public String getFilter(String connection) {
        return null;
    }

    private static ClassLoader loader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : PushAlarms.class.getClassLoader();
    }
}
