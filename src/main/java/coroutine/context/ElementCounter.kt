package coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal val ElementCounter = fun(countOrElement: Any?, element: CoroutineContext.Element): Any? {
    // Counts the ThreadContextElements; with exactly one, that element itself is the result
    return if (element is ThreadContextElement<*>) {
        // a single element found so far counts as 1
        val count = countOrElement as? Int ?: 1
        // Folding from 0: the first element yields itself, the second yields 2, the third 3.
        if (count == 0) element else count + 1
    } else countOrElement
}
