/*
 * Binds a list of Order jobs to card-style rows and filters that list by free text, with a numeric
 * view mode choosing the address, reference, status and change-label content. Three lists work
 * together: allJobs is the source for filtering, displayedJobs is what getCount, getItem and
 * getView read, and selectedJobs only decides the selected styling, by id. updateJobs refills
 * displayedJobs and repoints the other two. JobFilter builds a new list off the UI thread, and
 * publishResults swaps it in as displayedJobs before notifyDataSetChanged redraws. HTML fragments
 * built here and in SollavikUtil are rendered through Html.fromHtml, with an ActivityImageGetter
 * resolving img tags where one is passed.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import api.Order;
import app.events.SollavikUtil;
import com.sollavik.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Raw ArrayAdapter whose count and items come from displayedJobs, not from the list given to the
 * superclass. The two start as the same object, but a filter publish points displayedJobs at a new
 * list.
 */
public class JobListAdapter extends ArrayAdapter {

    /**
     * Values 1, 8, 16, 32 and 64 change how getView fills a row. Any other value leaves the
     * address blank and uses the default reference, status and hidden change label.
     */
    public final int viewMode;
    public Activity activity;
    public Context context;
    /**
     * Compared by id only in isSelected. updateJobs reassigns it rather than copying into it.
     */
    public List<Order> selectedJobs;
    /**
     * Unfiltered source that JobFilter searches. It holds the caller's list by reference.
     */
    public List<Order> allJobs;
    public List<Order> displayedJobs;
    /**
     * Created lazily by getFilter and reused afterwards.
     */
    public Filter filter;
    
    /**
     * The one list passed in becomes the superclass data, displayedJobs and allJobs at once, so
     * until filtering or updateJobs separates them, a change to one is a change to all. The
     * application context serves string, color and drawable lookups, while the activity serves
     * inflation and image getters.
     */
    public JobListAdapter(Activity activity, int layoutResourceId, List <Order> ignore, List <Order> selectedJobs, int viewMode) {
        super(activity, layoutResourceId, ignore);
        this.activity = activity;
        this.displayedJobs = ignore;
        this.selectedJobs = selectedJobs;
        this.allJobs = ignore;
        this.viewMode = viewMode;
        this.context = activity.getApplicationContext();
    }

    // update the jobs list
    public void updateJobs(List<Order> jobs, List<Order> selectedJobs) {
        // Clearing and refilling keeps the same displayedJobs object, so while it is still the
        // constructor's list the superclass data changes too. Nothing here calls
        // notifyDataSetChanged, so the caller has to trigger the redraw.
        this.displayedJobs.clear();
        this.displayedJobs.addAll(jobs);
        this.selectedJobs = selectedJobs;
        // Filtering later searches whatever the caller's jobs list holds at that time, since only
        // the reference is kept.
        this.allJobs = jobs;
    }


