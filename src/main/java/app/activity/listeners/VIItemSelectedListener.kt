/*
 * Filters the activity's list by the spinner's chosen text, with the first entry clearing the
 * filter.
 */
package app.activity.listeners

import android.util.Log
import android.view.View
import android.widget.AdapterView
import com.sollavik.app.activity.VIActivity

class VIItemSelectedListener(val viActivity: VIActivity) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Needs a non-null parent whose items are Strings; otherwise the cast throws.
        val item = parent?.getItemAtPosition(position) as String
        Log.v(VIActivity.TAG, "onItemSelected: $item")
        if (position == 0) viActivity.viAdapter.filter(null) else viActivity.viAdapter.filter(item)

    }

    /**
     * Leaves the current filter as it is.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
