/*
 * Stand-in for the phone's audio: replaces MicroEmulator's javax.microedition.media.Manager when
 * it comes before microemu-midp on the run classpath. The emulator's own Manager gives no player
 * for audio/mp3, audio/amr or file locators, and its MP3 player never ends. The players made here
 * read the whole clip, go through the MMAPI states and, once started, report STARTED and then,
 * after a short play time (system property stubs.media.playMillis, default 200), END_OF_MEDIA to
 * their listeners on a thread of their own. No sound is made.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.control.VolumeControl;

/**
 * This stub offers only the two createPlayer methods, while MMAPI's Manager also has
 * createPlayer(DataSource), playTone, getSupportedContentTypes, getSupportedProtocols and
 * getSystemTimeBase.
 */
public final class Manager {

    private Manager() {
    }

    /** A player for the clip at a locator such as file:///e/x.mp3; the type comes from the ending. */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("locator is null");
        }
        String type = typeOfName(locator);
        if (type == null) {
            throw new MediaException("unsupported locator: " + locator);
        }
        Connection connection = Connector.open(locator, Connector.READ);
        try {
            if (connection instanceof FileConnection && !((FileConnection) connection).exists()) {
                throw new IOException("no such file: " + locator);
            }
            if (!(connection instanceof InputConnection)) {
                throw new MediaException("cannot read from " + locator);
            }
            InputStream in = ((InputConnection) connection).openInputStream();
            try {
                readAll(in);
                return new ClipPlayer(type);
            } finally {
                in.close();
            }
        } finally {
            connection.close();
        }
    }

    /** A player for the clip in the stream; a null type is found from the clip's first bytes. */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        byte[] clip = readAll(stream);
        String known = type == null ? typeOfClip(clip) : typeOfContent(type);
        if (known == null) {
            throw new MediaException("unsupported content type: " + type);
        }
        return new ClipPlayer(known);
    }

    private static byte[] readAll(InputStream in) throws IOException, MediaException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        if (out.size() == 0) {
            throw new MediaException("empty clip");
        }
        return out.toByteArray();
    }

    private static String typeOfContent(String type) {
        String t = type.trim().toLowerCase(Locale.ROOT);
        if (t.equals("audio/mp3") || t.equals("audio/mpeg") || t.equals("audio/mpeg3") || t.equals("audio/x-mp3")) {
            return "audio/mpeg";
        }
        if (t.equals("audio/amr")) {
            return "audio/amr";
        }
        if (t.equals("audio/x-wav") || t.equals("audio/wav")) {
            return "audio/x-wav";
        }
        return null;
    }

    private static String typeOfName(String locator) {
        String name = locator.toLowerCase(Locale.ROOT);
        if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (name.endsWith(".amr")) {
            return "audio/amr";
        }
        if (name.endsWith(".wav")) {
            return "audio/x-wav";
        }
        return null;
    }

    private static String typeOfClip(byte[] clip) {
        if (startsWith(clip, "#!AMR")) {
            return "audio/amr";
        }
        if (startsWith(clip, "RIFF")) {
            return "audio/x-wav";
        }
        if (startsWith(clip, "ID3") || (clip.length > 1 && (clip[0] & 0xFF) == 0xFF && (clip[1] & 0xE0) == 0xE0)) {
            return "audio/mpeg";
        }
        return null;
    }

    private static boolean startsWith(byte[] clip, String text) {
        if (clip.length < text.length()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (clip[i] != (byte) text.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** A player of a clip already read; it plays for the fixed play time, silently. */
    static final class ClipPlayer implements Player {

        private final String type;
        private final long playMillis = Long.getLong("stubs.media.playMillis", 200L).longValue();
        private final List<PlayerListener> listeners = new ArrayList<PlayerListener>();
        private final Volume volume = new Volume(this);
        private final ScheduledThreadPoolExecutor events;
        private int state = UNREALIZED;
        private int loopCount = 1;
        private int passesLeft;
        /** Position in microseconds when last started, stopped or set. */
        private long mediaTime;
        private long startedAt;
        /** Raised whenever playback stops or jumps, so a scheduled end of an older pass is dropped. */
        private int pass;

        ClipPlayer(String type) {
            this.type = type;
            events = new ScheduledThreadPoolExecutor(1, r -> {
                Thread t = new Thread(r, "player-events");
                t.setDaemon(true);
                return t;
            });
            events.setKeepAliveTime(2, TimeUnit.SECONDS);
            events.allowCoreThreadTimeOut(true);
            events.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        }

        public synchronized void realize() throws MediaException {
            checkOpen();
            if (state == UNREALIZED) {
                state = REALIZED;
            }
        }

        public synchronized void prefetch() throws MediaException {
            realize();
            if (state == REALIZED) {
                state = PREFETCHED;
            }
        }

        public synchronized void start() throws MediaException {
            prefetch();
            if (state == STARTED) {
                return;
            }
            if (mediaTime >= duration()) {
                mediaTime = 0;
            }
            if (passesLeft == 0) {
                passesLeft = loopCount;
            }
            state = STARTED;
            post(PlayerListener.STARTED, Long.valueOf(mediaTime));
            schedulePassEnd();
        }

        public synchronized void stop() throws MediaException {
            checkOpen();
            if (state == STARTED) {
                mediaTime = getMediaTime();
                pass++;
                state = PREFETCHED;
                post(PlayerListener.STOPPED, Long.valueOf(mediaTime));
            }
        }

        public synchronized void deallocate() {
            checkOpen();
            if (state == STARTED) {
                try {
                    stop();
                } catch (MediaException e) {
                    // stop of an open player does not fail
                }
            }
            if (state == PREFETCHED) {
                state = REALIZED;
            }
        }

        public synchronized void close() {
            if (state == CLOSED) {
                return;
            }
            pass++;
            state = CLOSED;
            post(PlayerListener.CLOSED, null);
            events.shutdown();
        }

        public synchronized long setMediaTime(long now) throws MediaException {
            checkRealized();
            mediaTime = Math.max(0, Math.min(now, duration()));
            if (state == STARTED) {
                pass++;
                schedulePassEnd();
            }
            return mediaTime;
        }

        public synchronized long getMediaTime() {
            checkOpen();
            if (state != STARTED) {
                return mediaTime;
            }
            return Math.min(duration(), mediaTime + (System.currentTimeMillis() - startedAt) * 1000);
        }

        public synchronized int getState() {
            return state;
        }

        /**
         * Returns the fixed play time in microseconds whatever the clip, where an MMAPI player
         * gives the clip's own duration or TIME_UNKNOWN.
         */
        public synchronized long getDuration() {
            checkOpen();
            return duration();
        }

        public synchronized String getContentType() {
            checkRealized();
            return type;
        }

        public synchronized void setLoopCount(int count) {
            checkOpen();
            if (count == 0 || count < -1) {
                throw new IllegalArgumentException("loop count " + count);
            }
            if (state == STARTED) {
                throw new IllegalStateException("player is started");
            }
            loopCount = count;
            passesLeft = 0;
        }

        public synchronized void addPlayerListener(PlayerListener listener) {
            checkOpen();
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public synchronized void removePlayerListener(PlayerListener listener) {
            checkOpen();
            listeners.remove(listener);
        }

        public synchronized Control[] getControls() {
            checkRealized();
            return new Control[] {volume};
        }

        public synchronized Control getControl(String name) {
            checkRealized();
            if (name == null) {
                throw new IllegalArgumentException("control name is null");
            }
            if (name.equals("VolumeControl") || name.equals("javax.microedition.media.control.VolumeControl")) {
                return volume;
            }
            return null;
        }

        private long duration() {
            return playMillis * 1000;
        }

        private void schedulePassEnd() {
            startedAt = System.currentTimeMillis();
            final int thisPass = ++pass;
            long left = (duration() - mediaTime) / 1000;
            events.schedule(() -> endPass(thisPass), left, TimeUnit.MILLISECONDS);
        }

        /** Runs on the event thread when a pass reaches the end of the clip. */
        private synchronized void endPass(int thisPass) {
            if (thisPass != pass || state != STARTED) {
                return;
            }
            if (loopCount == -1 || passesLeft > 1) {
                if (passesLeft > 1) {
                    passesLeft--;
                }
                mediaTime = 0;
                schedulePassEnd();
                return;
            }
            passesLeft = 0;
            mediaTime = duration();
            state = PREFETCHED;
            post(PlayerListener.END_OF_MEDIA, Long.valueOf(mediaTime));
        }

        /** Queues an event for the listeners registered now; they hear it on the event thread. */
        void post(final String event, final Object data) {
            final PlayerListener[] targets = listeners.toArray(new PlayerListener[0]);
            if (targets.length == 0 || events.isShutdown()) {
                return;
            }
            events.execute(() -> {
                for (PlayerListener target : targets) {
                    try {
                        target.playerUpdate(this, event, data);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        private void checkOpen() {
            if (state == CLOSED) {
                throw new IllegalStateException("player is closed");
            }
        }

        private void checkRealized() {
            checkOpen();
            if (state == UNREALIZED) {
                throw new IllegalStateException("player is not realized");
            }
        }
    }

    /** Volume of a clip player: a level from 0 to 100 and a mute switch. */
    static final class Volume implements VolumeControl {

        private final ClipPlayer player;
        private int level = 100;
        private boolean muted;

        Volume(ClipPlayer player) {
            this.player = player;
        }

        public int setLevel(int value) {
            int next = Math.max(0, Math.min(100, value));
            synchronized (player) {
                if (next != level) {
                    level = next;
                    player.post(PlayerListener.VOLUME_CHANGED, this);
                }
                return level;
            }
        }

        public int getLevel() {
            synchronized (player) {
                return level;
            }
        }

        public void setMute(boolean mute) {
            synchronized (player) {
                if (mute != muted) {
                    muted = mute;
                    player.post(PlayerListener.VOLUME_CHANGED, this);
                }
            }
        }

        public boolean isMuted() {
            synchronized (player) {
                return muted;
            }
        }
    }
}
