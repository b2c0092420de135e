/*
 * Holds a menu row's root layout, icon and title as public final fields; the subclass locates the
 * views and passes them in.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class MenuItemBaseBinding extends BindingBase {

    public final ConstraintLayout rootLayout;

    public final ImageView menuItemIcon;

    public final TextView menuItemTitle;

    /**
     * ivLine is accepted but not stored.
     */
    public MenuItemBaseBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, ImageView ivLine, ImageView menuItemIcon, TextView menuItemTitle) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.menuItemIcon = menuItemIcon;
        this.menuItemTitle = menuItemTitle;
    }

    public static final int layoutId = 0;

}
