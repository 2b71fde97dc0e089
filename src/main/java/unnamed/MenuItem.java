package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class submitted to the renderer for drawing.
 */
public class MenuItem implements Selectable, ElementComparator {

    public int id;
    public int x;
    public int y;
    public int depth;

    private Vector sequences;
    private Vector tweens;

    //passes over the frame range left
    private int passesLeft;
    //current index into the tween vector
    private int tweenIndex;
    //current index into the animation vector
    private int sequenceIndex;
    //current frame index 
    private int frameIndex;

    //flag that controls rendering and image loading
    private boolean visible;

    //flag that controls ticking state
    private boolean active;

    //owner panel
    private ListPanel owner;

    /**
     * Create a new menu item
     */
    public MenuItem(ListPanel owner, int id) {
        this.id = id;
        this.owner = owner;

        this.x = 0;
        this.y = 0;
        this.depth = 0;

        sequences = new Vector();
        tweens = new Vector();

        // -1 means no sequence, frame or tween. currentFrame returns null and nothing is drawn
        // until a sequence is added.
        sequenceIndex = -1;
        passesLeft = 0;
        frameIndex = -1;

        tweenIndex = -1;

        this.visible = true;

        // Items start visible but inactive, so nothing renders or ticks until setActive(true).
        this.active = false;
    }

    /**
     * clean up any state / resources
     */
    public void dispose() {

        setActive(false);
        setVisible(false);
        stopTimers();

        // The frame is read before stopSequences, because that resets the indices and currentFrame
        // would then return null, leaving the image loaded.
        Frame frame = currentFrame();
        if (frame != null) {
            frame.releaseImage();
        }
        if (this.sequences != null) {
            stopSequences();
            this.sequences.removeAllElements();
        }
        if (this.tweens != null) {
            this.stopTweens();
            tweens.removeAllElements();
        }
    }

    /**
     * toggles the visibility of this item
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        // Only showing loads the image; hiding keeps it, and dispose releases it.
        if (this.visible) {
            Frame frame = currentFrame();
            if (frame != null) {
                frame.loadImage();
            }
        }
    }

    /**
     * toggles the ticking / rendering state of this item
     */
    public void setActive(boolean active) {
        this.active = active;
        if (owner != null) {
            owner.requestRepaint();
        }
    }

    /**
     * Sets the position of this item
     */
    public void setPosition(int x, int y, int depth) {
        this.x = x;
        this.y = y;
        this.depth = depth;

        // Moving invalidates the owner's layout so visibility is recomputed before the next
        // render. processTween calls this on every refresh.
        if (owner != null) {
            owner.invalidate();
        }
    }

    /**
     * Append a sprite sequence to this item
     */
    public void addSequence(Placement seq) {
        sequences.addElement(seq);
        // Only the first sequence starts playback; later ones queue until advanceSequence reaches
        // them. passesLeft holds how many more passes over the frame range remain. owner must be
        // non-null here.
        if (sequenceIndex == -1) {
            sequenceIndex = 0;
            //set the current frame index
            frameIndex = seq.firstFrame;
            passesLeft = seq.passes;
            //delay the animation
            SpriteCommands.instance.animator.addIntervalListener(this, seq.delay);
            owner.requestRepaint();
        }
    }

    /**
     * removes the sprite sequence seq from this item
     */
    public void removeSequence(Placement seq) {
        if (seq == null)
            return;

        if (sequences != null) {
            int loc = sequences.indexOf(seq);
            if (loc < 0) {
                return;
            }
            if (sequenceIndex >= 0 && sequenceIndex < sequences.size()) {
                Placement curSeq = (Placement) sequences.elementAt(sequenceIndex);
                if (curSeq != null) {
                    sequences.removeElement(seq);
                    // Removing a sequence before the current one shifts the index down so it keeps
                    // pointing at the same sequence. Removing the current one starts whatever slid
                    // into its slot from its first frame: with [A,B,C] at index 1, removing B makes
                    // C current.
                    if (loc < sequenceIndex) {
                        if (sequences.size() > 0) {
                            sequenceIndex--;
                        } else {
                            sequenceIndex = -1;
                            stopFrameInterval();
                        }
                    }
                    //if the current one was removed,
                    //move on to the next sequence
                    if (loc == sequenceIndex) {
                        // Stepping back first makes advanceSequence start the one in its slot.
                        // Removing the last entry wraps to 0, or to -1 when the list is empty.
                        sequenceIndex--;
                        advanceSequence();
                    }
                }
            } else {
                // With no valid current index the sequence is simply removed; an emptied list
                // resets the index and stops the frame interval.
                sequences.removeElement(seq);
                if (sequences.size() <= 0) {
                    sequenceIndex = -1;
                    stopFrameInterval();
                }
            }
        }
    }

