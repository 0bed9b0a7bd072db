/*
 * MIDlet entry point: the constructor stores itself in instance, startApp builds the PrayerCanvas
 * controller on this display and loads it, and destroyApp saves PrayerStorage before exiting.
 */
package com.ixrivio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.PrayerCanvas;
import unnamed.PrayerStorage;

public class Namaz extends MIDlet {

    public static Namaz instance;
    public static PrayerCanvas controller;

    public Namaz(){
        instance = this;
    }

    public void startApp(){
        controller = new PrayerCanvas(Display.getDisplay(this));
        controller.load();
    }

    public void pauseApp(){}

    public void destroyApp(boolean unconditional) {
        PrayerStorage.save();
        notifyDestroyed();
    }
}
