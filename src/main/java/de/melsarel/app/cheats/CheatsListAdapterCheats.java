/*
 * Renders each Cheat as a list row, reusing a recycled row or inflating a new one, then filling in
 * the title, a "platform - game" line and an optional icon. The cheat itself appears in one of two
 * ways. With a button type above zero, the comma-separated cheat string is split into tokens, each
 * token is mapped onto a drawable name, and one ImageView per token is added to the row's button
 * layout. Otherwise the cheat is shown as plain text behind a localized label.
 */
package de.melsarel.app.cheats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.melsarel.app.free.R;

import java.util.ArrayList;

public class CheatsListAdapterCheats extends ArrayAdapter<Cheat> {

	/**
	 * Same list reference given to the superclass; getView indexes it directly by position.
	 */
	private ArrayList<Cheat> items;
	/**
	 * Used to construct the per-button ImageViews created in getView.
	 */
	private Context context;

	public CheatsListAdapterCheats(Context context, int textViewResourceId, ArrayList<Cheat> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as is; a new one is inflated only when none is passed, without
		// a parent.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.cheat_liste_row2, null);
		}
		// If the item is null the row is returned unchanged, so a recycled row keeps the previous
		// item's contents.
		final Cheat c = items.get(position);
		if (c != null) {
			 // Localized label, used only as the prefix in the plain-text branch.
			 String textCheat = getContext().getResources().getString(R.string.textCheat);
			 ImageView imageView1 = (ImageView) v.findViewById(R.id.icon);
			 TextView tt = (TextView) v.findViewById(R.id.toptext);
			 TextView tt1 = (TextView) v.findViewById(R.id.toptextPlattformSpiel);
			 TextView bt = (TextView) v.findViewById(R.id.bottomtext);
			 LinearLayout cheatButtonLayout = (LinearLayout) v.findViewById(R.id.cheatButtonLayout);
			
			 if (c.getName() != null && tt != null) {
				  tt.setText(c.getName());	
			 }
			 // Written only when both names are present; platform "P" and game "G" give "P - G".
			 if (c.getPlattformName() != null && c.getSpielName() != null && tt1 != null) {
				  tt1.setText(c.getPlattformName() + " - " + c.getSpielName());	
			 }
			 if (c.getCheat() != null && bt != null) {
				// A positive button type marks a console cheat drawn as button images instead of
				// text.
				if (c.getButtonType() >0) {
                    bt.setVisibility(View.GONE);
					/** wir haben ein Konsolen-Cheat **/
					String[] CheatButtons = c.getCheat().trim().split(",");
					// Recycled rows still hold the previous cheat's button images, so they are
					// cleared before new ones are added.
					cheatButtonLayout.removeAllViews();
				    for (int i = 0; i < CheatButtons.length; i++) {
				    	ImageView tmpImage = new ImageView(context);
				    	String tmpButtonName = CheatButtons[i].trim();
				    	// Tastennamen auf die Namen der Button-Grafiken abbilden
				    	if (tmpButtonName.indexOf("Oben") > -1)  {
				    		tmpButtonName = tmpButtonName.replace("Oben", "hoch");
				    	}
				    	if (tmpButtonName.indexOf("oben") > -1)  {
				    		tmpButtonName = tmpButtonName.replace("oben", "hoch");
				    	}
				    	if(tmpButtonName.indexOf("Unten") > -1)  {
				    		tmpButtonName = tmpButtonName.replace("Unten", "runter");
				    	}
				    	if(tmpButtonName.indexOf("unten") > -1)  {
				    		tmpButtonName = tmpButtonName.replace("unten", "runter");
				    	}
				    	if(tmpButtonName.indexOf("X") > -1)  {
				    		tmpButtonName = tmpButtonName.replace("X", "kreuz");
				    	}
				    	if(tmpButtonName.indexOf("x") > -1)  {
				    		tmpButtonName = tmpButtonName.replace("x", "kreuz");
				    	}
				    	// This runs after the Oben/oben mapping, so "Oben" is already "hoch" and
				    	// does not turn into "kreisben"; "kreuz" from the X step contains no "O"
				    	// either.
				    	if(tmpButtonName.indexOf("O") > -1)  {
				    		tmpButtonName = tmpButtonName.replace("O", "kreis");
				    	}
				    	if(tmpButtonName.indexOf("Viereck") > -1)  {
				    		tmpButtonName = tmpButtonName.replace("Viereck", "quadrat");
				    	}
				    	if(tmpButtonName.indexOf("viereck") > -1)  {
				    		tmpButtonName = tmpButtonName.replace("viereck", "quadrat");
				    	}
				    	
				        // Type 1 set: the four directions, four shape buttons and r1, r2, l1, l2,
				        // matched ignoring case. An unmatched token still adds an ImageView with
				        // no image.
				        if (c.getButtonType() == 1) {
				        	if (tmpButtonName.equalsIgnoreCase("rechts"))  {
				        		tmpImage.setImageResource(R.drawable.bt1_rechts);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("links"))  {
				        		tmpImage.setImageResource(R.drawable.bt1_links);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("hoch"))  {
				        		tmpImage.setImageResource(R.drawable.bt1_hoch);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("runter"))  {
				        		tmpImage.setImageResource(R.drawable.bt1_runter);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("dreieck"))  {
				        		tmpImage.setImageResource(R.drawable.bt1_dreieck);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("quadrat"))  {
				        		tmpImage.setImageResource(R.drawable.bt1_quadrat);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("kreis"))  {
				        		tmpImage.setImageResource(R.drawable.bt1_kreis);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("kreuz"))  {
				        		tmpImage.setImageResource(R.drawable.bt1_kreuz);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("r1"))  {
				        		tmpImage.setImageResource(R.drawable.bt1_r1);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("r2"))  {
				        		tmpImage.setImageResource(R.drawable.bt1_r2);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("l1"))  {
				        		tmpImage.setImageResource(R.drawable.bt1_l1);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("l2"))  {
				        		tmpImage.setImageResource(R.drawable.bt1_l2);
				        	}
				        	
				        	if ( tmpImage != null ) {
				        		// Fixes each button image at 25 pixels high.
				        		tmpImage.setMinimumHeight(25);
				        		tmpImage.setMaxHeight(25);
				        		cheatButtonLayout.addView(tmpImage);	
				        	} 
				        } else 	if (c.getButtonType() == 2) {
				        	if (tmpButtonName.equalsIgnoreCase("rechts"))  {
				        		tmpImage.setImageResource(R.drawable.bt2_rechts);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("links"))  {
				        		tmpImage.setImageResource(R.drawable.bt2_links);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("hoch"))  {
				        		tmpImage.setImageResource(R.drawable.bt2_hoch);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("runter"))  {
				        		tmpImage.setImageResource(R.drawable.bt2_runter);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("kreuz"))  {
				        		tmpImage.setImageResource(R.drawable.bt2_kreuz);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("a"))  {
				        		tmpImage.setImageResource(R.drawable.bt2_a);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("b"))  {
				        		tmpImage.setImageResource(R.drawable.bt2_b);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("y"))  {
				        		tmpImage.setImageResource(R.drawable.bt2_y);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("lb"))  {
				        		tmpImage.setImageResource(R.drawable.bt2_lb);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("lt"))  {
				        		tmpImage.setImageResource(R.drawable.bt2_lt);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("rb"))  {
				        		tmpImage.setImageResource(R.drawable.bt2_rb);
				        	} else 	if (tmpButtonName.equalsIgnoreCase("rt"))  {
				        		tmpImage.setImageResource(R.drawable.bt2_rt);
				        	} 
				        	if ( tmpImage != null ) {
				        		tmpImage.setMinimumHeight(25);
				        		tmpImage.setMaxHeight(25);
				        		cheatButtonLayout.addView(tmpImage);	
				        	}
				        } 
				    }
				    // Shown even when no images were added, for example for a button type above 2.
				    cheatButtonLayout.setVisibility(View.VISIBLE);
				 }  else {
				    /** kein Konsolen-Cheat **/
					cheatButtonLayout.setVisibility(View.GONE);
					bt.setVisibility(View.VISIBLE);
				 	bt.setText(textCheat + ": " + c.getCheat());
				 }
			 }
			 // The icon is set only when a drawable exists; otherwise a recycled row keeps its
			 // earlier icon.
			 if (c.getBild() != null && imageView1 != null) {
				  imageView1.setImageDrawable(c.getBild());
			 }
		}
		return v;
	}
	
	static class ViewHolder {	
		ImageView image;      
		TextView txtContent;
	}

}
