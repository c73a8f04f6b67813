package app.cache.key;

import android.net.Uri;

import app.check.Checks;

import java.util.List;

/** Cache key made out of multiple keys. */
public class MultiCacheKey implements CacheKey {
  final List<CacheKey> keys;

  public MultiCacheKey(List<CacheKey> keys) {
    this.keys = Checks.checkNotNull(keys);
  }

  /**
   * Checks if any of the keys matches the uri.
   *
   * @see CacheKey#matchesUri(Uri)
   */
  @Override
  public boolean matchesUri(Uri uri) {
    for (int ii = 0; ii < keys.size(); ii++) {
      if (keys.get(ii).matchesUri(uri)) {
        return true;
      }
    }
    return false;
  }

  /**
   * An empty key list throws IndexOutOfBoundsException here.
   */
  @Override
  public String getKey() {
    // Only the first key in the chain is used as the key string.
    return keys.get(0).getKey();
  }

  /**
   * Equality depends on order, so the same keys in another order make a different cache key.
   * hashCode follows the list and stays consistent with this.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MultiCacheKey) {
      MultiCacheKey that = (MultiCacheKey) o;
      return keys.equals(that.keys);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return keys.hashCode();
  }

  public List<CacheKey> getKeys() {
    return this.keys;
  }

  @Override
  public String toString() {
    return "MultiCacheKey:" + keys.toString();
  }
}
