/*
 * Wraps one string as a cache key. Equality, hash and toString all come from that string alone,
 * and a uri matches when its string form appears anywhere inside the key.
 */
package app.cache.key;

import android.net.Uri;

import app.check.Checks;

/**
 * A simple {@link CacheKey} implementation that wraps a string.
 */
public class SimpleCacheKey implements CacheKey {
  final String key;

  public SimpleCacheKey(final String key) {
    // Null is rejected here, so the other methods use key without checks.
    this.key = Checks.checkNotNull(key);
  }

  @Override
  public boolean matchesUri(Uri uri) {
    // A substring test, not equality: a key "img/a.png@2x" matches a uri whose string is
    // "img/a.png".
    return key.contains(uri.toString());
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SimpleCacheKey) {
      SimpleCacheKey that = (SimpleCacheKey) o;
      return this.key.equals(that.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return this.key;
  }
}
