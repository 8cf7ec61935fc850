/*
 * Full-screen canvas that shows one randomly chosen hadith as pages of wrapped lines, plays its
 * matching recitation from the memory card when one exists, and returns to the previous screen.
 * The constructor loads the scroll images, reads and wraps the text, then starts audio, so
 * ReadFile must pick fileNumber before playAudio builds the audio path. paint draws the current
 * page and the scroll indicator and sets PrayerMidlet.pressLock again; keyPressed and
 * pointerPressed clear it, so each input waits for a repaint. The screen closes through the back
 * key or the back touch area, through playerUpdate when the audio ends, or through a HadithText
 * task after DISMISSTIME when no audio file was found.
 */
package main;

import IxriNex.JIxriNex;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import playAudio.PlayerForm;

import prayerTimes.PrayerTimesDisplay;

public class HadithDisplay extends Canvas implements PlayerListener {

    /**
     * Y position of the last press or of the last drag step taken; pointerDragged measures page
     * scrolling from it.
     */
    private int ypressed = 0;
    private Image intro;
    private Timer dismissTimer;
    private int pLock = 0;
    Displayable back;
    /**
     * Milliseconds before showNotify's timer closes the screen when no audio plays; a value of 0
     * or less turns that timeout off.
     */
    private long DISMISSTIME = 20000;
    public static boolean lock = false;
    private Image azan;
    private Player player;
    private boolean initDone;
    private PlayerForm myPlayer;
    private Font SystemFont;
    private int numberOfPages;
    private Image SliderImage, IndicatorImage, fullIndicator;

    /**
     * Order matters: loadImages must run before initialize, which divides fullIndicator's height,
     * and initialize (through ReadFile) must set fileNumber before playAudio uses it in the audio
     * path.
     */
    public HadithDisplay(Displayable backScreen) {
        back = backScreen;
        loadImages();
        fileNumber = 0;
        initialize();
        playAudio();
        setFullScreenMode(true);
        dismissTimer = new Timer();
        loadAzanBackgroundImage();
        // Sets the input lock so the first key or touch is accepted before any paint has run.
        PrayerMidlet.pressLock = true;
    }

    private void loadAzanBackgroundImage() {
        try {
            azan = Image.createImage("/AzanBackground.png");
        } catch (IOException e) {
            azan = null;
        }
    }

    Vector Text = null;
    Vector text = null;
    private Image textImage;
    /**
     * Step is the pixel height of one page's slice of the indicator, fullIndicator's height
     * divided by numberOfPages.
     */
    private int LineWidth, LineHeight, Step;
    public static int margin = 5;
    protected boolean textAlignment;
    private int textLanguage;
    private String fileName = "/hadith/";
    private int NumOfLinesPerPage;
    private int currentpageText = 0;


    public Vector getCurrentPage(){
        int i = currentpageText * NumOfLinesPerPage;
        Vector page = new Vector();
        for(;i < (currentpageText+1)* NumOfLinesPerPage && i<Text.size();i++){
             String line = null;
             line =  PrayerMidlet.instance.font.justifyText((String) Text.elementAt(i), LineWidth - 5);
        
                // A leading space left by justification is removed, along with other outer
                // whitespace.
                if (line.length() > 0 && line.charAt(0) == '\u0020') {
                    page.addElement(line.substring(1).trim());
                }else{
                        page.addElement(line.trim());
                    }
            }
        return page;

    }


    private void initialize() {

  
        if (text == null) {
            text = ReadFile();
        }
        Text = new Vector();
        // Raw lines are shaped through the app font before wrapping; the wrapped pieces are
        // collected in Text, and the raw vector is then released.
        text = PrayerMidlet.instance.font.shapping(text);
        LineHeight = PrayerMidlet.instance.font.getHeight();
        // Usable width is the screen width minus 5 and both margins; wrapping and justifying use 5
        // pixels less again.
        LineWidth = this.getWidth() - 5 - (2 * margin);

        for (int i = 0; i < text.size(); i++) {
            String filtered =((String) text.elementAt(i)).replace('\t', ' ');
 
            JIxriNex.useDeviceFont = false;
                 String[] wrapped =  PrayerMidlet.instance.font.wrap(filtered, LineWidth - 5);
                 for(int k=0;k<wrapped.length;k++)
                     Text.addElement(wrapped[k]);
        }
        text = null;
        System.gc();

        currentpageText = 0;
        // Keeps 50 pixels of the height free. With a height of 320 and a line height of 18,
        // (320-50)/18 = 15 lines per page; 40 lines leave a remainder of 10, so the count rounds
        // up to 3 pages.
        NumOfLinesPerPage = (this.getHeight() - 50)/LineHeight;
        int remainder = Text.size() % NumOfLinesPerPage;
        if (remainder > 0) {
            numberOfPages = Text.size() / NumOfLinesPerPage + 1;
        } else {
            numberOfPages = Text.size() / NumOfLinesPerPage;
        }
        // With a 120-pixel indicator and 3 pages, each page gets a 40-pixel slice; paint moves the
        // slice down by Step times the page index.
        Step = fullIndicator.getHeight() / numberOfPages;
    }


