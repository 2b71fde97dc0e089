/*
 * Vector ordered by ElementComparator results. insertSorted binary-searches for a position and
 * inserts through the superclass, while the public add and insert paths refuse elements.
 */
package unnamed;

import java.util.Vector;

public class SortedVector
        extends Vector {
    // elements may only be added through insertSorted
    public void addElement(Object element) {
        throw new ClassCastException();
    }

    // binary search for the insertion point, then insert there
    public void insertSorted(ElementComparator element) {
        int lo = 0;
        int hi = super.size() - 1;
        int mid = 0;
        int cmp = 0;
        boolean found = false;
        // Example with three elements: compare gives >0 at index 1, so lo and mid become 2; a <0
        // result at index 2 sets hi to 1, ending the loop, and the element is inserted at 2.
        while (lo <= hi && !found) {
            mid = (lo + hi) / 2;
            cmp = element.compare(elementAt(mid));
            if (cmp < 0) {
                hi = mid - 1;
            } else if (cmp > 0) {
                lo = mid + 1;
                mid = lo;
            } else {
                found = true;
            }
        }
        super.insertElementAt(element, mid);
    }

    public void insertElementAt(Object element, int index) {
        // Routes outside insertions to addElement, which throws, so only insertSorted can place an
        // element.
        addElement(element);
    }
}
