/*
 * As a fold step over a coroutine context, it returns the first ThreadContextElement met and
 * ignores later elements.
 */
package coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal val FindThreadElement = fun(threadElement: ThreadContextElement<*>?, element: CoroutineContext.Element): ThreadContextElement<*>? {
    // keep the first ThreadContextElement found
    return threadElement ?: element as? ThreadContextElement<*>
}
