package app.image.listener;

import app.image.perf.ImageRequestState;
import app.image.perf.ImageStateReporter;
import app.image.perf.OriginListener;

/**
 * A listener that records the format and source of a loaded image in an
 * {@link ImageRequestState} and reports the update.
 */
public class ImageFormatListener implements OriginListener {

  private final ImageRequestState requestInfo;
  private final ImageStateReporter reporter;

  public ImageFormatListener(ImageRequestState requestInfo, ImageStateReporter requestReporter) {
    this.requestInfo = requestInfo;
    this.reporter = requestReporter;
  }

  /**
   * Only the format and the encoded image string are stored. The subcategory and the known-image
   * flag are dropped. The reported status is 1.
   */
  @Override
  public void onImageLoaded(String imageOriginSubcategory,
                        int imageFormat,
                        boolean imageOriginIsKnownImage,
                        String encodedImageString) {

    requestInfo.setImageFormat(imageFormat);
    requestInfo.setImageSource(encodedImageString);

    reporter.notifyStatusChanged(requestInfo, 1);
  }
}
