/*
 * A single stateless instance handed to TabLayoutMediator, which calls onConfigureTab once for
 * each page position.
 */
package app;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * The onboarding pager's tabs are plain dots: a tab gets no text or icon.
 */
public final class OnboardingTabStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public static final OnboardingTabStrategy INSTANCE = new OnboardingTabStrategy();

    private OnboardingTabStrategy() {
    }

    /**
     * Nothing is set, so every position's tab keeps the TabLayout's default look.
     */
    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
    }
}
