package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Container for MenuItem sprites.  Keeps track of which of its
 * children lie inside its view and renders only those.
 */
public class ListPanel extends BaseHandler {
    //my initial dims
    private int x, y, width, height;

    //my view size
    private int viewWidth, viewHeight;
    //amount of scroll
    private int offsetX, offsetY;

    //amount of shift
    private int shiftX, shiftY;

    //list of items
    private Vector items;
    //list of visible items
    private SortedVector visibleItems;
    //flag indicating that the visible items are up to date
    private boolean layoutValid;

    /**
     * Construct a new panel 
     */
    public ListPanel(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.viewWidth = w;
        this.viewHeight = h;
        // The scroll offset starts at the panel's origin, so items are placed relative to x and y
        // before any scrolling.
        this.offsetX = x;
        this.offsetY = y;

        items = new Vector();
        invalidate();
    }

    /**
     * Add an item to this panel.
     */
    public void addItem(MenuItem item) {
        items.addElement(item);
        invalidate();
    }

    /**
     * Remove an item from this panel.
     */
    public void removeItem(int id) {
        MenuItem item = findItem(id);
        if (item != null) {
            // setActive(false) requests a repaint of the view so the removed item disappears from
            // screen.
            item.stopTimers();
            item.setVisible(false);
            item.setActive(false);
            items.removeElement(item);

            invalidate();
        }
    }

    public void clearItems(Vector ids) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MenuItem item = (MenuItem) items.elementAt(i);
                if (item != null) {
                    // Each item's id indexes into ids; ids must hold at least id + 1 elements or
                    // setElementAt throws.
                    ids.setElementAt(null, item.id);
                    item.dispose();
                }
            }
            // Emptying visibleItems here keeps disposed items out of the render list.
            invalidate();
            items.removeAllElements();
        }
    }

    /**
     * Define the visible area size
     */
    public void setViewSize(int w, int h) {
        this.viewWidth = w;
        this.viewHeight = h;
    }

    /**
     * increments the offset of the panel.
     */
    public void scrollBy(int x, int y) {
        if (x != 0 || y != 0) {
            // Content moves against the scroll: scrollBy(0, 10) lowers offsetY by 10 and draws
            // every item 10 pixels higher. A zero scroll keeps the layout.
            this.offsetX -= x;
            this.offsetY -= y;

            invalidate();
        }
    }

    /**
     * flags this panels children as being invalid
     * and need of recalculation.
     */
    public void invalidate() {
        this.layoutValid = false;
        if (visibleItems != null) {
            visibleItems.removeAllElements();
        }
    }

    /**
     * Event handler for layout. calcs the dims of the
     * each child and modifies their visible state if they
     * are visible after the offset.
     */
    public void onEvent(RenderContext ctx, int x1, int y1) {
        //save the shift state
        this.shiftX = x1;
        this.shiftY = y1;

        //compute my dims
        int ax1 = this.x + x1;
        int ay1 = this.y + y1;
        // Culling uses the view size. setViewSize does not invalidate, so a new size takes effect
        // at the next layout.
        int ax2 = ax1 + viewWidth;
        int ay2 = ay1 + viewHeight;

        //holds visible children
        if (visibleItems == null)
            visibleItems = new SortedVector();
        visibleItems.removeAllElements();

        //iterate thru the children 
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            if (item == null)
                continue;

            Frame frame = item.currentFrame();
            if (frame == null)
                continue;

            //compute bounds
            int bx1 = item.x + this.offsetX + x1;
            int by1 = item.y + this.offsetY + y1;
            int bx2 = bx1 + frame.width;
            int by2 = by1 + frame.height;

            //check for overlap
            if (overlaps(ax1, ay1, ax2, ay2, bx1, by1, bx2, by2)) {
                // visibleItems stays ordered by MenuItem.compare, that is depth then screen y,
                // which sets the drawing order in onData.
                visibleItems.insertSorted(item);
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        }

        this.layoutValid = true;
    }

    /**
     * Event handler for start.
     */
    public void onStart(RenderContext ctx) {
        if (visibleItems != null) {
            visibleItems.removeAllElements();
        }
    }

    /**
     * Event handler for render.
     * Render only the items that reported as visible.
     */
    public void onData(Object ctx) {
        if (!layoutValid) {
            // Relayout with the last shift when anything changed since the previous layout; the
            // context is unused there.
            onEvent(null, this.shiftX, this.shiftY);
        }

        Graphics g = (Graphics) ctx;
        // Items that straddle the view edge are cut at the view bounds.
        g.setClip(this.x + this.shiftX, this.y + this.shiftY,
            this.viewWidth, this.viewHeight);

        for (int i = 0; i < visibleItems.size(); i++) {
            MenuItem item = (MenuItem) visibleItems.elementAt(i);
            if (item != null) {
                item.render(g, this.offsetX + this.shiftX,
                    this.offsetY + this.shiftY);
            }
        }
    }

    /**
     * helper to trigger a repaint request.
     */
    public void requestRepaint() {
        // The region is passed as left, top, right, bottom. With x 10, shift 5 and view width 100,
        // that is 15 to 115.
        SpriteCommands.sink.repaint(
            this.x + this.shiftX, this.y + this.shiftY, this.x + this.shiftX + this.viewWidth, this.y + this.shiftY + this.viewHeight);
    }

    /**
     * Remove an animation sequence from all the items in this panel. 
     */
    public void removeSequence(Placement seq) {
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            if (item != null) {
                // Items that lack the sequence are left as they are.
                item.removeSequence(seq);
            }
        }
    }

    /**
     * Find a menu item in my list of items.
     */
    public MenuItem findItem(int id) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MenuItem item = (MenuItem) items.elementAt(i);
                if (item != null && item.id == id) {
                    return item;
                }
            }
        }
        return null;
    }

    //helper to determine if 2 rects overlap; returns true when they do
    public static boolean overlaps(int tx1, int ty1, int tx2, int ty2,
        int ox1, int oy1, int ox2, int oy2) {
        // Rectangles whose edges only touch count as not overlapping.
        if ((ox2 >= ox1 && ox2 <= tx1) || //other lies to the left
            (oy2 >= oy1 && oy2 <= ty1) || //other lies above
            (tx2 >= tx1 && tx2 <= ox1) || //other lies to the right
            (ty2 >= ty1 && ty2 <= oy1))  //other lies below
        {
            return false;
        } else {
            return true;
        }
    }
}
