/*
 * Timer task that, on each run, passes its splash screen to IntroSplash.access.
 */
package main;

import java.util.TimerTask;

class CountDown extends TimerTask {
       private final  IntroSplash splashScreen;
              CountDown(IntroSplash splashScreen){
              this.splashScreen=splashScreen;
              }

        public void run() {
           IntroSplash.access(splashScreen);
        }
    }
