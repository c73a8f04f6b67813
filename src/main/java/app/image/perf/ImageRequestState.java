/*
 * Holds the timings and context of one image request as plain setters. The status always reflects
 * the last status-setting call, not the furthest stage reached. Request start and end, visibility
 * and the context fields leave the status unchanged. Every time stays at -1 until its setter runs.
 */
package app.image.perf;

import app.image.info.ImageDetails;
import app.image.producer.ProducerRequestContext;

/**
 * What is known about one image request. Setting the time of a submit, intermediate image, final
 * image, cancel or failure also makes it the status (0, 2, 3, 4, 5); -1 before any of them.
 */
public class ImageRequestState {

  /**
   * Only setters write this value; getStatus is the only reader shown.
   */
  private int status = -1;
  private String controllerId;
  private String requestId;
  private Object callerContext;
  private ProducerRequestContext producerContext;
  private ImageDetails imageInfo;
  /**
   * Stays at -1 until setImageFormat is called.
   */
  private int imageFormat = -1;
  private String imageSource;
  private boolean successful;
  private boolean visible;
  private long submitTimeMs = -1;
  private long requestStartTimeMs = -1;
  private long requestEndTimeMs = -1;
  private long intermediateImageSetTimeMs = -1;
  private long finalImageSetTimeMs = -1;
  private long failureTimeMs = -1;
  private long cancelTimeMs = -1;
  private long visibleTimeMs = -1;
  private long invisibleTimeMs = -1;

  public int getStatus() {
    return status;
  }

  public void setSubmitTimeMs(long submitTimeMs) {
    this.submitTimeMs = submitTimeMs;
    // Calling setSubmitTimeMs again after a failure resets the status from 5 to 0.
    status = 0;
  }

  public void setIntermediateImageSetTimeMs(long intermediateImageSetTimeMs) {
    this.intermediateImageSetTimeMs = intermediateImageSetTimeMs;
    status = 2;
  }

  public void setFinalImageSetTimeMs(long finalImageSetTimeMs) {
    this.finalImageSetTimeMs = finalImageSetTimeMs;
    // A final image after an intermediate one moves the status from 2 to 3, but a later cancel
    // still sets it to 4.
    status = 3;
  }

  public void setCancelTimeMs(long cancelTimeMs) {
    this.cancelTimeMs = cancelTimeMs;
    status = 4;
  }

  public void setFailureTimeMs(long failureTimeMs) {
    this.failureTimeMs = failureTimeMs;
    // A failure after a final image overrides the status to 5, while the final image time stays
    // recorded.
    status = 5;
  }

  public void setRequestStartTimeMs(long requestStartTimeMs) {
    // This does not touch the status; a request that has only started still reads -1 or its last
    // stage.
    this.requestStartTimeMs = requestStartTimeMs;
  }

  public void setRequestEndTimeMs(long requestEndTimeMs) {
    this.requestEndTimeMs = requestEndTimeMs;
  }

  public void setVisibleTimeMs(long visibleTimeMs) {
    this.visibleTimeMs = visibleTimeMs;
  }

  public void setInvisibleTimeMs(long invisibleTimeMs) {
    this.invisibleTimeMs = invisibleTimeMs;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setControllerId(String controllerId) {
    this.controllerId = controllerId;
  }

  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }

  public void setCallerContext(Object callerContext) {
    this.callerContext = callerContext;
  }

  public void setProducerContext(ProducerRequestContext producerContext) {
    this.producerContext = producerContext;
  }

  public void setImageInfo(ImageDetails imageInfo) {
    this.imageInfo = imageInfo;
  }

  public void setImageFormat(int imageFormat) {
    this.imageFormat = imageFormat;
  }

  public void setImageSource(String imageSource) {
    this.imageSource = imageSource;
  }

  public void setSuccessful(boolean successful) {
    this.successful = successful;
  }
}