    FileConnection FC = null;
    private Timer inturptiontimer;
    boolean noSound = false;
    int fileNumber;

    /**
     * Plays the recitation numbered fileNumber from the PrayerTimesData/Ahadith folder on the
     * memory card. Without a card, or with read access denied, the prayer times screen is shown
     * instead and an error alert is raised with back as its return screen.
     */
    public void playAudio() {
        if (PrayerMidlet.instance.ckeckMemoryCard()) {
            if (!PrayerMidlet.instance.isDeniedReadAccess()) {
                String path = "";
                path = System.getProperty("fileconn.dir.memorycard") + "PrayerTimesData/Ahadith/5_1_" + fileNumber + "_1.mp3";
                myPlayer = new PlayerForm(path, this);
                // When the file exists, Task checks the player every second, starting after 8
                // seconds. When it is missing, noSound lets showNotify start the dismiss timeout
                // instead.
                if (!myPlayer.isFileNotFound()) {
                    inturptiontimer = new Timer();
                    inturptiontimer.schedule(new Task(this), 8000, 1000);
                    this.myPlayer.PlaySound();
                } else {
                    noSound = true;
                }
            } else {
                try {
                    PrayerMidlet.instance.display.setCurrent(new PrayerTimesDisplay());
                     PrayerMidlet.pressLock = false;
                    Thread.sleep(100);
                    PrayerMidlet.instance.showErrorAlert(back);
                } catch (InterruptedException ex1) {
                    ex1.printStackTrace();
                }
            }
        } else {
            try {
                PrayerMidlet.instance.display.setCurrent(new PrayerTimesDisplay());
                 PrayerMidlet.pressLock = false;
                Thread.sleep(100);
                PrayerMidlet.instance.showErrorAlert(back);
            } catch (InterruptedException ex1) {
                ex1.printStackTrace();
            }
        }
    }    
   

    /**
     * Drops the image and text references so they can be collected and closes FC if it is open. If
     * closing fails, the method returns early and FC stays set.
     */
    private void freeResources() {
        azan = null;
        player = null;

        Text = null;
        text = null;

        SliderImage = null;
        fullIndicator = null;
        textImage = null;

        if (FC != null) {
            if (FC.isOpen()) {
                try {
                    FC.close();
                } catch (IOException ex) {
                    System.gc();
                    return;

                }
            }
        }
        
        FC = null;
        System.gc();


    }
    

