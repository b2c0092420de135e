/*
 * Base for bindings that bind nothing. Both hooks return false, which tells the framework that no
 * variable id is known and that no field change needs a rebind.
 */
package app.ui;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Shared base of the app's binding classes. Their layouts bind no variables and observe no fields,
 * so a variable is never taken and a field change never asks for a rebind.
 */
public abstract class BindingBase extends ViewDataBinding {

    protected BindingBase(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // false for every id, so setting any binding variable is a silent no-op.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
