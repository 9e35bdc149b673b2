package com.imosys.imotracking;

import android.content.Context;

/**
 * Stand-in for the IMO tracking SDK (tracking services are not rebuilt here): it tracks nothing.
 */
public class ImoTrackingSdk {

	public static void init(Context context) {
	}
}
