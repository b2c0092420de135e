/*
 * Turns the image names found in HTML img tags into drawables bundled with the app, for use when
 * HTML text is converted to styled text. A fixed set of file names maps to drawable resource ids,
 * and the drawable is loaded through the held activity. It is then given bounds scaled to three
 * quarters of its intrinsic size. Names outside the set give null.
 */
package app.listeners;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.sollavik.app.R;
import androidx.core.content.ContextCompat;

import java.util.Objects;

public class ActivityImageGetter implements Html.ImageGetter {

    /**
     * Context the drawables are loaded from; the constructor sets it.
     */
    public Activity activity;

    @Override
    public Drawable getDrawable(String source) {
        // A null source fails here with a NullPointerException before the switch, which would also
        // throw on a null string.
        Objects.requireNonNull(source);
        Drawable imageResource = null;

        // Zero is never a valid generated resource id, so it marks an unknown name and the
        // drawable lookup below is skipped.
        int id = 0;

        // Matching is exact and case-sensitive, so "Sticky.png" or a path such as "img/up.png"
        // stays unmatched. Some names map to resources with other names, e.g. "up.png" to
        // link_above and "selected_down.png" to selected_link_below.
        switch (source) {
            case "sticky.png":
                id = R.drawable.sticky;
                break;
            case "new_box_job_icon.png":
                id = R.drawable.new_box_job_icon;
                break;
            case "new_phone_job_icon.png":
                id = R.drawable.new_phone_job_icon;
                break;
            case "new_cash_job_icon.png":
                id = R.drawable.new_cash_job_icon;
                break;
            case "new_message_job_icon.png":
                id = R.drawable.new_message_job_icon;
                break;
            case "new_attachment_job_icon.png":
                id = R.drawable.new_attachment_job_icon;
                break;
            case "new_sticky_job_icon.png":
                id = R.drawable.new_sticky_job_icon;
                break;
            case "selected_box_job_icon.png":
                id = R.drawable.selected_box_job_icon;
                break;
            case "selected_phone_job_icon.png":
                id = R.drawable.selected_phone_job_icon;
                break;
            case "selected_cash_job_icon.png":
                id = R.drawable.selected_cash_job_icon;
                break;
            case "selected_message_job_icon.png":
                id = R.drawable.selected_message_job_icon;
                break;
            case "selected_attachment_job_icon.png":
                id = R.drawable.selected_attachment_job_icon;
                break;
            case "selected_sticky_job_icon.png":
                id = R.drawable.selected_sticky_job_icon;
                break;
            case "up.png":
                id = R.drawable.link_above;
                break;
            case "down.png":
                id = R.drawable.link_below;
                break;
            case "selected_up.png":
                id = R.drawable.selected_link_above;
                break;
            case "selected_down.png":
                id = R.drawable.selected_link_below;
                break;
            case "onboarding_refresh_to_check.png":
                id = R.drawable.onboarding_refresh_to_check;
                break;
            case "onboarding_link_to_tutorial_page.png":
                id = R.drawable.onboarding_link_to_tutorial_page;
                break;
            case "deliver.png":
                id = R.drawable.deliver;
                break;
            case "pay.png":
                id = R.drawable.pay;
                break;
            case "collect.png":
                id = R.drawable.collect;
                break;
            case "attachment.png":
                id = R.drawable.attachment;
                break;
            case "items.png":
                id = R.drawable.items;
                break;
            case "tel.png":
                id = R.drawable.tel;
                break;
            case "instructions.png":
                id = R.drawable.instructions;
                break;
        }

        if (id != 0) {
            imageResource = ContextCompat.getDrawable(this.activity, id);
        }

        // Inline images are shown at three quarters of their intrinsic size.
        if (imageResource != null) {
            // Integer arithmetic multiplies before it divides, e.g. a 48 by 30 drawable gets
            // bounds 36 by 22, since 90 / 4 truncates to 22. Bounds must be set, because a
            // drawable starts with empty bounds and would draw at size zero.
            imageResource.setBounds(0, 0, imageResource.getIntrinsicWidth() * 3 / 4, imageResource.getIntrinsicHeight() * 3 / 4);
        }
        return imageResource;
    }

    public ActivityImageGetter(Activity activity) {
        this.activity = activity;
    }
}
