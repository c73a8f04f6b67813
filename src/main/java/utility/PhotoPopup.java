package utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

import extensions.ViewExtensionsKt;

/**
 * Shows a photo over the whole screen, from the bitmap when one is given, else from its URL. The
 * layout's root is the ImageView; a tap on the photo or back closes it.
 */
public class PhotoPopup extends PopupWindow {

    public PhotoPopup(Activity activity, @LayoutRes int layout, View anchor, String imageUrl, Bitmap bitmap) {
        super(activity.getLayoutInflater().inflate(layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageView photo = (ImageView) getContentView();
        if (bitmap != null) {
            photo.setImageBitmap(bitmap);
        } else {
            ViewExtensionsKt.loadThumbnailImage(photo, imageUrl);
        }
        photo.setOnClickListener(v -> dismiss());
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
