/*
 * Robolectric tests for MidiHandler and for the score model it writes and reads. setUp builds a
 * ScoreIR at 90 bpm with one named track of three notes. It also gives the score's own handler the
 * application context and assets, which the handler uses to write, play and load files. The tests
 * play the score, save it and load it back, and load hand-built MIDI bytes written through save
 * and saveMidi. They also check tempo-track timing, bar counting, and how notes are split and
 * inserted.
 */
package uk.co.norritec.intervalrecognition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MidiHandlerTest {
	private Context ctx;
	private ScoreIR score;
	private MidiHandler mh;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		score = new ScoreIR();
		// The handler comes from the score itself, so it writes out and loads back into this same
		// score.
		mh = score.mh;
		mh.ctx = ctx;
		mh.assets = ctx.getAssets();
		score.tempoTrack.getTempo(0).setBPM(90);
		Track t = score.getTrack(0);
		t.setInstrument((byte) 40);
		t.setTrackName("Melody");
		t.addNote(new Note((byte) 60, (byte) 100, 120, 120));
		t.addNote(new Note((byte) 64, (byte) 80, 240, 240));	// crosses the beat at 240
		t.addNote(new Note((byte) 67, (byte) 90, 120, 120));
	}

	@Test
	public void playWritesAFormat1FileAndStartsThePlayer() throws Exception {
		// The last test without this provider shows that the shadow player otherwise fails to
		// play. The 1000 is the media length in milliseconds and the 0 is the preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		mh.play();
		assertEquals("", mh.exceptionMessage);
		assertTrue(mh.isMediaPlaying());
		byte[] b = Files.readAllBytes(new File(ctx.getDir("acmemusic", 0), "interval.mid").toPath());
		assertEquals("MThd", new String(b, 0, 4, "ISO-8859-1"));
		// Bytes 8 to 11 come after the four-byte tag and the four-byte length. They hold the
		// two-byte format and the two-byte track count.
		assertArrayEquals(new byte[] {0, 1, 0, 2}, new byte[] {b[8], b[9], b[10], b[11]});	// format 1, tempo track + 1
	}

	@Test
	public void playFailuresAreReportedInTheMessage() {
		mh.play();	// the player does not know the media
		assertTrue(mh.exceptionMessage, mh.exceptionMessage.startsWith(ctx.getString(R.string.err2000)));
		mh.intervalFileName = "no such folder/interval.mid";
		mh.play();	// the file cannot be written
		assertTrue(mh.exceptionMessage, mh.exceptionMessage.startsWith(ctx.getString(R.string.err1000)));
	}

	@Test
	public void savedScoreLoadsBackWithLongNotesTied() {
		mh.createMidiData(false);
		assertEquals(0, mh.writeMidiToFile());
		// The score is reset before loading, so the checks below can only pass on what the file
		// put back.
		score.newScore();
		assertEquals(0, mh.loadMidiFromFile(mh.intervalFileName));

		assertEquals(90, score.tempoTrack.getTempo(0).getBPM());
		assertEquals(1, score.tracks.size());
		Track t = score.getTrack(0);
		assertEquals("Melody", t.getTrackName());
		assertEquals(40, t.getInstrument());
		// The E starts at tick 120 and ends at 360, so it crosses the beat at 240. It comes back
		// as two 120-tick notes that are tied together. Each note's deltaTime equals its duration
		// here.
		int[][] expected = {	// pitch, velocity, deltaTime, duration, tied forwards, tied backwards
				{60, 100, 120, 120, 0, 0},
				{64, 80, 120, 120, 1, 0},
				{64, 80, 120, 120, 0, 1},
				{67, 90, 120, 120, 0, 0}};
		for (int i = 0; i < expected.length; i++) {
			Note n = t.getNote(i);
			int[] got = {n.getPitch(), n.getVelocity(), n.getDeltaTime(), n.getDuration(), n.getTieForwards() ? 1 : 0, n.getTieBackwards() ? 1 : 0};
			assertArrayEquals("note " + i, expected[i], got);
		}
	}

	private void save(String name, String content) throws Exception {
		FileOutputStream out = ctx.openFileOutput(name, Context.MODE_PRIVATE);
		out.write(content.getBytes("ISO-8859-1"));
		out.close();
	}

	@Test
	public void loaderRejectsMissingForeignAndFormat0Files() throws Exception {
		// The return codes tell the failures apart: 1 for an absent file, 2 for bytes that are not
		// MIDI and 3 for a format-0 file. Elsewhere, 0 means success.
		assertEquals(1, mh.loadMidiFromFile("missing.mid"));
		save("notes.txt", "these are not MIDI bytes");
		assertEquals(2, mh.loadMidiFromFile("notes.txt"));
		save("format0.mid", "MThd\0\0\0\6\0\0\0\1\0\170MTrk\0\0\0\4\0\377\57\0");
		assertEquals(3, mh.loadMidiFromFile("format0.mid"));
		// Trying to load an absent name must not leave a file behind.
		assertFalse(new File(ctx.getFilesDir(), "missing.mid").exists());
	}

	// a format-1 file at 120 ticks a crotchet: the tempo track and one track, each without its end
	private void saveMidi(String name, String tempoTrack, String track) throws Exception {
		save(name, "MThd\0\0\0\6\0\1\0\2\0\170" + chunk(tempoTrack) + chunk(track));
	}

	private static String chunk(String events) {
		// Every chunk gets an end-of-track meta event at delta 0, so callers pass their events
		// without it.
		events += "\0\377\57\0";
		// Only the last of the four length bytes is set, so the events must be under 256 bytes.
		// For example, chunk("") gets a length of 4.
		return "MTrk\0\0\0" + (char) events.length() + events;
	}

	@Test
	public void loaderKeepsEventsThatItDoesNotExpect() throws Exception {
		saveMidi("odd.mid",
				"\0\377\2\2\251A"	// copyright "(c)A", with no key or time signature
				+ "\0\377\121\3\7\241\40"	// 120 bpm
				+ "\203\140\377\121\3\17\102\100",	// 60 bpm at 480
				"\0\220\74\144\170\200\74\0"	// C4 for a crotchet
				+ "\0\220\76\0");	// a note off, as a note on at 0, for a D that is not playing
		assertEquals(0, mh.loadMidiFromFile("odd.mid"));
		assertEquals(60, score.getTrack(0).getNote(0).getPitch());
		assertEquals(120, score.getTrack(0).getNote(0).getDuration());
		// The meta event the loader does not expect is kept as raw bytes, starting from its status
		// byte and without its delta time.
		assertArrayEquals(new byte[] {-1, 2, 2, (byte) 0251, 'A'}, score.tempoTrack.getEventAsBytes(0));
		score.tempoTrack.setDeltaTime(0);
		assertEquals("4/4", score.tempoTrack.getCurrentTimeSig().toString());
		assertEquals(120, score.tempoTrack.getCurrentTempo().getBPM());
		// Tick 600 lies past the tempo change at 480, so that event's 60 bpm applies.
		score.tempoTrack.setDeltaTime(600);
		assertEquals(60, score.tempoTrack.getCurrentTempo().getBPM());
	}

	@Test
	public void metaEventsAddedOrInsertedKeepTheirTimes() {
		TempoTrack tt = score.tempoTrack;	// key, tempo and time signature at 0
		tt.addTempoEvent(new TempoEvent(), 960);
		tt.addKeySigEvent(new KeySigEvent((byte) 1, (byte) 0), 1440);
		TimeSigEvent s480 = new TimeSigEvent((byte) 3, (byte) 2);
		tt.insertTimeSigEvent(s480, 480);
		KeySigEvent k720 = new KeySigEvent((byte) -1, (byte) 0);
		tt.insertKeySigEvent(k720, 720);
		TempoEvent t600 = new TempoEvent();
		tt.insertTempoEvent(t600, 600);
		String timeline = "";
		int at = 0;
		for (MetaEvent me : tt.metaEvents) {
			at += me.getDeltaTime();
			timeline += at + ":" + me.getEventType() + " ";
		}
		// The event types are the standard meta numbers: 81 for tempo, 88 for time signature and
		// 89 for key signature. Inserted events fall into time order between the events at 0 and
		// 960, and the later events keep their absolute times.
		assertEquals("0:89 0:81 0:88 480:88 600:81 720:89 960:81 1440:89 ", timeline);
		// The current event of each kind is the last one at or before the set tick. The key change
		// at 720 is only reached at 800.
		tt.setDeltaTime(700);
		assertSame(s480, tt.getCurrentTimeSig());
		assertSame(t600, tt.getCurrentTempo());
		tt.setDeltaTime(800);
		assertSame(k720, tt.getCurrentKeySig());
	}

	@Test
	public void barsAreCountedFromTheTimeSignature() {
		// A denominator byte of 3 means 2^3 = 8. So a quaver is 120 / 2 = 60 ticks, and five
		// quavers make 300.
		assertEquals(300, new TimeSigEvent((byte) 5, (byte) 3).getTicksPerBar(120));	// 5/8
		score.tempoTrack.addTempoEvent(new TempoEvent(), 600);	// in bar 2 of 4/4
		// A 4/4 bar is 480 ticks, so tick 1000 lies in bar 3 (ticks 960 to 1439), counting from 1.
		// The tempo change at 600 leaves the count alone.
		score.tempoTrack.setDeltaTime(1000);
		assertEquals(3, score.tempoTrack.getBarNumber());
	}

	@Test
	public void notesAreSplitIntoDrawableValuesAndInsertedInPlace() {
		Queue q = score.makeNoteDisplayable(new Note((byte) 60, (byte) 100, 100, 100));	// a dotted quaver and 10 ticks
		Note first = (Note) q.dequeue(), last = (Note) q.dequeue();
		assertTrue(q.isEmpty());
		// The 100 ticks split as 90 + 10. The tie runs from the first part into the second.
		assertEquals(90, first.getDuration());
		assertTrue(first.getTieForwards());
		assertEquals(10, last.getDuration());
		assertEquals(10, last.getDeltaTime());
		assertFalse(last.getTieForwards());

		Track t = new Track();
		t.addNote(new Note((byte) 60, (byte) 100, 120, 120));
		t.addNote(new Note((byte) 0, (byte) 100, 120, 120));
		// The C fills ticks 0 to 120 and the rest fills 120 to 240. The E replaces the rest. Then
		// the G at 180 shortens the E to 60 ticks and takes the last 60 ticks itself.
		t.insertNote(new Note((byte) 64, (byte) 100, 0, 120), 120);	// in place of the rest
		t.insertNote(new Note((byte) 67, (byte) 100, 0, 60), 180);	// within the last note
		int[][] got = new int[t.getSize()][];
		for (int i = 0; i < t.getSize(); i++)
			got[i] = new int[] {t.getNote(i).getPitch(), t.getNote(i).getDeltaTime()};
		assertArrayEquals(new int[][] {{60, 120}, {64, 60}, {67, 60}}, got);
	}
}
