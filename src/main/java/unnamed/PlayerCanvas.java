/*
 * Full-screen GameCanvas that forwards key and pointer input to PlayerApp after translating key
 * codes, and exposes its off-screen graphics for PlayerApp to draw into.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import dalvavan.player.midp2.PlayerApp;

public final class PlayerCanvas
        extends GameCanvas {
    private final PlayerApp player;

    public PlayerCanvas(PlayerApp player) {
        // False keeps key events flowing to keyPressed and keyReleased instead of suppressing
        // them.
        super(false);
        // Before any getGraphics, since the mode change makes a new off-screen buffer.
        setFullScreenMode(true);
        this.player = player;
    }

    public Graphics getGraphics() {
        return super.getGraphics();
    }

    public void keyPressed(int keyCode) {
        int mapped = translateKeyCode(keyCode);
        this.player.onKeyPressed(mapped);
        // Both callbacks receive the same translated code, with press handling first.
        this.player.onKeyInput(mapped);
    }

    public void keyReleased(int keyCode) {
        this.player.onKeyReleased(translateKeyCode(keyCode));
    }

    // digits, '#' and '*' stay as they are; other keys become game actions where possible
    public int translateKeyCode(int keyCode) {
        if ((keyCode < KEY_NUM0 || keyCode > KEY_NUM9)
                && keyCode != KEY_POUND && keyCode != KEY_STAR) {
            int action = getGameAction(keyCode);
            if (action != 0) {
                keyCode = action;
            }
        }
        // A -23 can only still be present here if getGameAction returned 0 for it, because any
        // non-zero game action replaced the code above.
        return keyCode == -23 ? 8 : keyCode;
    }

    public void pointerPressed(int x, int y) {
        this.player.onPointerPressed(x, y);
    }
}