    /**
     * moves on to the next sprite sequence
     */
    private void advanceSequence() {
        if (sequences != null) {
            //move to the next sequence
            sequenceIndex++;
            //if we advanced past the end of the seq, loop around
            if (sequenceIndex >= sequences.size()) {
                if (sequences.size() > 0) {
                    sequenceIndex = 0;
                } else {
                    sequenceIndex = -1;
                }
            }
            if (sequenceIndex >= 0 && sequenceIndex < sequences.size()) {
                Placement seq = (Placement) sequences.elementAt(sequenceIndex);
                if (seq != null) {
                    passesLeft = seq.passes;
                    frameIndex = seq.firstFrame;
                    //delay the animation
                    SpriteCommands.instance.animator.addIntervalListener(
                        this, seq.delay);

                    if (SpriteCommands.instance != null) {
                        //notify the motion of the transition
                        SpriteCommands.instance.handleSpriteEvent(
                            this, seq);
                    }
                }
            } else {
                //nothing left to play
                frameIndex = -1;
                passesLeft = 0;
                SpriteCommands.instance.animator.removeIntervalListener(this);
            }
            // the shown frame changed or went away
            owner.requestRepaint();
        }
    }

    /**
     * clears all sprite sequences
     */
    public void stopSequences() {
        if (SpriteCommands.instance != null) {
            if (SpriteCommands.instance.animator != null) {
                SpriteCommands.instance.animator.removeIntervalListener(this);
            }
        }
        if (sequences != null) {
            sequences.removeAllElements();
        }
        sequenceIndex = -1;
        passesLeft = 0;
        frameIndex = -1;
        owner.requestRepaint();
    }

    /**
     * stops the vector of tweens
     */
    public void stopTweens() {
        if (SpriteCommands.instance != null) {
            if (SpriteCommands.instance.animator != null) {
                //unregister item with playback			
                SpriteCommands.instance.animator.removeRepeatListener(this);
            }
        }
        if (tweens != null) {
            tweens.removeAllElements();
        }
        this.tweenIndex = -1;
    }

    /**
     * builds and appends the given tween to tail of the tween vector
     */
    public void addTween(int x, int y, int time, int speed, boolean looping) {
        // Java monitors are reentrant, so processTween can call removeTween and advanceTween under
        // this same lock without blocking.
        synchronized (tweens) {
            Tween tween = new Tween(time, speed, looping);
            if (tween == null || tweens == null)
                return;

            if (tweens.size() > 0) {
                //path continuation, where the last point
                //served as the start of the next point
                Tween lastTween = (Tween) tweens.lastElement();
                if (lastTween != null) {
                    tween.start(x, y,
                        lastTween.targetX, lastTween.targetY);
                } else {
                    tween.start(x, y, this.x, this.y);
                }
            } else {
                tween.start(x, y, this.x, this.y);
            }
            tweens.addElement(tween);
            // Only the first tween starts timing; later ones wait their turn.
            if (tweenIndex == -1) {
                //the first item in the list to be processed
                tweenIndex = 0;
                SpriteCommands.instance.animator.addRepeatListener(
                    this, time);
            }
        }
    }

    /**
     * tick callback for sprite ticking
     */
    public void step(int ticks) {
        if (sequenceIndex >= 0 && sequenceIndex < sequences.size()) {
            Placement seq = (Placement) sequences.elementAt(sequenceIndex);
            if (seq != null) {
                int previousIndex = frameIndex;
                // When frameIndex plus ticks would pass lastFrame, one pass over the range is used
                // up and passesLeft drops by one. While it stays at zero or above, the index
                // wraps: with firstFrame 0 and lastFrame 3, frame 3 plus one tick gives 0. Once it
                // goes below zero, a non-looping sequence is removed and a looping one hands over
                // to the next sequence.
                if ((frameIndex + ticks) > seq.lastFrame) {
                    passesLeft--;
                    if (passesLeft >= 0) {
                        //advance frame index within loop
                        frameIndex = ((frameIndex + ticks - seq.firstFrame)
                            % (seq.lastFrame - seq.firstFrame + 1)
                            + seq.firstFrame);
                    } else {
                        //time to move on
                        //remove the seq if it isn't set to looping state
                        if (!seq.looping) {
                            //remove the seq from the list
                            removeSequence(seq);
                        } else {
                            advanceSequence();
                        }
                    }
                } else {
                    //advance frame index within loop
                    frameIndex = frameIndex + ticks;
                }
                // Repaints only when the frame actually changed.
                if (previousIndex != frameIndex) {
                    owner.requestRepaint();
                }
            }
        }
    }

