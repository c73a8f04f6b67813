package parameter

/** Auto-exposure modes a camera may offer. */
enum class AeMode { OFF, ON, ON_AUTO_FLASH, ON_ALWAYS_FLASH, ON_AUTO_FLASH_RED_EYE }

/** Auto-white-balance modes. */
enum class AwbMode { AUTO, INCANDESCENT, FLUORESCENT, DAYLIGHT, CLOUDY_DAYLIGHT, TWILIGHT, SHADE }

/** Flash modes. */
enum class FlashMode { OFF, ON, AUTO, AUTO_RED_EYE, TORCH }

/** Scene modes. */
enum class SceneMode { AUTO, ACTION, PORTRAIT, LANDSCAPE, NIGHT, SPORTS, PARTY, BARCODE }

/** A focus mode or focus distance: candidates of the same [ratio] are compared by [number]. */
data class FocusMode(val ratio: Float, val number: Int)
