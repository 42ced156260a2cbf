/*
 * Keeps PlayHistoryActivity's selectedItems in step with the edit-mode checkboxes. Each box's tag
 * must hold the PlayHistory it stands for.
 */
package com.melmevex.gwifi.functions.temp;

import android.widget.CompoundButton;

import com.melmevex.gwifi.domain.PlayHistory;

/**
 * A record's checkbox in edit mode: the record (the box's tag) joins or leaves the selection, and
 * delete is enabled while something is selected.
 */
class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
	final PlayHistoryActivity activity;

	ItemCheckListener(PlayHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		PlayHistory history = (PlayHistory) buttonView.getTag();
		if (isChecked) {
			// The contains check means checking the same record again never adds it a second time.
			if (!activity.selectedItems.contains(history)) {
				activity.selectedItems.add(history);
			}
		} else {
			// remove matches by equals and drops one matching record; an unchecked record that
			// isn't in the list changes nothing.
			activity.selectedItems.remove(history);
		}
		// Re-evaluated on every change, so unchecking the last record disables delete.
		activity.deleteButton.setEnabled(activity.selectedItems.size() > 0);
	}
}
