/*
 * Drives MainActivity end to end under Robolectric. The other screens are built from the intents
 * MainActivity started, and their results are fed back through receiveResult. Each question is
 * checked by reading the MIDI file written under the app's acmemusic directory into a second
 * ScoreIR and keeping only the notes that start a sound. The tests cover Next and Repeat with the
 * default options, options being kept and used, instruments, selections, the perfect pitch
 * technique, and ending sampled playing before a repeat. Two further tests check a note's length
 * across tempo changes and a perfect pitch description.
 */
package uk.co.norritec.intervalrecognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ScoreIR reader;	// reads back the MIDI file that a question wrote
	private MainActivity main;

	@Before
	public void setUp() {
		// Any media source gets a 1000 ms length and no delay, so playing a question finds info
		// for its source.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		reader = new ScoreIR();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void click(int text) {
		ArrayList<View> found = new ArrayList<View>();
		main.getWindow().getDecorView().findViewsWithText(found, main.getString(text), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private void choose(int button, int item) {
		click(button);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	// the screen that main started, as the system would start it
	private <T extends Activity> T opened(Class<T> cls) {
		// Peeks without consuming, so close can later take the same started intent.
		Intent i = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	// hands the screen's result back to main
	private void close(Activity screen) {
		// Takes the oldest started intent off the queue and returns the screen's code and data to
		// main's onActivityResult.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private Track written() throws Exception {
		reader.mh.midiData = Files.readAllBytes(new File(main.getDir("acmemusic", 0), "interval.mid").toPath());
		// 0 means the file parsed. Its first track holds the question's notes.
		assertEquals(0, reader.mh.parseMidiData());
		return reader.getTrack(0);
	}

	// the notes that start a sound: pitched and not tied back
	private List<Note> sounded(Track t) {
		List<Note> l = new ArrayList<Note>();
		for (int i = 0; i < t.getSize(); i++)
			if (t.getNote(i).getPitch() > 0 && !t.getNote(i).getTieBackwards())
				l.add(t.getNote(i));
		return l;
	}

	private String message() {
		ViewGroup content = main.findViewById(android.R.id.content);
		// This is tvMessage, the first view in main's layout.
		return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	@Test
	public void nextPlaysAnIntervalAndRepeatPlaysItAgain() throws Exception {
		File midi = new File(main.getDir("acmemusic", 0), "interval.mid");
		click(R.string.btnRepeat);
		// Repeat before the first question writes no file.
		assertFalse(midi.exists());
		List<Note> notes = null;
		for (int q = 0; q < 10; q++) {
			click(R.string.btnNext);
			assertEquals(main.getString(R.string.msg_whatIsTheInterval), message());
			Track t = written();
			notes = sounded(t);
			assertEquals(2, notes.size());
			int root = notes.get(0).getPitch();
			int interval = notes.get(1).getPitch() - root;
			assertTrue("root " + root, root >= 48 && root <= 72);
			assertTrue("interval " + interval, interval >= 0 && interval <= 12);
			assertEquals(0, t.getInstrument());
			assertEquals(100, notes.get(0).getVelocity());
			assertEquals(100, notes.get(1).getVelocity());
			// With the defaults bpmRandomRange is 0, so the tempo is exactly 100.
			assertEquals(100, reader.tempoTrack.getTempo(0).getBPM());
		}
		// Deleting the file shows that Repeat writes the same score again rather than relying on
		// the old file.
		midi.delete();
		click(R.string.btnRepeat);
		List<Note> again = sounded(written());
		assertEquals(notes.get(0).getPitch(), again.get(0).getPitch());
		assertEquals(notes.get(1).getPitch(), again.get(1).getPitch());
	}

	@Test
	public void optionsAreKeptShownAgainAndUsed() throws Exception {
		click(R.string.mmOptions);
		ChooseIntervalParams options = opened(ChooseIntervalParams.class);
		((Spinner) ReflectionHelpers.getField(options, "spnSoundingTranspose")).setSelection(11 + 2);
		((SeekBar) ReflectionHelpers.getField(options, "skbTempo")).setProgress(120 - 30);
		((SeekBar) ReflectionHelpers.getField(options, "skbNote1velocity")).setProgress(50);
		((SeekBar) ReflectionHelpers.getField(options, "skbNote2velocity")).setProgress(60);
		((Spinner) ReflectionHelpers.getField(options, "spnMinRoot")).setSelection(60 - 24);
		((Spinner) ReflectionHelpers.getField(options, "spnMaxRoot")).setSelection(60 - 24);
		((Spinner) ReflectionHelpers.getField(options, "spnPauseBetweenNotes")).setSelection(2);
		((Spinner) ReflectionHelpers.getField(options, "spnPhraseLength")).setSelection(5 - 3);
		((CheckBox) ReflectionHelpers.getField(options, "chkScaleCompletePrompt")).setChecked(true);
		// Widget positions map to values by fixed offsets. Transpose position 13 shows 2, tempo
		// progress 90 is 120 bpm, root position 36 is note 60, and phrase length position 2 is 5.
		// With both roots at 60, every root is 60.
		shadowOf(options).clickMenuItem(R.id.ok);
		close(options);

		click(R.string.btnNext);
		Track t = written();
		List<Note> notes = sounded(t);
		assertEquals(62, notes.get(0).getPitch());	// root 60, transposed by 2
		assertEquals(50, notes.get(0).getVelocity());
		assertEquals(60, notes.get(1).getVelocity());
		// bpmRandomRange is still 0, so the tempo is exactly 120.
		assertEquals(120, reader.tempoTrack.getTempo(0).getBPM());

		click(R.string.mmOptions);
		// A cancelled Options screen must not change what the next one shows.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		click(R.string.mmOptions);
		options = opened(ChooseIntervalParams.class);
		assertEquals("2", ((Spinner) ReflectionHelpers.getField(options, "spnSoundingTranspose")).getSelectedItem());
		assertEquals(50, ((SeekBar) ReflectionHelpers.getField(options, "skbNote1velocity")).getProgress());
		assertEquals(60, ((SeekBar) ReflectionHelpers.getField(options, "skbNote2velocity")).getProgress());
		// The values come back as handed in, including velocities stored as bytes and the prompt
		// flag that returns under another name.
		assertEquals("C4", ((Spinner) ReflectionHelpers.getField(options, "spnMinRoot")).getSelectedItem());
		assertEquals(2, ((Spinner) ReflectionHelpers.getField(options, "spnPauseBetweenNotes")).getSelectedItemPosition());
		assertEquals("5", ((Spinner) ReflectionHelpers.getField(options, "spnPhraseLength")).getSelectedItem());
		assertTrue(((CheckBox) ReflectionHelpers.getField(options, "chkScaleCompletePrompt")).isChecked());
	}

	private void chooseInstrument(int... taps) {
		click(R.string.mmInstrument);
		ChooseInstrument screen = opened(ChooseInstrument.class);
		// Checks that main asks for instrument type 0. The intent is still queued for close.
		assertEquals(0, shadowOf(main).peekNextStartedActivityForResult().intent.getByteExtra("instrumentType", (byte) -1));
		ViewGroup content = screen.findViewById(android.R.id.content);
		// Taps go to the list in turn: a family and then its instrument, or a single sampled
		// entry.
		ListView lv = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
		for (int tap : taps)
			shadowOf(lv).performItemClick(tap);
		close(screen);
	}

	@Test
	public void instrumentIsPlayedByTheNextQuestion() throws Exception {
		chooseInstrument(2 + 5, 0);	// strings: violin
		click(R.string.btnNext);
		// Family 5, instrument 0 gives 5 * 8 + 0 = 40.
		assertEquals(40, written().getInstrument());

		chooseInstrument(1);	// the sampled guitar
		click(R.string.btnNext);
		AudioHandler ah = ReflectionHelpers.getField(main, "ah");
		// Sampled playing runs on its own thread. This waits up to 200 * 50 ms = 10 s for
		// playingState to return to 0.
		for (int wait = 0; wait < 200 && ah.playingState != 0; wait++)
			Thread.sleep(50);
		assertEquals("finished without an exception", 0, ah.playingState);
		SoundPool sp = ReflectionHelpers.getField(ah, "sp1");
		List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(sp), "playedSounds");
		int loud = 0;
		for (ShadowSoundPool.Playback p : played)
			if (p.leftVolume == (float) (100 / 127.0))
				loud++;
		assertEquals(2, loud);	// both notes at their velocity, after the silent checks
	}

	private void select(int selectWhat, int... items) {
		choose(R.string.mmSelectIntervalsEtc, selectWhat);
		ChooseIntervals screen = opened(ChooseIntervals.class);
		// Intervals have one more row of buttons above the list, so their list is the third child
		// and the others' list is the second.
		ListView lv = (ListView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(selectWhat == 0 ? 2 : 1);
		for (int i = 0; i < lv.getCount(); i++)
			lv.setItemChecked(i, false);
		for (int item : items)
			shadowOf(lv).performItemClick(item);
		shadowOf(screen).clickMenuItem(R.id.ok);
		close(screen);
	}

	@Test
	public void perfectPitchPlaysOneSelectedNote() throws Exception {
		select(1, 2, 6);	// D and F#
		choose(R.string.mmTechnique, 1);
		for (int q = 0; q < 10; q++) {
			click(R.string.btnNext);
			List<Note> notes = sounded(written());
			assertEquals(1, notes.size());
			int pitch = notes.get(0).getPitch();
			// D is pitch class 2 and F# is 6, within the default root range 48..72.
			assertTrue("pitch " + pitch, pitch >= 48 && pitch <= 72 && (pitch % 12 == 2 || pitch % 12 == 6));
			// The message is the technique title, then the description of the single-note item.
			assertEquals("Perfect pitch: " + main.getString(R.string.ppsSelectedNote) + ".  ", message());
		}
	}

	@Test
	public void nextUsesOnlyTheNewSelection() throws Exception {
		select(0, 13);	// the minor 9th only
		for (int q = 0; q < 5; q++) {
			click(R.string.btnNext);
			List<Note> notes = sounded(written());
			assertEquals(13, notes.get(1).getPitch() - notes.get(0).getPitch());
		}
	}

	@Test
	public void repeatEndsTheSampledPlayingBeforeItStartsAgain() throws Exception {
		chooseInstrument(1);	// the sampled guitar
		click(R.string.btnNext);
		AudioHandler ah = ReflectionHelpers.getField(main, "ah");
		for (int q = 0; q < 5; q++) {	// each time while the last one is still loading the sounds
			// The thread of the playing still in progress, read before Repeat replaces it.
			Thread last = ReflectionHelpers.getField(ah, "thread");
			click(R.string.btnRepeat);
			// Repeat must have ended that thread before it returns.
			assertFalse(last.isAlive());
		}
		ah.stopSoundPool();	// no playing is left to reach the next test's score
	}

	@Test
	public void sampledNoteLengthFollowsTheTempoChanges() {
		ScoreIR score = ReflectionHelpers.getField(main, "theScore");
		score.tempoTrack.getTempo(0).setBPM(90);
		TempoEvent slow = new TempoEvent(), fast = new TempoEvent();
		slow.setBPM(60);
		fast.setBPM(120);
		// From the 600, 240 and 360 tick splits, the note at index 1 runs from tick 360 to 1560.
		// At 120 ticks a beat, 60,000,000 / 90 / 120 gives 5555 µs a tick, 60 bpm gives 8333 and
		// 120 bpm gives 4166. So (3,333,000 + 1,999,920 + 1,499,760) / 1000 = 6832 ms.
		score.tempoTrack.addTempoEvent(slow, 960);
		score.tempoTrack.addTempoEvent(fast, 1200);
		Track t = score.getTrack(0);
		t.addNote(new Note((byte) 60, (byte) 100, 360, 360));
		t.addNote(new Note((byte) 62, (byte) 100, 1200, 1200));
		// 600 ticks at 90 bpm, 240 at 60 and 360 at 120, in microseconds a tick
		assertEquals((600 * 5555 + 240 * 8333 + 360 * 4166) / 1000, t.getDurationMillisFromDeltaTime(1, 1200));
	}

	@Test
	public void perfectPitchDescriptionNamesEachPitchOnceWhenNotesRepeat() {
		boolean[] all = new boolean[12];
		Arrays.fill(all, true);
		ColourHearingExercise che = new ColourHearingExercise("Perfect pitch", all, main);
		che.chItems.add(new ColourHearingItem(ColourHearingItem.typSingle, 0, -1));
		che.chItems.add(new ColourHearingItem(ColourHearingItem.typSingle, 0, -1));
		che.noteRepeat = 2;
		che.pickNotes();
		// Replaces the picked notes with two repeated pitches, and the description must name each
		// pitch once.
		che.loadNotesFromString("48 48 62 62");
		assertEquals("C3.  D4.  ", che.getDescription(2));
	}
}
