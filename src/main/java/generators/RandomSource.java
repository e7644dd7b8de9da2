package generators;

import java.util.Random;

/**
 * A Kotlin random that draws from the java.util.Random its subclass supplies.
 */
public abstract class RandomSource extends kotlin.random.Random {

    public abstract Random getRandom();

    @Override
    public int nextBits(int bitCount) {
        // The upper bitCount bits of a full int; 0 bits yields 0.
        return (getRandom().nextInt() >>> (32 - bitCount)) & (-bitCount >> 31);
    }

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }
}
