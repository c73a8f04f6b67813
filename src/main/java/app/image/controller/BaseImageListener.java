package app.image.controller;

import android.graphics.drawable.Animatable;

/** Image controller events; every method does nothing, so subclasses override only what they need. */
public class BaseImageListener<INFO> {

  public void onSubmit(String id, Object callerContext) {
  }

  public void onIntermediateImageSet(String id, INFO imageInfo) {
  }

  public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
  }

  public void onFailure(String id, Throwable throwable) {
  }

  public void onRelease(String id) {
  }
}
