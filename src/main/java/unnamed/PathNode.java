/*
 * Search node for GridPathFinder that holds a cell, its heuristic cost, the step direction from
 * its parent, and the parent link used to rebuild the path.
 */
package unnamed;

public class PathNode implements ElementComparator {
    // direction taken from the parent: 0 = y + 1, 1 = x + 1, 2 = y - 1, 3 = x - 1
    public int x;
    public int y;
    public int cost;
    public int dir;
    public PathNode parent;
    public final GridPathFinder outer;
    public PathNode(GridPathFinder outer, int x, int y, int cost, int dir, PathNode parent) {
        this.outer = outer;
        this.x = x;
        this.y = y;
        this.cost = cost;
        this.dir = dir;
        this.parent = parent;
    }
    /**
     * Orders nodes by cost. Equal cost at different cells gives -1 rather than 0, so only the same
     * cell compares equal, and a non-PathNode also gives -1.
     */
    public int compare(Object other) {
        if(other instanceof PathNode) {
            PathNode pn = (PathNode)other;

            if (cost > pn.cost) {
                return 1;
            }

            if (cost < pn.cost) {
                return -1;
            }        

            if (pn.x == x && pn.y == y) {
                return 0;
            } 

            return -1;
        } else {
            return -1;
        }
    }
    /**
     * Equality uses the cell alone and ignores cost, direction and parent, so closed-list lookups
     * and removals match any node for that cell.
     */
    public boolean equals(Object obj) {
        if(obj instanceof PathNode) {
            PathNode pn = (PathNode)obj;
            if (pn.x == x && pn.y == y) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }
}
