/*
 * Builds a CameraSettings from a device's capabilities and a camera configuration by running each
 * configured selector against the matching capability set. For each mode, a null from the selector
 * raises NoSelectionException, and a result outside the candidate set raises
 * UnsupportedSelectionException. JPEG qualities are resolved against ValueRange candidates by
 * resolveJpegQuality, and the frame rate range is optional through selectFrom. The focus distance
 * selector is derived from the chosen focus mode, so the focus mode must be resolved before the
 * focus distance.
 */
package camera

import capability.Capabilities
import configuration.CameraConfiguration
import exception.NoSelectionException
import exception.UnsupportedSelectionException
import parameter.AeMode
import parameter.AwbMode
import parameter.FlashMode
import parameter.FocusMode
import parameter.SceneMode
import range.ValueRange
import selector.filtered
import selector.firstAvailable
import selector.withRatio
import settings.CameraSettings

fun createSettings(
  capabilities: Capabilities,
  cameraConfiguration: CameraConfiguration
): CameraSettings {
  // The configuration's selector picks from the capability list itself, so the membership check
  // below only catches selectors that return a value they were not given.
  val selectedFocusMode: FocusMode =
    cameraConfiguration.focusMode(capabilities.focusModes)
      ?: throw NoSelectionException(FocusMode::class.java, capabilities.focusModes)
  val capabilitiesFocusModes = capabilities.focusModes
  require(
      capabilitiesFocusModes.contains(
          selectedFocusMode
      )
  ) {
    throw UnsupportedSelectionException(
      selectedFocusMode,
      FocusMode::class.java,
      capabilitiesFocusModes
    )
  }
  // The selector is built here from the chosen focus mode, but it is only applied to the
  // capability focus distances further down.
  val focusDistanceSelector =
    minFocusDistanceSelector(selectedFocusMode, cameraConfiguration.minFocusDistance)
  val selectedAeMode: AeMode =
    cameraConfiguration.aeMode(capabilities.aeModes)
      ?: throw NoSelectionException(AeMode::class.java, capabilities.aeModes)
  val capabilitiesAeModes = capabilities.aeModes
  require(
      capabilitiesAeModes.contains(
          selectedAeMode
      )
  ) {
    throw UnsupportedSelectionException(selectedAeMode, AeMode::class.java, capabilitiesAeModes)
  }
  val selectedAwbMode: AwbMode =
    cameraConfiguration.awbMode(capabilities.awbModes)
      ?: throw NoSelectionException(AwbMode::class.java, capabilities.awbModes)
  val capabilitiesAwbModes = capabilities.awbModes
  require(
      capabilitiesAwbModes.contains(
          selectedAwbMode
      )
  ) {
    throw UnsupportedSelectionException(selectedAwbMode, AwbMode::class.java, capabilitiesAwbModes)
  }
  // Photo and video qualities are checked against separate ranges, so a quality valid for photos
  // can still fail for video.
  val photoJpegQuality =
    resolveJpegQuality(cameraConfiguration.photoJpegQuality, capabilities.photoJpegQualities)
  val videoJpegQuality =
    resolveJpegQuality(cameraConfiguration.videoJpegQuality, capabilities.videoJpegQualities)
  val sceneMode: SceneMode =
    cameraConfiguration.sceneMode(capabilities.sceneModes)
      ?: throw NoSelectionException(SceneMode::class.java, capabilities.sceneModes)
  val capabilitiesSceneModes = capabilities.sceneModes
  require(
      capabilitiesSceneModes.contains(
          sceneMode
      )
  ) {
    throw UnsupportedSelectionException(sceneMode, SceneMode::class.java, capabilitiesSceneModes)
  }
  val flashMode: FlashMode =
    cameraConfiguration.flashMode(capabilities.flashModes)
      ?: throw NoSelectionException(FlashMode::class.java, capabilities.flashModes)
  val capabilitiesFlashModes = capabilities.flashModes
  require(
      capabilitiesFlashModes.contains(
          flashMode
      )
  ) {
    throw UnsupportedSelectionException(flashMode, FlashMode::class.java, capabilitiesFlashModes)
  }
  // Unlike the mode selectors, this one is the composed selector from minFocusDistanceSelector,
  // not a plain configuration selector.
  val minFocusDistance: FocusMode =
    focusDistanceSelector(capabilities.focusDistances)
      ?: throw NoSelectionException(FocusMode::class.java, capabilities.focusDistances)
  val capabilitiesFocusDistances = capabilities.focusDistances
  require(
      capabilitiesFocusDistances.contains(
          minFocusDistance
      )
  ) {
    throw UnsupportedSelectionException(minFocusDistance, FocusMode::class.java, capabilitiesFocusDistances)
  }
  // The frame rate range is the one optional setting: it stays null when the configuration
  // supplies no selector, and no exception is raised.
  val frameRateRange: Int? =
    selectFrom(cameraConfiguration.frameRateRange, capabilities.frameRateRanges)
  return CameraSettings(
      selectedAeMode,
      selectedAwbMode,
      photoJpegQuality,
      videoJpegQuality,
      sceneMode,
      flashMode,
      frameRateRange,
      selectedFocusMode,
      minFocusDistance
  )
}

/**
 * Applies the configured selector to the allowed quality range and returns the pick, so every
 * returned quality lies inside the candidate range.
 */
private fun resolveJpegQuality(
  selector: (ValueRange) -> Int?,
  candidate: ValueRange
): Int {
  val jpegQuality =
    selector(candidate)
      ?: throw NoSelectionException("Jpeg quality", candidate)

  // The lazy message block throws before require can build its own message, so callers see
  // UnsupportedSelectionException rather than IllegalArgumentException.
  require(candidate.contains(jpegQuality)) {
    throw UnsupportedSelectionException(
      jpegQuality,
      Int::class.javaObjectType,
      candidate
    )
  }

  return jpegQuality
}

/**
 * A null selector means the setting is not configured, so candidates are left untouched and null
 * is returned.
 */
private fun <T> selectFrom(selector: ((Collection<T>) -> T?)?, candidates: Collection<T>): T? {
  return if (selector != null) selector(candidates) else null
}

// Prefers candidates with the focus mode's ratio whose number does not exceed it, else falls back to the plain selector.
private fun minFocusDistanceSelector(
  focusMode: FocusMode,
  selector: (Iterable<FocusMode>) -> FocusMode?
): (Iterable<FocusMode>) -> FocusMode? {
  // The filter keeps only candidates whose number is no greater than the focus mode's: with a
  // focus mode numbered 5, candidates numbered 3 and 5 pass and 7 is dropped.
  return firstAvailable(
      filtered(withRatio(focusMode.ratio, selector)) { it.number <= focusMode.number },
      selector
  )
}
