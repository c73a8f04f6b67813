package settings

import parameter.AeMode
import parameter.AwbMode
import parameter.FlashMode
import parameter.FocusMode
import parameter.SceneMode

/** The camera settings resolved from a configuration; [frameRateRange] is null when not configured. */
data class CameraSettings(
  val aeMode: AeMode,
  val awbMode: AwbMode,
  val photoJpegQuality: Int,
  val videoJpegQuality: Int,
  val sceneMode: SceneMode,
  val flashMode: FlashMode,
  val frameRateRange: Int?,
  val focusMode: FocusMode,
  val minFocusDistance: FocusMode
)
