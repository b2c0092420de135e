package app.cache;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.Resource;

/**
 * An {@link Encoder} for {@link Resource} data.
 *
 * @param <T> The type of the data contained by the resource.
 */
public interface ResourceEncoder<T> extends Encoder<Resource<T>> {

  /**
   * Returns the {@link EncodeStrategy} to use with the given options.
   *
   * @param options The options and config.
   * @return The {@link EncodeStrategy} that should be used.
   */
  @NonNull
  EncodeStrategy getEncodeStrategy(@NonNull Options options);

}
