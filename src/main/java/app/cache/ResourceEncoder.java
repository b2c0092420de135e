package app.cache;

import androidx.annotation.NonNull;

import n2.v_2;

/**
 * An {@link Encoder} for {@link v_2} data.
 *
 * @param <T> The type of the data contained by the resource.
 */
public interface ResourceEncoder<T> extends Encoder<v_2<T>> {

  /**
   * Returns the {@link EncodeStrategy} to use with the given options.
   *
   * @param options The options and config.
   * @return The {@link EncodeStrategy} that should be used.
   */
  @NonNull
  EncodeStrategy getEncodeStrategy(@NonNull Options options);

}
