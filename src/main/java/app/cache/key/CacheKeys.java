package app.cache.key;

import app.hash.HashUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/** Utilities for computing hashed string keys of cache keys. */
public final class CacheKeys {

  /**
   * Generates the hashed string key of a cache key. For a {@link MultiCacheKey} only its first
   * key is used.
   *
   * @param cacheKey the cache key to generate the string key for
   * @return hashed string key for {@code cacheKey}
   */
  public static String getSingleKeyString(CacheKey cacheKey) {
    // An empty MultiCacheKey throws IndexOutOfBoundsException here.
    try {
      if (cacheKey instanceof MultiCacheKey) {
        return hashKey(((MultiCacheKey) cacheKey).getKeys().get(0));
      } else {
        return hashKey(cacheKey);
      }
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is a charset every Java platform must support, so this is not expected; wrapping it
      // spares callers a checked exception.
      throw new RuntimeException(e);
    }
  }

  /**
   * Generates the hashed string keys of all keys contained in a cache key.
   *
   * @param cacheKey the cache key to generate the string keys for
   * @return a list of all hashed string keys for {@code cacheKey}
   */
  public static List<String> getKeyStrings(CacheKey cacheKey) {
    // The list keeps the order of getKeys(), so entry i is the hash of key i. An empty
    // MultiCacheKey gives an empty list, and any other key gives one entry.
    try {
      List<String> list;
      if (cacheKey instanceof MultiCacheKey) {
        List<CacheKey> cacheKeys = ((MultiCacheKey) cacheKey).getKeys();
        list = new ArrayList<>(cacheKeys.size());
        for (int i = 0; i < cacheKeys.size(); i++) {
          list.add(hashKey(cacheKeys.get(i)));
        }
      } else {
        list = new ArrayList<>(1);
        list.add(hashKey(cacheKey));
      }
      return list;
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Hashes the UTF-8 bytes of getKey(), so keys with equal strings hash alike whatever their
   * class.
   */
  private static String hashKey(CacheKey cacheKey) throws UnsupportedEncodingException {
    return HashUtil.hash(cacheKey.getKey().getBytes("UTF-8"));
  }
}