    // check if the job is selected/checked in selectedJobs
    public final boolean isSelected(Order order) {

        // Linear scan comparing ids with equals, so a different Order object with the same id
        // counts as selected. Each selected entry needs a non-null id. An empty selection returns
        // false.
        for (Order selectedJob : selectedJobs) {
            if (selectedJob.id.equals(order.id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        // Counts displayedJobs so the list view follows filter results rather than the superclass
        // list.
        return this.displayedJobs.size();
    }

    @Override
    public Object getItem(int position) {
        return displayedJobs.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is a recycled row from this adapter, assumed to be the LinearLayout inflated
        // below. For a non-null order the views are set again on every call, so the previous job's
        // values are overwritten.
        LinearLayout row = (LinearLayout) convertView;

        if (row == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, which is why the lint warning is suppressed. Root
            // layout attributes that need a parent are not applied.
            row = (LinearLayout) layoutInflater.inflate(R.layout.listview_jobs, null);
        }

        // get the holders for the data to display
        ConstraintLayout clTopCard = row.findViewById(R.id.clJobTopCard);
        ConstraintLayout clBottomCard = row.findViewById(R.id.clJobBottomCard);
        TextView tvDeliveryCollectionTitle = row.findViewById(R.id.tvDeliveryCollectionTitle);
        TextView tvRef = row.findViewById(R.id.tvRef);
        TextView tvTimeFrame = row.findViewById(R.id.tvTimeFrame);
        TextView tvJobStatus = row.findViewById(R.id.tvJobStatus);
        ImageView ivJobSelected = row.findViewById(R.id.ivJobSelected);
        TextView tvAddressContent = row.findViewById(R.id.tvAddressContent);
        TextView tvJobHtmlIcons = row.findViewById(R.id.tvJobHtmlIcons);
        TextView tvUpdatedAgo = row.findViewById(R.id.tvUpdatedAgo);

        // get the job to display
        Order order = this.displayedJobs.get(position);

        // display the data
        if (order != null) {

            // update address based on mode; modes other than 1, 8, 16, 32 and 64 leave it empty
            String fullAddress = "";

            // Each mode sends a different set of Order fields to its SollavikUtil builder. For
            // example, mode 32 passes only co, address, vend, zn, time and offer, while mode 16
            // passes seventeen fields, including the ones also used for icons.
            if (this.viewMode == 16) {

                fullAddress = SollavikUtil.buildPendingJobAddressHtml(activity.getApplicationContext(), order.co, order.address, order.zn,
                        order.ago, order.name, order.ref, order.stat, order.rstat, order.time, order.type,
                        order.payAmt, order.inst, order.items, order.tel, order.att, order.sticky, order.linkedId);

            } else if(this.viewMode == 32) {

                fullAddress = SollavikUtil.buildCompletedJobAddressHtml(activity.getApplicationContext(), order.co, order.address, order.vend,
                        order.zn, order.time, order.offer);

            } else if (this.viewMode == 64) {

                fullAddress = SollavikUtil.buildUnroutedJobAddressHtml(activity.getApplicationContext(), order.co, order.address, order.vend,
                        order.zn, order.date, order.rstat, order.time, order.type, order.payAmt, order.offer,
                        order.inst, order.items, order.tel, order.att, order.sticky, order.linkedId);

            } else if (this.viewMode == 1 || this.viewMode == 8) {
                fullAddress = SollavikUtil.buildAddressHtml(activity.getApplicationContext(), order.co, order.address, order.zn,
                        order.name, order.ref, order.stat, order.time);
            }

            // set address text
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Both branches parse in legacy mode with the activity image getter, so img tags
                // in the address HTML resolve through the activity. Below N the call goes through
                // HtmlCompat.
                tvAddressContent.setText(Html.fromHtml(fullAddress, Html.FROM_HTML_MODE_LEGACY, new ActivityImageGetter(this.activity), null));
            } else {
                tvAddressContent.setText(HtmlCompat.fromHtml(fullAddress, Html.FROM_HTML_MODE_LEGACY,new ActivityImageGetter(this.activity), null));
            }

            // set reference text
            if (this.viewMode == 32 || this.viewMode == 64) {
                // Modes 32 and 64 put order.date after the upper-cased collect or deliver word,
                // and other modes put order.ref there. Type "c" picks collect, and every other
                // type picks deliver. order.type must be non-null here and below.
                tvRef.setText(order.type.equals("c")
                        ? this.context.getString(R.string.text_collect).toUpperCase() + " " + order.date
                        : this.context.getString(R.string.text_deliver).toUpperCase() + " " + order.date);
            } else {
                tvRef.setText(order.type.equals("c")
                        ? this.context.getString(R.string.text_collect).toUpperCase() + " " + order.ref
                        : this.context.getString(R.string.text_deliver).toUpperCase() + " " + order.ref);
            }

            // Gathers up to nine optional values as colored HTML spans in a fixed order, each
            // followed by a space, the separator string and a space. Null or empty values are
            // skipped, and etaTime is prefixed with its header string.
            String allTimeItems = "";

            if (order.age != null && !order.age.isEmpty()) {
                // The color attribute receives the int from ContextCompat.getColor written in
                // decimal, not a hex string.
                allTimeItems += "<font color =\"" + ContextCompat.getColor(this.context, R.color.time_field_color) +
                        "\">" + order.age + "</font> " + this.context.getString(R.string.time_field_separator) + " ";
            }

            if (order.trackNo != null && !order.trackNo.isEmpty()) {
                allTimeItems += "<font color =\"" + ContextCompat.getColor(this.context, R.color.time_field_color) +
                        "\">" + order.trackNo + "</font> " + this.context.getString(R.string.time_field_separator) + " ";
            }

            if (order.jobTimeData != null && !order.jobTimeData.isEmpty()) {
                allTimeItems += "<font color =\"" + ContextCompat.getColor(this.context, R.color.time_field_color) +
                        "\">" + order.jobTimeData + "</font> " + this.context.getString(R.string.time_field_separator) + " ";
            }

            if (order.groupName != null && !order.groupName.isEmpty()) {
                allTimeItems += "<font color =\"" + ContextCompat.getColor(this.context, R.color.time_field_color) +
                        "\">" + order.groupName + "</font> " + this.context.getString(R.string.time_field_separator) + " ";
            }

            if (order.jobOrder != null && !order.jobOrder.isEmpty()) {
                allTimeItems += "<font color =\"" + ContextCompat.getColor(this.context, R.color.time_field_color) +
                        "\">" + order.jobOrder + "</font> " + this.context.getString(R.string.time_field_separator) + " ";
            }

            if (order.invoiceNo != null && !order.invoiceNo.isEmpty()) {
                allTimeItems += "<font color =\"" + ContextCompat.getColor(this.context, R.color.time_field_color) +
                        "\">" + order.invoiceNo + "</font> " + this.context.getString(R.string.time_field_separator) + " ";
            }

            if (order.postalCode != null && !order.postalCode.isEmpty()) {
                allTimeItems += "<font color =\"" + ContextCompat.getColor(this.context, R.color.time_field_color) +
                        "\">" + order.postalCode + "</font> " + this.context.getString(R.string.time_field_separator) + " ";
            }

            if (order.etaTime != null && !order.etaTime.isEmpty()) {
                allTimeItems += "<font color =\"" + ContextCompat.getColor(this.context, R.color.time_field_color) +
                        "\">" + this.context.getString(R.string.eta_header) + order.etaTime + "</font> " + this.context.getString(R.string.time_field_separator) + " ";
            }

            if (order.showOrgName != null && !order.showOrgName.isEmpty()) {
                allTimeItems += "<font color =\"" + ContextCompat.getColor(this.context, R.color.time_field_color) +
                        "\">" + order.showOrgName + "</font> " + this.context.getString(R.string.time_field_separator) + " ";
            }

            // remove the trailing separator
            if (!allTimeItems.equals("")) {
                // Cuts exactly three characters, which removes the final space, separator and
                // space when the separator is one character. For example, "<font ...>A1</font> | "
                // becomes "<font ...>A1</font>".
                allTimeItems = allTimeItems.substring(0, allTimeItems.length() - 3);
            }

            // set the time frame / timed data text
            if (allTimeItems.isEmpty()) {
                // Hidden with GONE rather than emptied, so a job with none of these values takes
                // no vertical space.
                tvTimeFrame.setVisibility(View.GONE);
            } else {
                tvTimeFrame.setVisibility(View.VISIBLE);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    tvTimeFrame.setText(Html.fromHtml(allTimeItems, Html.FROM_HTML_MODE_LEGACY, null, null));
                } else{
                    // Unlike the address and icons, this text is parsed without an image getter in
                    // both branches.
                    tvTimeFrame.setText(Html.fromHtml(allTimeItems, null, null));
                }
			}
			
			// mode 64 shows the rstat, mode 32 the reference, other modes the regular status
			if (this.viewMode == 64) {

				// Mode 64 bases the status on rstat instead of stat, and passes the selection
				// state along with it.
				SollavikUtil.applyJobStatus(activity.getApplicationContext(), tvJobStatus,
                        order.rstat, isSelected(order));

			} else if (this.viewMode == 32) {

                // Mode 32 shows the reference in the status badge with a fixed text color and the
                // in-progress background, whatever the job's status.
                tvJobStatus.setText(order.ref);
                tvJobStatus.setTextColor(ContextCompat.getColor(this.context,
                        R.color.dynamic_text_color));
                tvJobStatus.setBackground(ContextCompat.getDrawable(this.context,
                        R.drawable.status_in_progress));
            } else {

                SollavikUtil.applyJobStatus(activity.getApplicationContext(), tvJobStatus,
                        order.stat, isSelected(order));
            }

            // display status update changes
            if (this.viewMode == 16) {

                // Only mode 16 shows the change label. An rstat other than added, removed or
                // updated leaves the text empty while the view stays visible, and the switch needs
                // a non-null rstat.
                tvUpdatedAgo.setVisibility(View.VISIBLE);

                String updatedAndAgo = "";

                switch (order.rstat) {
                    case "added":
                        updatedAndAgo = "<b><font color=\"" + "#43A047" + "\">"
                                + this.context.getString(R.string.text_added) + "</font></b> " + order.ago;
                        break;
                    case "removed":
                        updatedAndAgo = "<b><font color=\"" + "#F44336" + "\">"
                                + this.context.getString(R.string.text_removed) + "</font></b> " + order.ago;
                        break;
                    case "updated":
                        updatedAndAgo = "<b><font color=\"" + "#D6981B" + "\">"
                                + this.context.getString(R.string.text_updated) + "</font></b> " + order.ago;
                        break;
                }

				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
					tvUpdatedAgo.setText(Html.fromHtml(updatedAndAgo, Html.FROM_HTML_MODE_LEGACY, new ActivityImageGetter(this.activity), null));
				} else {
                    tvUpdatedAgo.setText(Html.fromHtml(updatedAndAgo, new ActivityImageGetter(this.activity), null));
                }

            } else {
				tvUpdatedAgo.setVisibility(View.GONE);
			}
			

            // Type "c" chooses the collection title and card drawables, and any other type chooses
            // the delivery ones. Within each, selection picks the selected drawables and shows
            // ivJobSelected.
            if (order.type.equals("c")) {

                // update text
                tvDeliveryCollectionTitle.setText(this.context.getString(R.string.text_collect));

                // update card background
                if (isSelected(order)) {

                    // change icon
                    ivJobSelected.setVisibility(View.VISIBLE);

                    // change top card
                    clTopCard.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.card_collection_top_selected));

                    // change bottom card
                    clBottomCard.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.card_collection_bottom_selected));

                } else {

                    // change icon
                    ivJobSelected.setVisibility(View.GONE);

                    // change top card
                    clTopCard.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.card_collection_top));

                    // change bottom card
                    clBottomCard.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.card_collection_bottom));

                }

            } else {

                // update text
                tvDeliveryCollectionTitle.setText(this.context.getString(R.string.text_deliver));

                // update card background
                if (isSelected(order)) {

                    // change icon
                    ivJobSelected.setVisibility(View.VISIBLE);

                    // change top card
                    clTopCard.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.card_delivery_top_selected));

                    // change bottom card
                    clBottomCard.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.card_delivery_bottom_selected));

                } else {

                    // change icon
                    ivJobSelected.setVisibility(View.GONE);

                    // change top card
                    clTopCard.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.card_delivery_top));

                    // change bottom card
                    clBottomCard.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.card_delivery_bottom));

                }


            }
			
			// get html icons text
			String htmlIcons = SollavikUtil.buildJobIconsHtml(order.type, order.payAmt, order.inst, order.items,
                    order.tel, order.att, order.sticky, order.linkedId);

            // apply HTML icons text
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The icon HTML takes the same legacy parse and activity image getter as the
                // address, so both resolve img tags alike.
                tvJobHtmlIcons.setText(Html.fromHtml(htmlIcons, Html.FROM_HTML_MODE_LEGACY, new ActivityImageGetter(this.activity), null));
            } else {
                tvJobHtmlIcons.setText(HtmlCompat.fromHtml(htmlIcons, Html.FROM_HTML_MODE_LEGACY, new ActivityImageGetter(this.activity), null));
            }

            // check layout direction
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {

                // ltr layout
                row.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            } else {

                // rtl layout
                row.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
        // A null order returns the row untouched, so a recycled row keeps its previous content.
        return row;
    }
    

    @Override
    public Filter getFilter() {

        // One filter instance serves every getFilter call.
        if (filter == null){
            filter = new JobFilter();
        }

        return filter;
    }
    
    /**
     * As with android.widget.Filter, performFiltering runs on a worker thread and publishResults
     * on the UI thread. Only publishResults writes adapter state.
     */
    public class JobFilter extends Filter {
 
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // A null or empty constraint yields a copy of allJobs. Otherwise every job whose
            // sixteen searched fields include the constraint in any one is kept, in original
            // order.
            FilterResults results = new FilterResults();
            
            // Return whole list of jobs if empty search text
            if (constraint != null && constraint.length() != 0) {
                
                List<Order> filteredJobs = new ArrayList<>();
                
                for (int index = 0, count = allJobs.size(); index < count; ++index) {
                    
                    Order order = allJobs.get(index);
                    
                    // Set search to be caseless
                    Locale currentLocale = Locale.getDefault();
                    // Both sides are lowercased in the default locale, so "MAIN" matches an
                    // address "12 Main St". Each string field tested must be non-null, since
                    // toLowerCase is called on it directly. payAmt and offer match through their
                    // String.valueOf text.
                    String constraintString = constraint.toString().toLowerCase(currentLocale);
                    
                    // check if this order or job contains the constraint
                    if (order.address.toLowerCase(currentLocale).contains(constraintString)
                            || order.name.toLowerCase(currentLocale).contains(constraintString)
                            || order.tel.toLowerCase(currentLocale).contains(constraintString)
                            || order.ref.toLowerCase(currentLocale).contains(constraintString)
                            || order.date.toLowerCase(currentLocale).contains(constraintString)
                            || order.time.toLowerCase(currentLocale).contains(constraintString)
							|| order.inst.toLowerCase(currentLocale).contains(constraintString)
							|| order.stat.toLowerCase(currentLocale).contains(constraintString)
							|| order.rstat.toLowerCase(currentLocale).contains(constraintString)
							|| order.vend.toLowerCase(currentLocale).contains(constraintString)
							|| order.zn.toLowerCase(currentLocale).contains(constraintString)
							|| order.ago.toLowerCase(currentLocale).contains(constraintString)
							|| order.co.toLowerCase(currentLocale).contains(constraintString)
							|| order.payMode.toLowerCase(currentLocale).contains(constraintString)
							|| String.valueOf(order.payAmt).toLowerCase(currentLocale).contains(constraintString)
							|| String.valueOf(order.offer).toLowerCase(currentLocale).contains(constraintString)) {

						// add this to the list of filtered jobs
						filteredJobs.add(order);
					}
				}
				
				results.values = filteredJobs;
				results.count = filteredJobs.size();
				
			} else {
                
				// A copy, so after publishing, displayedJobs is a separate object, and a later
				// updateJobs clearing it cannot empty the list allJobs refers to.
				ArrayList<Order> originalJobs = new ArrayList<>(allJobs);
				
				results.values = originalJobs;
				results.count = originalJobs.size();
			}
			
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void publishResults(CharSequence constraint, FilterResults results) {
			// Replaces the reference instead of copying into the old list, so the superclass list
			// and any earlier displayedJobs list stop tracking what is shown.
			JobListAdapter.this.displayedJobs = (List<Order>) results.values;
			notifyDataSetChanged();
		}
		
	}
}
