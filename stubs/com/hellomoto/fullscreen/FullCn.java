package com.hellomoto.fullscreen;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Stand-in for the handset's full-screen canvas API, which no registry serves: a MIDP GameCanvas
 * shown in full-screen mode.
 */
public abstract class FullCn
        extends GameCanvas {
    protected FullCn(boolean suppressKeyEvents) {
        super(suppressKeyEvents);
        // Before any getGraphics, since the mode change makes a new off-screen buffer.
        setFullScreenMode(true);
    }
}
