package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import checks.Diagnostics;
import generators.RandomSource;

public final class RandomProvider
extends RandomSource {
    @Override
    public final Random getRandom() {
        // Returns the calling thread's instance, which should be used only on that thread.
        ThreadLocalRandom random = ThreadLocalRandom.current();
        Diagnostics.checkNotNullExpressionValue(random, "current()");
        return random;
    }
}
