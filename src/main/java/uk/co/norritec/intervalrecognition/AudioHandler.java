package uk.co.norritec.intervalrecognition;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.Vector;

/**
 * Runs playback on its own thread as a state machine driven by playingState: loading (1), start-up
 * check (2), playing (3), waiting for the last notes to fade (4), stopped (0). Both state fields
 * are volatile so a stop from another thread is seen by the loop.
 */
@SuppressWarnings("deprecation")
public class AudioHandler extends Activity implements Runnable {
	
	public Context	ctx;
	public AssetManager am;
	final String fileType = ".mp3";
	public ScoreIR theScore;
	private SoundPool sp1;
	private int[] noteSounds = new int[12];
	
	public Vector<AudioInfo> playingNotes;	// This vector holds info about the streams that are playing
	public volatile int playingState = 0;	// 0 - Not Playing, 1 - Loading, 2 - Initial check that everything loaded, 3 - Playing, 4 - Just started last note
	public volatile int loadingState = 0;	// 0 - Not Loading, 1 - Loading, 2 - Finished loading
	
	private float fadePerMs = 1.0f;
	
	private byte currentInstrumentNumber = 0;	// Music instrument currently loaded
	
	// Vector containing info about each Music instrument and also hashmap of soundIDs against pitch
	private Vector<AudioInstrumentPitches> instrumentPitches;
	
	// used in loading the sounds
	int loadingNoteIndex;

	public AudioHandler(AssetManager am) {
		super();
		
		this.am = am;
		
		long tempTimeMillis = System.currentTimeMillis();
		System.out.println("---ah - created - tempTimeMillis = " + tempTimeMillis);
		
		// Deprecated constructor, hence the suppression above; at most 16 streams play at once.
		sp1 = new SoundPool(16,AudioManager.STREAM_MUSIC,0);
		
		instrumentPitches = new Vector<AudioInstrumentPitches>();
	}
	
	/**
	 * Fade rate that takes a note at full volume 1.0 to silence in n ms, e.g. n = 500 gives 0.002
	 * per ms. n = 0 gives an infinite rate, so notes stop on the next update.
	 */
	public void setFadePerMs(int n) {
		fadePerMs = (float)(1.0/n);
	}
	
	/**
	 * Setting both states to 0 makes the run loop exit, and join waits for it, so no new streams
	 * are added while the list is being stopped and dropped. It must not be called from the
	 * playing thread itself, as joining its own thread never returns.
	 */
	public void stopSoundPool() {
		loadingState = 0;
		playingState = 0;
		// Pause for a short time to allow the loading to finish
		try { Thread.sleep(15); }
		catch(InterruptedException ex) {}
		// Wait for the playing thread to end before its notes are stopped and cleared
		if(thread != null) {
			try { thread.join(); }
			catch(InterruptedException ex) {}
		}
		if(playingNotes != null) {
			// Stop all the notes and clear the vector
			for(int ii=0;ii<playingNotes.size();ii++) {
				sp1.stop(playingNotes.get(ii).getStreamID());
			}
			playingNotes = null;
		}
		thread = null;
		
		playingState = 0;
	}

	// Called with the new music instrument to play
	public void setAudioInstrument(byte instrumentNumber) {
		// Playback is only stopped when the instrument really changes.
		if(this.currentInstrumentNumber != instrumentNumber) {
			stopSoundPool();
			this.currentInstrumentNumber = instrumentNumber;
		}
	}
	
	/**
	 * Returns -1 when no entry exists for the instrument.
	 */
	private int getAudioInstrument(byte instrumentNumber) {	// Locates the music instrument in the vector
		for(int ii = 0;ii < instrumentPitches.size();ii++) {
			if(instrumentPitches.get(ii).getInstrument() == instrumentNumber) {
				return ii;
			}
		}
		return -1;
	}

	private Thread thread;
	public void play() {
		// Any previous thread is stopped first so only one run loop drives the shared SoundPool at
		// a time.
		stopSoundPool();
		// Now start the thread up from the beginning!
		thread = new Thread(this);
		loadingState = 1;
		playingState = 1;
		thread.start();
	}
	
