/*
 * Plain holder for one onboarding page; the fields are public and mutable, and the constructor
 * sets them once.
 */
package api;

/**
 * One page of the onboarding pager: a drawable resource id with its title and description.
 */
public class OnboardingItem {
    public int image;
    public String title;
    public String description;

    public OnboardingItem(int image, String title, String description) {
        this.image = image;
        this.title = title;
        this.description = description;
    }
}
