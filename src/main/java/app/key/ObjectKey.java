package app.key;

import java.security.MessageDigest;

import util.Checks;

import cache.CacheKey;

/**
 * A {@link CacheKey} that identifies an object by its string form.
 */
public final class ObjectKey implements CacheKey {
  private final Object key;

  public ObjectKey(Object key) {
    this.key = Checks.checkNotNull(key);
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // The digest covers only the key's string form, encoded with CacheKey.CHARSET, while equals
    // and hashCode use the object itself.
    messageDigest.update(key.toString().getBytes(CacheKey.CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + key + '}';
  }
}
