/*
 * Checks IntRange iteration: values run from the first bound to the second inclusive, nextInt
 * throws NoSuchElementException once they run out, and a start above the end gives no values.
 */
package app.progression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.NoSuchElementException;

import org.junit.Test;

public class IntRangeTest {
    @Test
    public void rangeIteratesBothEndsThenStops() {
        IntProgressionIterator it = new IntRange(2, 5).iterator();
        ArrayList<Integer> seen = new ArrayList<>();
        while (it.hasNext()) {
            seen.add(it.nextInt());
        }
        assertEquals(Arrays.asList(2, 3, 4, 5), seen);
        try {
            it.nextInt();
            fail("past the last value");
        } catch (NoSuchElementException expected) {
        }
        // 5 down to 1 is not a countdown: a start above the end gives an empty range that equals
        // IntRange.EMPTY.
        assertFalse(new IntRange(5, 1).iterator().hasNext());
        assertEquals(IntRange.EMPTY, new IntRange(5, 1));
    }
}
