/*
 * Handles a dialog button by passing the activity given at construction to
 * MainActivity.downloadTiles; which button was pressed is not checked.
 */
package radar.app.ui;

import android.content.DialogInterface;

import com.welbevio.snowradar.MainActivity;

/**
 * OK of the tile download dialog: starts the download.
 */
public class PositiveClickListener implements DialogInterface.OnClickListener {
    public MainActivity activity;

    public PositiveClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.downloadTiles(activity);
    }
}
