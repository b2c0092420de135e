/*
 * Restyles the radio buttons of a checklist group whenever the selection changes, copies the
 * chosen button's label into the activity's item copy, and asks the activity to refresh its
 * buttons.
 */
package app.activity.listeners

import android.graphics.Typeface
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.sollavik.app.R
import com.sollavik.app.activity.VIChecklistItemActivity

class ChecklistRadioListener(val activity: VIChecklistItemActivity) :
    RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(
        group: RadioGroup,
        checkedId: Int
    ) {
        // This runs on every change, including a cleared group (checkedId -1). In that case no
        // button matches, all buttons are shown as unselected and no value is stored.
        activity.viChecklistItemCopy.status = 1
        for (i in 0 until group.childCount) {
            // Every child of the group must be a RadioButton, or the cast throws.
            val radioButton = group.getChildAt(i) as RadioButton
            if (radioButton.id == checkedId) {
                radioButton.setTextColor(
                    ContextCompat.getColor(
                        activity, R.color.dynamic_white_black
                    )
                )
                radioButton.setTypeface(null, Typeface.BOLD)
                val value = radioButton.text.toString()
                // The stored value is the button's visible text, not its id.
                activity.viChecklistItemCopy.setValue(value)
                // Update button states when selection changes
                activity.updateButtonStates()
            } else {
                radioButton.setTextColor(
                    ContextCompat.getColor(
                        activity, R.color.dynamic_text_color
                    )
                )
                radioButton.setTypeface(null, Typeface.NORMAL)
            }
        }
    }
}
