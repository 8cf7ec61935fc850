/*
 * Wraps one MMAPI Player built from a locator string. initSound creates, realizes and prefetches
 * it at full volume, attaches the given listener and records any load failure in fileNotFound. The
 * playback methods act on that player, and pauseSound saves the position that resumeSound
 * restores. playNext closes the player and rebuilds it for a new locator, which getNextFileLocator
 * can derive.
 */
package playAudio;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import main.PrayerMidlet;

public class PlayerForm {
    /**
     * Stays null if Manager.createPlayer throws; the media getters check for null and CLOSED, but
     * the playback methods use it directly.
     */
    public Player player;
    /**
     * Media position in microseconds, saved by pauseSound and restored by resumeSound.
     */
    public long stopTime = 0;
    private String Locator = "";
    private PlayerListener listener;
    private boolean fileNotFound = false;

    public PlayerForm(String fileLocator, PlayerListener listener) {
        Locator = fileLocator;
        this.listener = listener;
        initSound();
    }

    public long getPlayerMediaTime() {
        if (player != null)
            if (player.getState() != Player.CLOSED)
                return player.getMediaTime();
        return 0;
    }

    public void setPlayerMediaTime(long mediaTime) {
        if (player != null)
            if (player.getState() != Player.CLOSED) {
                try {
                    player.setMediaTime(mediaTime);
                } catch (MediaException ex) {
                    return;
                }
            }
    }

    public long getPlayerDuration() {
        if (player != null)
            if (player.getState() != Player.CLOSED)
                return player.getDuration();
        return 0;
    }


    public void PlaySound() {
        if (player.getState() != Player.STARTED) {
            try {
                player.start();
            } catch (Exception ex) {
            }
        }
    }

    public void Seek(int seconds) {
        try {
            player.stop();
            long time = player.getMediaTime();
            // Media time is in microseconds, so seconds are scaled by 1,000,000: from 30,000,000,
            // Seek(5) moves to 35,000,000 and Seek(-5) to 25,000,000.
            player.setMediaTime(time + (seconds * 1000000));
            player.start();

        } catch (MediaException ex) {
            ex.printStackTrace();
        }

    }

    public void initSound() {
        try {
            player = Manager.createPlayer(Locator);
            // Realizing and then prefetching brings the player to PREFETCHED, the state that
            // resumeSound checks for.
            player.realize();
            player.prefetch();
            VolumeControl volume = (VolumeControl) player.getControl(
                    "VolumeControl");
            if (volume != null) {
                volume.setLevel(100);
            }
            player.addPlayerListener(listener);
            setFileNotFound(false);
        } catch (IOException ex) {
            setFileNotFound(true);

        } catch (MediaException ex) {
            setFileNotFound(true);
            PrayerMidlet.instance.showErrorAlert("Can't Play in Silent Profile");
            PrayerMidlet.pressLock = true;
        } catch (SecurityException se) {
            // A SecurityException leaves fileNotFound unchanged; it shows the current screen
            // again, waits one second, then shows the error alert over it.
            Displayable backScreen = PrayerMidlet.instance.display.getCurrent();
            try {

                PrayerMidlet.instance.display.setCurrent(backScreen);
                Thread.sleep(1000);
                PrayerMidlet.instance.showErrorAlert(backScreen);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

        }
    }

    public void pauseSound() {
        if (player.getState() == Player.STARTED) {
            try {
                player.stop();
                // stop() returns a started player to PREFETCHED, so resumeSound can continue from
                // stopTime.
                stopTime = player.getMediaTime();
            } catch (Exception ex) {
            }
        }
    }

    public void playNext(String Locator) {
        // This overload closes without rebuilding, so initSound below creates the only new player.
        stopSound(true);
        this.Locator = Locator;
        initSound();
        PlaySound();

    }


    public void resumeSound() {


        if (player.getState() == Player.PREFETCHED) {
            try {
                player.setMediaTime(stopTime);
                player.start();

            } catch (Exception ex) {
            }
        }
    }

    public void stopSound() {
        try {
            player.stop();
            player.close();
            // Rebuilds the player after closing it, so the same locator can be played again from
            // the start.
            initSound();
        } catch (MediaException ex) {
        }

    }

    public void stopSound(boolean playNext) {
        try {
            player.stop();
            player.close();

        } catch (Exception ex) {
            System.out.println("exception fi stop elsound");
        }
    }

    /**
     * Splits at the last '/' and parses the text before the first '.' as a number, wrapping after
     * 114: "/q/12.mp3" gives "/q/13.mp3" and "/q/114.mp3" gives "/q/1.mp3". A non-numeric name
     * throws NumberFormatException.
     */
    public String getNextFileLocator(String x) {
        String temp = x.substring(x.lastIndexOf('/') + 1);
        x = x.substring(0, x.lastIndexOf('/') + 1);
        int value = Integer.parseInt(temp.substring(0, temp.indexOf(".")));
        temp = temp.substring(temp.indexOf("."));

        value = (value < 114) ? value + 1 : 1;
        // Also stores the result in Locator, so the no-argument form continues from here.
        Locator = x + value + temp;
        return x + value + temp;
    }


    /**
     * Does the same on the current Locator and advances it.
     */
    public String getNextFileLocator() {
        String x = Locator;
        String temp = x.substring(x.lastIndexOf('/') + 1);
        x = x.substring(0, x.lastIndexOf('/') + 1);
        int value = Integer.parseInt(temp.substring(0, temp.indexOf(".")));
        temp = temp.substring(temp.indexOf("."));

        value = (value < 114) ? value + 1 : 1;
        Locator = x + value + temp;
        return x + value + temp;
    }

    public boolean isFileNotFound() {
        return fileNotFound;
    }

    public void setFileNotFound(boolean fileNotFound) {
        this.fileNotFound = fileNotFound;
    }
}
