package unnamed;

/**
 * equals compares position only, which closedList.contains and removeElement rely on. Cost, dir
 * and parent are ignored.
 */
public class PathNode implements ElementComparator {
    // direction taken from the parent: 0 = col + 1, 1 = row + 1, 2 = col - 1, 3 = row - 1
    public int row;
    public int col;
    public int cost;
    public int dir;
    public PathNode parent;
    public final GridPathFinder outer;
    public PathNode(GridPathFinder outer, int row, int col, int cost, int dir, PathNode parent) {
        this.outer = outer;
        this.row = row;
        this.col = col;
        this.cost = cost;
        this.dir = dir;
        this.parent = parent;
    }
    /**
     * Orders by cost. Returns 0 only for equal cost at the same cell; any other tie, or a
     * non-PathNode argument, gives -1.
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

            if (pn.row == row && pn.col == col) {
                return 0;
            } 

            return -1;
        } else {
            return -1;
        }
    }
    public boolean equals(Object obj) {
        if(obj instanceof PathNode) {
            PathNode pn = (PathNode)obj;
            if (pn.row == row && pn.col == col) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }
}
