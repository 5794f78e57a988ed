/*
 * MIDlet entry point: startApp builds the ClubScreen, wires it to this app, sets up its screens,
 * makes it the current display and starts it; pauseApp pauses the game, and exit or destroyApp
 * drop the screen and end the MIDlet.
 */
package WelneTro;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class WelneTro_2 extends MIDlet {
    private WelneTro_2 app = null;

    private ClubScreen gameScreen = null;

    public WelneTro_2() {
        this.app = this;
    }


    protected final void startApp() {
        // startApp runs again on resume, so the null check keeps a second screen from being built.
        if (this.gameScreen == null){

            this.gameScreen = new ClubScreen(this.app);
            this.gameScreen.setApp(this.app);
            this.gameScreen.initScreens();

            Display.getDisplay(this).setCurrent(this.gameScreen);

            this.gameScreen.onStart();
        }
    }

    public final void destroyApp(boolean forced) {

        this.gameScreen = null;
        System.gc();

        notifyDestroyed();
    }

    public final void pauseApp() {
        this.gameScreen.pauseGame();
    }

    public final void exit() {

        this.app.destroyApp(false);

        this.app.notifyDestroyed();

        this.app = null;
    }
}