    /**
     * Returns the y position of this item plus the vertical offset
     * of its current frame.
     */
    public int getScreenY() {
        int actY = this.y;

        Frame frame = currentFrame();
        if (frame != null) {
            // The frame's vertical offset counts toward the sort order used by compare.
            actY = this.y + frame.offsetY;
        }

        return actY;
    }

    public Frame currentFrame() {
        Frame frame = null;
        if (sequenceIndex >= 0 && sequenceIndex < sequences.size()) {
            Placement seq = (Placement) sequences.elementAt(sequenceIndex);
            if (seq != null) {
                FrameSet frames = seq.frameSet;
                if (frames != null &&
                    frameIndex >= 0 && frameIndex < frames.frames.size()) {
                    frame = frames.getFrame(frameIndex);
                }
            }
        }
        return frame;
    }

    /**
     * draw this sprites current frame at this sprites location.
     * If the item cannot render data, this method returns without drawing.
     *
     * @param g the graphics reference to draw to
     * @param offsetX the amount of horz scrolling to apply
     * @param offsetY the amount of vert scrolling to apply
     */
    public void render(Graphics g, int offsetX, int offsetY) {
        //can't render if invisible or not active for playback
        if (!visible || !active)
            return;

        //get the current image
        Frame frame = currentFrame();
        if (frame == null)
            return;

        // a frame that became current since the last layout loads when first drawn
        frame.loadImage();
        ImageRef ir = frame.image;
        Image image = null;
        if (ir != null) {
            // The image may not be loaded yet, in which case nothing is drawn.
            image = (Image) ir.getImage();
            if (image != null) {
                //draw the frame at the offset
                drawClipped(g, image,
                    this.x + offsetX, this.y + offsetY,
                    frame.srcX, frame.srcY,
                    frame.width, frame.height);
            }
        }
    }

    /**
     * ticks the sprite
     */
    public void onInterval() {
        // Inactive items keep their frame.
        if (active) {
            step(1);
        }
    }

    /**
     * called by the player to refresh this items tween
     */
    public void onRepeat() {
        if (active) {
            processTween();
        }
    }

    /**
     * updates the current position given time and speed
     */
    public void processTween() {
        synchronized (tweens) {
            //bail if nothing to process
            if (tweenIndex == -1)
                return;
            if (tweens == null || tweens.size() <= 0)
                return;

            //get current tween
            Tween t = (Tween) tweens.elementAt(tweenIndex);
            if (t != null) {
                //update my position wrt tween
                setPosition(t.curX, t.curY, this.depth);
                //see if the tween has ended
                if (t.isFinished()) {
                    //report that the item reached the tween's target
                    SpriteCommands.instance.reportSpritePosition(this,
                        t.targetX, t.targetY);
                    //if not in repeating state, remove the tween
                    if (!t.repeat) {
                        //manage list of tweens
                        removeTween(t);
                    } else {
                        //move on to the next tween
                        advanceTween();
                    }
                } else {
                    t.advance(t.speed);
                }
            }
            //indicate that refresh has occured
            owner.requestRepaint();
        }
    }

