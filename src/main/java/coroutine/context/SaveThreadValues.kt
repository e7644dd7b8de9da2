package coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal val SaveThreadValues: (ThreadState, CoroutineContext.Element) -> ThreadState = { state, element ->
    val valueAtIndex =  if (element is ThreadContextElement<*>) {
        val threadElement = element as ThreadContextElement<Any?>

        // get updated value
        val value = threadElement.updateThreadContext(state.context)
        // Index counts elements saved so far, so values[i] and elements[i] pair up for the reverse
        // restore.
        val index = state.index
        // set value
        state.values[index] = value

        // advance the index
        state.index = index + 1

        // add to elements at the same position as its value
        state.elements[index] = threadElement
        state
    } else state
    valueAtIndex
}
