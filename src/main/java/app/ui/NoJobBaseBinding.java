/*
 * Holds the three views of the no-job layout as final fields, set once in the constructor, on top
 * of BindingBase's no-variable behaviour. Because it is abstract, it is used through a subclass
 * that passes the views in.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Base binding for the no-job layout: its picture, title and message.
 */
public abstract class NoJobBaseBinding extends BindingBase {

    @NonNull
    public final ImageView imgNoJob;

    @NonNull
    public final TextView tvNoJobMessage;

    @NonNull
    public final TextView tvNoJobTitle;

    public NoJobBaseBinding(Object bindingComponent, View root, int localFieldCount, ImageView imgNoJob, TextView tvNoJobMessage, TextView tvNoJobTitle) {
        super(bindingComponent, root, localFieldCount);
        this.imgNoJob = imgNoJob;
        this.tvNoJobMessage = tvNoJobMessage;
        this.tvNoJobTitle = tvNoJobTitle;
    }
}
