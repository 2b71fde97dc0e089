package unnamed;

import com.hellomoto.fullscreen.FullCn;
import com.hellomoto.fullscreen.game.GAMECANVAS;

import javax.microedition.lcdui.Graphics;

import dalvavan.player.midp2.PlayerApp;

/**
 * Passes key and pointer input to the engine, after mapping the key codes.
 */
public final class PlayerCanvas
        extends GAMECANVAS {
    private final PlayerApp player;

    public PlayerCanvas(PlayerApp player) {
        super(false);
        this.player = player;
    }

    public Graphics getGraphics() {
        return super.getGraphics();
    }

    /**
     * Both handlers receive the same mapped code, in this order.
     */
    public void KEYPRESSED(int keyCode) {
        int mapped = translateKeyCode(keyCode);
        ((EngineBase) this.player).onKeyPressed(mapped);
        ((EngineBase) this.player).onKeyInput(mapped);
    }

    public void KEYRELEASED(int keyCode) {
        int mapped = translateKeyCode(keyCode);
        ((EngineBase) this.player).onKeyReleased(mapped);
    }

    // digits, '#' and '*' stay as they are; other keys become game actions where possible
    public int translateKeyCode(int keyCode) {
        if ((keyCode < 48 || keyCode > 57)
                && keyCode != 35 && keyCode != 42) {
            int action = ((FullCn) this).getGameAction(keyCode);
            if (action != 0) {
                keyCode = action;
            }
        }
        // This check runs after game-action mapping, so it also applies to a mapped code.
        return keyCode == -23 ? 8 : keyCode;
    }

    public void pointerPressed(int x, int y) {
        ((EngineBase) this.player).onPointerPressed(x, y);
    }
}
