/*
 * A RandomSource backed by the calling thread's ThreadLocalRandom, fetched again on each getRandom
 * call; the Kotlin intrinsic throws if the value is null.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.jvm.internal.Intrinsics;
import generators.RandomSource;

public final class RandomProvider
extends RandomSource {
    @Override
    public final Random getRandom() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(random, "current()");
        return random;
    }
}
