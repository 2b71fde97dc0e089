package unnamed;

/**
 * Represents logic to move between 2 given points,
 * from one destination to another.
 */
public class Tween {
    //distance covered so far

    private int step = 0;

    //end pos in path space 
    public int targetX = 0;

    public int targetY = 0;

    //start pos in path space
    private int startX = 0;

    private int startY = 0;

    //flag to indicate whether or not we are repeating
    public boolean repeat;

    //defines the angle between the path points
    private int slope = 0;

    //y intercept of the path line
    private int intercept = 0;

    //total time for lerping betwixt points
    public int duration;

    //inter-path point speed
    public int speed;

    //difference between target and start
    private int dx = 0;

    private int dy = 0;
    //total amounts for interpolation	
    private int totalSteps = 0;

    //current pos in path space
    public int curX = 0;

    public int curY = 0;

    /**
     * Creates a tween with the given duration, speed and repeat flag.
     */
    public Tween(int duration, int speed, boolean repeat) {
        this.repeat = repeat;
        this.duration = duration;
        this.speed = speed;
    }

    /**
     * Begins moving from the given start point to the given target point.
     * 
     * @param x2 - the target X destination
     * @param y2 - the target Y destination	
     * @param x1 - the start X position
     * @param y1 - the start Y position
     */
    public void start(int x2, int y2, int x1, int y1) {
        step = 0;

        targetX = x2;
        targetY = y2;

        startX = x1;
        startY = y1;

        dx = targetX - startX;
        dy = targetY - startY;

        //bail if nothing to do
        if (duration <= 0 || speed <= 0) {
            curX = targetX;
            curY = targetY;
            totalSteps = 0;
            step = 0;
            return;
        }

        curX = startX;
        curY = startY;

        // Steps count along the longer axis. From (0,0) to (30,10), totalSteps is 30.
        if (Math.abs(dy) > Math.abs(dx)) {
            //store number of steps to take
            totalSteps = Math.abs(dy);
        } else {
            //store number of steps to take
            totalSteps = Math.abs(dx);
        }

        computeSlope();

        // start already advances one speed step, so the first position is not the start point.
        advance(speed);

        stepPosition();
    }

    private void computeSlope() {
        //compute the slope
        dx = targetX - startX;
        dy = targetY - startY;

        //compute slope and intercept
        if (Math.abs(dy) > Math.abs(dx)) {
            if (dx == 0) {
                slope = 0;
            } else {
                // Integer division: dy 25 over dx 10 gives slope 2.
                slope = dy / dx;
            }
            //intercept of the line through the current position
            intercept = curY - (slope * startX);
        } else {
            if (dy != 0) {
                slope = dx / dy;
            } else {
                slope = 0;
            }
        }
    }

    private void stepPosition() {

        //compute positional updates
        if (Math.abs(dy) > Math.abs(dx)) {
            if (step >= totalSteps) {
                curX = targetX;
                curY = targetY;
            } else {
                //who's to the 'left'?
                if (startY < targetY) {
                    curY = startY + (step);
                } else {
                    curY = startY - (step);
                }
                if (slope != 0) {
                    curX = (curY - intercept) / slope;
                    // Keeps x from passing targetX in either direction.
                    if (curX > targetX && startX < targetX) {
                        curX = targetX;
                    } else if (curX < targetX && targetX < startX) {
                        curX = targetX;
                    }
                } else {
                    curX = startX;
                }
            }
        } else {
            //who's to the 'left'?
            if (startX < targetX) {
                // The x-dominant path moves x one unit per step and y by step / |slope|. From
                // (0,0) to (30,10), slope is 3 and step 6 gives (6,2).
                curX = startX + step;
            } else {
                curX = startX - step;
            }

            if (step >= totalSteps) {
                curX = targetX;
                curY = targetY;
            } else {
                if (slope != 0) {
                    if (targetY > startY) {
                        curY = startY + (step) / Math.abs(slope);
                        // Clamped so y never passes the target.
                        if (curY > targetY) {
                            curY = targetY;
                        }
                    } else {
                        curY = startY - (step) / Math.abs(slope);
                        if (curY < targetY) {
                            curY = targetY;
                        }
                    }
                }
            }
        }
    }

    /**
     * advances this tween by the given distance.
     */
    public void advance(int distance) {
        if (distance <= 0) {
            return;
        }

        step += distance;
        // Step is clamped to totalSteps, where stepPosition snaps to the target and isFinished
        // becomes true.
        if (step >= totalSteps) {
            step = totalSteps;
        }
        stepPosition();
    }

    /**
     * indicates that this object has reached its target points
     */
    public boolean isFinished() {
        // Finished only when both coordinates equal the target.
        if (curX == targetX && curY == targetY) {
            return true;
        }
        return false;
    }

}
