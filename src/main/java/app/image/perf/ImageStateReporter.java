package app.image.perf;

/** Receives image request state changes. */
public interface ImageStateReporter {

  /** status: 0 submit, 1 origin, 2 intermediate image, 3 final image, 4 cancel, 5 failure. */
  void notifyStatusChanged(ImageRequestState state, int status);

  /** visibility: 1 visible, 2 invisible. */
  void notifyVisibilityChanged(ImageRequestState state, int visibility);
}
