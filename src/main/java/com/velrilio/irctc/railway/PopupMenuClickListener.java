/*
 * On click, shows the train sort menu in a popup anchored to the clicked view. Menu item clicks go
 * to the task's outer activity, which is registered before the menu is inflated and shown.
 */
package com.velrilio.irctc.railway;

import android.view.View;

/** Opens a popup menu anchored to the clicked view. */
final class PopupMenuClickListener implements View.OnClickListener {

    final Trainresult.SearchTrainsTask owner;

    PopupMenuClickListener(Trainresult.SearchTrainsTask task) {
        this.owner = task;
    }

    @Override
    public final void onClick(View v) {
        androidx.appcompat.widget.PopupMenu popup;
        popup = new androidx.appcompat.widget.PopupMenu(owner.outer, v);
        popup.setOnMenuItemClickListener(owner.outer);
        popup.inflate(R.menu.train_sort_menu);
        popup.show();
    }
}
