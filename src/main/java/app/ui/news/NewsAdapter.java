/*
 * Feeds the news list from a list of string maps, one per entry, reading each map's headline,
 * image and id keys. getView sets the headline text and, when the image value starts with http,
 * records the URL against the row's ImageView in the adapter's ImageLoader. A bitmap already in
 * the loader's memory cache is shown at once; otherwise a load task is submitted to the loader's
 * executor and a placeholder shows meanwhile.
 */
package app.ui.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.radar.core.ImageLoader;
import app.radar.core.BitmapCache;

import com.welbevio.snowradar.R;

import java.util.ArrayList;
import java.util.HashMap;

//---------------------------------------------------------
// News Adapter
//---------------------------------------------------------

public class NewsAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<NewsAdapter> entries;
    public ArrayList<HashMap<String, String>> items;

    public NewsAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        // Each adapter builds its own ImageLoader, whose cache and executor then serve every row
        // of this list.
        this.imageLoader = new ImageLoader(context);
        this.items = data;
    }

    public ImageLoader imageLoader;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A layout is inflated only when no recycled row is offered; the headline is set on every
        // call, but the image only for http URLs, so other rows keep whatever image their recycled
        // view last showed.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.news_list_item, null);
        }

        HashMap<String, String> resultp;

        resultp = items.get(position);

        String item = resultp.get("headline");
        String image = resultp.get("image");
        String id = resultp.get("id");

        Log.e("na", item);
        Log.e("na", id);

        ImageView thumb_image = (ImageView) convertView.findViewById(R.id.newsimage);

        if (image != null && image.startsWith("http")) {
            ImageLoader loader = imageLoader;
            // Records the URL this view now stands for, replacing any URL an earlier row put there
            // for the same view.
            loader.imageViews.put(thumb_image, image);

            // look the bitmap up in the memory cache first
            BitmapCache cache = loader.memoryCache;
            Bitmap bitmap = null;
            try {
                // If the cache's map is null, the NullPointerException is caught and bitmap stays
                // null, so the row falls back to a background load.
                if (cache.bitmaps.containsKey(image))
                    bitmap = cache.bitmaps.get(image);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (bitmap != null) {
                thumb_image.setImageBitmap(bitmap);
            } else {
                // queue a background load and show a placeholder meanwhile
                ImageLoader.ImageRequest request = loader.new ImageRequest(image, thumb_image);
                loader.executorService.submit(loader.new ImageLoadTask(request));
                thumb_image.setImageResource(R.drawable.ic_action_remove);
            }
            Log.e("loading", image);
        }

        TextView newsItem = (TextView) convertView.findViewById(R.id.newsheadline);

        newsItem.setText(item);

        return convertView;
    }
}
//---------------------------------------------------------
