package app.cache.key;

import android.net.Uri;

/** Interface for a cache key. */
public interface CacheKey {

  /**
   * Checks whether this key refers to the given uri.
   *
   * @param uri the uri to test
   * @return true if the key matches the uri
   */
  boolean matchesUri(Uri uri);

  /** Gets the string of this key. */
  String getKey();
}
