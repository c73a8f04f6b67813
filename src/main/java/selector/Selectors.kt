package selector

import parameter.FocusMode

/** Applies [selector] to the candidates that pass [predicate]. */
fun <T> filtered(selector: (Iterable<T>) -> T?, predicate: (T) -> Boolean): (Iterable<T>) -> T? =
  { candidates -> selector(candidates.filter(predicate)) }

/** The result of the first of [selectors] that picks something. */
fun <T> firstAvailable(vararg selectors: (Iterable<T>) -> T?): (Iterable<T>) -> T? =
  { candidates -> selectors.firstNotNullOfOrNull { it(candidates) } }

/** Applies [selector] to the candidates of the given [ratio]. */
fun withRatio(ratio: Float, selector: (Iterable<FocusMode>) -> FocusMode?): (Iterable<FocusMode>) -> FocusMode? =
  { candidates -> selector(candidates.filter { it.ratio == ratio }) }
