package capability

import parameter.AeMode
import parameter.AwbMode
import parameter.FlashMode
import parameter.FocusMode
import parameter.SceneMode
import range.ValueRange

/** What a camera device supports. */
data class Capabilities(
  val focusModes: Collection<FocusMode>,
  val aeModes: Collection<AeMode>,
  val awbModes: Collection<AwbMode>,
  val sceneModes: Collection<SceneMode>,
  val flashModes: Collection<FlashMode>,
  val focusDistances: Collection<FocusMode>,
  val photoJpegQualities: ValueRange,
  val videoJpegQualities: ValueRange,
  val frameRateRanges: Collection<Int>
)
