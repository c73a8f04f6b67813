/*
 * Attaches a suppressed exception to a cause through a Throwable addSuppressed method found by
 * reflection, and supplies a reflection-based suppress strategy. The method lookup runs once, when
 * the private holder object is first touched.
 */
package exceptions

import java.lang.reflect.Method
import strategy.ReflectionSuppressStrategy
import strategy.SuppressStrategy

open class SuppressionHelper {

    open fun addSuppressed(
        cause: Throwable,
        exception: Throwable
    ) {
        // When the lookup found no matching method, the ?. call is skipped and nothing is
        // attached.
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createStrategy() : SuppressStrategy = ReflectionSuppressStrategy()

    // Throwable methods looked up by reflection; null where the runtime lacks them.
    private object SuppressedMethods {

        @JvmField
        val addSuppressedMethod: Method?
        @JvmField
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            addSuppressedMethod =
                methods.find { it.name == "addSuppressed" && it.parameterTypes.single() == Throwable::class.java }
            getSuppressedMethod = methods.find { it.name == "getSuppressed" }
        }
    }
}
