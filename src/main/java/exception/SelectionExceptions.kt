package exception

import range.ValueRange

/** A selector picked nothing out of the available values. */
class NoSelectionException(message: String) : IllegalStateException(message) {
  constructor(type: Class<*>, available: Collection<*>) :
    this("No ${type.simpleName} selected. Available: $available")

  constructor(name: String, available: ValueRange) :
    this("No $name selected. Available: $available")
}

/** A selector picked a value the camera does not support. */
class UnsupportedSelectionException(message: String) : IllegalStateException(message) {
  constructor(value: Any, type: Class<*>, available: Collection<*>) :
    this("${type.simpleName} $value is not supported. Available: $available")

  constructor(value: Any, type: Class<*>, available: ValueRange) :
    this("${type.simpleName} $value is not supported. Available: $available")
}
