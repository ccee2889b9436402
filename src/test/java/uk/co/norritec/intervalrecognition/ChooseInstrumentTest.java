/*
 * Drives ChooseInstrument under Robolectric through its two-level list. The top list has 18
 * entries; the first two return a sampled instrument at once, and each family after them opens an
 * 8-entry list. An instrument's result is its family times 8 plus its position, with
 * audioInstrument false. Back steps from a family to the top list, and a second Back cancels.
 */
package uk.co.norritec.intervalrecognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseInstrumentTest {

	private ChooseInstrument start() {
		Intent i = new Intent().putExtra("instrumentType", (byte) 0);
		return Robolectric.buildActivity(ChooseInstrument.class, i).setup().get();
	}

	private ListView list(Activity a) {
		ViewGroup content = a.findViewById(android.R.id.content);
		// The list is the second child of the screen's top layout.
		return (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
	}

	private void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void familyThenInstrumentReturnsItsProgram() {
		ChooseInstrument a = start();
		ListView lv = list(a);
		assertEquals(18, lv.getCount());
		// Position 5 is family 3, after the two sampled entries. Tapping it swaps the same
		// ListView to that family's instruments.
		shadowOf(lv).performItemClick(2 + 3);	// the guitar family, after the two sampled entries
		assertEquals("Acoustic Guitar (nylon)", lv.getItemAtPosition(0));
		shadowOf(lv).performItemClick(5);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		// Family 3, instrument 5 gives 3 * 8 + 5 = 29.
		assertEquals(3 * 8 + 5, r.getByteExtra("instrument", (byte) -1));
		assertFalse(r.getBooleanExtra("audioInstrument", true));
	}

	@Test
	public void sampledEntryReturnsAnAudioInstrument() {
		ChooseInstrument a = start();
		shadowOf(list(a)).performItemClick(1);
		Intent r = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(1, r.getByteExtra("instrument", (byte) -1));
		assertTrue(r.getBooleanExtra("audioInstrument", false));
	}

	@Test
	public void backReturnsToFamiliesThenCancels() {
		ChooseInstrument a = start();
		ListView lv = list(a);
		shadowOf(lv).performItemClick(2);
		assertEquals(8, lv.getCount());
		back(a);
		lv = list(a);
		assertEquals(18, lv.getCount());
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}
}
