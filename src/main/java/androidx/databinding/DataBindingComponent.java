package androidx.databinding;

/**
 * The app's binding component. Normally generated from the app's @BindingAdapter instance methods;
 * this app declares none, so it has no getters.
 */
public interface DataBindingComponent {
}
