/*
 * Shows checklist items read-only for review: a numbered title, up to five photo thumbnails with a
 * "+n" count for the rest, the note, and either a pass or fail badge or the entered value. Each
 * bind works on one ChecklistItem and hides sections that have no data. Status 0 hides both badge
 * and value. Status 1 shows the pass badge or the value, depending on field type. Status 2 shows
 * the fail badge.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.util.Log;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

import com.sollavik.app.R;

import java.util.List;

import app.ui.ReviewItemBaseBinding;

import api.ChecklistItem;

public final class ViReviewAdapter extends RecyclerView.Adapter {

  public final List<ChecklistItem> checklist;

  public ViReviewAdapter(List<ChecklistItem> checklist) {
    this.checklist = checklist;
  }

  @Override
  public int getItemCount() {
    return checklist.size();
  }


  public final class ViReviewViewHolder extends RecyclerView.ViewHolder {

    public final ReviewItemBaseBinding binding;

    public ViReviewViewHolder(ReviewItemBaseBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
  }


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    ReviewItemBaseBinding binding = (ReviewItemBaseBinding)
      DataBindingUtil.inflate(
        inflater,
        R.layout.adapter_vi_review_item,
        parent,
        false,
        null
      );
    return new ViReviewViewHolder(binding);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    // Raw list reused by each photo slot below to read its path.
    List viPhotoPaths;
    ViReviewViewHolder holder = (ViReviewViewHolder) viewHolder;
    ChecklistItem viChecklistItem = checklist.get(i);

    // Order 2 and "Lights" give "2. Lights".
    String itemText = viChecklistItem.order + ". " + viChecklistItem.
      checklistItemName;

    holder.binding.tvReviewItemTitle.setText(itemText);

    // With no photos the whole image area is hidden and none of the slots are touched.
    if (viChecklistItem.viPhotoPaths.size() > 0) {
      holder.binding.clExpandableImages.setVisibility(View.VISIBLE);

      // Fewer than five photos end this block through the caught index exception.
      try {
        Bitmap bmp;
        // All five slots and the "+n" label are hidden first, then each slot is shown only if its
        // path exists and is non-empty, so stale thumbnails from a reused row disappear.
        holder.binding.ivInspectionProof0.setVisibility(View.GONE);
        holder.binding.ivInspectionProof1.setVisibility(View.GONE);
        holder.binding.ivInspectionProof2.setVisibility(View.GONE);
        holder.binding.ivInspectionProof3.setVisibility(View.GONE);
        holder.binding.ivInspectionProof4.setVisibility(View.GONE);
        holder.binding.tvMorePhotos.setVisibility(View.GONE);

        // An empty path leaves its slot hidden, but later slots are still tried.
        if (viChecklistItem.viPhotoPaths.get(0).length() > 0) {
          viPhotoPaths = viChecklistItem.viPhotoPaths;
          String imagePath = (String) viPhotoPaths.get(0);
          holder.binding.ivInspectionProof0.setVisibility(View.VISIBLE);
          bmp = BitmapFactory.decodeFile(imagePath);
          holder.binding.ivInspectionProof0.setImageBitmap(bmp);
        }

        if (viChecklistItem.viPhotoPaths.get(1).length() > 0) {
          viPhotoPaths = viChecklistItem.viPhotoPaths;
          String imagePath = (String) viPhotoPaths.get(1);
          holder.binding.ivInspectionProof1.setVisibility(View.VISIBLE);
          bmp = BitmapFactory.decodeFile(imagePath);
          holder.binding.ivInspectionProof1.setImageBitmap(bmp);
        }

        if (viChecklistItem.viPhotoPaths.get(2).length() > 0) {
          viPhotoPaths = viChecklistItem.viPhotoPaths;
          String s = (String) viPhotoPaths.get(2);
          holder.binding.ivInspectionProof2.setVisibility(View.VISIBLE);
          bmp = BitmapFactory.decodeFile(s);
          holder.binding.ivInspectionProof2.setImageBitmap(bmp);
        }

        if (viChecklistItem.viPhotoPaths.get(3).length() > 0) {
          viPhotoPaths = viChecklistItem.viPhotoPaths;
          String s = (String) viPhotoPaths.get(3);
          holder.binding.ivInspectionProof3.setVisibility(View.VISIBLE);
          bmp = BitmapFactory.decodeFile(s);
          holder.binding.ivInspectionProof3.setImageBitmap(bmp);
        }

        if (viChecklistItem.viPhotoPaths.get(4).length() > 0) {
          viPhotoPaths = viChecklistItem.viPhotoPaths;
          String s = (String) viPhotoPaths.get(4);
          holder.binding.ivInspectionProof4.setVisibility(View.VISIBLE);
          bmp = BitmapFactory.decodeFile(s);
          holder.binding.ivInspectionProof4.setImageBitmap(bmp);
        }

        // Only reached when all five lookups succeed; seven photos give "+ 2", while exactly five
        // show no label.
        if (viChecklistItem.viPhotoPaths.size() >= 6) {
          String moreItem = "+ " + (viChecklistItem.viPhotoPaths.size() - 5);
          holder.binding.tvMorePhotos.setText(moreItem);
          holder.binding.tvMorePhotos.setVisibility(View.VISIBLE);
        }

      } catch (Exception e) {
        Log.d("VIReviewAdapter",
          new StringBuilder("Image array out of bounds for ")
          .append(viChecklistItem.checklistItemName).toString()
        );
      }
    } else {
      holder.binding.clExpandableImages.setVisibility(View.GONE);
    }

    // An empty note hides the notes view entirely.
    if (viChecklistItem.note.length() > 0) {
      holder.binding.tvNotesReview.setVisibility(View.VISIBLE);
      holder.binding.tvNotesReview.setText(viChecklistItem.note);
    } else {
      holder.binding.tvNotesReview.setVisibility(View.GONE);
    }

    Context context = holder.binding.getRoot().getContext();

    // Any status other than 0, 1 or 2 leaves the badge and value views as the last bind set them.
    switch (viChecklistItem.status) {
      case 0:
        holder.binding.clItemStatus.setVisibility(View.GONE);
        holder.binding.tvReviewChecklistItemValue.setVisibility(View.GONE);
        break;

      case 1:
        holder.binding.clItemStatus.
          setBackground(ContextCompat.getDrawable(context, R.drawable.vi_status_pass));

        // For pass_fail fields the badge shows pass; for other field types the badge is hidden and
        // the entered value is shown instead.
        if (kotlin.jvm.internal.Intrinsics.areEqual(viChecklistItem.fieldType, "pass_fail")) {
          holder.binding.clItemStatus.setVisibility(View.VISIBLE);
          holder.binding.tvReviewChecklistItemValue.setVisibility(View.GONE);
          holder.binding.tvItemStatus.setText(context.getString(R.string.pass));
        } else {
          holder.binding.clItemStatus.setVisibility(View.GONE);
          holder.binding.tvReviewChecklistItemValue.setVisibility(View.VISIBLE);
          holder.binding.tvReviewChecklistItemValue.setText(viChecklistItem.value);
        }
        // Set in both branches, including when the badge was hidden above.
        holder.binding.tvItemStatus.
          setTextColor(ContextCompat.getColor(context, R.color.vi_check_passed_text_color));

        holder.binding.ivItemStatus.
          setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pass_icon_mini));
        break;

      case 2:
        holder.binding.clItemStatus.
          setBackground(ContextCompat.getDrawable(context, R.drawable.vi_status_fail));
        // Fail always uses the badge and never the value, whatever the field type.
        holder.binding.clItemStatus.setVisibility(View.VISIBLE);
        holder.binding.tvReviewChecklistItemValue.setVisibility(View.GONE);

        holder.binding.tvItemStatus.
          setText(context.getString(R.string.fail));

        holder.binding.tvItemStatus.
          setTextColor(ContextCompat.getColor(context, R.color.vi_check_failed_text_color));

        holder.binding.ivItemStatus.
          setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fail_icon_mini));
        break;
    }
  }
}
