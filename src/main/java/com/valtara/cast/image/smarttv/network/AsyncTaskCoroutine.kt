package com.valtara.cast.image.smarttv.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Coroutine-based task: onPreExecute and onPostExecute run on the main dispatcher,
 * doInBackground on the IO dispatcher.
 */
abstract class AsyncTaskCoroutine<I, O> {

    var result: O? = null

    private suspend fun callAsync(vararg input: I) {
        // Run some code on background thread
        val job = GlobalScope.async(Dispatchers.IO) {
            // Runs in background thread without affecting main thread
            result = doInBackground(*input)
        }
        // Suspends until doInBackground finishes; if it throws, the exception is rethrown here and
        // onPostExecute never runs.
        job.await()

        GlobalScope.launch(Dispatchers.Main) {
            // Runs on the main thread
            onPostExecute(result)
        }
    }

    abstract fun doInBackground(vararg input: I): O?

    fun execute(vararg input: I) {
        // onPreExecute completes on the main thread before the background work is started.
        GlobalScope.launch(Dispatchers.Main) {
            // Runs in main thread
            onPreExecute()

            // Runs the background process
            callAsync(*input)
        }
    }

    open fun onPreExecute() {}

    open fun onPostExecute(result: O?) {}
}
