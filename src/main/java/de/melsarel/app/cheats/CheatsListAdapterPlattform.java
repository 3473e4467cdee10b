/*
 * Turns each Plattform of the list into one cheat_liste_row showing its image, name and
 * description. A row the ListView hands back for reuse is refilled in place; a new one is inflated
 * only when none is given.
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
 * Row adapter for Plattform items: image, name and description in a cheat_liste_row.
 */
public class CheatsListAdapterPlattform extends ArrayAdapter<Plattform> {

	/**
	 * The same list object given to super, so the adapter's count and the get(position) lookup
	 * here always see the same entries.
	 */
	private ArrayList<Plattform> items;

	public CheatsListAdapterPlattform(Context context, int textViewResourceId, ArrayList<Plattform> items) {
		super(context, textViewResourceId, items);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// convertView is null on first draw. A recycled row already holds icon, toptext and
		// bottomtext, so only their contents are set below.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.cheat_liste_row, null);
		}
		Plattform p = items.get(position);
		// A null entry sets no fields, so the row keeps whatever it was inflated or recycled with.
		if (p != null) {
			((ImageView) v.findViewById(R.id.icon)).setImageDrawable(p.getBild());
			((TextView) v.findViewById(R.id.toptext)).setText(p.getName());
			((TextView) v.findViewById(R.id.bottomtext)).setText(p.getDescription());
		}
		return v;
	}
}
