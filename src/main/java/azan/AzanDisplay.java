/*
 * Full-screen alarm that shows the azan or iqama message for a timetable row, plays its audio and
 * returns to the prayer times display. AzanChecker builds it, makes it current and calls play, and
 * this object listens to its own player. When a prayer azan ends, the after-azan supplication
 * screen and audio follow, and the end of that audio or of an iqama leaves through backPressed. A
 * watchdog started by the constructor leaves when no player exists or the player never got past
 * realized. Once lock is cleared, a key or a tap on the back label also leaves.
 */
package azan;

import feedBack.CustomerInformation;
import feedBack.FeedBackStructure;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import main.HadithDisplay;
import main.Language;
import main.PrayerMidlet;
import main.StaticObjects;
import main.TextAndAudioOnOff;

import prayerTimes.PrayerTimesDisplay;

public class AzanDisplay extends Canvas implements PlayerListener {

    public Font SystemFont;
    private int numberOfPages;
    private Image SliderImage;
    private Image IndicatorImage;
    private Image fullIndicator;
    Vector Text = null;
    Vector text = null;
    private Image textImage;
    private int LineWidth;
    private int LineHeight;
    private int Step;
    public static int margin = 5;
    protected boolean textAlignment;
    private int textLanguage;
    private String fileName = "/hadith/";
    private int NumOfLinesPerPage;
    private int currentpageText = 0;
    /**
     * Taken from StaticObjects when the screen is built; setText reads its messages from it.
     */
    private Language language = StaticObjects.language;
    private Image backgroundImage = null;
    /**
     * Keeps its last value when type or currentSalah has no case in setText.
     */
    private String azanMsg = "";
    /**
     * Timetable row as passed by AzanChecker: 0, or 2 to 5.
     */
    private int currentSalah = 0;
    private VolumeControl volumeControl;
    /**
     * Current audio. stopAzan deallocates and nulls it, and the watchdog treats null as nothing
     * playing.
     */
    private Player player = null;
    private Player player1 = null;
    /**
     * Lets play act only on its first call.
     */
    private boolean firstTime = true;
    public static final int PRAYER = 0;
    public static final int IQAMA = 1;
    /**
     * PRAYER or IQAMA from the constructor, or 3 once playerUpdate has started the after-azan
     * audio.
     */
    private int type;
    String playerstate = "";
    /**
     * Watchdog timer; each exit path cancels and nulls it.
     */
    Timer timer = null;
    private InputStream is = null;
    private FileConnection fc = null;
    /**
     * While true, keys and taps are ignored; play clears it on its first call.
     */
    boolean lock = true;
    /**
     * Set by the first backPressed, so a watchdog that wakes after the user has left does not
     * leave a second time.
     */
    private boolean left = false;
    private Font SysFont;

    public AzanDisplay(int cSalah) {
        this(cSalah, PRAYER);
        System.out.println("====       azan display started     constructor 11111  ");
    }

    /**
     * Picks text alignment from the app language, loads the background and starts the watchdog
     * before returning to AzanChecker.
     */
    public AzanDisplay(int cSalah, int type) {
        this.currentSalah = cSalah;
        System.out.println("====       azan display started     constructor    22222  ");
        SystemFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        if (Language.language == Language.ARABICLANG) {
            textAlignment = true;
            textLanguage = Language.ARABICLANG;
        } else {
            textAlignment = false;
            textLanguage = Language.ENGLISHLANG;
        }
        loadCorrectImage();
        this.type = type;
        setFullScreenMode(true);
        timer = new Timer();
        timer.schedule(new Task(this), 8000, 1000); //from 8 seconds on, checks every second whether playback never started and then leaves the screen
    }

