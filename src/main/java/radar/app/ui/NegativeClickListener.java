/*
 * Handles a dialog button by cancelling the dialog, which dismisses it and runs any cancel
 * listener the dialog has.
 */
package radar.app.ui;

import android.content.DialogInterface;

import com.welbevio.snowradar.MainActivity;

/**
 * Cancel of the tile download dialog: closes it.
 */
public class NegativeClickListener implements DialogInterface.OnClickListener {
    public MainActivity activity;

    public NegativeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
