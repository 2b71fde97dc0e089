/*
 * Drives per-listener callbacks from elapsed time. Each Selectable listener owns one entry with
 * two independent countdowns: an interval one that calls onInterval and a repeat one that calls
 * onRepeat. Add methods arm or re-arm a countdown, remove methods switch one off and drop the
 * entry only once both are off, and tick subtracts the elapsed amount from every armed countdown.
 * All access to the entry list locks the vector itself, and listener callbacks run while that lock
 * is held.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class AnimationTimer
        extends TimerTask {
    /**
     * Holds at most one Entry per listener, matched by identity; every add, remove and tick
     * synchronizes on this vector.
     */
    private Vector entries = new Vector();
    private boolean cancelled = false;
    private boolean paused = false;
    private Timer timer = null;
    private int interval = 100;

    /**
     * active, period and countdown form the interval timer; repeating, repeatPeriod and
     * repeatCountdown form the repeat timer. Either can be on without the other.
     */
    private class Entry {
        public final AnimationTimer owner;
        public boolean active;
        public int period;
        public int countdown;
        public int repeatPeriod;
        public int repeatCountdown;
        public boolean repeating;
        public Selectable listener;

        Entry() {
            this.owner = AnimationTimer.this;
            this.active = false;
            this.period = 0;
            this.countdown = 0;
            this.repeatPeriod = 0;
            this.repeatCountdown = 0;
            this.repeating = false;
            this.listener = null;
        }
    }

    /**
     * Returns true only when a new entry is created. For a listener already present, its interval
     * is re-armed with the new period and false is returned, leaving its repeat state as it was. A
     * null listener returns false.
     */
    public boolean addIntervalListener(Selectable listener, int period) {
        if (listener == null) {
            return false;
        }
        synchronized (this.entries) {
            int i = 0;
            while (i < this.entries.size()) {
                Entry entry = (Entry) this.entries.elementAt(i);
                if (entry.listener == listener) {
                    entry.period = period;
                    entry.countdown = entry.period;
                    entry.active = true;
                    return false;
                }
                i = i + 1;
            }
            Entry entry = new Entry();
            entry.period = period;
            entry.countdown = entry.period;
            entry.active = true;
            entry.listener = listener;
            this.entries.addElement(entry);
            return true;
        }
    }

    /**
     * Switches the interval off, but the entry stays in the list while its repeat timer is on, so
     * onRepeat keeps firing until removeRepeatListener is called too.
     */
    public void removeIntervalListener(Selectable listener) {
        if (listener == null) {
            return;
        }
        synchronized (this.entries) {
            int i = 0;
            while (i < this.entries.size()) {
                Entry entry = (Entry) this.entries.elementAt(i);
                if (entry.listener == listener) {
                    entry.active = false;
                    if (!entry.repeating) {
                        this.entries.removeElementAt(i);
                        return;
                    }
                }
                i = i + 1;
            }
        }
    }

    /**
     * Mirror of removeIntervalListener: the entry is dropped only if its interval timer is already
     * off.
     */
    public void removeRepeatListener(Selectable listener) {
        if (listener == null) {
            return;
        }
        synchronized (this.entries) {
            int i = 0;
            while (i < this.entries.size()) {
                Entry entry = (Entry) this.entries.elementAt(i);
                if (entry.listener == listener) {
                    entry.repeating = false;
                    if (!entry.active) {
                        this.entries.removeElementAt(i);
                        return;
                    }
                }
                i = i + 1;
            }
        }
    }

    /**
     * Each timer firing counts as one elapsed unit.
     */
    public void run() {
        if (!this.cancelled) {
            tick(1);
            return;
        }
        cancel();
    }

    /**
     * Example: period 3, countdown 3. tick(2) leaves 1; the next tick(2) reaches -1, fires
     * onInterval and resets the countdown to 3, dropping the overshoot. An entry fires at most
     * once per tick even if elapsed spans several periods, so tick(10) with period 3 fires once. A
     * period of 0 or less fires on every tick.
     */
    public void tick(int elapsed) {
        if (this.cancelled) {
            return;
        }
        synchronized (this.entries) {
            int i = 0;
            while (i < this.entries.size()) {
                Entry entry = (Entry) this.entries.elementAt(i);
                if (entry.active) {
                    entry.countdown = entry.countdown - elapsed;
                    if (entry.countdown <= 0) {
                        entry.listener.onInterval();
                        entry.countdown = entry.period;
                    }
                }
                // This check does not depend on active, so an entry with both timers on can
                // receive onInterval and then onRepeat in the same tick.
                if (entry.repeating) {
                    entry.repeatCountdown = entry.repeatCountdown - elapsed;
                    if (entry.repeatCountdown <= 0) {
                        entry.listener.onRepeat();
                        entry.repeatCountdown = entry.repeatPeriod;
                    }
                }
                i = i + 1;
            }
        }
    }

    /**
     * Same re-arm rule as addIntervalListener. A new entry is created with its interval timer off,
     * so it only receives onRepeat.
     */
    public boolean addRepeatListener(Selectable listener, int repeatPeriod) {
        if (listener == null) {
            return false;
        }
        synchronized (this.entries) {
            int i = 0;
            while (i < this.entries.size()) {
                Entry entry = (Entry) this.entries.elementAt(i);
                if (entry.listener == listener) {
                    entry.repeatPeriod = repeatPeriod;
                    entry.repeatCountdown = repeatPeriod;
                    entry.repeating = true;
                    return false;
                }
                i = i + 1;
            }
            Entry entry = new Entry();
            entry.repeatPeriod = repeatPeriod;
            entry.repeatCountdown = repeatPeriod;
            entry.listener = listener;
            entry.repeating = true;
            this.entries.addElement(entry);
            return true;
        }
    }
}
