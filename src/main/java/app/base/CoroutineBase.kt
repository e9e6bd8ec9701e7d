/*
 * Declares an abstract base whose subclasses must supply a coroutine scope.
 */
package app.base

import kotlinx.coroutines.CoroutineScope

abstract class CoroutineBase : CoroutineScope