    /**
     * Picks a number from 0 to 41 and reads the resource "/hadith/" followed by that number;
     * fileNumber then becomes one higher, 1 to 42, for the audio file name. For example, a float
     * of 0.5 gives 21, the resource "/hadith/21" and fileNumber 22.
     */
    public Vector ReadFile() {
        Vector stringVector = null;
        Random random = new Random();
        float f = random.nextFloat();
        random.setSeed(System.currentTimeMillis());
        f = f % 100;
        f = f * 42;
        fileNumber = Math.abs((int) f);
        fileName = fileName + fileNumber;
        fileNumber++;

        byte[] bom = new byte[2];

        stringVector = new Vector();
        InputStream is = null;
        DataInputStream dis = null;

        try {
            is = this.getClass().getResourceAsStream(fileName);
            dis = new DataInputStream(is);
            // .txt resources are read as UTF-16 text after a 2-byte mark; all other resources are
            // read as a sequence of readUTF strings.
            if (fileName.endsWith(".txt")) {
                // skip the two-byte byte order mark
                is.read(bom);
            }
            String line;
            // Lines are collected until one contains '#', which ends the text.
            do {
                {
                    if (fileName.endsWith(".txt")) {
                        line = readLine(is);
                    } else {
                        line = dis.readUTF();
                    }
                    stringVector.addElement(line);
                }
            } while (line.indexOf("#") == -1);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // removeElement deletes the first element equal to the last one added, which is the '#'
        // line unless an identical line came earlier.
        stringVector.removeElement(stringVector.lastElement());
        return stringVector;
    }

    /**
     * Handles one key per repaint: the lock is cleared here and set again by paint. -1 and -2 move
     * one page, -7 stops timers and audio, frees resources and returns to back, and -6 and -3 call
     * leftClicked.
     */
    protected void keyPressed(int keyCode) {
        if (PrayerMidlet.pressLock) {
            PrayerMidlet.pressLock = false;

            if (keyCode == -1) {

                ScrollUp();
            }
            if (keyCode == -2) {

                ScrollDown();
            }

            // Timers are cancelled before leaving, so no pending task dismisses the screen or
            // touches the player after it is gone.
            if (keyCode == -7) {
                if (dismissTimer != null) {
                    dismissTimer.cancel();
                    dismissTimer = null;
                }
                if (inturptiontimer != null) {
                    inturptiontimer.cancel();
                    inturptiontimer = null;
                }
                if (myPlayer != null) {
                    myPlayer.stopSound(false);
                }
                freeResources();
                PrayerMidlet.instance.display.setCurrent(back);
            }


            if (keyCode == -6) {
                leftClicked();
            }

            if (keyCode == -3) {

                leftClicked();
            }

            // Every key but -7, which leaves, repaints, so that paint sets the lock again.
            if (keyCode != -7) {
                this.repaint();
            }
        }

    }

    /**
     * Both scroll methods keep the page index within 0 to numberOfPages-1; they change state only,
     * so callers repaint.
     */
    public void ScrollUp() {
        if(currentpageText>0)
            currentpageText--;
    }

    public void ScrollDown() {
        if(currentpageText<numberOfPages-1)
        currentpageText++;
    }

    /**
     * Reads one line of UTF-16 little-endian text, two bytes per char. A CR followed by LF ends
     * the line and neither is kept; a CR followed by any other char drops the CR and keeps that
     * char. Reading also stops once the stream reports no bytes available, and whatever was
     * gathered is returned.
     */
    public String readLine(InputStream stream) {
        String content = "";
        char ch;
        byte[] bytes = new byte[2];
        try {
            do {
                // swap the little-endian UTF-16 bytes so DataInputStream reads the char
                stream.read(bytes);
                byte temp = bytes[0];
                bytes[0] = bytes[1];
                bytes[1] = temp;

                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                DataInputStream data = new DataInputStream(bais);
                ch = data.readChar();
                data.reset();

                if (ch != '\r') {
                    content = content + ch;
                } else if (ch == '\r') {
                    stream.read(bytes);
                    temp = bytes[0];
                    bytes[0] = bytes[1];
                    bytes[1] = temp;

                    bais = new ByteArrayInputStream(bytes);
                    data = new DataInputStream(bais);
                    ch = data.readChar();
                    if (ch != '\n') {
                        content = content + ch;
                    } else if (ch == '\n') {
                        return content;
                    }
                }

            } while (stream.available() > 0);
        } catch (IOException ex) {
            ex.printStackTrace();
        }


        return content;
    }

    /**
     * Static bridge so that HadithText, a separate class, can call the private dismiss.
     */
    static void access(HadithDisplay hDisplay) {
        hDisplay.dismiss();
    }

    /**
     * Only when no audio file was found and DISMISSTIME is positive does a HadithText task close
     * the screen, after DISMISSTIME milliseconds (20 seconds).
     */
    protected void showNotify() {
        if (noSound && DISMISSTIME > 0L) {
            this.dismissTimer.schedule(new HadithText(this), this.DISMISSTIME);

        }


    }

    /**
     * Stops the audio polling timer and the dismiss timer, then returns to back; reached from the
     * timeout task and from playerUpdate.
     */
    private void dismiss() {
        if (inturptiontimer != null) {
            inturptiontimer.cancel();
        }
        try {
            // If dismissTimer was already cancelled and nulled, the catch still returns to back.
            dismissTimer.cancel();
            PrayerMidlet.instance.display.setCurrent(back);
        } catch (Exception exception) {
            PrayerMidlet.instance.display.setCurrent(back);
        }
    }

    private void loadImages() {
        try {
            SliderImage = Image.createImage("/hadith_scroll_bg.png");          
            fullIndicator = Image.createImage("/hadith_scroll_indicator.png");           
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Recreates the indicator slice, Step pixels high, and the rendered page image on every paint,
     * then sets pressLock again so input is accepted.
     */
    protected void paint(Graphics g) {
        g.drawImage(azan, 0, 0, Graphics.LEFT | Graphics.TOP);
        IndicatorImage = Image.createImage(fullIndicator, 0, 0, fullIndicator.getWidth(), Step, Sprite.TRANS_NONE);
        // The slider and indicator appear only when there is more than one page; the slice moves
        // down Step pixels per page.
        if(numberOfPages>1){
            g.drawImage(SliderImage, 0, StaticObjects.header.getHeight() + 60, Graphics.LEFT | Graphics.TOP);
            g.drawImage(IndicatorImage, 2, StaticObjects.header.getHeight() + 60+Step*currentpageText, Graphics.LEFT | Graphics.TOP);
        }

        Vector page = getCurrentPage();
        textImage = PrayerMidlet.instance.font.CreateSingleImage(page, LineWidth);
        page = null;
        g.setColor(0xfff1bb);
        g.drawImage(textImage, 8, StaticObjects.header.getHeight() + 63, Graphics.LEFT | Graphics.TOP);
        g.setColor(0x5b1d06);
        SystemFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        g.setFont(SystemFont);
        // The back label sits at the bottom right, the same corner that pointerPressed treats as
        // the back area.
        g.drawString(StaticObjects.language.getText(Language.back), this.getWidth() - 5, this.getHeight() - 13 - SystemFont.getHeight() / 2, Graphics.RIGHT | Graphics.TOP);


        PrayerMidlet.pressLock = true;

    }

    /**
     * Closes the screen one second after the media ends, or when the player is in the REALIZED
     * state.
     */
    public void playerUpdate(Player p, String event, Object eventData) {
        if (event.equalsIgnoreCase("endOfMedia") || p.getState() == Player.REALIZED) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            dismiss();
        }
    }

    protected void leftClicked(){}


    /**
     * Each full 50 pixels of vertical drag moves one page. Dragging from y 100 to 210 gives 2, so
     * two pages up; dragging down scrolls up and dragging up scrolls down. ypressed is updated
     * only after a step, so shorter moves add up across events.
     */
    protected void pointerDragged(int x, int y) {
        int difference = Math.abs(y - ypressed) / 50;
        if (difference > 0) {
            while (difference > 0) {
                if (y > ypressed) {
                    ScrollUp();
                    this.repaint();
                }
                if (y < ypressed) {
                    ScrollDown();
                    this.repaint();
                }
                difference--;
            }
            ypressed = y;
        }
    }

    /**
     * A press below height minus 18 minus half the font height and within the rightmost 80 pixels
     * stops timers and audio and returns to back. A press between the text top and that line
     * records ypressed as the start of a drag. SystemFont is assigned in paint.
     */
    protected void pointerPressed(int x, int y) {
        if (PrayerMidlet.pressLock) {
            System.out.println("   == =  pointer pressed in hadith");
            if (y > this.getHeight() - 18 - SystemFont.getHeight() / 2) {
                if (x > this.getWidth() - 80) {
                    System.out.println("   == =  all tru in hadith X  &  y  ");
                    PrayerMidlet.pressLock = false;
                    if (dismissTimer != null) {
                        System.out.println("  ======  hadith cancel 1");
                        dismissTimer.cancel();
                        dismissTimer = null;
                    }
                    if (inturptiontimer != null) {
                        System.out.println("  ======  hadith cancel 2  ");
                        inturptiontimer.cancel();
                        inturptiontimer = null;
                    }
                    if (myPlayer != null) {
                        myPlayer.stopSound(false);
                    } else {
                        System.out.println("=======  player b null ya coatch");
                    }
                    if (back != null) {
                        System.out.println("===== display not null");
                        PrayerMidlet.instance.display.setCurrent(back);
                    } else {
                        System.out.println("===== display b null   ya coatch");
                    }
                }
            } else if (y < this.getHeight() - 18 - SystemFont.getHeight() / 2 && y > StaticObjects.header.getHeight() + 63) {
                ypressed = y;

            }
        }
    }

    /**
     * Polls the player every second after an 8-second delay; once it finds the player REALIZED, it
     * stops it and cancels its own timer. Any exception just ends that run.
     */
    static class Task extends TimerTask {

        private final HadithDisplay hDisplay;


        Task(HadithDisplay hDisplay) {
            this.hDisplay = hDisplay;
        }


        public void run() {
            if (hDisplay.myPlayer != null) {
                if (hDisplay.myPlayer.player.getState() == Player.REALIZED) {
                    try {
                        hDisplay.myPlayer.player.stop();
                        if (hDisplay.inturptiontimer != null) {
                            hDisplay.inturptiontimer.cancel();
                            hDisplay.inturptiontimer = null;
                        }
                        Thread.sleep(3000);
                    } catch (Exception ex) {
                        return;
                    }
                }
            }
        }
    }
}
