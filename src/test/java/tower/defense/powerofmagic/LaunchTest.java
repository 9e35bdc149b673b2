/*
 * Starts the game's activity through Robolectric's full setup, walks its decor view tree
 * depth-first into an indented text outline, prints the outline, and checks that it holds a view
 * with the resource entry name "loading" showing the loading string. After each test, reset clears
 * the static Statics.adRemoved flag, so the value does not carry over to later tests in the same
 * JVM.
 */
package tower.defense.powerofmagic;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dreamstudio.epicdefense.Statics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game's activity and prints what its screen shows: its views with their ids, texts and
 * visibility (the game's own GL screens do not draw under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@After
	public void reset() {
		Statics.adRemoved = false;
	}

	@Test
	public void launchAndPrintTheScreen() {
		EpicDefenseActivity a = Robolectric.buildActivity(EpicDefenseActivity.class).setup().get();
		StringBuilder screen = new StringBuilder();
		print(a.getWindow().getDecorView(), "", screen);
		System.out.print(screen);
		// The expected text follows the format print builds: the entry name, a space, then the
		// quoted text.
		assertTrue(screen.toString().contains("loading \"" + a.getString(R.string.loading) + "\""));
	}

	void print(View v, String indent, StringBuilder out) {
		Class<?> c = v.getClass();
		// An anonymous class has an empty simple name, so the walk climbs to the first named
		// superclass.
		while (c.isAnonymousClass())
			c = c.getSuperclass();
		out.append(indent).append(c.getSimpleName());
		// Ids above 0x00ffffff carry a package byte, so they come from resources. NO_ID (-1) and
		// generated ids are at most 0x00ffffff and are skipped, because getResourceEntryName would
		// throw for them.
		if (v.getId() > 0x00ffffff)
			out.append(" ").append(v.getResources().getResourceEntryName(v.getId()));
		if (v instanceof TextView)
			out.append(" \"").append(((TextView) v).getText()).append("\"");
		out.append(v.getVisibility() == View.VISIBLE ? "\n" : v.getVisibility() == View.GONE ? " (gone)\n" : " (invisible)\n");
		// Children of a gone or invisible group are not walked, so a hidden subtree prints as a
		// single line.
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ", out);
	}
}
