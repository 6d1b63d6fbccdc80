/*
 * MIDlet entry point that shows a new FarmCanvas from startApp. The constructor stores itself in
 * the static instance so setScreen and quit can reach the Display from any class, which means
 * neither may be called before the MIDlet is constructed.
 */
package com.pellatra;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.FarmCanvas;

public class FarmMidlet extends MIDlet {
    private Display display = Display.getDisplay(this);
    public static FarmMidlet instance;

    public FarmMidlet() {
        instance = this;
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    public void pauseApp() {
    }

    public void startApp() throws MIDletStateChangeException {
        display.setCurrent(new FarmCanvas());
    }

    public static void setScreen(Displayable displayable) {
        instance.display.setCurrent(displayable);
    }

    public static void quit() {
        try {
            // destroyApp does nothing here, so quit amounts to notifyDestroyed.
            FarmMidlet.instance.destroyApp(false);
            FarmMidlet.instance.notifyDestroyed();
        } catch (MIDletStateChangeException ex) {
        }
    }
}
