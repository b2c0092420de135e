/*
 * Holds the views of a job card as public final fields: address, delivery or collection title,
 * HTML icon text, the top card container, status, reference and time frame. A concrete subclass
 * finds and casts the views, and the constructor stores the ones callers use. No inflate method is
 * declared here, so bindings are built through the subclass.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class JobCardBaseBinding extends BindingBase {

    public final TextView addressContent;

    public final TextView deliveryCollectionTitle;

    public final TextView htmlIcons;

    public final ConstraintLayout jobTopCard;

    public final TextView jobStatus;

    public final TextView reference;

    public final TextView timeFrame;

    /**
     * jobBottomCard and ivAddress are accepted but not stored, so they can be reached only through
     * the view hierarchy.
     */
    public JobCardBaseBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout jobBottomCard, ConstraintLayout jobTopCard, ImageView ivAddress, TextView addressContent, TextView deliveryCollectionTitle, TextView htmlIcons, TextView jobStatus, TextView reference, TextView timeFrame) {
        super(bindingComponent, root, localFieldCount);
        this.jobTopCard = jobTopCard;
        this.addressContent = addressContent;
        this.deliveryCollectionTitle = deliveryCollectionTitle;
        this.htmlIcons = htmlIcons;
        this.jobStatus = jobStatus;
        this.reference = reference;
        this.timeFrame = timeFrame;
    }

    /**
     * Constant zero, not read anywhere in this class.
     */
    public static final int layoutId = 0;

}