    /**
     * Drops references so the garbage collector can reclaim the images and audio objects, and
     * closes the file connection. If closing fails, it returns with fc still set.
     */
    private void freeResources() {
        backgroundImage = null;
        volumeControl = null;
        player = null;
        Text = null;
        text = null;
        is = null;
        SliderImage = null;
        fullIndicator = null;
        textImage = null;
        if (fc != null && fc.isOpen()) {
            try {
                fc.close();
            } catch (IOException ex) {
                System.gc();
                return;
            }
        }
        fc = null;
        System.gc();
    }

    /**
     * Leaves the alarm. It rebuilds the times display and schedules a new checker that first runs
     * after 60 s, so the alarm minute does not trigger again. Iqama screens go straight back to
     * the times display, while azan screens go through HadithDisplay when hadith is on. When
     * feedback is due, CustomerInformation is set last. Only the first call acts.
     */
    public void backPressed() {
        if (left) {
            return;
        }
        left = true;
        freeResources();
        StaticObjects.PRAYERTIMESDISPLAY.freeResources();
        StaticObjects.PRAYERTIMESDISPLAY = new PrayerTimesDisplay();
        StaticObjects.timer = new Timer();
        StaticObjects.timer.schedule(new AzanChecker(true), 60000L, 60000L);
        FeedBackStructure fbs = new FeedBackStructure();
        if (fbs.checkFeedBack()) {
            if (type != IQAMA && PrayerMidlet.instance.displayHadith == TextAndAudioOnOff.ON) {
                PrayerMidlet.instance.display.setCurrent(new HadithDisplay(StaticObjects.PRAYERTIMESDISPLAY));
            }
            PrayerMidlet.instance.display.setCurrent(new CustomerInformation(false));
        } else {
            if (type != IQAMA && PrayerMidlet.instance.displayHadith == TextAndAudioOnOff.ON) {
                PrayerMidlet.instance.display.setCurrent(new HadithDisplay(StaticObjects.PRAYERTIMESDISPLAY));
            } else {
                PrayerMidlet.instance.display.setCurrent(StaticObjects.PRAYERTIMESDISPLAY);
            }
        }

    }

    /**
     * A missing background leaves the image null, and setBackground then draws nothing.
     */
    private void loadCorrectImage() {
        try {
            backgroundImage = Image.createImage("/azanBG240.png");
        } catch (IOException e) {
            backgroundImage = null;
        }
    }

    /**
     * Each paint also cancels StaticObjects.timer when one is set.
     */
    protected void paint(Graphics g) {
        setBackground(g);
        setText(g);
        g.setColor(255, 255, 255);
        g.setFont(SystemFont);
        if (StaticObjects.timer != null) {
            StaticObjects.timer.cancel();
        }
    }

