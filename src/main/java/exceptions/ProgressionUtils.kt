package exceptions

/**
 * Calculates the final element of a progression from [start] to [end] with step [step].
 */
fun getProgressionLastElement(start: Int, end: Int, step: Int): Int {
    require(step != 0) { "Step is zero." }
    return if (step > 0) {
        // Example: start 1, end 9, step 3 gives 9 - 2 = 7, the last of 1, 4, 7.
        if (start >= end) end else end - differenceModulo(end, start, step)
    } else {
        if (start <= end) end else end + differenceModulo(start, end, -step)
    }
}

// compute ((a - b) mod c)
private fun differenceModulo(a: Int, b: Int, c: Int): Int {
    // Reducing both operands first keeps the subtraction within Int range.
    return mod(mod(a, c) - mod(b, c), c)
}

// compute (x mod y)
private fun mod(x: Int, y: Int): Int {
    val result = x % y
    // add y when the remainder is negative
    return if (result < 0) result + y else result
}
