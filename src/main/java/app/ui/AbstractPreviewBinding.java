/*
 * Base binding for a single-image layout: forwards component, root and field count to BindingBase
 * and keeps the one image view as previewImage.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractPreviewBinding extends BindingBase {
  public static final int LOCAL_FIELD_COUNT = 0;

  @NonNull
  public final ImageView previewImage;

  public AbstractPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.previewImage = imageView;
  }
}
