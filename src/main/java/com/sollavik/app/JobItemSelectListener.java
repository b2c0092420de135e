/*
 * Handles a pick from a job item's choice list: any entry but the last marks the matching job in
 * the activity's jobItems, setting its rejected field to the activity's resetCount and its reason
 * to the picked text, which also becomes searchText, then raises dataChanged and redraws the list.
 * Picking the last entry changes nothing.
 */
package com.sollavik.app;

import android.content.DialogInterface;

import api.LineItem;

public class JobItemSelectListener implements DialogInterface.OnClickListener {
	public final SollavikJobActivity.JobItemHandler.JobItemDialog owner;
	public final CharSequence[] items;
	public final LineItem item;
	
	public JobItemSelectListener(SollavikJobActivity.JobItemHandler.JobItemDialog owner, CharSequence[] items, LineItem item) {
		this.owner = owner;
		this.items = items;
		this.item = item;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which != this.items.length - 1) {
			// Executes when anything but the final item is chosen
			int size = this.owner.parent.activity.jobItems.size();
			
			this.owner.parent.activity.dataChanged = true;
			this.owner.parent.activity.searchText = this.items[which].toString();
			
			// Jobs are matched by itemId rather than by object, and the loop stops at the first
			// match, so only one entry is updated even if ids repeat.
			for (int i = 0; i < size; i++) {
				if (this.owner.parent.activity.jobItems.get(i).itemId.equals(this.item.itemId)) {
					this.owner.parent.activity.jobItems.get(i).rejected = this.owner.parent.activity.resetCount;
					this.owner.parent.activity.jobItems.get(i).reason = this.owner.parent.activity.searchText;
					
					String filter = this.owner.parent.activity.searchField.getText().toString();
					
					// An empty search box rebuilds the whole list; otherwise the adapter's filter
					// is rerun with the box's text.
					if (filter.isEmpty()) {
						this.owner.parent.activity.refreshList();
					} else {
						this.owner.parent.activity.jobItemAdapter.getFilter().filter(filter);
					}
					
					break;
				}
			}
		}
	}
}
