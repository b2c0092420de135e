/*
 * Feeds onboarding pages to a RecyclerView-backed pager, each page being an image, a title and a
 * description. Each holder finds its three views once, when it is created. Binding then only
 * copies the item's values into those cached views.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

import java.util.ArrayList;

import api.OnboardingItem;

public class OnboardingAdapter extends RecyclerView.Adapter<OnboardingAdapter.OnboardingViewHolder> {

    public ArrayList<OnboardingItem> items;

    @Override
    public void onBindViewHolder(OnboardingViewHolder holder, int position) {
        OnboardingItem item = items.get(position);

        // item.image is passed to setImageResource, so it must be a drawable resource id.
        holder.image.setImageResource(item.image);
        holder.title.setText(item.title);
        holder.description.setText(item.description);
    }

    @Override
    public OnboardingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the page layout without attaching it, leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewpager_onboarding_item, parent, false);

        return new OnboardingViewHolder(view);
    }

    public OnboardingAdapter(ArrayList<OnboardingItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class OnboardingViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title, description;

        /**
         * The views are found once per holder, so later binds of a recycled holder skip the
         * findViewById lookups.
         */
        public OnboardingViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivOnboardingPic);
            title = itemView.findViewById(R.id.tvOnboardingTitle);
            description = itemView.findViewById(R.id.tvOnboardingDesc);

        }
    }
}
