/*
 * Checks ChooseIntervals under Robolectric for each item type. start hands in a selectWhat with
 * its array under the matching key, checks reads the list's checked states, and click presses a
 * button by its label. The tests cover the octave and transpose buttons, Select all and Select
 * none, the refusal of OK with nothing checked, and the help dialog's page. restoredHelp and
 * helpView are package-level static methods, so ChooseIntervalParamsTest uses them too.
 */
package uk.co.norritec.intervalrecognition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ChooseIntervalsTest {
	/**
	 * Same order as MainActivity's useItemsKeys, indexed by selectWhat.
	 */
	private static final String[] KEYS = {"useIntervals", "useNotes", "useScales", "useChords"};

	static ChooseIntervals start(int selectWhat, boolean[] items) {
		Intent i = new Intent().putExtra("selectWhat", selectWhat).putExtra(KEYS[selectWhat], items);
		return Robolectric.buildActivity(ChooseIntervals.class, i).setup().get();
	}

	private static ListView list(Activity a) {
		ViewGroup content = a.findViewById(android.R.id.content);
		ViewGroup top = (ViewGroup) content.getChildAt(0);
		// The list is the last child of the top layout, because the number of button rows above it
		// depends on the item type.
		return (ListView) top.getChildAt(top.getChildCount() - 1);
	}

	private static void click(Activity a, int text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
		((Button) found.get(0)).performClick();
	}

	static boolean[] checks(Activity a) {
		ListView lv = list(a);
		boolean[] b = new boolean[lv.getCount()];
		for (int i = 0; i < b.length; i++)
			b[i] = lv.isItemChecked(i);
		return b;
	}

	/**
	 * For example, first(25, 3) gives 25 flags with positions 0, 1 and 2 set.
	 */
	private static boolean[] first(int n, int on) {
		boolean[] b = new boolean[n];
		for (int i = 0; i < on; i++)
			b[i] = true;
		return b;
	}

	@Test
	public void octaveTogglesAndOkReturnTheIntervals() {
		ChooseIntervals a = start(0, first(25, 3));
		assertArrayEquals(first(25, 3), checks(a));
		click(a, R.string.cieSelect2ndOctave);
		// Selecting the 2nd octave sets positions 13 to 24 and keeps the first three.
		for (int i = 13; i < 25; i++)
			assertTrue(checks(a)[i]);
		click(a, R.string.cieDeselect2ndOctave);
		assertArrayEquals(first(25, 3), checks(a));
		// first(25, 13) is the whole first octave, positions 0 to 12.
		click(a, R.string.cieSelect1stOctave);
		assertArrayEquals(first(25, 13), checks(a));
		shadowOf(a).clickMenuItem(R.id.ok);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals(0, r.getIntExtra("selectWhat", -1));
		assertArrayEquals(first(25, 13), r.getBooleanArrayExtra("useItems"));
	}

	@Test
	public void notesTransposeAndSelectAllOrNone() {
		boolean[] notes = first(12, 1);
		notes[11] = true;
		ChooseIntervals a = start(1, notes);
		click(a, R.string.cieTransposeUp);	// C and B -> C# and C
		assertArrayEquals(first(12, 2), checks(a));
		// Transposing down rotates the other way, so C# and C go back to C and B.
		click(a, R.string.cieTransposeDown);
		assertArrayEquals(notes, checks(a));
		click(a, R.string.cieSelectAll);
		assertArrayEquals(first(12, 12), checks(a));
		click(a, R.string.cieSelectNone);
		assertArrayEquals(new boolean[12], checks(a));
	}

	@Test
	public void okWithNothingCheckedWarnsAndStays() {
		// Uses chords, with 9 entries and one set. After Select none, OK must warn with a toast
		// and keep the screen open.
		ChooseIntervals a = start(3, first(9, 1));
		click(a, R.string.cieSelectNone);
		shadowOf(a).clickMenuItem(R.id.ok);
		assertEquals(a.getString(R.string.cieAtLest1Item), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void helpOpensItsPageEachTimeAndWhenTheScreenIsMadeAgain() {
		String page = "file:///android_asset/selectIntervalsEtc.html";
		ChooseIntervals a = start(2, first(12, 1));
		shadowOf(a).clickMenuItem(R.id.help);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(page, shadowOf(helpView(d)).getLastLoadedUrl());
		helpView(d).loadUrl("file:///android_asset/options.html");	// a link followed in the help
		d.dismiss();
		// Reopening help must load the start page again, not the page left by the followed link.
		shadowOf(a).clickMenuItem(R.id.help);
		assertEquals(page, shadowOf(helpView(ShadowDialog.getLatestDialog())).getLastLoadedUrl());
		assertEquals(page, shadowOf(helpView(restoredHelp(start(2, first(12, 1))))).getLastLoadedUrl());
	}

	// Android shows a help dialog that was showing again when it makes the screen anew, as here;
	// Robolectric's recreate does not
	static Dialog restoredHelp(Activity a) {
		// Builds the help dialog through the activity's dialog hook with id 1, then prepares and
		// shows it, as is done for a managed dialog that was showing.
		Dialog d = ReflectionHelpers.callInstanceMethod(a, "onCreateDialog", ClassParameter.from(int.class, 1));
		ReflectionHelpers.callInstanceMethod(Activity.class, a, "onPrepareDialog", ClassParameter.from(int.class, 1), ClassParameter.from(Dialog.class, d));
		d.show();
		return d;
	}

	static WebView helpView(Dialog d) {
		// Fails at once if the dialog is not on screen. Its WebView is the first child of the
		// content view.
		assertTrue(d.isShowing());
		ViewGroup content = d.findViewById(android.R.id.content);
		return (WebView) content.getChildAt(0);
	}
}
