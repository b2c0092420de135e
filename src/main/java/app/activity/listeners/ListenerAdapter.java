/*
 * Adapts a Kotlin one-argument function to a Play Services OnSuccessListener, passing each success
 * result straight to it. Any kind value, including values other than 0, ends in the same call.
 */
package app.activity.listeners;


import com.google.android.gms.tasks.OnSuccessListener;
import kotlin.jvm.functions.Function1;

public final class ListenerAdapter implements OnSuccessListener {

    public final int kind;
    public final Function1 target;

    public ListenerAdapter(Function1 function1, int i) {
        this.kind = i;
        this.target = function1;
    }

    @Override
    public final void onSuccess(final Object result) {

        // Both kinds forward the result to the wrapped function.
        switch (this.kind) {
            case 0: {

                // A null wrapped function is reported as "$tmp0" by the check before the call.
                Function1 function1 = this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // The function's own return value is dropped, because onSuccess returns nothing.
                function1.invoke(result);
                break;
            }
            default: {

                Function1 function1 = this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                function1.invoke(result);
                break;
            }
        }
    }
}
