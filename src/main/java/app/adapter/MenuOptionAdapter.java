/*
 * Shows MenuOption entries as icon-and-title rows in a RecyclerView. onCreateViewHolder inflates
 * each row by data binding and records the parent's context. onBindViewHolder needs that context
 * to resolve the icon drawable, and on every bind it also sets the row's layout direction from the
 * default locale.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

import androidx.core.content.ContextCompat;
import app.ui.MenuItemBaseBinding;
import api.MenuOption;

import java.util.ArrayList;
import java.util.Locale;

public final class MenuOptionAdapter extends RecyclerView.Adapter<MenuOptionAdapter.MenuOptionViewHolder> {

    /**
     * Assigned in onCreateViewHolder and read during binding to load icons; it is null before the
     * first holder is created.
     */
    public Context context;
    /**
     * Refers to the caller's list itself, so edits to it are seen at the next bind.
     */
    public final ArrayList<MenuOption> menuOptionItems;

    @Override
    public void onBindViewHolder(MenuOptionViewHolder holder, int position) {
        Object obj = menuOptionItems.get(position);
        MenuOption menuOptionItem = (MenuOption) obj;

        // icon is a drawable resource id resolved through ContextCompat, and an id that does not
        // exist makes getDrawable throw Resources.NotFoundException.
        holder.binding.menuItemIcon.setImageDrawable(ContextCompat.getDrawable(context, menuOptionItem.icon));
        holder.binding.menuItemTitle.setText(menuOptionItem.description);

        // Reapplied on each bind, since a recycled row keeps the direction from its previous use.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
            holder.binding.rootLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            holder.binding.rootLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

    }

    @Override
    public MenuOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        MenuItemBaseBinding binding = (MenuItemBaseBinding) DataBindingUtil.inflate(inflater, R.layout.menu_options_adapter, parent, false, null);
        Context context = parent.getContext();
        // Captured here so that onBindViewHolder, which receives no context, can resolve
        // drawables.
        this.context = context;
        return new MenuOptionViewHolder(binding);
    }

    public MenuOptionAdapter(ArrayList<MenuOption> menuList) {
        menuOptionItems = menuList;
    }

    @Override
    public int getItemCount() {
        return menuOptionItems.size();
    }

    public static final class MenuOptionViewHolder extends RecyclerView.ViewHolder {
        public MenuItemBaseBinding binding;

        public MenuOptionViewHolder(MenuItemBaseBinding menuItemBaseBinding) {
            super(menuItemBaseBinding.getRoot());
            this.binding = menuItemBaseBinding;
        }
    }
}
