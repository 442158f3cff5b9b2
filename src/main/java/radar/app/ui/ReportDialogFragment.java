/*
 * Builds the report dialog from its argument bundle. Four string values are copied into their
 * TextViews. An image value starting with "http" is fetched into the image view through one static
 * ImageLoader. That loader is made on the first such dialog and reused afterwards, so all dialogs
 * share its threads and cache.
 */
package radar.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.radar.core.ImageLoader;

import com.welbevio.snowradar.R;

/**
 * The dialog of a tapped report marker: the report's text, user, username, time and image.
 */
public class ReportDialogFragment extends DialogFragment {
    public static Context appContext;
    // One loader for all report dialogs, so its threads and cache are shared.
    static ImageLoader imageLoader;

    // Makes a report field fit to show: null gives "", HTML entities are decoded.
    public static String formatText(String text) {
        // A missing field shows as empty text. Entities are decoded and markup dropped, so "Snow
        // &amp; more snow" becomes "Snow & more snow".
        if (text == null) return "";
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.report_dialog, container, false);
        // The fragment must have been given its arguments; a missing key only gives null text.
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.reporttext)).setText(args.getString("report"));
        ((TextView) view.findViewById(R.id.reportuser)).setText(args.getString("user"));
        ((TextView) view.findViewById(R.id.reportusername)).setText(args.getString("username"));
        ((TextView) view.findViewById(R.id.reporttime)).setText(args.getString("time"));
        String image = args.getString("image");
        // Other values, such as a missing image, leave the image view as inflated.
        if (image != null && image.startsWith("http")) {
            ImageView imageView = (ImageView) view.findViewById(R.id.reportimage);
            if (imageLoader == null) imageLoader = new ImageLoader(appContext);
            ImageLoader loader = imageLoader;
            // Recorded before submitting, because the task returns at once unless the view maps to
            // this url.
            loader.imageViews.put(imageView, image);
            loader.executorService.submit(loader.new ImageLoadTask(loader.new ImageRequest(image, imageView)));
        }
        return view;
    }
}