    private void setBackground(Graphics g) {
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Text starts at y = 35 + 160 = 195, and each wrapped line sits one bold font height lower,
     * centred horizontally. Row 1 has no case, so its message stays as it was.
     */
    private void setText(Graphics g) {
        int centerX = 0;
        int textTop = 35;

       

        centerX = (this.getWidth() / 2);
       
        Font messageFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(messageFont);
        g.setColor(0x773601);
        switch (type) {
            case PRAYER:
                switch (currentSalah) {
                    case 0:
                        azanMsg = language.getText(Language.now_time_to_pray_fajr);

                        break;
                    case 2:
                        azanMsg = language.getText(Language.now_time_to_pray_dohr);
                        break;
                    case 3:
                        azanMsg = language.getText(Language.now_time_to_pray_asr);
                        break;
                    case 4:
                        azanMsg = language.getText(Language.now_time_to_pray_maghrib);
                        break;
                    case 5:
                        azanMsg = language.getText(Language.now_time_to_pray_isha);
                        break;
                }
                break;
            case IQAMA:
                switch (currentSalah) {
                    case 0:
                        azanMsg = language.getText(Language.FajrIqamTime);
                        break;
                    case 2:

                        azanMsg = language.getText(Language.DohrIqamaTime);

                        break;
                    case 3:
                        azanMsg = language.getText(Language.AsrIqamaTime);
                        break;
                    case 4:
                        azanMsg = language.getText(Language.MaghribIqamaTime);
                        break;
                    case 5:
                        azanMsg = language.getText(Language.IshaIqamaTime);
                        break;
                }
                break;
        }
    
        // Wrapped by the app's font helper with 155 as the width limit.
        String[] messages = PrayerMidlet.instance.font.wrap(azanMsg, 155);

        for (int i = 0; i < messages.length; i++) {

            g.drawString(messages[i], centerX, (textTop + (i * messageFont.getHeight())) + 160, Graphics.HCENTER | Graphics.TOP);
        }

        g.setColor(0x5B1D06);
        SysFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        g.setFont(SysFont);
        // The back label is right-aligned 5 px from the edge at height - 13 - half the font
        // height; pointerPressed tests the same y.
        g.drawString(StaticObjects.language.getText(Language.back), getWidth()-5, getHeight() - 13-SysFont.getHeight()/2, Graphics.RIGHT | Graphics.TOP);


    }

    /**
     * Ignored until lock is cleared. Code -7 stops the audio, cancels the watchdog and leaves,
     * while -1 and -2 change the text page.
     */
    protected void keyPressed(int keyCode) {

        if (!lock) {
            if (keyCode == -1) {
                ScrollUp();
                repaint();
            }
            if (keyCode == -2) {
                ScrollDown();
                repaint();
            }
            if (keyCode == -7) {
                stopAzan();
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                backPressed();
            }

        }
    }

    /**
     * The page index stays within 0 to numberOfPages - 1.
     */
    public void ScrollUp() {
        if (currentpageText > 0) {
            currentpageText--;
        }
    }

    public void ScrollDown() {
        if (currentpageText < numberOfPages - 1) {
            currentpageText++;
        }
    }

    /**
     * Synchronized and guarded by firstTime, so only the first call vibrates for 1500 ms, unlocks
     * input and starts audio. A null file returns right after unlocking, leaving the watchdog to
     * close the screen.
     */
    public synchronized void play(final String file, final String contentType, final boolean custom) {
        if (firstTime) {
            PrayerMidlet.instance.display.vibrate(1500);
            firstTime = false;
            lock = false;

            if (file == null) {
                return;
            }

            try {
                if (custom) {
                    // Chooser paths become file URLs on localhost; downloaded paths are already
                    // file URLs and are used as given.
                    fc = (FileConnection) Connector.open(file.startsWith("file:") ? file : "file://localhost/" + file);
                    // A missing custom file falls back to the bundled full azan.
                    if (!fc.exists()) {
                        is = getClass().getResourceAsStream("/azan.mp3");
                    } else {
                        // Files under 300 KiB by integer division are played. E.g. 307199 bytes
                        // gives 299 and plays, while 307200 gives 300 and falls back to the
                        // bundled azan.
                        if (fc.fileSize() / 1024 < 300) {
                            is = fc.openInputStream();
                        } else {
                            is = getClass().getResourceAsStream("/azan.mp3");
                        }
                    }

                } else {
                    is = getClass().getResourceAsStream(file);
                }
                // A missing resource leaves the stream null and nothing plays; the watchdog then
                // sees a null player.
                if (is != null) {
                    // The player is realized before getControl, since controls come from a
                    // realized player, and the listener is added before start so endOfMedia
                    // reaches playerUpdate.
                    player = Manager.createPlayer(is, contentType);
                    player.realize();

                    volumeControl = (VolumeControl) player.getControl("VolumeControl");
                    if (volumeControl != null) {
                        volumeControl.setLevel(100);
                    }
                    player.addPlayerListener(this);
                    player.start();


                }

            } catch (SecurityException e) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                freeResources();
                StaticObjects.timer = new Timer();
                StaticObjects.timer.schedule(new AzanChecker(true), 60000L, 60000L);
                FeedBackStructure fbs = new FeedBackStructure();
                if (fbs.checkFeedBack()) {
                    PrayerMidlet.instance.showErrorAlert(new CustomerInformation(false));
                } else {
                    PrayerMidlet.instance.showErrorAlert(StaticObjects.PRAYERTIMESDISPLAY);
                }
            } catch (Exception e) {
                // Any other failure stops the audio, waits 60 s for an azan or 30 s otherwise on
                // the calling thread, then leaves through backPressed.
                try {
                    stopAzan();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (this.type == PRAYER) {
                        Thread.sleep(60000L);
                    } else {
                        Thread.sleep(30000L);
                    }
                    backPressed();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Nulling the player after deallocate also tells the watchdog that nothing is playing.
     */
    public void stopAzan() {
        if (player != null) {
            player.deallocate();
            player = null;
        }
    }

    /**
     * Only endOfMedia is handled. For IQAMA or type 3 the screen is left. For a prayer azan the
     * supplication screen is shown, the azan player is replaced by the after-azan AMR and type
     * becomes 3, so the end of that clip leaves the screen; if starting it fails, the screen is
     * left at once.
     */
    public void playerUpdate(Player player1, String event, Object eventData) {
        if (event.equalsIgnoreCase("endOfMedia")) {
            if (type == IQAMA || type == 3) {
                stopAzan();
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                backPressed();
            } else {
                PrayerMidlet.instance.display.setCurrent(new DisplaySupplicationAfterAzan(StaticObjects.staticobjTodayDisp, this));
                stopAzan();
                is = getClass().getResourceAsStream("/afterazan.amr");
                try {
                    player = Manager.createPlayer(is, "audio/amr");
                    player.realize();
                    volumeControl = (VolumeControl) player.getControl("VolumeControl");
                    if (volumeControl != null) {
                        volumeControl.setLevel(100);
                    }
                    player.addPlayerListener(this);
                    player.start();
                    type = 3;
                } catch (IOException ex) {
                    stopAzan();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    backPressed();
                } catch (MediaException ex) {
                    stopAzan();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    backPressed();
                }
            }
        }
    }

    /**
     * Watchdog run every second from 8 s on. It acts when there is no player, or when the player
     * is only realized because start did not move it further. It then cancels its own timer, waits
     * 60 s for an azan or 30 s otherwise, and leaves. Timer.cancel lets the running task finish,
     * so the wait still completes. A player in any other state is left alone until a later tick.
     */
    static class Task extends TimerTask {

        private final AzanDisplay owner;

        Task(AzanDisplay o) {
            this.owner = o;
        }

        public void run() {
            if (owner.player != null) {
                if (owner.player.getState() == Player.REALIZED) {
                    try {
                        owner.stopAzan();
                        if (owner.timer != null) {
                            owner.timer.cancel();
                            owner.timer = null;
                        }
                        if (owner.type == PRAYER) {
                            Thread.sleep(60000L);
                        } else {
                            Thread.sleep(30000L);
                        }
                        owner.backPressed();
                    } catch (Exception ex) {
                    }
                }
            } else {
                try {
                    owner.stopAzan();
                    if (owner.timer != null) {
                        owner.timer.cancel();
                        owner.timer = null;
                    }
                    if (owner.type == PRAYER) {
                        Thread.sleep(60000L);
                    } else {
                        Thread.sleep(30000L);
                    }
                    owner.backPressed();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Uses the same exit as the key, for taps below the back label's top (y > height - 13 - half
     * the font height) and within the rightmost 80 px. E.g. at 240x320 with a 20 px font, this
     * means x > 160 and y > 297.
     */
    protected void pointerPressed(int x, int y) {

        if (!lock) {

            System.out.println("====      pointer pressed outside y range   ");
            if (y > (getHeight() - 13-SysFont.getHeight()/2 )) {
                System.out.println("====      pointer pressed outside x range   ");
                if (x > (getWidth() - 80)) {
                    System.out.println("====      pointer pressed all true   ");
                    stopAzan();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    backPressed();
                }
            }
        }

    }
}
