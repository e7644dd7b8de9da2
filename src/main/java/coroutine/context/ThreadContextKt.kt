/*
 * updateThreadContext installs a context's thread elements and returns a state token, which
 * restoreThreadContext must later receive with the same context. The token is the noThreadElements
 * marker, a ThreadState of recorded values, or one element's previous value.
 */
package coroutine.context

import androidx.transition.w_2
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

@JvmField
val noThreadElements: w_2 = w_2("NO_THREAD_ELEMENTS", 6)

internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === noThreadElements) return

    if (oldState is ThreadState) {
        val threadStateToRecover = oldState as ThreadState

        // Restore thread context to the recorded values, last element first
        val elements = threadStateToRecover.elements
        for (i in elements.indices.reversed()) {
            elements[i]!!.restoreThreadContext(context, threadStateToRecover.values[i])
        }
    } else {
        // Any other state is a single element's previous value, so it goes back to the first
        // ThreadContextElement.
        val threadElement = context.fold(null as ThreadContextElement<*>?, FindThreadElement) as ThreadContextElement<Any?>
        // Manually restore thread context
        threadElement.restoreThreadContext(context, oldState)
    }

}

internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any {
    // ElementCounter folds to 0 for no elements, the element itself for one, or a count for
    // several; two elements give 2.
    var newState = oldState ?: context.fold(0, ElementCounter)!!

    if (newState == 0) return noThreadElements

    if (newState is Int) {
        // Several elements: record the updated value of each one
        return context.fold(ThreadState(context, newState as Int), SaveThreadValues)
    }
    val threadElement = newState as ThreadContextElement<Any>

    var value = threadElement!!.updateThreadContext(context)

    return value
}
