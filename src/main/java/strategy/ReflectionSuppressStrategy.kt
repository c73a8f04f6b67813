package strategy

/** Calls Throwable.addSuppressed found by reflection; does nothing on a runtime without it. */
class ReflectionSuppressStrategy : SuppressStrategy {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        Throwable::class.java.methods
            .find { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }
            ?.invoke(cause, exception)
    }
}
