/*
 * Yields ints from a start toward an inclusive end in fixed steps, one per nextInt call. The
 * constructor decides once whether any value exists, from the direction of step. nextInt returns
 * the stored value and advances it by step until it equals last, then clears hasNextElement so a
 * further call throws; 1, 3, step 1 gives 1, 2, 3.
 */
package app.progression;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {
    public final int step;
    public final int last;
    public boolean hasNextElement;
    public int nextValue;

    @Override
    public final boolean hasNext() {
        return this.hasNextElement;
    }

    public IntProgressionIterator(int start, int end, int step) {
        this.step = step;
        this.last = end;
        boolean z = true;
        if (step > 0) {
            if (start > end) {
                z = false;
            }
        } else {
            if (start < end) {
                z = false;
            }
        }
        this.hasNextElement = z;
        this.nextValue = z ? start : end;
    }

    @Override
    public final int nextInt() {
        int i = this.nextValue;
        if (i == this.last) {
            if (this.hasNextElement) {
                this.hasNextElement = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.nextValue = this.step + i;
        }
        return i;
    }
}
