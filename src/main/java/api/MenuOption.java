/*
 * Immutable pair of a description and an icon number; equals and hashCode both use the two fields.
 */
package api;


import kotlin.jvm.internal.Intrinsics;

public final class MenuOption {
    public final String description;
    public final int icon;
    public final String getDescription() {
        return this.description;
    }
    public MenuOption(String menuItemDescription, int icon) {
        super();
        // The description is passed to Intrinsics.checkNotNullParameter with its parameter name before any field is set.
        Intrinsics.checkNotNullParameter(menuItemDescription, "menuItemDescription");
        this.description = menuItemDescription;
        this.icon = icon;
    }
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MenuOption)) {
            return false;
        }
        MenuOption option = (MenuOption) other;
        if (!Intrinsics.areEqual(this.description, option.description)) {
            return false;
        }
        return this.icon == option.icon;
    }

    @Override
    public int hashCode() {
        // description is final and checked non-null, so this never throws. For example,
        // description "A" (hash 65) with icon 2 gives 65 * 31 + 2 = 2017.
        return this.description.hashCode() * 31 + this.icon;
    }

    @Override
    public String toString() {
        return new StringBuilder("MenuOptionsItem(menuItemDescription=").append(this.description).append(", icon=").append(this.icon)
                .append(')').toString();
    }
}
