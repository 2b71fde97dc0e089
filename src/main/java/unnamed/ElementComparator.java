/*
 * Compares an element with a stored one; SortedVector inserts before on negative results.
 */
package unnamed;

public interface ElementComparator {
    int compare(Object obj);
}
