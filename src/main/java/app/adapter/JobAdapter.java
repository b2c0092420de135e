/*
 * Binds a list of Order objects into job cards in a RecyclerView. onCreateViewHolder inflates each
 * card through data binding and stores the parent's context in the shared context field.
 * onBindViewHolder then uses that context for strings, drawables, colors and image getters. Each
 * bind picks collect or deliver styling from the order type, builds a reference line, and renders
 * the address and icon HTML produced by SollavikUtil. It also assembles a coloured time-frame line
 * from whichever optional order fields are filled in.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.text.HtmlCompat;

import com.sollavik.app.R;

import app.events.SollavikUtil;
import app.listeners.ActivityImageGetter;
import app.listeners.TransportContextQuery;
import app.ui.JobCardBaseBinding;
import androidx.core.content.ContextCompat;
import api.Order;

import java.util.ArrayList;
import java.util.Locale;

public final class JobAdapter extends RecyclerView.Adapter<JobAdapter.JobViewHolder> {

    /**
     * Assigned in onCreateViewHolder from the parent view, so it is null until the first holder
     * exists. It is cast to Activity for the image getters, so the RecyclerView's context must be
     * an Activity or binding throws ClassCastException.
     */
    public Context context;
    /**
     * Holds the caller's own list rather than a copy, so changes the caller makes to it appear at
     * the next bind and in getItemCount.
     */
    public final ArrayList<Order> jobs;

    @Override
    public void onBindViewHolder(JobViewHolder holder, int position) {
        Object obj = jobs.get(position);
        final Order job = (Order) obj;
        // areEqual is null-safe, so an order whose type is null or anything other than "c" gets
        // the delivery title and background.
        if (kotlin.jvm.internal.Intrinsics.areEqual(job.type, "c")) {
            holder.binding.deliveryCollectionTitle.setText(context.getString(R.string.text_collect));
            holder.binding.jobTopCard.setBackground(ContextCompat.getDrawable(context, R.drawable.card_collection_top));
        } else {
            holder.binding.deliveryCollectionTitle.setText(context.getString(R.string.text_deliver));
            holder.binding.jobTopCard.setBackground(ContextCompat.getDrawable(context, R.drawable.card_delivery_top_darkened));
        }

        // Builds the upper-cased label for the reference line, and each branch also sets the same
        // top-card background again. Locale.ROOT keeps the case mapping independent of the device
        // locale; in a Turkish locale, for example, i would otherwise become a dotted capital.
        String type = "";
        if (kotlin.jvm.internal.Intrinsics.areEqual(job.type, "c")) {
            String string = context.getString(R.string.text_collect);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.text_collect)");
            type = string.toUpperCase(Locale.ROOT);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(type, "this as java.lang.String).toUpperCase(Locale.ROOT)");
            holder.binding.jobTopCard.setBackground(ContextCompat.getDrawable(context, R.drawable.card_collection_top));
        } else {
            String string = context.getString(R.string.text_deliver);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.text_deliver)");
            type = string.toUpperCase(Locale.ROOT);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(type, "this as java.lang.String).toUpperCase(Locale.ROOT)");
            holder.binding.jobTopCard.setBackground(ContextCompat.getDrawable(context, R.drawable.card_delivery_top_darkened));
        }

        // The label is followed by a space, then the date when offer is positive, otherwise the
        // order reference. For example, a collection with offer 2 shows "COLLECT " plus job.date,
        // while offer 0 shows "COLLECT " plus job.ref.
        String ref = ((((type) + ' ') + (job.offer > 0 ? job.date : job.ref)));
        holder.binding.reference.setText(ref);

        // The address arrives as HTML; ActivityImageGetter supplies drawables for any img tags it
        // contains.
        String address = SollavikUtil.buildAddressHtml(context, job.co, job.address, job.zn, job.name, job.ref, job.stat, job.time);
        Spanned addressContent;
        // The fromHtml overload that takes a flags argument exists only from API 24. Older devices
        // use the overload without flags, which renders like FROM_HTML_MODE_LEGACY.
        if (Build.VERSION.SDK_INT >= 24) {
            addressContent = Html.fromHtml(address, Html.FROM_HTML_MODE_LEGACY, new ActivityImageGetter((Activity) context), null);
        } else {
            addressContent = Html.fromHtml(address, new ActivityImageGetter((Activity) context), null);
        }
        holder.binding.addressContent.setText(addressContent);

        // Builds one HTML line from up to nine optional fields in a fixed order: age, trackNo,
        // jobTimeData, groupName, jobOrder, invoiceNo, postalCode, etaTime, showOrgName. Each
        // field that is non-null and non-empty is wrapped in a font tag coloured with
        // time_field_color. It is then followed by a space, the time_field_separator string and
        // another space. Null or empty fields are skipped entirely.
        String timeFrameString = "";

        String age = job.age;
        if (age != null && age.length() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("<font color =\"");
            TransportContextQuery.appendColor(context, R.color.time_field_color, sb, "\">");
            sb.append(job.age);
            sb.append("</font> ");
            sb.append(context.getString(R.string.time_field_separator));
            sb.append(' ');
            timeFrameString = sb.toString();
        }

        String trackNo = job.trackNo;
        if (trackNo != null && trackNo.length() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(timeFrameString);
            sb.append("<font color =\"");
            TransportContextQuery.appendColor(context, R.color.time_field_color, sb, "\">");
            sb.append(job.trackNo);
            sb.append("</font> ");
            sb.append(context.getString(R.string.time_field_separator));
            sb.append(' ');
            timeFrameString = sb.toString();
        }

        String jobTimeData = job.jobTimeData;
        if (jobTimeData != null && jobTimeData.length() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(timeFrameString);
            sb.append("<font color =\"");
            TransportContextQuery.appendColor(context, R.color.time_field_color, sb, "\">");
            sb.append(job.jobTimeData);
            sb.append("</font> ");
            sb.append(context.getString(R.string.time_field_separator));
            sb.append(' ');
            timeFrameString = sb.toString();
        }

        String groupName = job.groupName;
        if (groupName != null && groupName.length() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(timeFrameString);
            sb.append("<font color =\"");
            TransportContextQuery.appendColor(context, R.color.time_field_color, sb, "\">");
            sb.append(job.groupName);
            sb.append("</font> ");
            sb.append(context.getString(R.string.time_field_separator));
            sb.append(' ');
            timeFrameString = sb.toString();
        }

        String jobOrder = job.jobOrder;
        if (jobOrder != null && jobOrder.length() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(timeFrameString);
            sb.append("<font color =\"");
            TransportContextQuery.appendColor(context, R.color.time_field_color, sb, "\">");
            sb.append(job.jobOrder);
            sb.append("</font> ");
            sb.append(context.getString(R.string.time_field_separator));
            sb.append(' ');
            timeFrameString = sb.toString();
        }

        String invoiceNo = job.invoiceNo;
        if (invoiceNo != null && invoiceNo.length() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(timeFrameString);
            sb.append("<font color =\"");
            TransportContextQuery.appendColor(context, R.color.time_field_color, sb, "\">");
            sb.append(job.invoiceNo);
            sb.append("</font> ");
            sb.append(context.getString(R.string.time_field_separator));
            sb.append(' ');
            timeFrameString = sb.toString();
        }

        String postalCode = job.postalCode;
        if (postalCode != null && postalCode.length() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(timeFrameString);
            sb.append("<font color =\"");
            TransportContextQuery.appendColor(context, R.color.time_field_color, sb, "\">");
            sb.append(job.postalCode);
            sb.append("</font> ");
            sb.append(context.getString(R.string.time_field_separator));
            sb.append(' ');
            timeFrameString = sb.toString();
        }

        // The ETA field is the only one that gets a prefix: the eta_header string is placed inside
        // the coloured span, directly before etaTime.
        String etaTime = job.etaTime;
        if (etaTime != null && etaTime.length() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(timeFrameString);
            sb.append("<font color =\"");
            TransportContextQuery.appendColor(context, R.color.time_field_color, sb, "\">");
            sb.append(context.getString(R.string.eta_header));
            sb.append(job.etaTime);
            sb.append("</font> ");
            sb.append(context.getString(R.string.time_field_separator));
            sb.append(' ');
            timeFrameString = sb.toString();
        }

        String showOrgName = job.showOrgName;
        if (showOrgName != null && showOrgName.length() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(timeFrameString);
            sb.append("<font color =\"");
            TransportContextQuery.appendColor(context, R.color.time_field_color, sb, "\">");
            sb.append(job.showOrgName);
            sb.append("</font> ");
            sb.append(context.getString(R.string.time_field_separator));
            sb.append(' ');
            timeFrameString = sb.toString();
        }

        // Strip the trailing separator
        if (!kotlin.jvm.internal.Intrinsics.areEqual(timeFrameString, "")) {
            // Removes the last three characters appended after the final field, that is, its
            // trailing space and the end of the separator. The empty check above is needed because
            // substring would throw on a string shorter than three characters.
            timeFrameString = timeFrameString.substring(0, timeFrameString.length() - 3);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(timeFrameString, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        }

        // When no optional field was present, the time-frame view is hidden with GONE, so it takes
        // no space in the card.
        if (timeFrameString.length() == 0) {
            holder.binding.timeFrame.setVisibility(View.GONE);
        } else {
            holder.binding.timeFrame.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 24) {
                holder.binding.timeFrame.setText(Html.fromHtml(timeFrameString, Html.FROM_HTML_MODE_LEGACY, null, null));
            } else {
                holder.binding.timeFrame.setText(Html.fromHtml(timeFrameString, null, null));
            }
        }

        // The icon markup depends on type, payment amount, instructions, items, phone,
        // attachments, sticky flag and linked id. The image getter turns its img tags into
        // drawables.
        String icons = SollavikUtil.buildJobIconsHtml(job.type, job.payAmt, job.inst, job.items, job.tel, job.att, job.sticky, job.linkedId);

        Spanned iconContent;
        if (Build.VERSION.SDK_INT >= 24) {
            iconContent = Html.fromHtml(icons, Html.FROM_HTML_MODE_LEGACY, new ActivityImageGetter((Activity) context), null);
        } else {
            // Below API 24 HtmlCompat is used with flag 0, which is its legacy mode, matching the
            // API 24+ branch.
            iconContent = HtmlCompat.fromHtml(icons, 0, new ActivityImageGetter((Activity) context), null);
        }

        holder.binding.htmlIcons.setText(iconContent);

        // Passes the card's status view and the order status to SollavikUtil to style it, with the
        // flag set to false.
        SollavikUtil.applyJobStatus(context, holder.binding.jobStatus, job.stat, false);

        // The direction is set on every bind, in both branches, because recycled cards keep
        // whatever direction a previous bind gave them.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR)
        {
            holder.binding.jobTopCard.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        else
        {
            holder.binding.jobTopCard.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

    }

    @Override
    public JobViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // attachToParent is false because RecyclerView adds the item view to the parent itself.
        JobCardBaseBinding binding = (JobCardBaseBinding) DataBindingUtil.inflate(inflater, R.layout.mass_pod_adapter, parent, false, null);
        Context context = parent.getContext();
        // Overwritten on every holder creation; all holders in one RecyclerView share the same
        // parent context, so the last value serves every bind.
        this.context = context;
        return new JobViewHolder(binding);
    }

    public JobAdapter(ArrayList<Order> list) {
        jobs = list;
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    /**
     * Keeps the generated binding so binds reach the card's views without further lookups.
     */
    public static final class JobViewHolder extends RecyclerView.ViewHolder {
        public JobCardBaseBinding binding;

        public JobViewHolder(JobCardBaseBinding jobCardBaseBinding) {
            super(jobCardBaseBinding.getRoot());
            this.binding = jobCardBaseBinding;
        }
    }
}
