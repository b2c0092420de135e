/*
 * Adapts a one-argument function to a LiveData Observer: each changed value is handed straight to
 * the function, and its return value is discarded.
 */
package app.activity.listeners;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public final class ObserverAdapter implements Observer {

    public final Function1 function;

    public ObserverAdapter(Function1 function) {
        this.function = function;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Function1 function = this.function;
        // Throws if the adapter was built with a null function, at the first change rather than at
        // construction.
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }
}
