package coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * The values and elements saved by updateThreadContext when a context holds several
 * ThreadContextElements; index counts the pairs saved so far.
 */
internal class ThreadState(@JvmField val context: CoroutineContext, n: Int) {
    /**
     * values[i] belongs to elements[i]; both arrays have n slots.
     */
    @JvmField val values = arrayOfNulls<Any>(n)
    @JvmField val elements = arrayOfNulls<ThreadContextElement<Any?>>(n)
    @JvmField var index = 0
}
