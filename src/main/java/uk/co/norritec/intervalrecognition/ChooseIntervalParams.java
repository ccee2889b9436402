/*
 * Shows the trainer's settings as one scrolling form built in code, fills it from the extras of
 * the launching Intent, and hands the values back in a result Intent when the user confirms.
 * onCreate reads each extra, shifts it to a widget position or progress value, and stacks labels,
 * spinners, seek bars and checkboxes in one vertical layout. okClicked applies the reverse shifts
 * and then calls setResult and finish. Seek bar listeners keep their value labels current. The
 * phrase-rhythm dialog edits the usePhraseRhythm array in place, and okClicked refuses to return
 * until one of that array's first seven entries is set. A full-screen help dialog gets a new
 * WebView each time it is shown.
 */
package uk.co.norritec.intervalrecognition;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Must be launched with extras: getIntent().getExtras() is dereferenced without a null check
 * throughout onCreate, so a launch without extras throws before anything is shown.
 */
public class ChooseIntervalParams extends Activity
{
	/**
	 * Opens the phrase-rhythm multi-choice dialog. With managed dialogs, onCreateDialog builds it
	 * on the first click and later clicks show the same cached instance.
	 */
	private View.OnClickListener phraseRhythmButtonClickListener = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			showDialog(DLG_phraseRhythm);
		}
	};
	/**
	 * Every widget field is created in onCreate and read back in okClicked, so okClicked can only
	 * run after onCreate has finished building the form.
	 */
	private Spinner spnPauseBetweenNotes;
	private SeekBar skbTempo;
	private SeekBar skbTempoRandom;
	private SeekBar skbMsPauseBeforeNextQuestion;
	private Spinner spnRepeatNotes;
	private Spinner spnIncorrect1;
	private Spinner spnIncorrect2;
	private Spinner spnMinRoot;
	private Spinner spnMaxRoot;
	private Spinner spnPhraseLength;
	private Spinner spnSoundingTranspose;
	
	private CheckBox chk1OctavePhraseIntervals;
	private CheckBox chk2OctavePhraseRange;
	private CheckBox chkRestartPhraseAfterIncorrectGuess;
	
	private CheckBox chkPlayCorrectNoise;
	private CheckBox chkPlayIncorrectNoise;
	private CheckBox chkIntervalCompletePrompt;
	private CheckBox chkPhraseCompletePrompt;
	private CheckBox chkClusterCompletePrompt;
	private CheckBox chkScaleCompletePrompt;
	private CheckBox chkTuningCompletePrompt;
	private CheckBox chkPhraseFirstNoteModeRoot;

	private TextView tvBlankSpace;
	private TextView tvTempo;
	private TextView tvTempoRandom;
	private TextView tvSampleFade;
	private TextView tvhAfterCorrect;
	private TextView tvhAfterIncorrect;
	private TextView tvhVolume;
	private TextView tvhPhrases;
	private TextView tvPhraseLength;
	private TextView tvMsPauseBeforeNextQuestion;
	
	private TextView tvNote1velocity;
	private TextView tvNote2velocity;
	private TextView tvhTempoPause;
	private TextView tvhRange;
	
	private SeekBar skbNote1velocity;
	private SeekBar skbNote2velocity;
	
	private SeekBar skbSampleFade;
	
	private TextView tvSoundingTranspose;
	
	private Spinner spnIncorrectAnswerActionHarmonic;
	private Spinner spnIncorrectAnswerActionPhrase;
	private Spinner spnIncorrectAnswerActionScale;
	private Spinner spnIncorrectAnswerActionTuning;
	private Spinner spnIncorrectAnswerActionColourHearing;
	private Spinner spnIncorrectAnswerActionChord;
	
	/**
	 * Loaded in onCreate and indexed with n%12 when building root-note labels, so the resource
	 * array needs at least twelve entries.
	 */
	private String[] noteNames;

	/**
	 * Offset between the tempo bar's progress and beats per minute: progress 0 means 30 bpm, and
	 * the bar's max of 230 means 260 bpm.
	 */
	private int minTempo=30;
	
	/**
	 * Taken from the launching extras and shared by reference between the rhythm dialog, which
	 * toggles entries directly, and the result Intent. setMultiChoiceItems pairs it by index with
	 * the eight dialog labels, so its length must match them.
	 */
	private boolean[] usePhraseRhythm;
	
	/**
	 * Ids passed to showDialog and switched on in both onCreateDialog and onPrepareDialog.
	 */
	private final int DLG_phraseRhythm = 0;
	private final int DLG_contextualHelp = 1;
	
	/**
	 * Replaced with a new instance every time the help dialog is prepared.
	 */
	private WebView wbvContextHelp;
	private ScrollView scrollView1;
	/**
	 * Builds the entire form without a layout resource. Each control starts from an extra, and the
	 * order of the addView calls is the order on screen.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		noteNames = getResources().getStringArray(R.array.noteNames);
		
		// A required extra: if it is absent, the rhythm dialog and okClicked both throw when they
		// index it.
		usePhraseRhythm = getIntent().getExtras().getBooleanArray("usePhraseRhythm");
		
		// Root container for every control. It is wrapped in a ScrollView at the end so the long
		// form can scroll.
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		
		// Spacer text. It is added further down to separate the sound settings from the play-count
		// section.
		tvBlankSpace = new TextView(this);
		tvBlankSpace.setText("   ");
		
		tvSoundingTranspose = new TextView(this);
		tvSoundingTranspose.setText(getString(R.string.opt_soundingTranspose));
		ll.addView(tvSoundingTranspose);
		
		SpinnerAdapter spinAdapter;
		
		// transpositions from -11 to +11 semitones
		spnSoundingTranspose = new Spinner(this, Spinner.MODE_DIALOG);
		// Entry n shows n-11, so positions 0..22 label -11..+11. The selection adds 11 to the
		// stored shift: -3 selects position 8, and a missing extra defaults to 0, which selects
		// position 11.
		String[] lst_soundingTranspose = new String[23];
		for (int n=0; n<23; n++)
			lst_soundingTranspose[n] = String.valueOf(n-11);
		
		spinAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, lst_soundingTranspose);
		spnSoundingTranspose.setAdapter(spinAdapter);
		spnSoundingTranspose.setSelection(getIntent().getExtras().getInt("soundingTranspose", 0)+11);
		ll.addView(spnSoundingTranspose);

		
		// Every section heading follows this pattern: spans underline and bold the whole string,
		// then the text is centred both ways.
		tvhTempoPause=new TextView(this);
		String helpString = getString(R.string.opth_tempoPause);
		SpannableString ss = new SpannableString(helpString);
		ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
	    ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length(), 0);
		tvhTempoPause.setText(ss);
		tvhTempoPause.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		ll.addView(tvhTempoPause);
		
		tvTempo=new TextView(this);
		// opt_tempo is a format string that takes the bpm integer.
		tvTempo.setText(String.format(getString(R.string.opt_tempo), getIntent().getExtras().getInt("bpm")));
		System.out.println("started activity, bpm = "+getIntent().getExtras().getInt("bpm"));
		ll.addView(tvTempo);
		
		skbTempo=new SeekBar(this);
		// The listener is attached before setProgress, so a starting value other than 0 also goes
		// through it and rewrites the label.
		skbTempo.setOnSeekBarChangeListener(tempoSeekListener);
		// The range covers 30..260 bpm. A bpm of 120 gives progress 90, and SeekBar clamps
		// anything outside 0..230.
		skbTempo.setMax(260-minTempo);
		skbTempo.setProgress(getIntent().getExtras().getInt("bpm")-minTempo);
		ll.addView(skbTempo);
		
		tvTempoRandom=new TextView(this);
		tvTempoRandom.setText(String.format(getString(R.string.opt_tempoRandom), getIntent().getExtras().getInt("bpmRandomRange")));
		ll.addView(tvTempoRandom);
		skbTempoRandom=new SeekBar(this);
		skbTempoRandom.setOnSeekBarChangeListener(tempoRandomSeekListener);
		// Random spread 0..30, stored and returned as the raw progress value.
		skbTempoRandom.setMax(30);
		skbTempoRandom.setProgress(getIntent().getExtras().getInt("bpmRandomRange"));
		ll.addView(skbTempoRandom);
		
		TextView tvpauseBetweenNotes=new TextView(this);
		tvpauseBetweenNotes.setText(getString(R.string.opt_pauseBetweenNotes));
		ll.addView(tvpauseBetweenNotes);
		
		spnPauseBetweenNotes=new Spinner(this, Spinner.MODE_DIALOG);
		spinAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, this.getResources().getStringArray(R.array.lst_pauseBetweenNotes));
		spnPauseBetweenNotes.setAdapter(spinAdapter);
		// The position in the lst_pauseBetweenNotes resource array is both the value read and the
		// value returned.
		spnPauseBetweenNotes.setSelection(getIntent().getExtras().getInt("pauseBetweenNotes"));
		ll.addView(spnPauseBetweenNotes);
		
		tvMsPauseBeforeNextQuestion=new TextView(this);
		tvMsPauseBeforeNextQuestion.setText(String.format(getString(R.string.opt_PauseBetweenQuestions), getIntent().getExtras().getInt("msPauseBeforeNextQuestion")));
		ll.addView(tvMsPauseBeforeNextQuestion);
		skbMsPauseBeforeNextQuestion=new SeekBar(this);
		skbMsPauseBeforeNextQuestion.setOnSeekBarChangeListener(msPauseBeforeNextQuestionSeekListener);
		// Range 0..1000. The progress is returned unchanged as msPauseBeforeNextQuestion.
		skbMsPauseBeforeNextQuestion.setMax(1000);
		skbMsPauseBeforeNextQuestion.setProgress(getIntent().getExtras().getInt("msPauseBeforeNextQuestion"));
		ll.addView(skbMsPauseBeforeNextQuestion);
		
		tvhVolume=new TextView(this);
		helpString = getString(R.string.opth_volume);
		ss = new SpannableString(helpString);
		ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
	    ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length(), 0);
		tvhVolume.setText(ss);
		tvhVolume.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		ll.addView(tvhVolume);
		
		tvNote1velocity=new TextView(this);
		// Velocities are read as bytes and appended to the label after a space. The 0..127 bar
		// covers the non-negative byte range.
		tvNote1velocity.setText(getString(R.string.opt_note1velocity)+" "+getIntent().getExtras().getByte("note1velocity"));
		ll.addView(tvNote1velocity);
		skbNote1velocity=new SeekBar(this);
		skbNote1velocity.setOnSeekBarChangeListener(n1vSeekListener);
		skbNote1velocity.setMax(127);
		skbNote1velocity.setProgress(getIntent().getExtras().getByte("note1velocity"));
		ll.addView(skbNote1velocity);
		
		tvNote2velocity=new TextView(this);
		tvNote2velocity.setText(getString(R.string.opt_note2velocity)+" "+getIntent().getExtras().getByte("note2velocity"));
		ll.addView(tvNote2velocity);
		skbNote2velocity=new SeekBar(this);
		skbNote2velocity.setOnSeekBarChangeListener(n2vSeekListener);
		skbNote2velocity.setMax(127);
		skbNote2velocity.setProgress(getIntent().getExtras().getByte("note2velocity"));
		ll.addView(skbNote2velocity);
		
		tvSampleFade=new TextView(this);
		tvSampleFade.setText(String.format(getString(R.string.opt_hqSoundFadeMs), getIntent().getExtras().getByte("sampleFade")));
		ll.addView(tvSampleFade);
		skbSampleFade=new SeekBar(this);
		skbSampleFade.setOnSeekBarChangeListener(sampleFadeSeekListener);
		// Fade range 0..500. The raw progress is returned as sampleFade.
		skbSampleFade.setMax(500);
		skbSampleFade.setProgress(getIntent().getExtras().getInt("sampleFade"));
		ll.addView(skbSampleFade);
		
		ll.addView(tvBlankSpace);
		
		TextView tvsimultaneous=new TextView(this);
		tvsimultaneous.setText(getString(R.string.opt_playSoundsSimultaneously));
		ll.addView(tvsimultaneous);
		spnRepeatNotes=new Spinner(this, Spinner.MODE_DIALOG);
		// Five choices for how many times notes are played. Position plus one is the count, so a
		// stored 3 selects position 2.
		SpinnerAdapter repeatAdapter=new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"1","2","3","4","5"});
		spnRepeatNotes.setAdapter(repeatAdapter);
		spnRepeatNotes.setSelection(getIntent().getExtras().getInt("noteRepeat")-1);
		ll.addView(spnRepeatNotes);
		
		tvhRange=new TextView(this);
		helpString = getString(R.string.opth_range);
		ss = new SpannableString(helpString);
		ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
	    ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length(), 0);
		tvhRange.setText(ss);
		tvhRange.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		ll.addView(tvhRange);
		
		TextView tvMiddleCRange = new TextView(this);
		tvMiddleCRange.setText(getString(R.string.opt_middleCRange));
		ll.addView(tvMiddleCRange);
		{
			TableLayout tl = new TableLayout(this);
			tl.setStretchAllColumns(true);
			TableRow tr = new TableRow(this);
			TextView tvLowestRootNote = new TextView(this);
			tvLowestRootNote.setText(getString(R.string.opt_lowestRootNote));
			tr.addView(tvLowestRootNote);
			TextView tvHighestRootNote = new TextView(this);
			tvHighestRootNote.setText(getString(R.string.opt_highestRootNote));
			tr.addView(tvHighestRootNote);
			tl.addView(tr);
			
			// list position n corresponds to note number n+24
			String[] lst_rootNotes = new String[80];
			
			// Each label joins noteNames[n%12] with octave (n+12)/12. n=0 and n=11 both get octave
			// 1, n=12 starts octave 2, and n=36, which is note 60, is the first name with 4.
			// Eighty entries cover notes 24..103.
			for (int n=0; n<80; n++)
			{
				lst_rootNotes[n] = noteNames[n%12]+String.valueOf((n+12)/12);		
			}
			
			tr = new TableRow(this);
			
			spnMinRoot=new Spinner(this, Spinner.MODE_DIALOG);
			SpinnerAdapter spnAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, lst_rootNotes);
			spnMinRoot.setAdapter(spnAdapter);
			// Both spinners use the same labels. No order between them is enforced here; okClicked
			// swaps them if the minimum is picked above the maximum.
			spnMinRoot.setSelection(getIntent().getExtras().getInt("minRootNote")-24);
			tr.addView(spnMinRoot);
			
			spnMaxRoot=new Spinner(this, Spinner.MODE_DIALOG);
			spnAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, lst_rootNotes);
			spnMaxRoot.setAdapter(spnAdapter);
			spnMaxRoot.setSelection(getIntent().getExtras().getInt("maxRootNote")-24);
			tr.addView(spnMaxRoot);
			
			tl.addView(tr);
			ll.addView(tl);
		}
		
		chk1OctavePhraseIntervals=new CheckBox(this);
		chk1OctavePhraseIntervals.setText(getString(R.string.opt_restrictIntervalPitchRange));
		chk1OctavePhraseIntervals.setChecked(getIntent().getExtras().getBoolean("phraseScalesIntervals1Octave"));
		ll.addView(chk1OctavePhraseIntervals);

		tvhAfterCorrect = new TextView(this);
		helpString = getString(R.string.opth_afterCorrect);
		ss = new SpannableString(helpString);
		ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
	    ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length(), 0);
		tvhAfterCorrect.setText(ss);
		tvhAfterCorrect.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		ll.addView(tvhAfterCorrect);

		chkPlayCorrectNoise = new CheckBox(this);
		chkPlayCorrectNoise.setText(R.string.opt_correctSound);
		chkPlayCorrectNoise.setChecked(getIntent().getExtras().getBoolean("playCorrectNoise"));
		ll.addView(chkPlayCorrectNoise);

		chkIntervalCompletePrompt = new CheckBox(this);
		chkIntervalCompletePrompt.setText(getString(R.string.opt_ShowPromptAfterInterval));
		chkIntervalCompletePrompt.setChecked(getIntent().getExtras().getBoolean("intervalCompletePrompt"));
		ll.addView(chkIntervalCompletePrompt);

		chkClusterCompletePrompt = new CheckBox(this);
		chkClusterCompletePrompt.setText(getString(R.string.opt_ShowPromptAfterCluster));
		chkClusterCompletePrompt.setChecked(getIntent().getExtras().getBoolean("clusterCompletePrompt"));
		ll.addView(chkClusterCompletePrompt);

		chkPhraseCompletePrompt = new CheckBox(this);
		chkPhraseCompletePrompt.setText(getString(R.string.opt_ShowPromptAfterPhrase));
		chkPhraseCompletePrompt.setChecked(getIntent().getExtras().getBoolean("phraseCompletePrompt"));
		ll.addView(chkPhraseCompletePrompt);
		// This checkbox and the scale and tuning prompts below are hidden, but they are still
		// initialised from extras and their states are still returned by okClicked.
		chkPhraseCompletePrompt.setVisibility(View.GONE);

		chkScaleCompletePrompt = new CheckBox(this);
		chkScaleCompletePrompt.setText(getString(R.string.opt_ShowPromptAfterScale));
		chkScaleCompletePrompt.setChecked(getIntent().getExtras().getBoolean("scaleCompletePrompt"));
		ll.addView(chkScaleCompletePrompt);
		chkScaleCompletePrompt.setVisibility(View.GONE);

		chkTuningCompletePrompt = new CheckBox(this);
		chkTuningCompletePrompt.setText(getString(R.string.opt_ShowPromptAfterTuning));
		chkTuningCompletePrompt.setChecked(getIntent().getExtras().getBoolean("tuningCompletePrompt"));
		ll.addView(chkTuningCompletePrompt);
		chkTuningCompletePrompt.setVisibility(View.GONE);

		tvhAfterIncorrect = new TextView(this);
		helpString = getString(R.string.opth_afterIncorrect);
		ss = new SpannableString(helpString);
		ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
	    ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length(), 0);
		tvhAfterIncorrect.setText(ss);
		tvhAfterIncorrect.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		ll.addView(tvhAfterIncorrect);

		chkPlayIncorrectNoise = new CheckBox(this);
		chkPlayIncorrectNoise.setText(R.string.opt_incorrectSound);
		chkPlayIncorrectNoise.setChecked(getIntent().getExtras().getBoolean("playIncorrectNoise"));
		ll.addView(chkPlayIncorrectNoise);

		TextView tvIncorrect1 = new TextView(this);
		tvIncorrect1.setText(getString(R.string.opt_incorrectAnswer1stOctave));
		ll.addView(tvIncorrect1);

		// Spinner positions are returned as action codes, so the order of these labels fixes what
		// each code means. Inserting or reordering entries changes the meaning of a stored value;
		// the same holds for every action list below.
		String[] lst_incorrect = {"Do Nothing", "Play correct interval", "Play song", "Play incorrect interval then correct interval", "Play incorrect interval then song from correct interval"};
		spnIncorrect1 = new Spinner(this, Spinner.MODE_DIALOG);
		SpinnerAdapter incAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, lst_incorrect);
		spnIncorrect1.setAdapter(incAdapter);
		spnIncorrect1.setSelection(getIntent().getExtras().getInt("incorrectAnswerAction"));
		ll.addView(spnIncorrect1);

		TextView tvIncorrect2 = new TextView(this);
		tvIncorrect2.setText(getString(R.string.opt_incorrectAnswer2ndOctave));
		ll.addView(tvIncorrect2);
		String[] lst_incorrect2 = {"Do Nothing", "Play correct interval", "Play song from 1st octave", "Play incorrect interval then correct interval", "Play incorrect interval then song from 1st octave from correct interval"};
		spnIncorrect2 = new Spinner(this, Spinner.MODE_DIALOG);
		SpinnerAdapter incAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, lst_incorrect2);
		spnIncorrect2.setAdapter(incAdapter2);
		spnIncorrect2.setSelection(getIntent().getExtras().getInt("incorrectAnswerAction2ndOctave"));
		ll.addView(spnIncorrect2);

		TextView tvIncorrectHarmonic = new TextView(this);
		tvIncorrectHarmonic.setText(getString(R.string.opt_incorrectAnswerHarmonic));
		ll.addView(tvIncorrectHarmonic);

		// Eight harmonic actions, returned as codes 0..7.
		String[] lst_incorrectHarmonic = {"Do Nothing", "Repeat incorrect interval", "Play incorrect interval then entire cluster", "Play entire cluster", "Play incorrect interval then ascending song", "Play incorrect interval then descending song", "Play ascending song", "Play descending song"};
		spnIncorrectAnswerActionHarmonic = new Spinner(this, Spinner.MODE_DIALOG);
		SpinnerAdapter incHarmonicAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, lst_incorrectHarmonic);
		spnIncorrectAnswerActionHarmonic.setAdapter(incHarmonicAdapter);
		spnIncorrectAnswerActionHarmonic.setSelection(getIntent().getExtras().getInt("incorrectAnswerActionHarmonic"));
		ll.addView(spnIncorrectAnswerActionHarmonic);

		TextView tvIncorrectPhrase = new TextView(this);
		tvIncorrectPhrase.setText(getString(R.string.opt_incorrectAnswerPhrase));
		ll.addView(tvIncorrectPhrase);

		// Twelve phrase actions, codes 0..11. From position 2 on, each even code is a playback and
		// the odd code after it plays the incorrect interval first and then that same playback.
		String[] lst_incorrectPhrase = {"Do Nothing",
										"Play incorrect interval",
										"Play entire phrase",
										"Play incorrect interval then entire phrase",
										"Play correct interval",
										"Play incorrect interval then correct interval",
										"Play phrase upto interval",
										"Play incorrect interval then phrase upto interval",
										"Play phrase from interval",
										"Play incorrect interval then phrase from current interval",
										"Play song",
										"Play incorrect interval then song"};
		spnIncorrectAnswerActionPhrase = new Spinner(this, Spinner.MODE_DIALOG);
		SpinnerAdapter incPhraseAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, lst_incorrectPhrase);
		spnIncorrectAnswerActionPhrase.setAdapter(incPhraseAdapter);
		spnIncorrectAnswerActionPhrase.setSelection(getIntent().getExtras().getInt("incorrectAnswerActionPhrase"));
		ll.addView(spnIncorrectAnswerActionPhrase);

		TextView tvIncorrectScale = new TextView(this);
		tvIncorrectScale.setText(getString(R.string.opt_incorrectAnswerScale));
		ll.addView(tvIncorrectScale);

		// Four-step pattern shared with the tuning and colour-hearing lists: 0 does nothing, 1
		// plays the incorrect answer, 2 plays the correct one, and 3 plays both in that order.
		String[] lst_incorrectScale = {"Do Nothing",
										"Play incorrect scale",
										"Play correct scale",
										"Play incorrect scale then play correct scale"};
		spnIncorrectAnswerActionScale = new Spinner(this, Spinner.MODE_DIALOG);
		SpinnerAdapter incScaleAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, lst_incorrectScale);
		spnIncorrectAnswerActionScale.setAdapter(incScaleAdapter);
		spnIncorrectAnswerActionScale.setSelection(getIntent().getExtras().getInt("incorrectAnswerActionScale"));
		ll.addView(spnIncorrectAnswerActionScale);

		TextView tvIncorrectTuning = new TextView(this);
		tvIncorrectTuning.setText(getString(R.string.opt_incorrectAnswerTuning));
		ll.addView(tvIncorrectTuning);

		String[] lst_incorrectTuning = {"Do Nothing",
										"Play incorrect answer",
										"Play correct answer",
										"Play incorrect answer then play correct answer"};
		spnIncorrectAnswerActionTuning = new Spinner(this, Spinner.MODE_DIALOG);
		SpinnerAdapter incTuningAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, lst_incorrectTuning);
		spnIncorrectAnswerActionTuning.setAdapter(incTuningAdapter);
		spnIncorrectAnswerActionTuning.setSelection(getIntent().getExtras().getInt("incorrectAnswerActionTuning"));
		ll.addView(spnIncorrectAnswerActionTuning);

		TextView tvIncorrectColourHearing = new TextView(this);
		tvIncorrectColourHearing.setText(getString(R.string.opt_incorrectAnswerPerfectPitch));
		ll.addView(tvIncorrectColourHearing);

		String[] lst_incorrectColourHearing = {"Do Nothing",
										"Play incorrect answer",
										"Play correct answer",
										"Play incorrect answer then play correct answer"};
		spnIncorrectAnswerActionColourHearing = new Spinner(this, Spinner.MODE_DIALOG);
		SpinnerAdapter incColourHearingAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, lst_incorrectColourHearing);
		spnIncorrectAnswerActionColourHearing.setAdapter(incColourHearingAdapter);
		spnIncorrectAnswerActionColourHearing.setSelection(getIntent().getExtras().getInt("incorrectAnswerActionColourHearing"));
		ll.addView(spnIncorrectAnswerActionColourHearing);

		TextView tvIncorrectChord = new TextView(this);
		tvIncorrectChord.setText(R.string.opt_incorrectAnswerChord);
		ll.addView(tvIncorrectChord);

		spnIncorrectAnswerActionChord = new Spinner(this, Spinner.MODE_DIALOG);
		// Unlike the other action lists, the chord choices come from a string-array resource, but
		// the returned code is still the position.
		ArrayAdapter<CharSequence> incChordAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_activated_1, this.getResources().getStringArray(R.array.opt_IncorrectChordChoices));
		spnIncorrectAnswerActionChord.setAdapter(incChordAdapter);
		spnIncorrectAnswerActionChord.setSelection(getIntent().getExtras().getInt("incorrectAnswerActionChord"));
		ll.addView(spnIncorrectAnswerActionChord);

		tvhPhrases=new TextView(this);
		helpString = getString(R.string.opth_phrases);
		ss = new SpannableString(helpString);
		ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
	    ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length(), 0);
		tvhPhrases.setText(ss);
		tvhPhrases.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		ll.addView(tvhPhrases);
		
		tvPhraseLength = new TextView(this);
		tvPhraseLength.setText(getString(R.string.opt_notesInPhrase));
		ll.addView(tvPhraseLength);
		
		spnPhraseLength = new Spinner(this, Spinner.MODE_DIALOG);
		// Positions 0..7 label 3..10 notes. The stored length minus 3 is selected, so a length of
		// 5 selects position 2.
		String[] lst_phraseLength = new String[8];
		for (int n=0; n<8; n++)
			lst_phraseLength[n] = String.valueOf(n+3);
		SpinnerAdapter phraseAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, lst_phraseLength);
		spnPhraseLength.setAdapter(phraseAdapter);
		spnPhraseLength.setSelection(getIntent().getExtras().getInt("phraseLength")-3);
		ll.addView(spnPhraseLength);
		
		Button btnPhraseRhythms = new Button(this);
		btnPhraseRhythms.setText(getString(R.string.opt_phraseRhythmDenominations));
		// Opens the rhythm dialog that edits usePhraseRhythm in place.
		btnPhraseRhythms.setOnClickListener(phraseRhythmButtonClickListener);
		ll.addView(btnPhraseRhythms);
		
		chkRestartPhraseAfterIncorrectGuess = new CheckBox(this);
		chkRestartPhraseAfterIncorrectGuess.setText(getString(R.string.opt_returnToStartOfPhrase));
		chkRestartPhraseAfterIncorrectGuess.setChecked(getIntent().getExtras().getBoolean("restartPhraseAfterIncorrectGuess"));
		ll.addView(chkRestartPhraseAfterIncorrectGuess);
		
		
		chk2OctavePhraseRange = new CheckBox(this);
		chk2OctavePhraseRange.setText(getString(R.string.opt_restrictPhrasePitchRange));
		chk2OctavePhraseRange.setChecked(getIntent().getExtras().getBoolean("phraseRange2OctavesWherePossible"));
		ll.addView(chk2OctavePhraseRange);
		
		chkPhraseFirstNoteModeRoot = new CheckBox(this);
		chkPhraseFirstNoteModeRoot.setText(getString(R.string.opt_makeFirstNoteRoot));
		chkPhraseFirstNoteModeRoot.setChecked(getIntent().getExtras().getBoolean("phraseFirstNoteModeRoot"));
		ll.addView(chkPhraseFirstNoteModeRoot);
		
		scrollView1 = new ScrollView(this);
		// setPadding takes raw pixels, so this spacing is not scaled for screen density.
		scrollView1.setPadding(15, 5, 15, 5);
		scrollView1.addView(ll);
		
		setContentView(scrollView1);
	}
	
	/**
	 * For managed dialogs, showDialog calls this only on the first show of each id and caches the
	 * result. Work that must happen on every showing belongs in onPrepareDialog. Unknown ids
	 * return null.
	 */
	protected Dialog onCreateDialog(final int id)
	{
		Dialog dlg;
		
		switch(id)
		{
		case DLG_phraseRhythm:
		{
			AlertDialog.Builder phraseRhythmDlg = new AlertDialog.Builder(this);
			
			// Eight labels paired by index with usePhraseRhythm. Index 7, dotted notes, is not
			// counted by the check in okClicked.
			String[] lst = {"64th / hemidemisemiquaver", "32nd / demisemiquaver", "16th / semiquaver", "8th / quaver", "quarter note / crotchet", "half note / minim", "whole note / semibreve", "dotted notes"};
			
			phraseRhythmDlg.setTitle(getString(R.string.opt_phraseRhythmDenominations));
			// The listener writes straight into usePhraseRhythm, so a change takes effect at once
			// with no undo. The cached dialog shows the same checks when it is opened again.
			phraseRhythmDlg.setMultiChoiceItems(lst, usePhraseRhythm, new DialogInterface.OnMultiChoiceClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					usePhraseRhythm[which] = isChecked;
					
				}});
			phraseRhythmDlg.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialogInterface, int which)
				{
					dialogInterface.dismiss();
				}
			});
			// Not cancelable, so the back key cannot close it and OK is the only way out.
			phraseRhythmDlg.setCancelable(false);
			dlg = phraseRhythmDlg.create();
		} break;
		
		case DLG_contextualHelp:
		{
			// An empty full-screen shell. onPrepareDialog sets its content each time it is shown.
			dlg = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		} break;
		default:
		{
			dlg = null;
		}
		}
		return dlg;
	}
	
	/**
	 * Sends a view click to okClicked, the same path the OK menu item takes.
	 */
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		
		public void onClick (View view)
		{
			okClicked();
		}
	};
	
	/**
	 * Inflates the options menu and gives the second item, at index 1, the help icon, so the menu
	 * resource must define at least two items.
	 */
	public boolean onCreateOptionsMenu (Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.optionsmenu, menu);
		menu.getItem(1).setIcon(R.drawable.help);
		
		return true;
	}
	
	/**
	 * OK checks the settings and returns them. Help shows the cached full-screen dialog, which
	 * onPrepareDialog fills again before each showing.
	 */
	public boolean onOptionsItemSelected (MenuItem item)
	{
		int itemId = item.getItemId();
		if (itemId==R.id.ok)
		{
			okClicked();
			return true;
		}
		else if (itemId==R.id.help)
		{
			showDialog(DLG_contextualHelp);
			return true;
		}
		else
			return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Builds a new help WebView with built-in zoom controls, plus a client that decides for each
	 * link whether it loads in the view or goes to another app.
	 */
	private void newWbvContextHelp()
	{
		wbvContextHelp = new WebView(this);
		wbvContextHelp.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// external links are opened outside the help view
				if (url.contains("http:") || url.contains("www") || url.contains("mailto"))
				{
					// Matching is by substring anywhere in the URL. A match sends an ACTION_VIEW
					// intent to whatever app handles the URL and returns true, so the WebView does
					// not load it.
					Intent startBrowser = new Intent(Intent.ACTION_VIEW);
					startBrowser.setData(Uri.parse(url));
					startActivity(startBrowser);
					return true;
				}
				// Any other link, such as a further asset page, is loaded in this view. Returning
				// false then lets the WebView go ahead with the same URL as well.
				wbvContextHelp.loadUrl(url);
				return false;
			}
		});
		
		wbvContextHelp.getSettings().setBuiltInZoomControls(true);
	}
	
	/**
	 * Runs before every showing. For help, it puts a new WebView loaded from the bundled
	 * options.html asset into the dialog, so each showing starts on that page rather than on the
	 * last link followed.
	 */
	protected void onPrepareDialog (int id, Dialog dlg)
	{
		super.onPrepareDialog(id, dlg);
		
		switch(id)
		{
			case DLG_contextualHelp:
			{
				newWbvContextHelp();
				wbvContextHelp.loadUrl("file:///android_asset/options.html");
				dlg.setContentView(wbvContextHelp);
			} break;
		}
	}
	
	/**
	 * If no rhythm among the first seven entries is selected, it only shows a toast and the form
	 * stays open. Otherwise it reverses every offset used in onCreate into the result Intent and
	 * finishes.
	 */
	private void okClicked()
	{
		boolean b = false;
		// Index 7, dotted notes, lies outside this loop, so a selection made of that entry alone
		// still shows the toast.
		for (int n = 0; n<7; n++)
		{
			if (usePhraseRhythm[n])
			{
				b = true;
				break;
			}
		}
		if (!b)
		{
			Toast.makeText(getApplicationContext(), getString(R.string.optTst_phraseRhythm), Toast.LENGTH_SHORT).show();
		}
		else
		{
			Intent i = new Intent();
			// Position minus 11 gives back the semitone shift: position 8 returns -3.
			i.putExtra("soundingTranspose", spnSoundingTranspose.getSelectedItemPosition()-11);
			// Progress plus 30 gives back bpm: progress 90 returns 120.
			i.putExtra("bpm", skbTempo.getProgress()+minTempo);
			i.putExtra("bpmRandomRange", skbTempoRandom.getProgress());
			i.putExtra("pauseBetweenNotes", spnPauseBetweenNotes.getSelectedItemPosition());
			
			// Velocities go back as ints from getProgress, although they were read in as bytes.
			i.putExtra("note1velocity", skbNote1velocity.getProgress());
			i.putExtra("note2velocity", skbNote2velocity.getProgress());
			i.putExtra("sampleFade", skbSampleFade.getProgress());
			
			i.putExtra("noteRepeat", spnRepeatNotes.getSelectedItemPosition()+1);
			i.putExtra("incorrectAnswerAction", spnIncorrect1.getSelectedItemPosition());
			i.putExtra("incorrectAnswerAction2ndOctave", spnIncorrect2.getSelectedItemPosition());

			i.putExtra("incorrectAnswerActionHarmonic", spnIncorrectAnswerActionHarmonic.getSelectedItemPosition());
			i.putExtra("incorrectAnswerActionPhrase", spnIncorrectAnswerActionPhrase.getSelectedItemPosition());
			i.putExtra("incorrectAnswerActionScale", spnIncorrectAnswerActionScale.getSelectedItemPosition());
			i.putExtra("incorrectAnswerActionTuning", spnIncorrectAnswerActionTuning.getSelectedItemPosition());
			i.putExtra("incorrectAnswerActionColourHearing", spnIncorrectAnswerActionColourHearing.getSelectedItemPosition());
			i.putExtra("incorrectAnswerActionChord", spnIncorrectAnswerActionChord.getSelectedItemPosition());

			i.putExtra("restartPhraseAfterIncorrectGuess", chkRestartPhraseAfterIncorrectGuess.isChecked());

			// Positions become note numbers again by adding 24, and are ordered so that
			// minRootNote never exceeds maxRootNote. Picking min position 40 (note 64) and max
			// position 20 (note 44) returns min 44 and max 64; equal picks give both keys the same
			// note.
			int max = spnMaxRoot.getSelectedItemPosition()+24;
			int min = spnMinRoot.getSelectedItemPosition()+24;
			if (max > min)
			{
				i.putExtra("maxRootNote", max);
				i.putExtra("minRootNote", min);
			}
			else
			{
				i.putExtra("maxRootNote", min);
				i.putExtra("minRootNote", max);
			}
			
			// Position plus 3 gives back the note count. It is sent as newPhraseLength, while
			// onCreate read the length from phraseLength.
			i.putExtra("newPhraseLength", spnPhraseLength.getSelectedItemPosition()+3);
			
			i.putExtra("msPauseBeforeNextQuestion", skbMsPauseBeforeNextQuestion.getProgress());
			
			i.putExtra("playCorrectNoise", chkPlayCorrectNoise.isChecked());
			i.putExtra("playIncorrectNoise", chkPlayIncorrectNoise.isChecked());
			i.putExtra("intervalCompletePrompt", chkIntervalCompletePrompt.isChecked());
			i.putExtra("phraseCompletePrompt", chkPhraseCompletePrompt.isChecked());
			i.putExtra("clusterCompletePrompt", chkClusterCompletePrompt.isChecked());

			i.putExtra("phraseRange2OctavesWherePossible", chk2OctavePhraseRange.isChecked());
			i.putExtra("phraseScalesIntervals1Octave", chk1OctavePhraseIntervals.isChecked());
			
			// The same array that the rhythm dialog edited goes back to the caller.
			i.putExtra("usePhraseRhythm", usePhraseRhythm);

			i.putExtra("phraseFirstNoteModeRoot", chkPhraseFirstNoteModeRoot.isChecked());

			// The hidden scale and tuning prompts are returned under chkScaleCorrectPrompt and
			// chkTuningCorrectPrompt, not under the keys they were read from.
			i.putExtra("chkScaleCorrectPrompt", chkScaleCompletePrompt.isChecked());
			i.putExtra("chkTuningCorrectPrompt", chkTuningCompletePrompt.isChecked());
			
			// Pressing back instead of OK uses Activity's default, so the caller gets
			// RESULT_CANCELED and no extras.
			setResult(RESULT_OK, i);
			finish();
		}
	}
	
	/**
	 * Each seek listener rebuilds its label from the bar's current progress on every change,
	 * whether the user or setProgress made it. The touch callbacks do nothing.
	 */
	private SeekBar.OnSeekBarChangeListener tempoSeekListener = new SeekBar.OnSeekBarChangeListener()
	{
		public void onProgressChanged(SeekBar sb, int progress, boolean fromUser)
		{
			// Adds the 30 offset back so the label shows bpm rather than raw progress.
			tvTempo.setText(String.format(getString(R.string.opt_tempo), sb.getProgress()+minTempo));
		}
		public void onStartTrackingTouch(SeekBar sb){}
		public void onStopTrackingTouch(SeekBar sb){}
	};

	private SeekBar.OnSeekBarChangeListener tempoRandomSeekListener = new SeekBar.OnSeekBarChangeListener()
	{
		public void onProgressChanged(SeekBar sb, int progress, boolean fromUser)
		{
			tvTempoRandom.setText(String.format(getString(R.string.opt_tempoRandom), sb.getProgress()));
		}
		public void onStartTrackingTouch(SeekBar sb){}
		public void onStopTrackingTouch(SeekBar sb){}
	};
	
	private SeekBar.OnSeekBarChangeListener msPauseBeforeNextQuestionSeekListener = new SeekBar.OnSeekBarChangeListener()
	{
		public void onProgressChanged(SeekBar sb, int progress, boolean fromUser)
		{
			tvMsPauseBeforeNextQuestion.setText(String.format(getString(R.string.opt_PauseBetweenQuestions), sb.getProgress()));
		}
		public void onStartTrackingTouch(SeekBar sb){}
		public void onStopTrackingTouch(SeekBar sb){}
	};

	private SeekBar.OnSeekBarChangeListener n1vSeekListener = new SeekBar.OnSeekBarChangeListener()
	{
		public void onProgressChanged(SeekBar sb, int progress, boolean fromUser)
		{
			// The velocity labels append the raw progress after a space instead of using a format
			// string.
			tvNote1velocity.setText(getString(R.string.opt_note1velocity)+" "+String.valueOf(sb.getProgress()));
		}
		public void onStartTrackingTouch(SeekBar sb) {
			
		}
		public void onStopTrackingTouch(SeekBar sb) {
			
		}
	};
	private SeekBar.OnSeekBarChangeListener n2vSeekListener = new SeekBar.OnSeekBarChangeListener()
	{
		public void onProgressChanged(SeekBar sb, int progress, boolean fromUser)
		{
			tvNote2velocity.setText(getString(R.string.opt_note2velocity)+" "+String.valueOf(sb.getProgress()));
		}
		public void onStartTrackingTouch(SeekBar sb) {
			
		}
		public void onStopTrackingTouch(SeekBar sb) {
			
		}
	};
	private SeekBar.OnSeekBarChangeListener sampleFadeSeekListener = new SeekBar.OnSeekBarChangeListener()
	{
		public void onProgressChanged(SeekBar sb, int progress, boolean fromUser)
		{
			// The fade label formats the raw progress in the same way as when it was first set.
			tvSampleFade.setText(String.format(getString(R.string.opt_hqSoundFadeMs), sb.getProgress()));
		}
		public void onStartTrackingTouch(SeekBar sb) {
			
		}
		public void onStopTrackingTouch(SeekBar sb) {
			
		}
	};
	
	/**
	 * Asks the system to open a text-to-speech data installer. If no activity handles that action,
	 * startActivity throws and the catch shows a toast instead.
	 */
	private View.OnClickListener ttsInstallClickListener = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			try
			{
				Intent installIntent = new Intent();
				installIntent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
				startActivity(installIntent);
			}
			catch(Exception e)
			{
				Toast.makeText(getApplicationContext(), getString(R.string.optTst_ttsNoInstallActivity), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
