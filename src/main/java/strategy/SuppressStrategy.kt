package strategy

/** A way to attach a suppressed exception to the exception that is thrown. */
interface SuppressStrategy {
    fun addSuppressed(cause: Throwable, exception: Throwable)
}
