/*
 * Runs on the handler's thread after LogoLoader finishes, putting the decoded logo into its view
 * and making it visible when found.
 */
package app.events;

import android.view.View;

public class LogoShower implements Runnable {

    public final LogoLoader loader;

    public LogoShower(LogoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.logoView != null){
            loader.logoView.setImageBitmap(loader.logo);
            loader.logoView.setVisibility(View.VISIBLE);
        }
    }
}
