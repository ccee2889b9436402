package uk.co.norritec.intervalrecognition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		mh.play();
		assertEquals("", mh.exceptionMessage);
		assertTrue(mh.isMediaPlaying());
		byte[] b = Files.readAllBytes(new File(ctx.getDir("acmemusic", 0), "interval.mid").toPath());
		assertEquals("MThd", new String(b, 0, 4, "ISO-8859-1"));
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
		score.newScore();
		assertEquals(0, mh.loadMidiFromFile(mh.intervalFileName));

		assertEquals(90, score.tempoTrack.getTempo(0).getBPM());
		assertEquals(1, score.tracks.size());
		Track t = score.getTrack(0);
		assertEquals("Melody", t.getTrackName());
		assertEquals(40, t.getInstrument());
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
		assertEquals(1, mh.loadMidiFromFile("missing.mid"));
		save("notes.txt", "these are not MIDI bytes");
		assertEquals(2, mh.loadMidiFromFile("notes.txt"));
		save("format0.mid", "MThd\0\0\0\6\0\0\0\1\0\170MTrk\0\0\0\4\0\377\57\0");
		assertEquals(3, mh.loadMidiFromFile("format0.mid"));
		assertFalse(new File(ctx.getFilesDir(), "missing.mid").exists());
	}
}
