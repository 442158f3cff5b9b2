/*
 * Shows the news as a list dialog. onCreateView inflates the list layout and fills it through a
 * NewsAdapter, using rows that readStories parses from the XML text in MainActivity.newsText.
 * readStories is static and reads only its argument. A null text gives an empty list, and a
 * malformed one gives the items completed before the parse error.
 */
package radar.app.ui;

import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import app.ui.news.NewsAdapter;

import com.welbevio.snowradar.MainActivity;
import com.welbevio.snowradar.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The news dialog: lists the stories of MainActivity.newsText, one row an item.
 */
public class NewsFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.news_dialog, container, false);
        list.setAdapter(new NewsAdapter(getActivity(), readStories(MainActivity.newsText)));
        return list;
    }

    // Each <item> gives a row of its child elements' texts, keyed by element name (id, headline, image).
    public static ArrayList<HashMap<String, String>> readStories(String xml) {
        ArrayList<HashMap<String, String>> stories = new ArrayList<>();
        // No text means no rows, and the parser is never made.
        if (xml == null) return stories;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            HashMap<String, String> story = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Each item start begins a fresh map; an unfinished earlier map is dropped.
                if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    story = new HashMap<>();
                } else if (event == XmlPullParser.START_TAG && story != null) {
                    story.put(parser.getName(), parser.nextText().trim());
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                    // For example, <item><id>2</id><headline>Ice warning</headline></item> adds
                    // the row {id=2, headline=Ice warning}.
                    stories.add(story);
                    story = null;
                }
            }
        } catch (Exception e) {
            // The error is only logged; rows finished before it are still returned.
            Log.d("news", e.toString());
        }
        return stories;
    }
}
