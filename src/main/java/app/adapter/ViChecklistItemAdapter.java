/*
 * Binds checklist items to rows that show a numbered name, photo and note counts, a status badge
 * and an optional value. Each bind reads one ChecklistItem by position, and a red asterisk marks
 * mandatory items. Status 0, 1 or 2 picks the badge background, text, colour and icon. The field
 * type decides between pass and done wording and whether the value appears. Tapping a row hands
 * this adapter, the item and the number 4 to ActionClickListener3.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

import com.sollavik.app.R;

import app.listeners.ActionClickListener3;

import java.util.List;

import app.ui.ChecklistItemBaseBinding;

import api.ChecklistItem;

public final class ViChecklistItemAdapter extends RecyclerView.Adapter {
    public final List<ChecklistItem> checklist;
    public final kotlin.jvm.functions.Function1<ChecklistItem, kotlin.Unit> onItemClick;

    public ViChecklistItemAdapter(List<ChecklistItem> checklist, kotlin.jvm.functions.Function1<? super ChecklistItem, kotlin.Unit> onItemClick) {
        this.checklist = checklist;
        this.onItemClick = (kotlin.jvm.functions.Function1<ChecklistItem, kotlin.Unit>) onItemClick;
    }

    @Override
    public int getItemCount() {
        return checklist.size();
    }


    public final class ViChecklistItemViewHolder extends RecyclerView.ViewHolder {

        public static final int VIEW_TYPE = 0;

        public final ChecklistItemBaseBinding binding;

        public ViChecklistItemViewHolder(ChecklistItemBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ChecklistItemBaseBinding binding = (ChecklistItemBaseBinding)
                DataBindingUtil.inflate(inflater, R.layout.adapter_vi_checklist_item, parent, false, null);

        return new ViChecklistItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViChecklistItemViewHolder holder = (ViChecklistItemViewHolder) viewHolder;
        ChecklistItem viChecklistItem = checklist.get(i);
        // The listener is rebuilt on each bind, so a recycled row always reports the item it
        // currently shows.
        holder.binding.rootLayout.setOnClickListener(
                new ActionClickListener3(ViChecklistItemAdapter.this, viChecklistItem, 4)
        );

        // Order 3 with name "Tyres" gives "3. Tyres".
        String itemText = viChecklistItem.order + ". " + viChecklistItem.
                checklistItemName;

        holder.binding.itemNameText.setText(itemText);

        // Replaces the plain text set just above with a copy whose trailing asterisk alone is red:
        // "3. Tyres" becomes "3. Tyres*", length 9, with the span from 8 to 9.
        if (viChecklistItem.mandatory) {
            String stringWithAsterisk = itemText + "*";
            SpannableString spannableString = new SpannableString(stringWithAsterisk);

            int color = Color.RED;
            spannableString.setSpan(
                    new ForegroundColorSpan(color),
                    spannableString.length() - 1,
                    spannableString.length(),
                    0
            );
            holder.binding.itemNameText.setText(spannableString);
        }

        // Shows how many photo paths the item holds, so two paths give "(2)".
        String photoCount = new StringBuilder().append('(')
                .append(viChecklistItem.viPhotoPaths.size())
                .append(')')
                .toString();

        holder.binding.photoCountText.setText(photoCount);

        // Shows only whether a note exists, not a count: an empty note gives "(0)" and any other
        // value, including null, gives "(1)".
        String note = kotlin.jvm.internal.Intrinsics.areEqual(viChecklistItem.note, "") ? "(0)" : "(1)";
        holder.binding.noteCountText.setText(note);

        Context context = holder.binding.getRoot().getContext();
        // Despite its name this holds the status icon that each case below swaps.
        ImageView iv_delete = holder.binding.beginCheckIcon;

        // Statuses other than 0, 1 and 2 change none of these views, so a reused row keeps
        // whatever the previous bind set.
        switch (viChecklistItem.status) {
            case 0:
                holder.binding.itemStatusLayout.
                        setBackground(ContextCompat.getDrawable(context, R.drawable.vi_status_begin_check));

                holder.binding.beginCheckText.
                        setText(context.getString(R.string.begin_check));

                holder.binding.beginCheckText.
                        setTextColor(ContextCompat.getColor(context, R.color.vi_begin_check_text_color));

                iv_delete.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vi_begin_check_icon));
                break;

            case 1:

                holder.binding.itemStatusLayout.
                        setBackground(ContextCompat.getDrawable(context, R.drawable.vi_status_pass));

                // Status 1 reads as pass only for pass_fail fields; any other field type shows the
                // done text.
                if (kotlin.jvm.internal.Intrinsics.areEqual(viChecklistItem.fieldType, "pass_fail")) {
                    holder.binding.beginCheckText.setText(context.getString(R.string.pass));
                } else {
                    holder.binding.beginCheckText.setText(context.getString(R.string.button_text_done));
                }

                holder.binding.beginCheckText.
                        setTextColor(ContextCompat.getColor(context, R.color.vi_check_passed_text_color));

                iv_delete.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pass_icon_mini));
                break;

            case 2:

                holder.binding.itemStatusLayout.
                        setBackground(ContextCompat.getDrawable(context, R.drawable.vi_status_fail));

                holder.binding.beginCheckText.
                        setText(context.getString(R.string.fail));

                holder.binding.beginCheckText.
                        setTextColor(ContextCompat.getColor(context, R.color.vi_check_failed_text_color));

                iv_delete.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fail_icon_mini));
                break;

        }

        // The condition groups as (blank value or pass_fail) ? "" : "(value)", so a value of "42"
        // on a non pass_fail field shows "(42)", while pass_fail items never show a value.
        String itemValue = kotlin.text.StringsKt.isBlank(viChecklistItem.value) ||
                viChecklistItem.fieldType.equals("pass_fail") ? "" : new StringBuilder().append('(')
                .append(viChecklistItem.value)
                .append(')')
                .toString();

        // Always set, even to empty, so a recycled row never shows the previous item's value.
        holder.binding.itemValueText.setText(itemValue);
    }
}
