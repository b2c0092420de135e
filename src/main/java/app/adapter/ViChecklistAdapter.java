/*
 * Lists organisation checklists in a RecyclerView, binding each row's org name, checklist name and
 * begin button from an OrgChecklist. The adapter keeps the caller's full list and a separate
 * filtered list. The count and every bind read only the filtered one, and filter rebuilds it from
 * the full list and then refreshes the view. Rows marked enabled or locked get a red asterisk and
 * one of two marker views, while other rows hide their checklist layout.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

import kotlin.jvm.functions.Function6;

import app.listeners.DialogActionListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ui.ChecklistBaseBinding;

import api.OrgChecklist;

public final class ViChecklistAdapter extends RecyclerView.Adapter {

  public final List<OrgChecklist> allItems;
  /**
   * Replaced wholesale by filter rather than edited in place, so allItems keeps every entry.
   */
  public List<OrgChecklist> filteredItems;

  public final Function6<String, String, String, String, Boolean, Boolean, kotlin.Unit> callback;

  public ViChecklistAdapter(
    List<OrgChecklist> itemList,
    Function6<? super String, ? super String, ? super String, ? super String, ? super Boolean, ? super Boolean, kotlin.Unit> callback
  ) {
    this.allItems = itemList;
    this.callback = (Function6<String, String, String, String, Boolean, Boolean, kotlin.Unit>) callback;
    // Starts as a copy holding every item, so the list is unfiltered until filter is called.
    filteredItems = new ArrayList<>(itemList);
  }

  @Override
  public int getItemCount() {
    return filteredItems.size();
  }

  public final class ViChecklistViewHolder extends RecyclerView.ViewHolder {

    public static final int VIEW_TYPE = 0;

    public final ChecklistBaseBinding binding;

    public ViChecklistViewHolder(ChecklistBaseBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    ChecklistBaseBinding binding = (ChecklistBaseBinding)
      DataBindingUtil.inflate(
        inflater,
        R.layout.adapter_vi,
        parent,
        false,
        null
      );
    return new ViChecklistViewHolder(binding);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    ViChecklistViewHolder holder = (ViChecklistViewHolder) viewHolder;
    OrgChecklist viChecklist = filteredItems.get(i);

    /*Set data for vi checklist on the screen*/

    holder.binding.orgNameView.setText(viChecklist.orgName);

    String checklistName = viChecklist.checklistName;
    holder.binding.checklistNameView.setText(checklistName);

    // enabled is tested first, so an item that is both enabled and locked shows the start marker
    // and hides the end marker.
    if (viChecklist.enabled) {
      String stringWithAsterisk = checklistName + "*";
      SpannableString spannableString = new SpannableString(stringWithAsterisk);

      int color = Color.RED;
      // Colours only the final character: "Brakes" becomes "Brakes*", length 7, so the span runs
      // from 6 to 7 and just the asterisk turns red.
      spannableString.setSpan(
        new ForegroundColorSpan(color),
        spannableString.length() - 1,
        spannableString.length(),
        0
      );
      holder.binding.checklistNameView.setText(spannableString);

      holder.binding.checklistLayout.setVisibility(View.VISIBLE);
      holder.binding.mandatoryStartView.setVisibility(View.VISIBLE);
      holder.binding.mandatoryEndView.setVisibility(View.GONE);
    } else if (viChecklist.locked) {
      String stringWithAsterisk = checklistName + "*";
      SpannableString spannableString = new SpannableString(stringWithAsterisk);

      int color = Color.RED;
      spannableString.setSpan(
        new ForegroundColorSpan(color),
        spannableString.length() - 1,
        spannableString.length(),
        0
      );
      holder.binding.checklistNameView.setText(spannableString);

      holder.binding.checklistLayout.setVisibility(View.VISIBLE);
      holder.binding.mandatoryStartView.setVisibility(View.GONE);
      holder.binding.mandatoryEndView.setVisibility(View.VISIBLE);

    } else holder.binding.checklistLayout.setVisibility(View.GONE);


    // A fresh listener per bind ties the button to the item now shown in this recycled holder.
    holder.binding.beginCheckButton.setOnClickListener(
      new DialogActionListener(ViChecklistAdapter.this, viChecklist, 3)
    );
  }

  // Shows every item when text is null, otherwise only items whose org name equals it.
  @SuppressLint("NotifyDataSetChanged")
  public final void filter(@Nullable String text) {
    List filteredList;
    if (text == null) {
      // Copy of the full list, so later filters still start from every item.
      filteredList = new ArrayList<>(allItems);
    } else {
      filteredList = new ArrayList();
      Iterator iterator = allItems.iterator();

      while (iterator.hasNext()) {
        Object item = iterator.next();
        OrgChecklist orgChecklistItem = (OrgChecklist) item;
        // Null-safe equality that is exact and case-sensitive, so a partial or differently cased
        // org name matches nothing.
        if (kotlin.jvm.internal.Intrinsics.areEqual(orgChecklistItem.orgName, text))
          filteredList.add(item);
      }
    }

    filteredItems = filteredList;
    // The list may change in both size and content, so a full refresh is used instead of
    // item-level notifications.
    notifyDataSetChanged();
  }
}
