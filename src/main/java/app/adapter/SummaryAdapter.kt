/*
 * Shows one card per summary key, with a colored title and one text row per status entry giving
 * its status and whole-number count. onCreateViewHolder inflates the card and stores the parent's
 * context, which onBindViewHolder then uses for colors and for new row views, so binding relies on
 * a prior create. Positions index summaryKeys, but the item count comes from summaries.
 */
package app.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.CardItemBaseBinding
import com.sollavik.app.R
import java.math.BigDecimal
import java.util.Locale

class SummaryAdapter(private val summaries:Map<String, Map<String, Map<String, String>>>,private val summaryKeys:Array<String>,layout_types:Map<String,String>?):RecyclerView.Adapter<SummaryAdapter.SummaryViewHolder>(){
    /**
     * Assigned in onCreateViewHolder; reading it before any holder is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context:Context

    class SummaryViewHolder(val binding:CardItemBaseBinding):RecyclerView.ViewHolder(binding.root){
    }
    override fun onBindViewHolder(holder: SummaryAdapter.SummaryViewHolder, position: Int) {
        holder.binding.titleView.text=summaryKeys[position]
        // Only "All" also gets black text; every other key keeps the layout's text color.
        when(summaryKeys[position]){
            "All"->{
                holder.binding.titleView.setBackgroundColor(ContextCompat.getColor(context,R.color.all_type))
                holder.binding.titleView.setTextColor(ContextCompat.getColor(context,R.color.black))
            }
            "Delivery"->{
                holder.binding.titleView.setBackgroundColor(ContextCompat.getColor(context,R.color.delivery_type))
            }
            "Collection"->{
                holder.binding.titleView.setBackgroundColor(ContextCompat.getColor(context,R.color.collection_type))
            }
            else->{
                holder.binding.titleView.setBackgroundColor(ContextCompat.getColor(context,R.color.light_goldenrod_yellow))
            }
        }
        if(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())==View.LAYOUT_DIRECTION_LTR){
            holder.binding.titleView.textDirection=View.TEXT_DIRECTION_LTR
        }else{
            holder.binding.titleView.textDirection=View.TEXT_DIRECTION_RTL
        }
        // A key missing from summaries gives null here, and the !! below then throws.
        val statusesMap=summaries[summaryKeys[position]]
        // Holders are recycled, so old rows are cleared first; without this, rows from earlier
        // bindings would pile up.
        holder.binding.subItemLayout.removeAllViews()
        statusesMap!!.forEach{entry:Map.Entry<String,Map<String,String>> ->
            val rowView= TextView(context)
            if(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())==View.LAYOUT_DIRECTION_LTR){
                rowView.textDirection=View.TEXT_DIRECTION_LTR
            }else{
                rowView.textDirection=View.TEXT_DIRECTION_RTL
            }
            rowView.textSize=18F
            rowView.setPadding(rowView.paddingLeft,rowView.paddingTop,rowView.paddingRight,18)
            val entryMap=entry.value
            val status=entryMap["status"]
            val count=entryMap["count"]
            // Parsing through BigDecimal accepts counts like "3.0" (shows 3), and toInt truncates
            // "2.7" to 2; a missing count becomes the text "null" and throws
            // NumberFormatException.
            rowView.text="$status : ${BigDecimal(count.toString()).toInt()}"
            holder.binding.subItemLayout.addView(rowView)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SummaryViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = CardItemBaseBinding.inflate(
            layoutInflater,
            parent,
            false
        )
        context=parent.context
        return SummaryViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // This must match summaryKeys' length, or a position can fall outside the array.
        return summaries.size
    }
}
