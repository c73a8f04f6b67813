package utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

import com.quaribex.video.livechat.R;

import extensions.ViewExtensionsKt;

/**
 * Shows a photo over the whole screen, from the bitmap when one is given, else from its URL. The
 * layout holds the photo (iv_photo) and a close button (iv_close); a tap on the close button or
 * back closes it.
 */
public class PhotoPopup extends PopupWindow {

    public PhotoPopup(Activity activity, @LayoutRes int layout, View anchor, String imageUrl, Bitmap bitmap) {
        super(activity.getLayoutInflater().inflate(layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        ImageView photo = view.findViewById(R.id.iv_photo);
        if (bitmap != null) {
            photo.setImageBitmap(bitmap);
        } else {
            ViewExtensionsKt.loadThumbnailImage(photo, imageUrl);
        }
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
