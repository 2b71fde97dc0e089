/*
 * Interprets numbered sprite commands from a CommandStream. Each handler reads its arguments in a
 * fixed order, acts on sprites, images, placements (frame ranges of an image) or sprite instances,
 * and writes any result back with returnObject or returnInt. Sprites and images travel as object
 * handles. Placements and instances are integer indices whose vacated slots become null, so other
 * indices stay valid. Every handler reads all its arguments before any check, so an invalid handle
 * consumes the same values as a valid one.
 */
package unnamed;

import java.util.Vector;

public class SpriteCommands
        extends BaseHandler {
    private boolean initialized;
    /**
     * ListPanel sprites created by opcode 1, scanned whenever a placement or instance is removed.
     */
    private Vector sprites;
    /**
     * FrameSet images created by opcode 6 and dropped by opcode 7.
     */
    private Vector images;
    /**
     * A placement's handle is its index here. createPlacement always appends, and removal sets the
     * slot to null, so an index is never handed out twice.
     */
    private Vector placements;
    /**
     * An instance's id is its slot here. Destroyed slots are set to null and reused by
     * findFreeInstanceSlot; the table is also passed to ListPanel.clearItems.
     */
    private Vector instances;
    /**
     * Set to the most recently constructed handler.
     */
    public static SpriteCommands instance = null;
    /**
     * The first stream dispatch receives; used afterwards for position events and the base path in
     * loadImage.
     */
    public static CommandStream sink = null;
    /**
     * Advanced only by opcode 0, with the elapsed amount read from the stream.
     */
    public AnimationTimer animator = null;

    public SpriteCommands() {
        this.initialized = false;
        this.sprites = new Vector();
        this.images = new Vector();
        this.placements = new Vector();
        this.instances = new Vector();
        instance = this;
        this.animator = new AnimationTimer();
    }

    /**
     * Sends event "SpriteV01" with arguments id, x and y; for id 3 at (10, 20) the list is [3, 10,
     * 20]. Nothing is sent for a negative id or before any dispatch has set sink.
     */
    public void reportSpritePosition(MenuItem item, int x, int y) {
        int id = item.id;
        if (id < 0 || sink == null) {
            return;
        }
        Vector args = new Vector();
        args.addElement(new Integer(id));
        args.addElement(new Integer(x));
        args.addElement(new Integer(y));
        sink.sendEvent("SpriteV01", 0, this, args);
    }

    public void handleSpriteEvent(MenuItem item, Placement placement) {
    }

    /**
     * Reads x, y, width and height, and returns the new panel as an object handle.
     */
    private void createSprite(CommandStream command) {
        int x = command.readInt();
        int y = command.readInt();
        int width = command.readInt();
        int height = command.readInt();
        ListPanel sprite = new ListPanel(x, y, width, height);
        if (sprite != null) {
            this.sprites.addElement(sprite);
            command.returnObject(sprite);
        }
    }

    /**
     * A handle that is not a ListPanel is ignored; the instance table goes to clearItems with the
     * sprite.
     */
    private void clearSprite(CommandStream command) {
        Listener binding = command.readObject();
        if (binding instanceof ListPanel) {
            ListPanel sprite = (ListPanel) binding;
            sprite.clearItems(this.instances);
        }
    }

    /**
     * The panel's items are cleared before it leaves the list. removeElement also runs for a
     * non-panel handle and removes nothing when it is absent.
     */
    private void destroySprite(CommandStream command) {
        Listener binding = command.readObject();
        if (binding instanceof ListPanel) {
            ListPanel sprite = (ListPanel) binding;
            sprite.clearItems(this.instances);
        }
        this.sprites.removeElement(binding);
    }

    private void setSpriteViewSize(CommandStream command) {
        Listener binding = command.readObject();
        int width = command.readInt();
        int height = command.readInt();
        if (binding instanceof ListPanel) {
            ListPanel sprite = (ListPanel) binding;
            sprite.setViewSize(width, height);
        }
    }

    private void scrollSprite(CommandStream command) {
        Listener binding = command.readObject();
        int x = command.readInt();
        int y = command.readInt();
        if (binding instanceof ListPanel) {
            ListPanel sprite = (ListPanel) binding;
            sprite.scrollBy(x, y);
        }
    }

    /**
     * Returns an empty image handle; its frames are added later by loadImage.
     */
    private void createImage(CommandStream command) {
        FrameSet image = new FrameSet();
        if (image != null) {
            this.images.addElement(image);
        }
        command.returnObject(image);
    }

    /**
     * Placements that use this image have their frameSet set to null first, so frame-size queries
     * on them return 0 afterwards instead of reading the cleared image.
     */
    private void destroyImage(CommandStream command) {
        Listener binding = command.readObject();
        if (binding instanceof FrameSet) {
            FrameSet image = (FrameSet) binding;
            for (int i = 0; i < this.placements.size(); i++) {
                Placement placement = (Placement) this.placements.elementAt(i);
                if (placement != null && placement.frameSet != null && placement.frameSet == image) {
                    placement.frameSet = null;
                }
            }
            image.clear();
            this.images.removeElement(binding);
        }
    }

    /**
     * Reads handle, path, source rectangle and flags. The path is resolved against the sink's base
     * path and registered before the frame is added, and the frame index from addFrame is
     * returned; -1 comes back if the handle is not an image.
     */
    private void loadImage(CommandStream command) {
        Listener binding = command.readObject();
        String resourcePath = command.readString();
        int ix = command.readInt();
        int iy = command.readInt();
        int iwidth = command.readInt();
        int iheight = command.readInt();
        int flags = command.readInt();
        int index = -1;
        if (binding instanceof FrameSet) {
            FrameSet image = (FrameSet) binding;
            if (image != null) {
                String frameKey = CommandStream.resolvePath(sink.getBasePath(), resourcePath);
                command.registerResource(frameKey, null);
                index = image.addFrame(frameKey, ix, iy, iwidth, iheight, flags);
            }
        }
        command.returnInt(index);
    }

    /**
     * Reads the image handle and a frame index; non-image handles are ignored.
     */
    private void removeImageFrame(CommandStream command) {
        Listener binding = command.readObject();
        int frame = command.readInt();
        if (binding instanceof FrameSet) {
            FrameSet image = (FrameSet) binding;
            if (image != null) {
                image.removeFrame(frame);
            }
        }
    }

    /**
     * Reads image handle, first and last frame, passes, delay and looping. The returned index is
     * the new size minus one, so the third placement ever created gets 2; -1 means the handle was
     * not an image.
     */
    private void createPlacement(CommandStream command) {
        Listener binding = command.readObject();
        int firstFrame = command.readInt();
        int lastFrame = command.readInt();
        int passes = command.readInt();
        int delay = command.readInt();
        boolean looping = command.readBoolean();
        int index = -1;
        if (binding instanceof FrameSet) {
            FrameSet image = (FrameSet) binding;
            if (image != null) {
                Placement placement = new Placement(image, firstFrame, lastFrame, passes, delay, looping);
                this.placements.addElement(placement);
                index = this.placements.size() - 1;
            }
        }
        command.returnInt(index);
    }

    /**
     * An out-of-range index does nothing. An index already emptied is nulled again without
     * touching any sprite.
     */
    private void removePlacement(CommandStream command) {
        int index = command.readInt();
        if (index > -1 && index < this.placements.size()) {
            Placement placement = (Placement) this.placements.elementAt(index);
            if (placement != null) {
                for (int i = 0; i < this.sprites.size(); i++) {
                    ListPanel sprite = (ListPanel) this.sprites.elementAt(i);
                    if (sprite != null) {
                        // Every sprite sees the placement through removeSequence before it leaves
                        // the table.
                        sprite.removeSequence(placement);
                    }
                }
            }
            // The slot is set to null instead of being removed, so later placements keep their
            // handles.
            this.placements.setElementAt(null, index);
        }
    }

    /**
     * The frame number is relative to the placement: with firstFrame 4 and frame 2 the width of
     * image frame 6 is returned. A missing placement, a detached image or a missing frame all give
     * 0.
     */
    private void getFrameWidth(CommandStream command) {
        int placementIndex = command.readInt();
        int frame = command.readInt();
        int width = 0;
        if (placementIndex > -1 && placementIndex < this.placements.size()) {
            Placement placement = (Placement) this.placements.elementAt(placementIndex);
            if (placement != null) {
                FrameSet image = placement.frameSet;
                if (image != null) {
                    Frame currentFrame = image.getFrame(placement.firstFrame + frame);
                    if (currentFrame != null) {
                        width = currentFrame.width;
                    }
                }
            }
        }
        command.returnInt(width);
    }

    /**
     * Same lookup as getFrameWidth, returning the frame's height, or 0 when any step is missing.
     */
    private void getFrameHeight(CommandStream command) {
        int placementIndex = command.readInt();
        int frame = command.readInt();
        int height = 0;
        if (placementIndex > -1 && placementIndex < this.placements.size()) {
            Placement placement = (Placement) this.placements.elementAt(placementIndex);
            if (placement != null) {
                FrameSet image = placement.frameSet;
                if (image != null) {
                    Frame currentFrame = image.getFrame(placement.firstFrame + frame);
                    if (currentFrame != null) {
                        height = currentFrame.height;
                    }
                }
            }
        }
        command.returnInt(height);
    }

    /**
     * The slot is chosen before the item is built because the item takes it as its id. With table
     * [a, null, c] slot 1 is filled; with [a, b] slot 2 is appended. The item's id is returned,
     * and other opcodes use it to index the table; -1 means the handle was not a sprite.
     */
    private void createSpriteInstance(CommandStream command) {
        Listener binding = command.readObject();
        MenuItem instance = null;
        int slot = -1;
        if (binding != null && binding instanceof ListPanel) {
            ListPanel sprite = (ListPanel) binding;
            if (sprite != null && this.instances != null) {
                slot = findFreeInstanceSlot();
                instance = new MenuItem(sprite, slot);
                if (instance != null) {
                    sprite.addItem(instance);
                    if (slot < this.instances.size()) {
                        this.instances.setElementAt(instance, slot);
                    } else {
                        this.instances.addElement(instance);
                    }
                    slot = instance.id;
                }
            }
        }
        command.returnInt(slot);
    }

    /**
     * The slot is nulled before the sprites are told to drop the id, and a second destroy of the
     * same id returns at the null check. The freed slot is reused by the next create.
     */
    private void destroySpriteInstance(CommandStream command) {
        int id = command.readInt();
        if (this.instances != null && id >= 0 && id < this.instances.size()) {
            MenuItem instance = (MenuItem) this.instances.elementAt(id);
            if (instance == null) {
                return;
            }
            this.instances.setElementAt(null, id);
            for (int i = 0; i < this.sprites.size(); i++) {
                ListPanel sprite = (ListPanel) this.sprites.elementAt(i);
                if (sprite != null) {
                    sprite.removeItem(id);
                }
            }
        }
    }

    /**
     * Adds a placement to an instance; an invalid id or placement index, or an emptied slot, is
     * ignored.
     */
    private void attachPlacement(CommandStream command) {
        int id = command.readInt();
        int placementIndex = command.readInt();
        if (this.instances != null && id >= 0 && id < this.instances.size()) {
            MenuItem instance = (MenuItem) this.instances.elementAt(id);
            if (instance != null && this.placements != null) {
                if (placementIndex > -1 && placementIndex < this.placements.size()) {
                    Placement placement = (Placement) this.placements.elementAt(placementIndex);
                    if (placement != null) {
                        instance.addSequence(placement);
                    }
                }
            }
        }
    }

    /**
     * Inverse of attachPlacement, with the same checks.
     */
    private void detachPlacement(CommandStream command) {
        int id = command.readInt();
        int placementIndex = command.readInt();
        if (this.instances != null && id >= 0 && id < this.instances.size()) {
            MenuItem instance = (MenuItem) this.instances.elementAt(id);
            if (instance != null) {
                if (placementIndex > -1 && placementIndex < this.placements.size()) {
                    Placement placement = (Placement) this.placements.elementAt(placementIndex);
                    if (placement != null) {
                        instance.removeSequence(placement);
                    }
                }
            }
        }
    }

    /**
     * Stops all of the instance's placement sequences.
     */
    private void stopSpriteInstance(CommandStream command) {
        int id = command.readInt();
        if (this.instances != null && id >= 0 && id < this.instances.size()) {
            MenuItem instance = (MenuItem) this.instances.elementAt(id);
            if (instance != null) {
                instance.stopSequences();
            }
        }
    }

    /**
     * Reads id, target x and y, time, speed and looping; all six are read even when the id is
     * invalid.
     */
    private void addSpriteTween(CommandStream command) {
        int id = command.readInt();
        int x = command.readInt();
        int y = command.readInt();
        int time = command.readInt();
        int speed = command.readInt();
        boolean looping = command.readBoolean();
        if (this.instances != null && id >= 0 && id < this.instances.size()) {
            MenuItem instance = (MenuItem) this.instances.elementAt(id);
            if (instance != null) {
                instance.addTween(x, y, time, speed, looping);
            }
        }
    }

    /**
     * The tween is chosen by its x and y target.
     */
    private void removeSpriteTween(CommandStream command) {
        int id = command.readInt();
        int x = command.readInt();
        int y = command.readInt();
        if (this.instances != null && id >= 0 && id < this.instances.size()) {
            MenuItem instance = (MenuItem) this.instances.elementAt(id);
            if (instance != null) {
                instance.removeTweenAt(x, y);
            }
        }
    }

    private void stopSpriteTweens(CommandStream command) {
        int id = command.readInt();
        if (this.instances != null && id >= 0 && id < this.instances.size()) {
            MenuItem instance = (MenuItem) this.instances.elementAt(id);
            if (instance != null) {
                instance.stopTweens();
            }
        }
    }

    /**
     * Reads id, x, y and depth and applies all three together.
     */
    private void setSpritePosition(CommandStream command) {
        int id = command.readInt();
        int x = command.readInt();
        int y = command.readInt();
        int depth = command.readInt();
        if (this.instances != null && id >= 0 && id < this.instances.size()) {
            MenuItem instance = (MenuItem) this.instances.elementAt(id);
            if (instance != null) {
                instance.setPosition(x, y, depth);
            }
        }
    }

    /**
     * -1 for an invalid or destroyed id; getSpriteY and getSpriteDepth follow the same rule.
     */
    private void getSpriteX(CommandStream command) {
        int id = command.readInt();
        int x = -1;
        if (this.instances != null && id >= 0 && id < this.instances.size()) {
            MenuItem instance = (MenuItem) this.instances.elementAt(id);
            if (instance != null) {
                x = instance.x;
            }
        }
        command.returnInt(x);
    }

    private void getSpriteY(CommandStream command) {
        int id = command.readInt();
        int y = -1;
        if (this.instances != null && id >= 0 && id < this.instances.size()) {
            MenuItem instance = (MenuItem) this.instances.elementAt(id);
            if (instance != null) {
                y = instance.y;
            }
        }
        command.returnInt(y);
    }

    private void getSpriteDepth(CommandStream command) {
        int id = command.readInt();
        int depth = -1;
        if (this.instances != null && id >= 0 && id < this.instances.size()) {
            MenuItem instance = (MenuItem) this.instances.elementAt(id);
            if (instance != null) {
                depth = instance.depth;
            }
        }
        command.returnInt(depth);
    }

    /**
     * Reads an id and a flag; invalid ids are ignored.
     */
    private void setSpriteActive(CommandStream command) {
        int id = command.readInt();
        boolean active = command.readBoolean();
        if (this.instances != null && id >= 0 && id < this.instances.size()) {
            MenuItem instance = (MenuItem) this.instances.elementAt(id);
            if (instance != null) {
                instance.setActive(active);
            }
        }
    }

    /**
     * Size of the instance's current frame, or 0 if it has none; getSpriteFrameHeight works the
     * same way for height.
     */
    private void getSpriteFrameWidth(CommandStream command) {
        int id = command.readInt();
        int width = 0;
        if (this.instances != null && id >= 0 && id < this.instances.size()) {
            MenuItem instance = (MenuItem) this.instances.elementAt(id);
            if (instance != null) {
                Frame currentFrame = instance.currentFrame();
                if (currentFrame != null) {
                    width = currentFrame.width;
                }
            }
        }
        command.returnInt(width);
    }

    private void getSpriteFrameHeight(CommandStream command) {
        int id = command.readInt();
        int height = 0;
        if (this.instances != null && id >= 0 && id < this.instances.size()) {
            MenuItem instance = (MenuItem) this.instances.elementAt(id);
            if (instance != null) {
                Frame currentFrame = instance.currentFrame();
                if (currentFrame != null) {
                    height = currentFrame.height;
                }
            }
        }
        command.returnInt(height);
    }

    /**
     * The stream's value becomes tick's elapsed amount, so every armed countdown in the animator
     * drops by it.
     */
    private void advanceAnimations(CommandStream command) {
        int elapsed = command.readInt();
        this.animator.tick(elapsed);
    }

    // first empty slot in the instance table, or the end of the table
    private int findFreeInstanceSlot() {
        if (this.instances != null) {
            for (int i = 0; i < this.instances.size(); i++) {
                if (this.instances.elementAt(i) == null) {
                    return i;
                }
            }
        }
        // Reached when no slot is empty, so the caller appends at this index.
        return this.instances.size();
    }

    /**
     * The second argument is ignored. Opcode 0 advances animations and 1 to 28 map to the
     * handlers; any other opcode does nothing and reads no arguments.
     */
    public void dispatch(int opcode, int unusedArg, CommandStream command) {
        // Only the first stream is kept; later streams are used just for the command they carry.
        if (sink == null) {
            sink = command;
        }
        switch (opcode) {
            case 1:
                createSprite(command);
                break;

            case 2:
                clearSprite(command);
                break;

            case 3:
                destroySprite(command);
                break;

            case 4:
                setSpriteViewSize(command);
                break;

            case 5:
                scrollSprite(command);
                break;

            case 6:
                createImage(command);
                break;

            case 7:
                destroyImage(command);
                break;

            case 8:
                loadImage(command);
                break;

            case 9:
                removeImageFrame(command);
                break;

            case 10:
                createPlacement(command);
                break;

            case 11:
                removePlacement(command);
                break;

            case 12:
                getFrameWidth(command);
                break;

            case 13:
                getFrameHeight(command);
                break;

            case 14:
                createSpriteInstance(command);
                break;

            case 15:
                destroySpriteInstance(command);
                break;

            case 16:
                attachPlacement(command);
                break;

            case 17:
                detachPlacement(command);
                break;

            case 18:
                stopSpriteInstance(command);
                break;

            case 19:
                addSpriteTween(command);
                break;

            case 20:
                removeSpriteTween(command);
                break;

            case 21:
                stopSpriteTweens(command);
                break;

            case 22:
                setSpritePosition(command);
                break;

            case 23:
                getSpriteX(command);
                break;

            case 24:
                getSpriteY(command);
                break;

            case 25:
                getSpriteDepth(command);
                break;

            case 26:
                setSpriteActive(command);
                break;

            case 27:
                getSpriteFrameWidth(command);
                break;

            case 28:
                getSpriteFrameHeight(command);
                break;

            case 0:
                advanceAnimations(command);
                break;
        }
    }
}
