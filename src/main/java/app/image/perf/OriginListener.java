package app.image.perf;

/** Told where a loaded image came from. */
public interface OriginListener {

  void onImageLoaded(String imageOriginSubcategory, int imageFormat, boolean imageOriginIsKnownImage,
      String encodedImageString);
}
