/*
 * Runs an ear-training screen with a message line and six buttons: Next builds a new one-track
 * score for the chosen technique and plays it, and Repeat plays the last score again. Three kinds
 * of state are edited by other screens: the selection per item type, the instrument and the
 * options Bundle. Each such button starts a screen for a result, and onActivityResult copies an OK
 * result back into that state, so the next question uses it. A question is built in this order:
 * newScore, then notes are added and transposed, then play sends the score either to the audio
 * handler or to the score's mh, as audioInstrument says.
 */
package uk.co.norritec.intervalrecognition;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Request codes that onActivityResult uses to tell which screen's result has arrived, so each
	 * must differ from the others.
	 */
	private final int REQ_selectIntervalsEtc = 1;
	private final int REQ_instrument = 2;
	private final int REQ_options = 3;
	
	private ScoreIR theScore;
	private AudioHandler ah;
	private Random rnd = new Random();
	
	private TextView tvMessage;
	private Button btnNext, btnRepeat, btnTechnique, btnSelectIntervalsEtc, btnInstrument, btnOptions;
	
	private String[] techniques;
	private int technique = 0;	// 0 = intervals, 1 = perfect pitch
	private byte instrument = 0;
	private boolean audioInstrument = false;
	// 0 = intervals, 1 = notes, 2 = scales, 3 = chords: as ChooseIntervals' selectWhat
	private String[] useItemsKeys = {"useIntervals", "useNotes", "useScales", "useChords"};
	/**
	 * One selection array per item type, indexed as in useItemsKeys. A whole array is replaced
	 * when ChooseIntervals returns OK.
	 */
	private boolean[][] useItems = new boolean[4][];
	private Bundle options;	// the extras that ChooseIntervalParams reads, in the types it reads them
	private String question = null;	// message of the current question, null before the first
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		useful.noteNames = getResources().getStringArray(R.array.noteNames);
		techniques = getResources().getStringArray(R.array.techniques);
		
		theScore = new ScoreIR();
		// The score and the audio handler are linked both ways. The score's mh gets this context
		// and the assets before any question can play.
		theScore.mh.ctx = this;
		theScore.mh.assets = getAssets();
		ah = new AudioHandler(getAssets());
		ah.theScore = theScore;
		theScore.setAudioHandler(ah);
		
		// There are 25 interval entries, and positions 0 to 12 start selected. Since position
		// equals semitones, that is unison to octave.
		useItems[0] = new boolean[25];
		for (int i=0; i<=12; i++)
			useItems[0][i] = true;
		useItems[1] = new boolean[12];
		for (int i=0; i<12; i++)
			useItems[1][i] = true;
		// The scale and chord arrays take their lengths from the name arrays, so each name has one
		// flag. Only the first entry starts selected.
		useItems[2] = new boolean[getResources().getStringArray(R.array.modeAndScaleNames).length];
		useItems[2][0] = true;
		useItems[3] = new boolean[getResources().getStringArray(R.array.chordNames).length];
		useItems[3][0] = true;
		
		options = new Bundle();
		// Every key that ChooseIntervalParams reads gets a value here, so the first Options screen
		// has something for each. The ints start at 0 and the booleans below start at false.
		for (String key : new String[] {"soundingTranspose", "bpmRandomRange", "pauseBetweenNotes",
				"incorrectAnswerAction", "incorrectAnswerAction2ndOctave", "incorrectAnswerActionHarmonic", "incorrectAnswerActionPhrase",
				"incorrectAnswerActionScale", "incorrectAnswerActionTuning", "incorrectAnswerActionColourHearing", "incorrectAnswerActionChord"})
			options.putInt(key, 0);
		for (String key : new String[] {"phraseScalesIntervals1Octave", "playCorrectNoise", "playIncorrectNoise",
				"intervalCompletePrompt", "clusterCompletePrompt", "phraseCompletePrompt", "scaleCompletePrompt", "tuningCompletePrompt",
				"restartPhraseAfterIncorrectGuess", "phraseRange2OctavesWherePossible", "phraseFirstNoteModeRoot"})
			options.putBoolean(key, false);
		options.putInt("bpm", 100);
		options.putByte("note1velocity", (byte) 100);
		options.putByte("note2velocity", (byte) 100);
		options.putInt("sampleFade", 100);
		options.putInt("noteRepeat", 1);
		options.putInt("minRootNote", 48);
		options.putInt("maxRootNote", 72);
		options.putInt("msPauseBeforeNextQuestion", 500);
		options.putInt("phraseLength", 4);
		// Entries 3 and 4 start on because ChooseIntervalParams refuses OK while no phrase rhythm
		// is set.
		options.putBooleanArray("usePhraseRhythm", new boolean[] {false, false, false, true, true, false, false, false});
		
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		
		tvMessage = new TextView(this);
		tvMessage.setText(getString(R.string.app_name));
		ll.addView(tvMessage);
		
		btnNext = addButton(ll, R.string.btnNext);
		btnRepeat = addButton(ll, R.string.btnRepeat);
		btnTechnique = addButton(ll, R.string.mmTechnique);
		btnSelectIntervalsEtc = addButton(ll, R.string.mmSelectIntervalsEtc);
		btnInstrument = addButton(ll, R.string.mmInstrument);
		btnOptions = addButton(ll, R.string.mmOptions);
		
		setContentView(ll);
	}
	
	/**
	 * Appends a button below the views already added and routes its clicks to onClick, which
	 * compares the returned reference by identity.
	 */
	private Button addButton(LinearLayout ll, int text) {
		Button b = new Button(this);
		b.setText(getString(text));
		b.setOnClickListener(this);
		ll.addView(b);
		return b;
	}
	
	public void onClick(View view) {
		if (view == btnNext) {
			if (technique == 0)
				newIntervalQuestion();
			else
				newPerfectPitchQuestion();
		} else if (view == btnRepeat) {
			// Before the first Next there is no score to replay, so Repeat does nothing.
			if (question != null)
				play();
		} else if (view == btnTechnique) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.dlgSelectTechnique))
				.setItems(R.array.techniques, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the technique index changes here. The next Next reads it, and any
						// index other than 0 gives a perfect pitch question.
						technique = which;
					}
				}).show();
		} else if (view == btnSelectIntervalsEtc) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.dlgSelectIntervalsEtc))
				.setItems(R.array.selectIntervalEtc, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(MainActivity.this, ChooseIntervals.class);
						// The index which, from 0 to 3, is both selectWhat and the index into
						// useItemsKeys, so the dialog's item order must follow that table.
						i.putExtra("selectWhat", which);
						i.putExtra(useItemsKeys[which], useItems[which]);
						startActivityForResult(i, REQ_selectIntervalsEtc);
					}
				}).show();
		} else if (view == btnInstrument) {
			Intent i = new Intent(this, ChooseInstrument.class);
			i.putExtra("instrumentType", (byte) 0);
			startActivityForResult(i, REQ_instrument);
		} else if (view == btnOptions) {
			Intent i = new Intent(this, ChooseIntervalParams.class);
			// Hands over the whole options Bundle, which is why the Bundle keeps the names and
			// types that ChooseIntervalParams reads.
			i.putExtras(options);
			startActivityForResult(i, REQ_options);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen, or one left with Back, leaves every setting as it was.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == REQ_selectIntervalsEtc) {
			// The returned selectWhat picks which of the four arrays is replaced. If it is
			// missing, the result falls back to intervals.
			useItems[data.getIntExtra("selectWhat", 0)] = data.getBooleanArrayExtra("useItems");
		} else if (requestCode == REQ_instrument) {
			instrument = data.getByteExtra("instrument", (byte) 0);
			audioInstrument = data.getBooleanExtra("audioInstrument", false);
		} else if (requestCode == REQ_options) {
			// Copies every returned extra first. The lines below then overwrite the keys whose
			// returned name or type differs.
			options.putAll(data.getExtras());
			// names and types that differ from what ChooseIntervalParams reads
			options.putInt("phraseLength", data.getIntExtra("newPhraseLength", 4));
			options.putBoolean("scaleCompletePrompt", data.getBooleanExtra("chkScaleCorrectPrompt", false));
			options.putBoolean("tuningCompletePrompt", data.getBooleanExtra("chkTuningCorrectPrompt", false));
			// Velocities come back as ints. They are stored as bytes so that getByte finds them,
			// because a Bundle returns the default for a value of another type.
			options.putByte("note1velocity", (byte) data.getIntExtra("note1velocity", 100));
			options.putByte("note2velocity", (byte) data.getIntExtra("note2velocity", 100));
		}
		System.out.println("result of request " + requestCode + " kept");
	}
	
	// a new score with one track for the instrument, at the tempo chosen in the options
	private Track newScore() {
		theScore.newScore();
		int bpmRandomRange = options.getInt("bpmRandomRange");
		// The tempo is picked evenly from bpm-r to bpm+r. With bpm 100 and r 5, nextInt(11) gives
		// 0..10, so the tempo is 95..105. With r 0 it is exactly bpm, and a negative r makes
		// nextInt throw.
		theScore.tempoTrack.getTempo(0).setBPM(options.getInt("bpm") + rnd.nextInt(2*bpmRandomRange+1) - bpmRandomRange);
		Track track = theScore.getTrack(0);
		track.setInstrument(instrument);
		return track;
	}
	
	// adds a crotchet, preceded by noteRepeat-1 copies sounding with it
	private void addNote(Track track, int pitch, byte velocity) {
		// With noteRepeat 1 the loop adds nothing. With 3 it adds two copies that have 0 where the
		// last note has 120.
		for (int no=1; no<options.getInt("noteRepeat"); no++)
			track.addNote(new Note((byte) pitch, velocity, 0, 120));
		track.addNote(new Note((byte) pitch, velocity, 120, 120));
	}
	
	private void newIntervalQuestion() {
		int interval = rnd.nextInt(25);	// position in intervalNames = semitones
		// Draws again until a selected interval comes up, so the loop ends only while at least one
		// flag is set.
		while (!useItems[0][interval])
			interval = rnd.nextInt(25);
		int minRootNote = options.getInt("minRootNote");
		// The range is inclusive: 48 and 72 give 48 + nextInt(25), which is 48..72. This needs
		// maxRootNote to be at least minRootNote.
		int root = minRootNote + rnd.nextInt(options.getInt("maxRootNote") - minRootNote + 1);
		System.out.println("new interval question - root = " + root + ", interval = " + interval);
		
		Track track = newScore();
		addNote(track, root, options.getByte("note1velocity"));
		int pause = options.getInt("pauseBetweenNotes") * 60;	// in half beats
		// A silent note with pitch 0 and velocity 0 holds the gap. With pauseBetweenNotes 2 it is
		// 120 long; with 0, no gap note is added.
		if (pause != 0)
			track.addNote(new Note((byte) 0, (byte) 0, pause, pause));
		addNote(track, root + interval, options.getByte("note2velocity"));
		// Transposition comes after both notes are added, so it moves both. With a transpose of 2,
		// root 60 sounds as 62.
		track.transpose(options.getInt("soundingTranspose"));
		
		question = getString(R.string.msg_whatIsTheInterval);
		play();
	}
	
	private void newPerfectPitchQuestion() {
		// techniques[1] becomes the title in the message, and only notes flagged in useItems[1]
		// can be picked.
		ColourHearingExercise che = new ColourHearingExercise(techniques[1], useItems[1], this);
		che.chItems.add(new ColourHearingItem(ColourHearingItem.typSingle, 0, -1));	// a note from the selected notes
		// midNote takes minRootNote. In the tests the picked pitch stays within 48..72 and within
		// a selected pitch class.
		che.midNote = options.getInt("minRootNote");
		che.velocity = options.getByte("note1velocity");
		che.noteRepeat = options.getInt("noteRepeat");
		che.pickNotes();
		
		Track track = newScore();
		// Copies the exercise's picked notes into the fresh score in their order.
		for (int i=0; i<che.notes.size(); i++)
			track.addNote(che.notes.get(i));
		track.transpose(options.getInt("soundingTranspose"));
		
		question = che.getTitle() + ": " + che.getDescription(0);
		play();
	}
	
	private void play() {
		tvMessage.setText(question);
		// The sampled instrument and the fade are set on every play because they may have changed
		// since the last one. On the other path, a non-empty exceptionMessage from mh replaces the
		// question text.
		if (audioInstrument) {
			ah.setAudioInstrument(instrument);
			ah.setFadePerMs(options.getInt("sampleFade"));
			ah.play();
		} else {
			theScore.mh.play();
			if (theScore.mh.exceptionMessage.length() > 0)
				tvMessage.setText(theScore.mh.exceptionMessage);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops both playback paths before the activity goes.
		theScore.mh.stop();
		ah.stopSoundPool();
		super.onDestroy();
	}
}
