/*
 * Holds a toolbar's menu button, search icon, device id text and the Toolbar itself as public
 * final fields for callers. Subclasses such as HeaderBinding find the views and pass them in.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBaseBinding extends BindingBase {

    public final ImageButton menuButton;

    public final TextView deviceIdText;

    public final ImageView searchButton;

    public final Toolbar toolbar;

    /**
     * The client logo, the logo view named ivSollavikLogoNew, linearLayout and tvIdHeader are
     * accepted but not stored.
     */
    public ToolbarBaseBinding(Object bindingComponent, View root, int localFieldCount, ImageButton imageButtonMenu, ImageView imageViewClientLogo, ImageView ivSollavikLogoNew, ImageView ivSearch, LinearLayout linearLayout, Toolbar toolbar, TextView tvSollavikId, TextView tvIdHeader) {
        super(bindingComponent, root, localFieldCount);
        this.menuButton = imageButtonMenu;
        this.searchButton = ivSearch;
        this.toolbar = toolbar;
        this.deviceIdText = tvSollavikId;
    }
}
