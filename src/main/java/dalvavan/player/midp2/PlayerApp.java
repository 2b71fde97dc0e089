/*
 * Binds the engine to a MIDP 2 device. It builds a full-screen canvas and repaints regions into
 * that canvas's off-screen graphics, answers feature queries from the device's media support,
 * plays sound resources through Mobile Media players, and hands URLs and phone numbers to the
 * platform. Sound data flows from loadResource, which keeps recognized audio files as raw bytes,
 * through playIfSupported to startSound, which records each Player in a table keyed by its
 * ImageRef. Player events return through playerUpdate, which releases finished or failed players
 * and reports start and stop to the core. createCanvas must run before repaintRegion, which uses
 * the canvas and graphics it stores.
 */
package dalvavan.player.midp2;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import unnamed.CommandStream;
import unnamed.EngineBase;
import unnamed.ImageRef;
import unnamed.PlayerCanvas;

public class PlayerApp
        extends EngineBase
        implements PlayerListener {
    /**
     * Set only by createCanvas; repaintRegion draws into graphics and flushes this canvas, so it
     * needs createCanvas to have run first.
     */
    private GameCanvas canvas;
    private Graphics graphics;
    /**
     * Computed once when the class loads: "mid" if the device lists any protocol for MIDI content,
     * otherwise "wav" if it lists any for WAV, otherwise the empty string. It is returned as
     * feature string 2, and feature 6 is true exactly when it is non-empty.
     */
    private static final String mediaExtension =
            isProtocolSupported("audio/midi") ? "mid"
                    : isProtocolSupported("audio/x-wav") ? "wav" : "";
    /**
     * Maps each playing ImageRef to its Player. Locking this table keeps a start and a release
     * from interleaving on the same entry.
     */
    private final Hashtable players = new Hashtable();

    public Canvas createCanvas() {
        PlayerCanvas playerCanvas = new PlayerCanvas(this);
        this.canvas = playerCanvas;
        this.graphics = playerCanvas.getGraphics();
        return playerCanvas;
    }

    /**
     * Painting holds the core's lock so engine state cannot change mid-frame. A paint error is
     * reported rather than thrown, and the flush still runs afterwards, so whatever was drawn
     * reaches the screen.
     */
    public void repaintRegion(int x0, int y0, int w, int h) {
        try {
            synchronized (super.core) {
                paint(this.graphics, x0, y0, w, h);
            }
        } catch (Throwable t) {
            super.core.reportError("repaintNow Error", t);
        }
        this.canvas.flushGraphics();
    }

    /**
     * Chooses the content type by file extension. Null means the name is not a sound, which is how
     * loadResource and playIfSupported decide whether to treat a resource as audio.
     */
    private static String mimeTypeFor(String name) {
        if (CommandStream.hasExtension(name, "mid")) {
            return "audio/midi";
        }
        if (CommandStream.hasExtension(name, "wav")) {
            return "audio/x-wav";
        }
        if (CommandStream.hasExtension(name, "mp3")) {
            return "audio/mpeg";
        }
        return null;
    }

    /**
     * Manager.getSupportedProtocols returns the protocols available for a content type; an empty
     * array means the device cannot play that type.
     */
    private static boolean isProtocolSupported(String type) {
        return Manager.getSupportedProtocols(type).length != 0;
    }

    /**
     * Features 4 and 5 are always on. Feature 6 depends on mediaExtension, and 31, 32 and 36
     * depend on protocol support for WAV, MIDI and MP3 content. Any other number falls through to
     * the base class.
     */
    public boolean supportsFeature(int feature) {
        switch (feature) {
            case 4:
            case 5:
                return true;
            case 6:
                return mediaExtension.length() != 0;
            case 31:
                return isProtocolSupported("audio/x-wav");
            case 32:
                return isProtocolSupported("audio/midi");
            case 36:
                return isProtocolSupported("audio/mpeg");
        }
        return super.supportsFeature(feature);
    }

    public String getFeatureString(int feature) {
        switch (feature) {
            case 2:
                return mediaExtension;
        }
        return super.getFeatureString(feature);
    }

    /**
     * A reference already in the table is not started a second time while its player plays. Null
     * data starts nothing, and creation errors are reported instead of thrown.
     */
    public void startSound(ImageRef ref) {
        Player player = null;
        synchronized (this.players) {
            if (this.players.get(ref) == null) {
                byte[] data = (byte[]) ref.getData();
                if (data != null) {
                    try {
                        // The player is created from the in-memory bytes, with the content type
                        // taken from the reference's file extension.
                        player = Manager.createPlayer(
                                new ByteArrayInputStream(data),
                                mimeTypeFor(ref.name));
                        // The entry is stored before start(), so an early started or endOfMedia
                        // event can find it when releasePlayer scans the table.
                        this.players.put(ref, player);
                        player.addPlayerListener(this);
                        player.start();
                    } catch (Exception ex) {
                        super.core.reportError("Sound Error", ex);
                        // player is non-null only if createPlayer succeeded. Releasing it removes
                        // the entry put above, so a later startSound for the same reference can
                        // try again.
                        if (player != null) {
                            releasePlayer(player);
                        }
                    }
                }
            }
        }
    }

    /**
     * The entry is removed before stopping. The resulting stopped event then reaches playerUpdate,
     * whose releasePlayer finds no entry, closes the player and tells the core the sound stopped.
     */
    public void stopSound(ImageRef ref) {
        Player player = (Player) this.players.remove(ref);
        if (player != null) {
            stopPlayer(player);
        }
    }

    /**
     * stop() throws IllegalStateException on a player that is already closed; that case needs no
     * report because the sound has already ended.
     */
    private void stopPlayer(Player player) {
        try {
            player.stop();
        } catch (IllegalStateException illegalStateException) {
        } catch (Exception ex) {
            super.core.reportError("Sound Error", ex);
        }
    }

    /**
     * On end, stop or error the player is released, and the engine is told the sound stopped even
     * if closing fails.
     */
    public void playerUpdate(Player player, String type, Object data) {
        // These strings are the PlayerListener event names for started, end of media, stopped and
        // error. Any other event, such as closed, is ignored.
        if (type.equals("started")) {
            super.core.onSoundStarted();
        } else if (type.equals("endOfMedia") || type.equals("stopped")) {
            releasePlayer(player);
            super.core.onSoundStopped();
        } else if (type.equals("error")) {
            // For error events the event data is the error's description string, wrapped here so
            // reportError receives an exception.
            super.core.reportError("Sound Error", new Exception((String) data));
            releasePlayer(player);
            super.core.onSoundStopped();
        }
    }

    /**
     * Takes the player out of the table, so its reference can start afresh, then detaches and
     * closes it.
     */
    private void releasePlayer(Player player) {
        synchronized (this.players) {
            // The table is keyed by reference, not by player, so the matching entry is found by an
            // identity scan. If stopSound already removed it, nothing matches and nothing is
            // removed.
            for (Enumeration refs = this.players.keys(); refs.hasMoreElements(); ) {
                Object ref = refs.nextElement();
                if (this.players.get(ref) == player) {
                    this.players.remove(ref);
                    break;
                }
            }
        }
        try {
            // The listener is removed before close(), so events raised by closing do not come back
            // into playerUpdate. On an already closed player both calls throw
            // IllegalStateException, which is swallowed, so releasing the same player twice has no
            // further effect.
            player.removePlayerListener(this);
            player.close();
        } catch (IllegalStateException illegalStateException) {
        }
    }

    /**
     * The base loader is tried first. A name with a sound extension is then kept as the raw byte
     * array, the form startSound casts its data to; anything else yields null.
     */
    public Object loadResource(String name, byte[] data) throws Exception {
        Object result = super.loadResource(name, data);
        if (result != null) {
            return result;
        }
        if (mimeTypeFor(name) != null) {
            return data;
        }
        return null;
    }

    /**
     * Any name with a recognized sound extension counts as handled, even when startSound starts
     * nothing because the reference is already playing or its data is null.
     */
    public boolean playIfSupported(ImageRef ref) throws Exception {
        if (super.playIfSupported(ref)) {
            return true;
        }
        if (mimeTypeFor(ref.name) != null) {
            startSound(ref);
            return true;
        }
        return false;
    }

    public void launchUrl(String url) {
        openUrl(url);
    }

    public void dialNumber(String phoneNumber) {
        // The number is sent as a "tel:" URL; 17 is only the buffer's starting capacity and grows
        // for longer numbers.
        openUrl(new StringBuffer(17).append("tel:").append(phoneNumber).toString());
    }

    private void openUrl(String url) {
        try {
            // A false result means the request was handled without the MIDlet exiting. A URL the
            // platform cannot handle does nothing.
            // the platform asks the MIDlet to exit before it can handle the request
            if (platformRequest(url)) {
                super.core.requestExit();
            }
        } catch (ConnectionNotFoundException connectionNotFoundException) {
        }
    }
}
