package com.brivavan.promotion.bean;

import com.brivavan.promotion.data.GameList;
import com.brivavan.promotion.data.GamePromote;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Picks, from the promotions and the game list, the images the promotion system shows.
 */
public class PromoteData {

	/** The image names of the promotions, then of the listed games, each once. */
	public String[] pickPomoteData(GamePromote[] promotes, GameList[] games) {
		Set<String> names = new LinkedHashSet<String>();
		for (GamePromote p : promotes) {
			names.add(p.img);
		}
		for (GameList g : games) {
			names.add(g.img);
		}
		return names.toArray(new String[names.size()]);
	}
}
