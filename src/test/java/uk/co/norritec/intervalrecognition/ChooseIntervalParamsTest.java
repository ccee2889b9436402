/*
 * Checks ChooseIntervalParams under Robolectric. start fills every extra the screen reads, view
 * reads its private widgets by reflection, and shows searches the window for a text. The first
 * test checks that the handed-in values appear, edits a few widgets, presses OK and checks that
 * every value comes back, changed or not. In that result phraseLength returns as newPhraseLength
 * and the velocities return as ints. The other tests check that OK is refused while no phrase
 * rhythm is set, and that help loads its page, also when the dialog is made again.
 */
package uk.co.norritec.intervalrecognition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChooseIntervalParamsTest {

	/**
	 * usePhraseRhythm varies per test because an all-false array makes OK refuse.
	 */
	private static ChooseIntervalParams start(boolean[] usePhraseRhythm) {
		Intent i = new Intent()
				.putExtra("usePhraseRhythm", usePhraseRhythm)
				.putExtra("soundingTranspose", 2)
				.putExtra("bpm", 100)
				.putExtra("bpmRandomRange", 5)
				.putExtra("pauseBetweenNotes", 1)
				.putExtra("msPauseBeforeNextQuestion", 500)
				.putExtra("note1velocity", (byte) 90)
				.putExtra("note2velocity", (byte) 80)
				.putExtra("sampleFade", 100)
				.putExtra("noteRepeat", 2)
				.putExtra("minRootNote", 48)
				.putExtra("maxRootNote", 72)
				.putExtra("phraseLength", 4)
				.putExtra("incorrectAnswerActionChord", 2)
				.putExtra("playCorrectNoise", true);
		return Robolectric.buildActivity(ChooseIntervalParams.class, i).setup().get();
	}

	/**
	 * Generic so that the caller's cast picks the widget type. It fails if the field is renamed.
	 */
	private static <T> T view(Activity a, String field) {
		return ReflectionHelpers.getField(a, field);
	}

	private static boolean shows(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	@Test
	public void showsWhatIsHandedInAndReturnsTheChanges() {
		boolean[] rhythms = {false, false, false, true, true, false, false, false};
		ChooseIntervalParams a = start(rhythms);
		assertTrue(shows(a, "Tempo: 100 bpm"));
		assertTrue(shows(a, "First note volume 90"));
		assertEquals("2", ((Spinner) view(a, "spnSoundingTranspose")).getSelectedItem());
		// The spinners show 48 as C3 and 72 as C5.
		assertEquals("C3", ((Spinner) view(a, "spnMinRoot")).getSelectedItem());
		assertEquals("C5", ((Spinner) view(a, "spnMaxRoot")).getSelectedItem());
		assertTrue(((CheckBox) view(a, "chkPlayCorrectNoise")).isChecked());

		((SeekBar) view(a, "skbTempo")).setProgress(150 - 30);
		assertEquals("Tempo: 150 bpm", ((TextView) view(a, "tvTempo")).getText().toString());
		((Spinner) view(a, "spnMinRoot")).setSelection(80 - 24);	// above the highest: the two swap
		((CheckBox) view(a, "chkPlayIncorrectNoise")).setChecked(true);
		shadowOf(a).clickMenuItem(R.id.ok);

		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals(150, r.getIntExtra("bpm", 0));
		// Position 56 is note 80, since note = position + 24. It is above the maximum of 72, so it
		// becomes the maximum and 72 becomes the minimum.
		assertEquals(72, r.getIntExtra("minRootNote", 0));
		assertEquals(80, r.getIntExtra("maxRootNote", 0));
		assertTrue(r.getBooleanExtra("playIncorrectNoise", false));
		assertEquals(2, r.getIntExtra("soundingTranspose", 0));
		assertEquals(5, r.getIntExtra("bpmRandomRange", 0));
		assertEquals(1, r.getIntExtra("pauseBetweenNotes", 0));
		assertEquals(500, r.getIntExtra("msPauseBeforeNextQuestion", 0));
		assertEquals(90, r.getIntExtra("note1velocity", 0));
		assertEquals(80, r.getIntExtra("note2velocity", 0));
		assertEquals(100, r.getIntExtra("sampleFade", 0));
		assertEquals(2, r.getIntExtra("noteRepeat", 0));
		// The phrase length returns under newPhraseLength, which MainActivity maps back to
		// phraseLength.
		assertEquals(4, r.getIntExtra("newPhraseLength", 0));
		assertEquals(2, r.getIntExtra("incorrectAnswerActionChord", 0));
		assertTrue(r.getBooleanExtra("playCorrectNoise", false));
		// The rhythm array passes through unchanged when the rhythm dialog was not used.
		assertArrayEquals(rhythms, r.getBooleanArrayExtra("usePhraseRhythm"));
	}

	@Test
	public void okNeedsAPhraseRhythmWhichTheDialogChooses() {
		ChooseIntervalParams a = start(new boolean[8]);
		shadowOf(a).clickMenuItem(R.id.ok);
		// With no rhythm set, OK shows a toast, leaves the screen open and sets no result.
		assertEquals(a.getString(R.string.optTst_phraseRhythm), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals(null, shadowOf(a).getResultIntent());

		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, a.getString(R.string.opt_phraseRhythmDenominations), View.FIND_VIEWS_WITH_TEXT);
		// The button labelled with the rhythm denominations opens a multi-choice dialog. Item 4 is
		// checked there and confirmed with the positive button.
		found.get(0).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(4);	// crotchets
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(a).clickMenuItem(R.id.ok);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getBooleanArrayExtra("usePhraseRhythm")[4]);
	}

	@Test
	public void helpOpensItsPageAndWhenTheScreenIsMadeAgain() {
		ChooseIntervalParams a = start(new boolean[8]);
		shadowOf(a).clickMenuItem(R.id.help);
		// The second assertion builds a new screen, re-creates its help dialog as the system
		// would, and expects the same page.
		assertEquals("file:///android_asset/options.html", shadowOf(ChooseIntervalsTest.helpView(ShadowDialog.getLatestDialog())).getLastLoadedUrl());
		assertEquals("file:///android_asset/options.html", shadowOf(ChooseIntervalsTest.helpView(ChooseIntervalsTest.restoredHelp(start(new boolean[8])))).getLastLoadedUrl());
	}
}
