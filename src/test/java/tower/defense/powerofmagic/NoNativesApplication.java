package tower.defense.powerofmagic;

import android.app.Application;

import com.badlogic.gdx.utils.GdxNativesLoader;

/**
 * The tests' application: libgdx 0.9.9 has natives for x86 only, so none is loaded under test.
 */
public class NoNativesApplication extends Application {
	static {
		GdxNativesLoader.disableNativesLoading = true;
	}
}
