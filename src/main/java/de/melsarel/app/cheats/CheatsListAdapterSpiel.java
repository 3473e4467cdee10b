/*
 * Fills cheat_liste_row views with a Spiel's image, name and description, one row per list
 * position. Rows passed back by the ListView are reused and only refilled; a fresh row is inflated
 * when convertView is null.
 */
package de.melsarel.app.cheats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.melsarel.app.free.R;

import java.util.ArrayList;

/**
 * Row adapter for Spiel items: image, name and description in a cheat_liste_row.
 */
public class CheatsListAdapterSpiel extends ArrayAdapter<Spiel> {

	/**
	 * Kept alongside super's copy of the reference, so getView and getCount index the same list.
	 */
	private ArrayList<Spiel> items;

	public CheatsListAdapterSpiel(Context context, int textViewResourceId, ArrayList<Spiel> items) {
		super(context, textViewResourceId, items);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Inflated without a parent, so the row's own layout parameters come from the ListView
		// when it is attached.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.cheat_liste_row, null);
		}
		Spiel s = items.get(position);
		// For a null entry nothing is set, and the row shows its earlier contents.
		if (s != null) {
			((ImageView) v.findViewById(R.id.icon)).setImageDrawable(s.getBild());
			((TextView) v.findViewById(R.id.toptext)).setText(s.getName());
			((TextView) v.findViewById(R.id.bottomtext)).setText(s.getDescription());
		}
		return v;
	}
}
