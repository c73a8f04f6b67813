package configuration

import parameter.AeMode
import parameter.AwbMode
import parameter.FlashMode
import parameter.FocusMode
import parameter.SceneMode
import range.ValueRange

/** The selectors that pick each camera setting out of what the device supports. */
data class CameraConfiguration(
  val focusMode: (Collection<FocusMode>) -> FocusMode?,
  val aeMode: (Collection<AeMode>) -> AeMode?,
  val awbMode: (Collection<AwbMode>) -> AwbMode?,
  val sceneMode: (Collection<SceneMode>) -> SceneMode?,
  val flashMode: (Collection<FlashMode>) -> FlashMode?,
  val minFocusDistance: (Iterable<FocusMode>) -> FocusMode?,
  val photoJpegQuality: (ValueRange) -> Int?,
  val videoJpegQuality: (ValueRange) -> Int?,
  val frameRateRange: ((Collection<Int>) -> Int?)? = null
)