	@Override
	public void run() {
		
		long tempGeneralTime;
		
		// Used to load the sounds - make sure all sounds loaded before starting
		boolean tempStartPlaying;

		loadingNoteIndex = 0;
		playingNotes = new Vector<AudioInfo>();

		System.out.println("---ah tracks = " + theScore.tracks.size());
		
		// Set up the instrumentPitches vector - set the index of each track so it gives the index for the
		// music instrument in the "instrumentPitches" vector for the given track
		for(int ii = 0;ii < theScore.tracks.size();ii++) {
			// Add a rest to the track so we don't miss the first note
			theScore.getTrack(ii).addNote(new Note((byte)0, (byte) 127, 60, 60));
			// instrumentPitches is kept across runs, so sounds already loaded for an instrument
			// are reused, and tracks with the same instrument share one entry. The index is stored
			// as a byte, which holds up to 127.
			int atemp = getAudioInstrument(theScore.getTrack(ii).getInstrument());
			if(atemp == -1) {
				System.out.println("---ah 1st track with this instrument");
				instrumentPitches.add(new AudioInstrumentPitches(theScore.getTrack(ii).getInstrument()));
				theScore.getTrack(ii).setAudioInstrumentPitchesIndex((byte)(instrumentPitches.size()-1));
			} else {
				System.out.println("---ah instrumentpitches already used...");
				theScore.getTrack(ii).setAudioInstrumentPitchesIndex((byte)atemp);
			}
			// Set to -1 which isn't a valid note - this is used when playing the sounds
			theScore.getTrack(ii).setAudioPlayingIndex(-1);
			System.out.println("---ah1 track = " + ii + " and audioinstrumentPitchesIndex = " + theScore.getTrack(ii).getAudioInstrumentPitchesIndex() + " and notes in track = " + theScore.getTrack(ii).getNotes().size());
		}
		
		System.out.println("---ah1 meta events length = " + theScore.tempoTrack.metaEvents.size());
		
		long startTimeMillis = 0;

		tempStartPlaying = false;	// Used to initiate immediate play after the sounds all load
		
		try {
			while(playingState > 0) {	// Will be set to zero if the stop button is pressed
				// One note index is loaded per pass, across all tracks. Loading ends on the first
				// pass where every track is past its last note.
				if(loadingState == 1) {	// Loading?
					boolean finishedLoading = true;
					tempStartPlaying = true;
					// Go through each track and load in the next note...
					for(int ii = 0;ii < theScore.tracks.size();ii++) {
						if(loadingNoteIndex < theScore.getTrack(ii).getNotes().size()) {
							byte playPitch = theScore.getTrack(ii).getNote(loadingNoteIndex).getPitch();
							int playDuration = theScore.getTrack(ii).getNote(loadingNoteIndex).getDuration();
							System.out.println("---ah loadingNoteIndex = " + loadingNoteIndex + " and pitch = " + playPitch + " and duration = " + playDuration);
							if(playPitch > 0) {	// Check for a rest...
								// A null sound ID means this pitch has not yet been loaded for
								// this instrument.
								if(instrumentPitches.get(theScore.getTrack(ii).getAudioInstrumentPitchesIndex()).getSoundID(playPitch) == null) {
									try {
										// The asset path is instruments/<instrument>/<pitch>.mp3,
										// e.g. instruments/5/60.mp3. A returned ID of 0 means the
										// load failed. The result of the second attempt is stored
										// whatever it is.
										int tempInt = sp1.load(am.openFd("instruments/" + theScore.getTrack(ii).getInstrument() + "/" + playPitch + fileType),1);
										// Just in case, check it loaded OK
										if(tempInt == 0) {
											// First attempt failed - wait a bit longer and try again
											try { Thread.sleep(50); }
											catch(InterruptedException ex) {}
											tempInt = sp1.load(am.openFd("instruments/" + theScore.getTrack(ii).getInstrument() + "/" + playPitch + fileType),1);
										}
	 									instrumentPitches.get(theScore.getTrack(ii).getAudioInstrumentPitchesIndex()).putSoundID(playPitch, tempInt);
										System.out.println("---ah loaded pitch " + playPitch + " and duration = " + playDuration + " and soundID = " + tempInt);
									} catch (IOException e) {
										e.printStackTrace();
										System.out.println("---ah can't load - pitch = " + playPitch + " and instrument = " + theScore.getTrack(ii).getInstrument());
									}
								} else {
									System.out.println("---ah already loaded pitch " + playPitch + " and duration = " + playDuration + " and soundID = " + instrumentPitches.get(theScore.getTrack(ii).getAudioInstrumentPitchesIndex()).getSoundID(playPitch));
								}
							} else {
								// Don't load a 0 pitch sound (rest)
								System.out.println("---ah not loading pitch 0 rest - duration = " + playDuration + "...");
							}
							finishedLoading = false;
							tempStartPlaying = false;
						}
					}

					// Increment the counter - will stop loading after all of notes loaded
					loadingNoteIndex++;

					
					// Finished loading...set the finishedLoading flag and start playing...
					if(finishedLoading) {
		
						System.out.println("---ah finished loading sounds - loadingNoteIndex = " + loadingNoteIndex);

						loadingState = 2;	// finished loading!

						// Force playingstate to equal 2 - this will check the notes all loaded properly
						if(playingState < 2) {
							// SoundPool loads asynchronously, so this pause gives the last sounds
							// time before the check stage plays them.
							try { Thread.sleep(50); }
							catch(InterruptedException ex) {}
							playingState = 2;
							startTimeMillis = System.currentTimeMillis();
							System.out.println("---ah Started playing because finishedLoading - startTimemillis = " + startTimeMillis + "...");
							// Don't do the next loop..
							tempStartPlaying = false;
						}
					}
					if(playingState == 1 && tempStartPlaying) {

						// If immediate play required - pause for a short time to allow the sound pool to latch on to the loaded sounds
						try { Thread.sleep(50); }
						catch(InterruptedException ex) {}
						playingState = 2;
						startTimeMillis = System.currentTimeMillis();
						System.out.println("---ah Started playing because tempStartPlaying - startTimemillis = " + startTimeMillis + "...");
					}
				}
				// Play the sounds - first check them all - starts with the bass notes and moves forward at time points
				if(playingState == 2) {	// Checking...
					
					System.out.println("---ah checking all notes are ready");
					// Plays each track's opening chord almost silently and stops it at once. The
					// chord is the first note plus any following notes with zero delta time. A
					// stream ID of 0 means the sound isn't ready, and it is retried up to five
					// times, 40 ms apart.
					int ii = 0;
					// Loop through the tracks...
					while(ii < theScore.tracks.size()) {
						// Get the index of instrumentPitches array for the correct music instrument
						byte tempAudioInstrumentPitchesIndex = theScore.getTrack(ii).getAudioInstrumentPitchesIndex();
						// Use jj to go through the first notes in the track
						int jj = 0;
						int tempCount;
						while(true) {
							Note chordNote = theScore.getTrack(ii).getNote(jj);

							if(chordNote.getPitch() > 0) {
								tempCount = 0;
								// Play the new note - see if it fails...
								int tempSID = instrumentPitches.get(tempAudioInstrumentPitchesIndex).getSoundID(chordNote.getPitch());
								int sid = sp1.play(tempSID,0.01f,0.01f,1,0,1.0f);
								// Try five times before stopping trying the sound...
								while(true) {
									if((sid == 0) && (playingState != 0)) {
										System.out.println("---ah check - error playing " + chordNote.getPitch() + " attempt " + tempCount);
										try { Thread.sleep(40); }
										catch(InterruptedException ex) {}
										if(playingState != 0) {
											sid = sp1.play(tempSID,0.01f,0.01f,1,0,1.0f);
										}

										tempCount++;
										if(tempCount >= 5) {
											break;
										}
									} else {
										// Now stop!!!
										System.out.println("---ah check - did play " + chordNote.getPitch() + " attempt " + tempCount);
										sp1.stop(sid);
										break;
									}
								}
							}
							// See if the current note is the last one in this track - i.e. we reach the end of the track
							if(jj < theScore.getTrack(ii).getNotes().size()-1) {
								if(theScore.getTrack(ii).getNote(jj+1).getDeltaTime() == 0) {
									// it is played together with this note - continue to the next note...
									jj++;
									continue;
								}
							}
							jj++;
							// Break out of the loop to go to the next track...
							break;
						}
						ii++;
					}
					// The clock restarts after the check so the check time isn't counted as
					// playback.
					playingState = 3;
					// Pause for slightly longer before playing
					try { Thread.sleep(40); }
					catch(InterruptedException ex) {}
					// Now set the start time to the current time
					startTimeMillis = System.currentTimeMillis();
 				}
				// Time elapsed since playing started
				tempGeneralTime = System.currentTimeMillis() - startTimeMillis;
				if(playingState == 3) {	// Playing...
					// Assume we have finished to begin with
					boolean finishedPlaying = true;
					// Go through each track and play the next note...
					for(int ii = 0;ii < theScore.tracks.size();ii++) {
						// A track returning -1 is left out of this pass; the piece is finished
						// once every track returns -1.
						int nextTimePosition = theScore.getTrack(ii).getNoteFromMs(tempGeneralTime,false);
						if(nextTimePosition > -1) {
							int jj = nextTimePosition;
							// Loop round in case immediately the next notes have zero duration (i.e. chords played together)
							while(true) {
								// jj ends on the first note, from nextTimePosition on, whose delta
								// time is non-zero.
								if(theScore.getTrack(ii).getNote(jj).getDeltaTime() == 0) {
									jj++;
								} else {
									break;
								}
							}
							// Now check after the new note index "jj".  If it is bigger then the old note (the
							// last one that was played) then play the notes between the two values...
							if(theScore.getTrack(ii).getAudioPlayingIndex() < jj) {
								for(int kk = theScore.getTrack(ii).getAudioPlayingIndex()+1;kk<=jj;kk++) {
									Note playNote = theScore.getTrack(ii).getNote(kk);
									// Need to play all notes
									// up to the current playIndex in case any have been missed out...
									// Note - make sure the velocity is an ordinary note (i.e. greater than 1)
									if((playNote.getPitch() > 0) && (playNote.getVelocity() > 1)) {
										System.out.println("---ah getting duration");
										long durationMillis = theScore.getTrack(ii).getDurationMillisFromDeltaTime(kk,theScore.getTrack(ii).getNote(kk).getDuration());
										System.out.println("---ah duration = " + durationMillis);
										// If it is a tied note - check the tie exists
										if(playNote.getTieBackwards()) {
											// The last matching held note wins; if none matches,
											// entry 0 is extended.
											int lastTiePosition = 0;
											// Look for it...very inefficient!!!
											for(int mm=0;mm<playingNotes.size();mm++) {
												if((playingNotes.get(mm).getPitch() == playNote.getPitch()) && playingNotes.get(mm).getTiedForward() && (playingNotes.get(mm).getState() == 0) && (playingNotes.get(mm).getNextStateTime() > 20000)) {
													lastTiePosition = mm;
												}
											}
											// lastTiePosition would be zero if it wasn't found...
											// Extend the note for a further period...
											playingNotes.get(lastTiePosition).setTiedForward(playNote.getTieForwards());
											playingNotes.get(lastTiePosition).setNextStateTime(System.currentTimeMillis() + durationMillis);
											System.out.println("---ah continue playing tied note - " + lastTiePosition + " and pitch = " + playingNotes.get(lastTiePosition).getPitch());
										} else {
											byte audioInstrumentPitchesIndex = theScore.getTrack(ii).getAudioInstrumentPitchesIndex();
											System.out.println("aipi = " + audioInstrumentPitchesIndex + " and pitch = " + playNote.getPitch());
											int tempSoundID = instrumentPitches.get(audioInstrumentPitchesIndex).getSoundID(playNote.getPitch());
											// Keep playing the sounds until it is successful...
											int sid = sp1.play(tempSoundID,(float)(playNote.getVelocity()/127.0),(float)(playNote.getVelocity()/127.0),1,0,1.0f);
											int tempCount = 0;
											// Up to five retries, 40 ms apart, given up early if
											// playback is stopped.
											while((sid == 0) && (playingState != 0)) {
												System.out.println("---ah error playing " + playNote.getPitch());
												try { Thread.sleep(40); }
												catch(InterruptedException ex) {}
												if(playingState != 0) {
													sid = sp1.play(tempSoundID,(float)(playNote.getVelocity()/127.0),(float)(playNote.getVelocity()/127.0),1,0,1.0f);
												}
												tempCount++;
												if(tempCount >= 5) {
													break;
												}
											}
											
											// The note is not recorded if playback was stopped
											// during the retries.
											if(playingState > 0) {
												// Keep a reference to the playing sounds if playingState >= 1
												playingNotes.add(new AudioInfo(sid,(float)(playNote.getVelocity()/127.0),fadePerMs,System.currentTimeMillis() + durationMillis,playNote.getPitch(),playNote.getTieForwards()));
												
												System.out.println("sp1.play - sid = " + sid);
												System.out.println("---ah playing note - pitch = " + playNote.getPitch() + " and durationMillis = " + durationMillis + " and soundID = " + tempSoundID + " sid =  " + sid);
											}
										}
									} else {
										System.out.println("---ah pitch is 0");
									}
								}

								// Now set this to the position that was worked out a bit earlier...
								theScore.getTrack(ii).setAudioPlayingIndex(jj);
								System.out.println("---ah just setAudioPlayingIndex to " + jj);
							}
							finishedPlaying = false;
						}
					}
					// Once all notes played then stop playing...
					if(finishedPlaying) {
						// Don't actually finish playing until all the notes have stopped in the Vector 
						// - so go to playingState of 4
						playingState = 4;
						System.out.println("---ah started last note...");
					}
				}
				// This runs in every state except 0, including loading and checking.
				if(playingState != 0) {
					// Loop through all the notes and fade them as necessary and stop them after they finish playing
					long tempTime = System.currentTimeMillis();
					for(int ii=0;ii<playingNotes.size();ii++) {
						AudioInfo tempAudioInfo = playingNotes.get(ii);
						if(tempAudioInfo.getState() == 0) {
							// Tied-forward notes hold at full volume until a later tied note
							// clears the flag.
							if((tempAudioInfo.getNextStateTime() < tempTime) && (tempAudioInfo.getTiedForward() == false)) {
								// Set state to "fading" because the next time will be used for this
								tempAudioInfo.setState(1);
								// Work out the next time by working out the fade out interval based on the current volume
								float duration = (tempAudioInfo.getVolume()/tempAudioInfo.fadePerMS);
								// The fade length is volume / fadePerMS, e.g. 0.5 / 0.002 = 250 ms
								// from now.
								long fullLength = (long) duration + tempTime;
								tempAudioInfo.setNextStateTime(fullLength);
								System.out.println("---ah setting fade out time - " + tempAudioInfo.getNextStateTime() + " fade out duration = " + (tempAudioInfo.getNextStateTime()-tempTime) + " and volume = " + tempAudioInfo.getVolume() + " and calc = " + duration + " and calc2 = " + (fullLength-tempTime));
							}
						} else if(tempAudioInfo.getState() == 1) {
							// This function automatically reduces the volume at the rate of "fadePerMs"
							tempAudioInfo.updateFadeOutVolume(tempTime);
							// Streams are stopped below 0.05 rather than at 0. After a removal,
							// ii-- makes sure the element shifted into slot ii isn't skipped.
							if(tempAudioInfo.getVolume() < 0.05) {
								sp1.stop(tempAudioInfo.getStreamID());
								System.out.println("---ah stopping note " + ii);
								playingNotes.remove(ii);
								ii--;
							} else {
								// This function will change the volume to the updated value...
								sp1.setVolume(tempAudioInfo.getStreamID(), tempAudioInfo.getVolume(), tempAudioInfo.getVolume());
							}
						}
					}
					
					// Now finish playing because it has checked all the notes have stopped
					if((playingState == 4) && (playingNotes.size() == 0)) {
						// Now finished playing - reset playingState to 0 
						playingState = 0;
						System.out.println("---ah everything finished playing...");
					}
					// Short delay between updates
					try { Thread.sleep(5); }
					catch(InterruptedException ex) {}
				}
			}
		} catch(Exception e) {
			// Any exception ends this playback thread; it is logged and reported to Crashlytics.
			System.out.println("---ah exception - " + e.toString());
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		System.out.println("---ah - ended while loop...");
	}
}
