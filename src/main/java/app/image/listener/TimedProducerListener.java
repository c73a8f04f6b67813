/*
 * Stamps request start and end times from a clock into an ImageRequestState and copies the request
 * id, producer context and success flag that each request event carries. Nothing is reported from
 * here; the state is only filled in for whoever reads it later. Start owns the start time, while
 * the three ending events share a single end-time field.
 */
package app.image.listener;

import app.image.perf.ImageRequestState;
import app.image.producer.ProducerRequestContext;
import app.image.request.RequestListenerAdapter;
import app.time.Clock;

/**
 * A request listener that records the times of request events in an
 * {@link ImageRequestState}.
 */
public class TimedProducerListener extends RequestListenerAdapter {

  private final Clock clock;
  private final ImageRequestState requestInfo;

  public TimedProducerListener(Clock clock, ImageRequestState requestInfo) {
    this.clock = clock;
    this.requestInfo = requestInfo;
  }

  /**
   * Success, failure and cancellation all set the end time on the shared requestInfo, so the
   * latest event wins.
   */
  @Override
  public void onRequestSuccess(ProducerRequestContext producerContext,
                        String requestId,
                        boolean successful) {

    requestInfo.setRequestEndTimeMs(clock.now());
    requestInfo.setProducerContext(producerContext);
    requestInfo.setRequestId(requestId);
    requestInfo.setSuccessful(successful);
  }

  @Override
  public void onRequestStart(ProducerRequestContext producerContext,
                           Object callerContext,
                           String requestId,
                           boolean successful) {

    // Only the start event stores the caller context.
    requestInfo.setRequestStartTimeMs(clock.now());
    requestInfo.setProducerContext(producerContext);
    requestInfo.setCallerContext(callerContext);

    requestInfo.setRequestId(requestId);
    requestInfo.setSuccessful(successful);
  }

  @Override
  public void onRequestFailure(ProducerRequestContext producerContext,
                       String requestId,
                       Throwable throwable,
                       boolean successful) {

    // The throwable itself is not stored; only the time, context, id and flag are recorded.
    requestInfo.setRequestEndTimeMs(clock.now());
    requestInfo.setProducerContext(producerContext);

    requestInfo.setRequestId(requestId);
    requestInfo.setSuccessful(successful);
  }

  @Override
  public void onRequestCancellation(String requestId) {
    // Cancellation carries only an id, so the producer context and the success flag keep whatever
    // an earlier event stored.
    requestInfo.setRequestEndTimeMs(clock.now());
    requestInfo.setRequestId(requestId);
  }

}
