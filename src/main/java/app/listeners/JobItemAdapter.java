/*
 * List adapter that renders line items as HTML-styled rows and filters them by a search text.
 * getView builds each row from one line item: SKU, description, quantity left after rejection over
 * actual quantity, and coloured notes for rejections, a changed quantity and the proof already
 * gathered. getCount, getItem, getJob and getView all read the jobs field. The filter searches
 * originalJobs and swaps its result into jobs, so positions always refer to the list currently
 * shown.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavik.app.R;

import api.LineItem;
import app.events.SollavikUtil;
import helpers.TextHelper;
import androidx.core.text.HtmlCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JobItemAdapter extends ArrayAdapter {
	public Activity activity;
	public List<LineItem> jobs;
	/**
	 * The unfiltered list that every filter pass searches; the jobs field is replaced on each
	 * published result.
	 */
	public final List<LineItem> originalJobs;
	/**
	 * Created on the first getFilter call and reused afterwards.
	 */
	public Filter filter;

	public JobItemAdapter(Activity activity, int resource, List<LineItem> jobs) {
		super(activity, resource, jobs);
		
		this.activity = activity;
		this.jobs = jobs;
		this.originalJobs = jobs;
	}
	
	public LineItem getJob(int i) {
		return this.jobs.get(i);
	}
	
	@Override
	public int getCount() {
		return this.jobs.size();
	}

	@Override
	public Object getItem(int i) {
		return this.jobs.get(i);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		LinearLayout row = (LinearLayout) view;
		String itemDescription = "";
		
		// A recycled row is reused as is; otherwise the layout is inflated without a parent.
		if(row == null) {
			LayoutInflater lInfater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			row = (LinearLayout) lInfater.inflate(R.layout.listview_job_items, null);
		}
		
		TextView tvJob = (TextView) row.findViewById(R.id.tvJobItemDetails);
		Resources res = this.activity.getResources();
		LineItem li = jobs.get(i);
		
		// Reset every time, because a recycled row may still carry the selected background from a
		// checked item.
		row.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.clement_listview_item));
		
		if(li != null) {
			int countSN = li.serialNumbers.size();
			// Example: 1 code gives the single-code text, 3 gives the plural text formatted with
			// 3, and 0 gives nothing.
			String sns = countSN == 1 ? res.getString(R.string.text_one_qr_barcode_scanned) : (countSN > 1 ? String.format(res.getString(R.string.text_qr_barcodes_scanned), countSN) : "");
			String rejected = "";
			String original = "";
			String proof = "";
			
			// Shows the rejected count and its reason in the reject colour, only when something
			// was rejected.
			if(li.rejected > 0) {
				rejected = " <font color=\"" + ContextCompat.getColor(getContext(), R.color.job_item_reject) + "\">" + res.getString(R.string.text_reject) + " " + li.rejected
						+ " " + res.getString(R.string.text_open_bracket) + li.reason + res.getString(R.string.text_closed_bracket) + "</font>";
			}
			
			// The original quantity is shown only when the actual quantity differs from it, e.g.
			// 12 ordered but 10 actual.
			if(li.actualQty != li.qty) {
				StringBuilder originalBuilder = new StringBuilder(" <font color=\"");
				originalBuilder.append(ContextCompat.getColor(getContext(), R.color.job_item_original_qty));
				originalBuilder.append("\">");
				originalBuilder.append(res.getString(R.string.text_open_bracket));
				TextHelper.appendString(res, R.string.text_original_qty, originalBuilder, " ");
				original = originalBuilder.append(li.qty).append(res.getString(R.string.text_closed_bracket))
						.append("</font>").toString();
			}
			
			// A photo counts as proof when a file named item_<itemId>.jpg exists in the app
			// directory.
			boolean photoExists = new File(SollavikUtil.getSollavikDir(this.activity.getApplicationContext()).getAbsolutePath()
					+ "/item_" + li.itemId + ".jpg").exists();

			// Parts are joined with commas only between the parts present, e.g. photo and checked
			// give photo, checked. A checked item also switches the row to the selected
			// background.
			if(photoExists || countSN > 0 || li.checked) {
				proof = "<br>" + "<font color=\"" + ContextCompat.getColor(getContext(), R.color.job_item_photo_proof_taken) + "\">";
				proof += res.getString(R.string.text_open_bracket);
				
				if(photoExists) {
					proof += res.getString(R.string.text_photo_proof_taken);
				}
				
				if(countSN > 0) {
					if(photoExists) {
						proof += res.getString(R.string.text_comma) + " ";
					}
					
					proof += sns;
				}
				
				if(li.checked) {
					if(photoExists || countSN > 0) {
						proof += res.getString(R.string.text_comma) + " ";
					}
					
					proof += res.getString(R.string.text_checked);
					row.setBackground(ContextCompat.getDrawable(this.getContext(),R.drawable.clement_listview_item_selected));
				}
				
				proof += res.getString(R.string.text_closed_bracket);
				proof += "</font>";
			}

			// replace new lines with HTML line breaks
			itemDescription = li.description.replace("\n", "<br>");
			
			// Both branches build the same markup; only the HTML parser differs by API level, with
			// legacy parsing on each side.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				StringBuilder builder = new StringBuilder("<b>");
				TextHelper.appendString(res, R.string.text_sku, builder, " ");
				builder.append(li.sku);
				builder.append("</b><br>");
				builder.append(itemDescription);
				builder.append("<br>");
				TextHelper.appendString(res, R.string.text_qty, builder, " ");
				// The quantity line shows actual minus rejected over actual, e.g. 10 actual with 2
				// rejected gives 8/10, followed by the reject, original and proof notes.
				tvJob.setText(
						Html.fromHtml(builder.append(li.actualQty - li.rejected)
								.append(res.getString(R.string.text_forward_slash)).append(li.actualQty)
								.append(rejected).append(original).append(proof).toString(),
								Html.FROM_HTML_MODE_LEGACY));
			} else {
				StringBuilder builder = new StringBuilder("<b>");
				TextHelper.appendString(res, R.string.text_sku, builder, " ");
				builder.append(li.sku);
				builder.append("</b><br>");
				builder.append(itemDescription);
				builder.append("<br>");
				TextHelper.appendString(res, R.string.text_qty, builder, " ");
				tvJob.setText(
						HtmlCompat.fromHtml(builder.append(li.actualQty - li.rejected)
										.append(res.getString(R.string.text_forward_slash)).append(li.actualQty)
										.append(rejected).append(original).append(proof).toString(), 0));
			}
		}
		
		// Direction follows the default locale, so right-to-left languages lay the text out from
		// the right.
		if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
			tvJob.setTextDirection(View.TEXT_DIRECTION_RTL);
		} else {
			tvJob.setTextDirection(View.TEXT_DIRECTION_LTR);
		}
		
		return row;
	}

	@Override
	public Filter getFilter() {
		if(filter == null) {
			filter = new JobItemFilter();
		}
		
		return filter;
	}
	
	public class JobItemFilter extends Filter {
		@Override
		public FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			
			// Null or empty search text returns a copy of the whole original list.
			if(constraint != null && constraint.length() != 0) {
				List<LineItem> filteredJobs = new ArrayList<>();
				
				for(int i = 0, count = originalJobs.size(); i < count; i++) {
					LineItem order = originalJobs.get(i);
					// Matching is a case-insensitive substring search over SKU, description,
					// reason and the three quantities as decimal text, so 12 also matches a
					// quantity of 120.
					String filterString = constraint.toString().toLowerCase(Locale.getDefault());
					
					if(order.sku.toLowerCase(Locale.getDefault()).contains(filterString)
							|| order.description.toLowerCase(Locale.getDefault()).contains(filterString)
							|| order.reason.toLowerCase(Locale.getDefault()).contains(filterString)
							|| Integer.toString(order.qty).toLowerCase(Locale.getDefault()).contains(filterString)
							|| Integer.toString(order.actualQty).toLowerCase(Locale.getDefault()).contains(filterString)
							|| Integer.toString(order.rejected).toLowerCase(Locale.getDefault()).contains(filterString)) {
						filteredJobs.add(order);
					}
				}
				
				filterResults.values = filteredJobs;
				filterResults.count = filteredJobs.size();
			} else {
				List<LineItem> filteredJobs = new ArrayList<>(originalJobs);
				filterResults.values = filteredJobs;
				filterResults.count = filteredJobs.size();
			}
			
			return filterResults;
		}

		@Override
		public void publishResults(CharSequence constraint, FilterResults results) {
			// Runs after filtering; swapping jobs and notifying makes getCount and getView use the
			// filtered list.
			jobs = (List<LineItem>) results.values;
			notifyDataSetChanged();
		}
	} // end class JobItemFilter
}
