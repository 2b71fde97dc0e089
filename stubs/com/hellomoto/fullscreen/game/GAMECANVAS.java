package com.hellomoto.fullscreen.game;

import com.hellomoto.fullscreen.FullCn;

/**
 * Stand-in for the handset's full-screen game canvas API, which no registry serves: key presses
 * and releases arrive at KEYPRESSED and KEYRELEASED.
 */
public abstract class GAMECANVAS
        extends FullCn {
    protected GAMECANVAS(boolean suppressKeyEvents) {
        super(suppressKeyEvents);
    }

    protected void keyPressed(int keyCode) {
        KEYPRESSED(keyCode);
    }

    protected void keyReleased(int keyCode) {
        KEYRELEASED(keyCode);
    }

    public abstract void KEYPRESSED(int keyCode);

    public abstract void KEYRELEASED(int keyCode);
}
