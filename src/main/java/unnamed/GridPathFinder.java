/*
 * Answers grid path queries that arrive as numbered commands through dispatch, reading operands
 * from the same CommandStream it writes results to. Command 0 must size the grid before cells are
 * set. After that, cells are marked, a path is searched, and its length and single direction codes
 * are read back. The found path stays in pathSteps between calls, so length and step queries refer
 * to the latest search or clear.
 */
package unnamed;

import java.util.Vector;

public class GridPathFinder extends BaseHandler {

    private int numCols;
    private int numRows;
    private boolean[][] grid;
    private Vector pathSteps;

    public GridPathFinder() {
    }

    /**
     * Reads the column count and then the row count. The grid is indexed [x][y] with all cells
     * unset, and any earlier grid and path are discarded.
     */
    public void init(CommandStream stream) {
        this.numCols = stream.readInt();
        this.numRows = stream.readInt();
        this.grid = new boolean[this.numCols][this.numRows];
        this.pathSteps = new Vector();
    }

    /**
     * After this, inBounds is false for every cell, so setCell is ignored and isBlocked reports
     * every cell as set until init runs again.
     */
    public void clearState(CommandStream stream) {
        this.numCols = 0;
        this.numRows = 0;
        this.grid = null;
        if (this.pathSteps != null) {
            this.pathSteps.removeAllElements();
        }
        this.pathSteps = null;
    }

    /**
     * Reads x, y and the flag in that order; coordinates outside the grid are consumed and
     * dropped.
     */
    public void setCell(CommandStream stream) {
        int x = stream.readInt();
        int y = stream.readInt();
        boolean blocked = stream.readBoolean();
        if (inBounds(x, y)) {
            this.grid[x][y] = blocked;
        }
    }

    // Best-first search ordered by the Manhattan distance to the goal;
    // the resulting directions are stored in pathSteps from start to goal.
    public void findPath(CommandStream stream) {
        int startX = stream.readInt();
        int startY = stream.readInt();
        int goalX = stream.readInt();
        int goalY = stream.readInt();
        // Cost holds only the heuristic, not the distance already travelled, so the list is
        // ordered purely by closeness to the goal.
        SortedVector openList = new SortedVector();
        Vector closedList = new Vector();
        openList.insertSorted(new PathNode(this, startX, startY, 0, -1, null));
        PathNode bestPath = null;
        while (openList.size() > 0) {
            PathNode best = (PathNode) openList.elementAt(0);
            if (best.x == goalX && best.y == goalY) {
                bestPath = best;
                // a set cell at the goal cannot be entered, so stop next to it
                if (isBlocked(best.x, best.y)) {
                    bestPath = best.parent;
                }
                break;
            }
            Vector children = new Vector();
            // Neighbours are built in the order x + 1, x - 1, y + 1, y - 1. For example, a child
            // at (1,2) heading for (4,0) costs 3 + 2 = 5.
            if (inBounds(best.x + 1, best.y)) {
                children.addElement(new PathNode(this, best.x + 1, best.y,
                        heuristic(best.x + 1, best.y, goalX, goalY), 1,
                        best));
            }
            if (inBounds(best.x - 1, best.y)) {
                children.addElement(new PathNode(this, best.x - 1, best.y,
                        heuristic(best.x - 1, best.y, goalX, goalY), 3,
                        best));
            }
            if (inBounds(best.x, best.y + 1)) {
                children.addElement(new PathNode(this, best.x, best.y + 1,
                        heuristic(best.x, best.y + 1, goalX, goalY), 0,
                        best));
            }
            if (inBounds(best.x, best.y - 1)) {
                children.addElement(new PathNode(this, best.x, best.y - 1,
                        heuristic(best.x, best.y - 1, goalX, goalY), 2,
                        best));
            }
            for (int i = 0; i < children.size(); i++) {
                PathNode child = (PathNode) children.elementAt(i);
                // The goal is queued even when it is set, so the search can reach it and then step
                // back by one. Other set cells are skipped, and so are closed cells, which are
                // matched by coordinates through PathNode.equals.
                if ((child.x == goalX && child.y == goalY)
                        || (!isBlocked(child.x, child.y)
                        && !closedList.contains(child))) {
                    openList.insertSorted(child);
                }
            }
            openList.removeElement(best);
            closedList.addElement(best);
        }
        // If the open list empties without reaching the goal, bestPath is null and the path stays
        // empty. A set goal that is also the start has no parent, so it gives an empty path as
        // well.
        if (this.pathSteps == null) {
            this.pathSteps = new Vector();
        } else {
            this.pathSteps.removeAllElements();
        }
        PathNode current = bestPath;
        // Walking the parents back to the start and inserting each step at index 0 gives
        // start-to-goal order, and the start node's -1 is skipped. From (0,0) to (2,0) on an open
        // grid this gives [1, 1].
        while (current != null) {
            if (current.dir != -1) {
                this.pathSteps.insertElementAt(new Integer(current.dir), 0);
            }
            current = current.parent;
        }
    }

    public void clearPath(CommandStream stream) {
        if (this.pathSteps == null) {
            this.pathSteps = new Vector();
        } else {
            this.pathSteps.removeAllElements();
        }
    }

    public void writePathLength(CommandStream stream) {
        if (this.pathSteps == null) {
            stream.writeInt(0);
        } else {
            stream.writeInt(this.pathSteps.size());
        }
    }

    /**
     * Writes -1 when no path list exists or the index is outside 0 to size - 1.
     */
    public void writePathStep(CommandStream stream) {
        int stepIndex = stream.readInt();
        if (this.pathSteps == null) {
            stream.writeInt(-1);
        } else if (stepIndex < this.pathSteps.size() && stepIndex >= 0) {
            stream.writeInt(((Integer) this.pathSteps.elementAt(stepIndex)).intValue());
        } else {
            stream.writeInt(-1);
        }
    }

    public boolean inBounds(int x, int y) {
        if (x >= 0 && x < this.numCols && y >= 0 && y < this.numRows) {
            return true;
        } else {
            return false;
        }
    }

    // returns the stored cell flag; cells outside the grid count as set
    public boolean isBlocked(int x, int y) {
        if (inBounds(x, y) && this.grid != null) {
            return this.grid[x][y];
        } else {
            return true;
        }
    }

    public int heuristic(int startX, int startY, int goalX, int goalY) {
        return Math.abs(goalY - startY) + Math.abs(goalX - startX);
    }

    /**
     * arg is not used, and unknown command numbers are ignored without reading the stream.
     */
    public void dispatch(int command, int arg, CommandStream stream) {
        switch (command) {
            case 0:
                init(stream);
                break;
            case 1:
                clearState(stream);
                break;
            case 2:
                setCell(stream);
                break;
            case 3:
                clearPath(stream);
                break;
            case 4:
                findPath(stream);
                break;
            case 5:
                writePathLength(stream);
                break;
            case 6:
                writePathStep(stream);
                break;
        }
    }
}
