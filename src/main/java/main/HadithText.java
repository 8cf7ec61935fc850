/*
 * Timer task that, when run, closes the hadith screen through HadithDisplay's static access
 * bridge.
 */
package main;

import java.util.TimerTask;

class HadithText extends TimerTask {

    private final HadithDisplay hDisplay;

    HadithText(HadithDisplay hDisplay) {
        this.hDisplay = hDisplay;
    }

    public void run() {
        HadithDisplay.access(this.hDisplay);
    }
}
