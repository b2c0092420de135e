/*
 * Shows photos from a list of path strings as thumbnails in a RecyclerView and reports taps on
 * them. Images load through Glide, with a placeholder shown until each load finishes. Each bound
 * row gets a PhotoClickListener that forwards the tap to whichever OnPhotoClickListener is set on
 * the public listener field when the tap happens. Context is captured in onCreateViewHolder and
 * must be set before any bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sollavik.app.R;

import java.util.ArrayList;

import app.ui.AbstractPreviewBinding;

public final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    public Context context;
    /**
     * Optional; while it is null, taps on photos do nothing.
     */
    public OnPhotoClickListener listener;
    public final ArrayList<String> photoPaths;

    /**
     * Receives the row position and the photo path that were captured when the row was bound.
     */
    public interface OnPhotoClickListener {
        void onPhotoClick(int i, String str);
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    public PhotoAdapter(ArrayList<String> str) {
        // Throws at construction when the list is null, instead of failing later in getItemCount.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "photoPath");
        this.photoPaths = str;
    }

    @Override
    public void onBindViewHolder(PhotoAdapter.PhotoViewHolder holder, int position) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");
        String photo = photoPaths.get(position);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(photo, "photoPath[position]");
        String str = photo;
        ImageView imageView = holder.binding.previewImage;
        Context context = this.context;
        // context is assigned only in onCreateViewHolder. A bind before that throws
        // UninitializedPropertyAccessException, and the throw null after it is never reached.
        if (context == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        // Glide ties the load to the context's lifecycle. Loading into a recycled ImageView
        // replaces that view's earlier request, so a slow old load cannot overwrite the new photo.
        Glide.with(context)
                .load(str)
                .placeholder(R.drawable.attachment)
                .into(imageView);

        // Each bind installs a new listener, which replaces the one from the row's previous use
        // and captures this row's position and path.
        holder.binding.getRoot()
                .setOnClickListener(new PhotoClickListener(this, position, str));
    }

    @Override
    public PhotoAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        AbstractPreviewBinding binding = (AbstractPreviewBinding) DataBindingUtil.inflate(inflater, R.layout.adapter_pod_review, parent, false, null);

        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f\u2026.context), parent, false)");
        Context context = parent.getContext();

        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        this.context = context;
        return new PhotoViewHolder(binding);
    }

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        public AbstractPreviewBinding binding;

        public PhotoViewHolder(AbstractPreviewBinding abstractPreviewBinding) {
            super(abstractPreviewBinding.getRoot());
            this.binding = abstractPreviewBinding;
        }
    }
}
