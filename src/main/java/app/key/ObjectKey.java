package app.key;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Key;

/**
 * A {@link Key} that identifies an object by its string form.
 */
public final class ObjectKey implements Key {
  private final Object key;

  public ObjectKey(Object key) {
    this.key = Preconditions.checkNotNull(key);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // The digest covers only the key's string form, encoded with Key.CHARSET, while equals
    // and hashCode use the object itself.
    messageDigest.update(key.toString().getBytes(Key.CHARSET));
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
