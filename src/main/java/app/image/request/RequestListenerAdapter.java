package app.image.request;

import app.image.producer.ProducerRequestContext;

/** Image request events; every method does nothing, so subclasses override only what they need. */
public class RequestListenerAdapter {

  public void onRequestStart(ProducerRequestContext producerContext, Object callerContext,
      String requestId, boolean successful) {
  }

  public void onRequestSuccess(ProducerRequestContext producerContext, String requestId,
      boolean successful) {
  }

  public void onRequestFailure(ProducerRequestContext producerContext, String requestId,
      Throwable throwable, boolean successful) {
  }

  public void onRequestCancellation(String requestId) {
  }
}
