/*
 * Photo click handler for the POD review screen. It shows the tapped image in a dialog built from
 * the custom full-screen layout. Glide loads the image path into the preview, and the title and
 * message are set empty. The dialog is kept in a shared reference so the accept button's listener
 * can reach it after it is created.
 */
package app.activity.listeners;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.R;
import com.sollavik.app.activity.PodReviewActivity;
import app.adapter.PhotoAdapter;

import app.listeners.ChecklistClickListener;

import androidx.core.text.HtmlCompat;

public final class PodPreviewDialog implements PhotoAdapter.OnPhotoClickListener {

    public final PodReviewActivity activity;

    public PodPreviewDialog(PodReviewActivity podReviewActivity) {
        this.activity = podReviewActivity;
    }

    @Override // app.adapter.PhotoAdapter.OnPhotoClickListener
    public void onPhotoClick(int position, String imagePath) {
        Activity hostActivity = this.activity;
        Intrinsics.checkNotNullParameter(hostActivity, "activity");
        // A shared holder lets the button listener built below reach the same dialog object.
        kotlin.jvm.internal.Ref.ObjectRef stringRef = new kotlin.jvm.internal.Ref.ObjectRef<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        // Inflated without a parent; the builder attaches the view to the dialog.
        View inflate = hostActivity.getLayoutInflater().inflate(R.layout.custom_fullscreen_dialog, null);
        builder.setView(inflate);
        View findViewById = inflate.findViewById(R.id.tv_title);
        // Each lookup throws at once if the layout lacks that view id, before any dialog is shown.
        Intrinsics.checkNotNullExpressionValue(findViewById, "dialogView.findViewById(R.id.tv_title)");
        TextView textView = (TextView) findViewById;
        View findViewById2 = inflate.findViewById(R.id.tv_message);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "dialogView.findViewById(R.id.tv_message)");
        TextView textView2 = (TextView) findViewById2;
        View findViewById3 = inflate.findViewById(R.id.button_accept);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "dialogView.findViewById(R.id.button_accept)");
        Button button = (Button) findViewById3;
        View findViewById4 = inflate.findViewById(R.id.img_preview);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "dialogView.findViewById(R.id.img_preview)");
        ImageView imageView = (ImageView) findViewById4;
        com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(hostActivity);
        // Glide loads the path asynchronously and shows the attachment drawable until the image
        // arrives.
        requestManager.load(imagePath)
                .placeholder(R.drawable.attachment).into(imageView);
        textView.setText("");
        textView2.setText(HtmlCompat.fromHtml("", 0));
        // Lets any links in the message text respond to taps.
        textView2.setMovementMethod(LinkMovementMethod.getInstance());
        // The dialog must be created before the listener is attached, so the reference is filled
        // when the button is tapped.
        stringRef.element = builder.create();
        // Receives the shared reference rather than the dialog itself.
        button.setOnClickListener(new ChecklistClickListener(stringRef, 4));
        Object dialog = stringRef.element;
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
        ((AlertDialog) dialog).show();
    }
}
