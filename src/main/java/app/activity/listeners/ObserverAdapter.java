package app.activity.listeners;

import androidx.lifecycle.Observer;

import com.bumptech.glide.manager.g_2;

import functions.UnaryCallback;

/**
 * Adapts a lifecycle Observer to a UnaryCallback. Each changed value, null included, is passed on
 * as it is.
 */
public final class ObserverAdapter implements Observer {

    public final UnaryCallback function;

    public ObserverAdapter(UnaryCallback function) {
        this.function = function;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        UnaryCallback function = this.function;
        g_2.o(function, "$tmp0");
        function.call(obj);
    }
}
