package range

/** The closed range of values a camera accepts, from [min] to [max]. */
data class ValueRange(val min: Int, val max: Int) {
  fun contains(value: Int): Boolean = value in min..max
}
