package de.melsarel.app.free;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.melsarel.news.News;

import java.util.ArrayList;

/**
 * Shows each news item as a date line and a name line. An item that has already been read gets the
 * grey row layout.
 */
public class NewsListAdapter extends ArrayAdapter<News> {

    private ArrayList<News> items;

    public NewsListAdapter(Context context, int textViewResourceId, ArrayList<News> items) {
        super(context, textViewResourceId, items);
        this.items = items;
    }

    // Two kinds of rows, unread and read: the list recycles a row only for an item of its kind.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        News n = items.get(position);
        return (n != null && n.getNewsHasAlreadyRead()) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        News n = items.get(position);
        // The read or unread layout is chosen when a new row is inflated. A recycled convertView
        // is of the item's own kind (getItemViewType), so its layout fits.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // wenn die News schon gelesen wurde, dann grau ansonsten normal
            if (n != null) {
            	if (n.getNewsHasAlreadyRead()) {
		            v = vi.inflate(R.layout.row_grey_ohne_bild, null);
				} else {
		            v = vi.inflate(R.layout.row_ohne_bild, null);
				}
            } else {
            	v = vi.inflate(R.layout.row_ohne_bild, null);
            }
        }
        // For a null item, the row keeps whatever texts it already holds.
        if (n != null) {
        	String textNewsVom = getContext().getResources().getString(R.string.textNewsVom);
        	TextView tt = (TextView) v.findViewById(R.id.toptext);
        	TextView bt = (TextView) v.findViewById(R.id.bottomtext);
        	if (tt != null) {
              tt.setText(textNewsVom + " " + n.getDatum());
        	}
        	if (bt != null) {
        		// Concatenating with "" shows a null name as "null" instead of throwing.
        		bt.setText("" + n.getName());
        	}
        }
        return v;
    }
    
}
