/*
 * Supplies randomness from the calling thread's ThreadLocalRandom, fetched again on every call.
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import randomness.RandomBase

class ThreadLocalRandomSource : RandomBase() {
    override fun currentRandom(): Random = ThreadLocalRandom.current()
    
    /**
     * Returns a value from 'from' inclusive to 'until' exclusive, and throws when 'from' is not
     * below 'until'.
     */
    override fun randomInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
}
