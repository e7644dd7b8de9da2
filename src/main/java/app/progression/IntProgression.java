package app.progression;

/**
 * Integers from first to last by step. last is the final value actually reached by stepping from
 * the start, so an iterator that compares against it stops there.
 */
public class IntProgression implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = start;
        this.step = step;
        // Span is taken in long so end minus start cannot overflow int. For example, 1 to 9 by 3
        // gives span 8, 8 % 3 = 2, so last is 7.
        long span = step > 0 ? (long) endInclusive - start : (long) start - endInclusive;
        long magnitude = Math.abs((long) step);
        // An empty progression keeps its end as is; otherwise the end is pulled back onto the step grid.
        this.last = span <= 0 ? endInclusive : (int) (endInclusive - (step > 0 ? 1 : -1) * (span % magnitude));
    }

    public boolean isEmpty() {
        // A progression is empty when first lies past last in the step's direction. For example, 5
        // to 1 by 1 keeps last at 1 and is empty.
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }

    @Override
    public IntProgressionIterator iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }
}
