/*
 * Supplies the splash screen view for an activity. Below API 31 it inflates a layout and adds it
 * to the window's root view on construction. On API 31 and later it adds nothing and exposes a
 * platform SplashScreenView that the caller must assign.
 */
package app.splash

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.window.SplashScreenView
import com.sollavik.app.R

@SuppressLint("ViewConstructor")
class SplashView(ctx: Activity) {
    open class SplashViewBase(val activity: Activity) {
        /**
         * Inflated once on first use and shared by attachToActivity and splashViewGroup.
         */
        val splashLazy: Lazy<ViewGroup> = lazy {
            FrameLayout.inflate(activity, R.layout.splash_screen_view, null) as ViewGroup
        }
        /**
         * If the content view or its root view is missing, nothing is attached.
         */
        open fun attachToActivity() {
            ((activity.findViewById<ViewGroup>(android.R.id.content))?.rootView
                as? ViewGroup)
                ?.let {
                    it.addView(splashLazy.value)
                }
        }

        open val splashViewGroup: ViewGroup
            get() {
                return splashLazy.value
            }
    }

    class SplashViewApi31(activity: Activity) : SplashViewBase(activity) {
        /**
         * Must be assigned before view is read, or the lateinit access throws.
         */
        lateinit var platformView: SplashScreenView
        override val splashViewGroup: ViewGroup
            get() {
                return platformView
            }

        override fun attachToActivity() {
            /* no-op */
        }
    }

    val impl =
    if (Build.VERSION.SDK_INT >= 31) SplashViewApi31(ctx)
    else SplashViewBase(ctx)

    init {
        impl.attachToActivity()
    }

    val view: View get() = impl.splashViewGroup
}
