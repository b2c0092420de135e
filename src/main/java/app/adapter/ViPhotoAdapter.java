/*
 * Shows an item's photos as thumbnails decoded from file paths, each with a delete button. Binding
 * decodes the file at that position and attaches a PhotoDeleteClickListener holding this adapter,
 * the path and the position. A tap then reaches the PhotoDeleteListener given to the constructor.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

import java.util.List;

public final class ViPhotoAdapter extends RecyclerView.Adapter {
    public final List<String> viPhotoPaths;

    public final PhotoDeleteListener listener;

    /**
     * Simple class name obtained through Kotlin reflection; PhotoDeleteClickListener logs under
     * it.
     */
    public static final String TAG = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ViPhotoAdapter.class).getSimpleName();


    public ViPhotoAdapter(List<String> viPhotoPaths, PhotoDeleteListener listener) {
        this.viPhotoPaths = viPhotoPaths;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return viPhotoPaths.size();
    }


    public interface PhotoDeleteListener {
        void onPhotoDelete(String imagePath, int position);
    }

    /**
     * The name the checklist item screen implements; it is the same listener.
     */
    public interface ViPhotoDeleteListener extends PhotoDeleteListener {
    }


    public final class ViPhotoViewHolder extends RecyclerView.ViewHolder {

        public final ImageView image;
        public final ImageView deleteButton;

        /**
         * Both views are looked up once per holder, so each bind only sets content.
         */
        public ViPhotoViewHolder(View view) {
            super(view);
            View viewById = view.findViewById(R.id.ivViPhoto);
            this.image = (ImageView) viewById;
            viewById = view.findViewById(R.id.ivDeletePhoto);
            this.deleteButton = (ImageView) viewById;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.vi_photo_image, parent, false);

        return new ViPhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        ViPhotoViewHolder holder = (ViPhotoViewHolder) viewHolder;
        String imagePath = viPhotoPaths.get(pos);
        // A separate tag from TAG, so bind logs and delete logs appear under different names.
        String TAG1 = "DevTest";

        Log.d(TAG1, "onBindViewHolder: imagePath = " + imagePath);
        // Decodes the full file on each bind; decodeFile returns null when the file cannot be
        // decoded, and setting null leaves the image empty.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);

        holder.image.setImageBitmap(bmp);
        holder.deleteButton.setOnClickListener(
                new PhotoDeleteClickListener(ViPhotoAdapter.this, imagePath, pos)
        );
    }
}
