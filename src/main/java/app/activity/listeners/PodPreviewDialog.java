package app.activity.listeners;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.b_2;

import com.bumptech.glide.manager.g_2;
import com.sollavik.app.R;
import com.sollavik.app.activity.PodReviewActivity;
import app.adapter.PhotoAdapter;

import app.listeners.ChecklistClickListener;

import text.HtmlParser;

/**
 * Opens a full-screen preview dialog for a tapped photo. position is not used.
 */
public final class PodPreviewDialog implements PhotoAdapter.OnPhotoClickListener {

    public final PodReviewActivity activity;

    public PodPreviewDialog(PodReviewActivity podReviewActivity) {
        this.activity = podReviewActivity;
    }

    @Override // app.adapter.PhotoAdapter.OnPhotoClickListener
    public void onPhotoClick(int position, String imagePath) {
        Activity hostActivity = this.activity;
        g_2.o(hostActivity, "activity");
        // The dialog is held in a shared ref because the accept button's listener is built around
        // the ref, not the dialog itself.
        refs.StringRef stringRef = new refs.StringRef<>();
        b_2.a_2 builder = new b_2.a_2(hostActivity);
        View inflate = hostActivity.getLayoutInflater().inflate(R.layout.custom_fullscreen_dialog, null);
        builder.a.p = inflate;
        View findViewById = inflate.findViewById(R.id.tv_title);
        g_2.n(findViewById, "dialogView.findViewById(R.id.tv_title)");
        TextView textView = (TextView) findViewById;
        View findViewById2 = inflate.findViewById(R.id.tv_message);
        g_2.n(findViewById2, "dialogView.findViewById(R.id.tv_message)");
        TextView textView2 = (TextView) findViewById2;
        View findViewById3 = inflate.findViewById(R.id.button_accept);
        g_2.n(findViewById3, "dialogView.findViewById(R.id.button_accept)");
        Button button = (Button) findViewById3;
        View findViewById4 = inflate.findViewById(R.id.img_preview);
        g_2.n(findViewById4, "dialogView.findViewById(R.id.img_preview)");
        ImageView imageView = (ImageView) findViewById4;
        // The preview image is loaded from imagePath through Glide, tied to hostActivity.
        com.bumptech.glide.k_2 requestManager = com.bumptech.glide.b_2.b(hostActivity).q.b(hostActivity);
        ((com.bumptech.glide.j_2) new com.bumptech.glide.j_2<>(requestManager.m, requestManager, Drawable.class, requestManager.n).z(imagePath)
                .j(R.drawable.attachment)).y(imageView);
        // Title and message are left blank, so the dialog shows only the image and the button.
        textView.setText("");
        textView2.setText(HtmlParser.parse("", 0));
        textView2.setMovementMethod(LinkMovementMethod.getInstance());
        // The ref is filled before the listener is attached, so it already holds the dialog by the
        // time the button can be clicked.
        stringRef.value = builder.a();
        button.setOnClickListener(new ChecklistClickListener(stringRef, 4));
        Object dialog = stringRef.value;
        if (dialog == null) {
            g_2.F("dialog");
            throw null;
        }
        ((b_2) dialog).show();
    }
}
