/*
 * Displays vehicle checklist history entries, one row per entry with its action, detail, formatted
 * time and an item count label. The time string passes through timeString, which reformats it on
 * newer platform versions and otherwise leaves it as received.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.ui.SummaryBaseBinding;

import api.VehicleChecklistHistory;

public final class ViHistoryAdapter extends RecyclerView.Adapter {
    public final List<VehicleChecklistHistory> historyItems;

    public ViHistoryAdapter(List<VehicleChecklistHistory> historyList) {
        this.historyItems = historyList;
    }

    @Override
    public int getItemCount() {
        return historyItems.size();
    }


    public final class ViHistoryViewHolder extends RecyclerView.ViewHolder {
        public final SummaryBaseBinding binding;

        public ViHistoryViewHolder(SummaryBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        SummaryBaseBinding binding = (SummaryBaseBinding)
                DataBindingUtil.inflate(inflater, R.layout.adapter_vi_history_item, parent, false, null);

        return new ViHistoryViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViHistoryViewHolder holder = (ViHistoryViewHolder) viewHolder;
        VehicleChecklistHistory viHistoryItem = historyItems.get(i);
        Context context = holder.binding.getRoot().getContext();

        holder.binding.actionView.setText(viHistoryItem.action);

        holder.binding.detailView.setText(viHistoryItem.detail);

        // New formatters are built on every call, so each bind parses and formats afresh.
        holder.binding.valueView.setText(timeString(viHistoryItem.time));

        // The count is followed by the localised word, so an itemCount of 5 gives "5 " plus the
        // items string.
        String label = viHistoryItem.itemCount + " " + context.getResources().getString(R.string.items);
        holder.binding.labelView.setText(label);
    }

    // The "XXX" zone pattern needs API 24; older versions show the string unchanged.
    private String timeString(String dateString) {
        if (Build.VERSION.SDK_INT >= 24) {
            // Expects ISO-8601 text with milliseconds and a zone offset such as "+02:00" or "Z";
            // text it cannot parse from the start makes parse throw ParseException.
            SimpleDateFormat inputFormat = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                    Locale.getDefault()
            );
            // Day/month/two-digit year, then a 12-hour time with an AM/PM marker and no space
            // before it.
            SimpleDateFormat outputDf = new SimpleDateFormat("dd/MM/yy, h:mma", Locale.getDefault());

            try {
                Date date = inputFormat.parse(dateString);
                dateString = outputDf.format(date);

            } catch (ParseException e) {
                // Unparseable input is shown as "N.A." rather than as the raw text.
                dateString = "N.A.";
            }
        }

        return dateString;
    }
}
