/*
 * Click handler for a PopupDialog's second positive button: it reports through the dialog's
 * positiveListener when one is set, then dismisses the dialog.
 */
package com.letv.router.dialog;

import android.view.View;

/**
 * 
* ClassName: PopupSinglePositiveClickListener 
* Description: click on the second positive button 
 */
class PopupSinglePositiveClickListener implements View.OnClickListener {
    PopupDialog owner = null;

    PopupSinglePositiveClickListener(PopupDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Shares positiveListener with the first positive button, so both report the same way,
        // with this dialog and which 0.
        if (owner.positiveListener != null)
            owner.positiveListener.onClick(owner.self, 0);
        // Dismissal runs even when no listener is set, so this button always closes the dialog.
        owner.self.dismiss();
    }
}
