/*
 * Records when image controller events happen in one ImageRequestState and forwards each change to
 * an ImageStateReporter with a numeric status code. Each callback reads the clock once and uses
 * that value for every timestamp it sets, so related times match exactly. Submit also marks the
 * request visible, while failure and release mark it invisible. onRelease reads the status already
 * stored in requestInfo to decide whether a cancel must be reported.
 */
package app.image.listener;

import android.graphics.drawable.Animatable;

import app.image.controller.BaseImageListener;
import app.image.info.ImageDetails;
import app.image.perf.ImageRequestState;
import app.image.perf.ImageStateReporter;
import app.time.Clock;

/**
 * An image listener that records the times of image events in an {@link ImageRequestState} and
 * passes each event on to an {@link ImageStateReporter}.
 */
public class TimedImageListener extends BaseImageListener<ImageDetails> {

  private final Clock clock;
  private final ImageRequestState requestInfo;
  private final ImageStateReporter reporter;

  public TimedImageListener(Clock clock, ImageRequestState requestInfo,
                            ImageStateReporter reporter) {
    this.clock = clock;
    this.requestInfo = requestInfo;
    this.reporter = reporter;
  }

  @Override
  public void onFailure(String id, final Throwable throwable) {
    // One reading serves both the failure time and the invisible time below.
    long now = clock.now();

    requestInfo.setFailureTimeMs(now);
    requestInfo.setControllerId(id);
    reporter.notifyStatusChanged(requestInfo, 5);

    reportInvisible(now);
  }

  @Override
  public void onRelease(String id) {
    // The base class handles the release first; the timing work follows.
    super.onRelease(id);

    long now = clock.now();
    // 3 and 5 are the codes onFinalImageSet and onFailure report, so any other stored status, such
    // as 0 after submit or 2 after an intermediate image, leads to a cancel report with code 4.
    int lastEvent = requestInfo.getStatus();
    // Report a cancel only if the final image was not set and the request did not fail.
    if (lastEvent != 3 &&
        lastEvent != 5) {

      requestInfo.setCancelTimeMs(now);
      requestInfo.setControllerId(id);
      reporter.notifyStatusChanged(requestInfo, 4);
    }

    // Invisibility is reported on every release, whether or not a cancel was reported.
    reportInvisible(now);
  }

  @Override
  public void onSubmit(String id, Object callerContext) {
    long now = clock.now();

    requestInfo.setSubmitTimeMs(now);
    requestInfo.setControllerId(id);
    requestInfo.setCallerContext(callerContext);
    reporter.notifyStatusChanged(requestInfo, 0);

    // The status report goes out before the visibility report, both with the same time.
    reportVisible(now);
  }

  @Override
  public void onFinalImageSet(String id, ImageDetails imageInfo, Animatable animatable) {
    long now = clock.now();

    // The final image time and the request end time get the same value. Visibility is not changed
    // here, so only a release or a failure marks the request invisible.
    requestInfo.setFinalImageSetTimeMs(now);

    requestInfo.setRequestEndTimeMs(now);
    requestInfo.setControllerId(id);
    requestInfo.setImageInfo(imageInfo);
    reporter.notifyStatusChanged(requestInfo, 3);
  }

  @Override
  public void onIntermediateImageSet(String id, ImageDetails imageInfo) {
    long now = clock.now();
    requestInfo.setIntermediateImageSetTimeMs(now);

    requestInfo.setControllerId(id);
    requestInfo.setImageInfo(imageInfo);
    reporter.notifyStatusChanged(requestInfo, 2);
  }

  /**
   * Public so a caller can mark the request visible with its own time; the reporter gets
   * visibility code 1, and reportInvisible uses 2.
   */
  public void reportVisible(long now) {
    requestInfo.setVisible(true);
    requestInfo.setVisibleTimeMs(now);

    reporter.notifyVisibilityChanged(requestInfo, 1);
  }

  private void reportInvisible(long now) {
    requestInfo.setVisible(false);
    requestInfo.setInvisibleTimeMs(now);

    reporter.notifyVisibilityChanged(requestInfo, 2);
  }
}