    /**
     * removes the first tween with the given targets
     */
    public void removeTweenAt(int x, int y) {
        synchronized (tweens) {

            //bail if none to remove
            if (tweens == null)
                return;
            //find the tween with the given location
            for (int i = 0; i < tweens.size(); i++) {
                Tween t = (Tween) tweens.elementAt(i);
                if (t != null) {
                    // Matches on target only, and just the first match is removed.
                    if (t.targetX == x && t.targetY == y) {
                        //remove using helper
                        removeTween(t);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Remove the specified tween from the path.  
     *
     * @param tween the tween to remove
     */
    public void removeTween(Tween tween) {
        synchronized (tweens) {

            //find the pos of the item
            int loc = tweens.indexOf(tween);
            if (loc < 0) {
                return;
            }
            if (tweenIndex >= 0 && tweenIndex < tweens.size()) {
                Tween t = (Tween) tweens.elementAt(tweenIndex);
                if (t != null) {
                    //remove the node, and restart tweening
                    tweens.removeElement(tween);
                    // Same index bookkeeping as removeSequence: an earlier removal shifts the
                    // index down, and running past the end wraps through advanceTween.
                    if (loc < tweenIndex) {
                        if (tweens.size() > 0) {
                            tweenIndex--;
                        } else {
                            tweenIndex = -1;
                            stopTweenRepeat();
                        }
                    }
                    if (tweenIndex >= tweens.size()) {
                        advanceTween();
                    }
                }
            } else {
                tweens.removeElement(tween);
                if (tweens.size() <= 0) {
                    tweenIndex = -1;
                    stopTweenRepeat();
                }
            }
        }
    }

    /**
     * progresses the current tween index
     */
    private void advanceTween() {
        synchronized (tweens) {

            //move to the next tween
            tweenIndex++;
            //if we advanced past the end, loop around
            if (tweenIndex >= tweens.size()) {
                if (tweens.size() > 0) {
                    tweenIndex = 0;
                } else {
                    //indicate we have nothing to play
                    tweenIndex = -1;
                }
            }
            if (tweenIndex >= 0 && tweenIndex < tweens.size()) {
                Tween t = (Tween) tweens.elementAt(tweenIndex);
                if (t != null) {
                    if (tweens.size() > 0) {
                        Tween lastTween = null;
                        // The tween at index 0 starts from the last tween's target, which closes a
                        // repeating path. With [P,Q,R], restarting P begins at R's target.
                        if (tweenIndex <= 0)
                            lastTween = (Tween) tweens.lastElement();
                        else
                            lastTween = (Tween) tweens.elementAt(tweenIndex - 1);
                        if (lastTween != null) {
                            //path continuation
                            t.start(t.targetX, t.targetY,
                                lastTween.targetX, lastTween.targetY);
                        } else {
                            t.start(t.targetX, t.targetY,
                                this.x, this.y);
                        }
                    } else {
                        t.start(t.targetX, t.targetY, this.x, this.y);
                    }
                    //start timing for this point
                    SpriteCommands.instance.animator.addRepeatListener(
                        this, t.duration);
                }
            } else {
                //init the state
                tweenIndex = -1;
                //unregister item with playback
                SpriteCommands.instance.animator.removeRepeatListener(this);
            }
        }
    }

    /**
     * takes this item's tween repeat and frame interval off the animator
     */
    public void stopTimers() {
        if (SpriteCommands.instance != null) {
            SpriteCommands.instance.animator.removeRepeatListener(this);
            SpriteCommands.instance.animator.removeIntervalListener(this);
        }
    }

    /**
     * Stops this item's tween repeat
     */
    public void stopTweenRepeat() {
        if (SpriteCommands.instance != null) {
            //unregister item with playback
            SpriteCommands.instance.animator.removeRepeatListener(this);
        }
    }

    /**
     * Stops this item's frame interval
     */
    public void stopFrameInterval() {
        if (SpriteCommands.instance != null) {
            SpriteCommands.instance.animator.removeIntervalListener(this);
        }
    }

    /**
     * ElementComparator target method
     */
    public int compare(Object obj) {
        // Orders by depth, then by screen y; the lower value sorts first. null or a non-MenuItem
        // throws ClassCastException.
        if (obj != null && obj instanceof MenuItem) {
            MenuItem tgt = (MenuItem) obj;
            if (this.depth < tgt.depth)
                return -1;
            else if (this.depth > tgt.depth)
                return 1;
            else {
                if (getScreenY() > tgt.getScreenY())
                    return 1;
                else if (getScreenY() < tgt.getScreenY())
                    return -1;
                else
                    return 0;
            }
        }
        throw new ClassCastException();
    }

    /**
     * draws the given region of an image at the given point, clipping
     * to that region when needed. Does nothing if the region lies
     * outside the current clip.
     */
    private static void drawClipped(Graphics g,
        Image image,
        int x, int y,
        int clipX, int clipY,
        int clipW, int clipH) {

        int saveCX = g.getClipX();
        int saveCY = g.getClipY();

        int saveCW = g.getClipWidth();
        int saveCH = g.getClipHeight();

        // Returns when the destination rectangle lies entirely outside the current clip.
        if (x >= saveCX + saveCW || x + clipW <= saveCX ||
            y >= saveCY + saveCH || y + clipH <= saveCY)
            return;

        int w = image.getWidth();
        int h = image.getHeight();

        //clip unless the whole image fits the region from its origin
        int clip = 1;

        // Skips clipping when the region starts at the image origin and covers the whole image,
        // for example a 16x16 image with frame 0,0,16,16.
        if ((clipX == 0 && clipY == 0 && w <= clipW && h <= clipH)) {
            clip = 0;
        }

        if (clip != 0) {
            //clip to the region of interest
            g.clipRect(x, y, clipW, clipH);
        }
        //draw the image
        g.drawImage(image,
            x - clipX, y - clipY,
            Graphics.TOP | Graphics.LEFT);

        if (clip != 0) {
            //restore the original clipping region
            g.setClip(saveCX, saveCY, saveCW, saveCH);
        }
    }
}
