/*
 * Keeps a song's tempo, time-signature, key-signature and other meta events as one ordered list of
 * MetaEvent entries. Each entry holds its tick gap from the entry before and a MIDI meta type: 81
 * tempo, 88 time signature, 89 key signature, anything else other. Alongside it is one payload
 * list per type, in the same relative order. Events are appended while loading or inserted at an
 * absolute tick, and checkMetaEventsLoaded adds tick-0 defaults for missing types. setDeltaTime
 * places the track at an absolute tick, and incrementDeltaTime and getDeltaTimeToNextEvent move on
 * from there, handing the current key signature to the score's key handler.
 */
package uk.co.norritec.intervalrecognition;

import java.util.Vector;

public class TempoTrack{

  /**
   * Set by addMetaEventFromBytes when a payload of that type is read, so checkMetaEventsLoaded
   * knows which defaults to insert; reset by clearMetaEvents.
   */
  private boolean loadedKeySig = false;
  private boolean loadedTimeSig = false;
  private boolean loadedTempo = false;

  /**
   * Computed by setDeltaTime: ticks past the latest bar line, and ticks past the latest beat
   * within that bar.
   */
  private int beatTicks;
  private int barTicks;
  /**
   * Set when the position moves onto an event of that type; the has...Changed getters return and
   * clear them, and incrementDeltaTime clears the time and key flags when it starts.
   */
  private boolean timeSigChanged;
  private boolean keySigChanged;
  private boolean tempoChanged;
  private boolean otherEventChanged;
  /**
   * Built by setDeltaTime as the sum over tempo spans of span ticks times (tempo value / ticks per
   * crotchet); incrementDeltaTime does not update it.
   */
  public long mediaTime = 0;

  //Need to keep track of the number of deltatime ticks that have passed since last event
  private int deltaTimeSinceLastEvent = 0;
  //delta time position most recently set
  public int lastSetDt;
  /**
   * Absolute tick of the last appended event, used by the add methods to turn an absolute tick
   * into the gap stored in a MetaEvent.
   */
  private int lastDt = 0;

  /**
   * The nth payload in each list belongs to the nth MetaEvent of that type, which is why inserts
   * compute an index and pointers advance only when their type is passed.
   */
  private Vector tempos = new Vector();
  private Vector timeSigs = new Vector();
  private Vector keySigs = new Vector();
  private Vector otherEvents = new Vector();
  public Vector<MetaEvent> metaEvents = new Vector<MetaEvent>();
  /**
   * Current position in each payload list and in metaEvents; setDeltaTime starts the type pointers
   * at -1 so the first event of a type moves them to 0.
   */
  private int tempoPointer = 0;
  private int timeSigPointer = 0;
  private int keySigPointer = 0;
  private int otherEventPointer = 0;
  private int metaEventPointer = 0;
  private int barNumber = 1;

  private ScoreIR theScore;


  public TempoTrack(ScoreIR the_Score){
     theScore = the_Score;
  }

  public int getBarTicks(){
    return barTicks;
  }

  public int getBeatTicks(){
    return beatTicks;
  }

  /**
   * Appends at absolute tick dt, which is expected to be no earlier than the previous appended
   * event; events at 0 then 480 store gaps 0 and 480.
   */
  public void addTempoEvent(TempoEvent te, int dt){
    tempos.addElement(te);
    metaEvents.addElement(new MetaEvent((dt - lastDt), (byte)81));
    lastDt = dt;
  }

  public void addTimeSigEvent(TimeSigEvent tse, int dt){
    timeSigs.addElement(tse);
    metaEvents.addElement(new MetaEvent((dt - lastDt), (byte)88));
    lastDt = dt;
  }

  public void addKeySigEvent(KeySigEvent kse, int dt){
    keySigs.addElement(kse);
    metaEvents.addElement(new MetaEvent((dt - lastDt), (byte)89));
    lastDt = dt;
  }

  /**
   * Inserts at absolute tick dt without disturbing the ticks of existing events; lastDt is not
   * changed.
   */
  public void insertTempoEvent(TempoEvent te, int dt){
     int pos = 0;
     int dtPos = 0;
     int ev_dt = 0;
     int index = 0;
     // index counts tempo events at or before dt, so the new payload lands after them in tempos,
     // matching where the MetaEvent goes.
     while(pos < metaEvents.size() && dtPos <= dt){
       ev_dt = metaEvents.elementAt(pos).getDeltaTime();
       dtPos += ev_dt;
       if(metaEvents.elementAt(pos).getEventType() == 81){
        if(dtPos <= dt){
          index++;
        }
       }
       pos++;
     }
     // The walk passed dt inside the gap of event pos-1, so that gap is split: the new event takes
     // the part up to dt and the passed event keeps the rest. Gaps [0, 480] with an insert at 240
     // give new gap 240 - (480 - 480) = 240, old gap 480 - 240 = 240, so [0, 240, 240].
     if(dtPos > dt){
       if(pos > 0){
         ev_dt = metaEvents.elementAt(pos - 1).getDeltaTime();
         dt = dt - (dtPos - ev_dt);
         metaEvents.elementAt(pos - 1).setDeltaTime(ev_dt - dt);
         pos--;	// the new event goes before the one that passed dt
       }else{
         dt = dt - dtPos;
       }
     }else{
       // No event lies after dt, so the new one goes last with its gap from the last event's tick;
       // events already at dt stay before it.
       dt = dt - dtPos;
     }

     metaEvents.insertElementAt((new MetaEvent(dt, (byte)81)), pos);
     tempos.insertElementAt(te, index);
  }

  /**
   * Same gap-splitting insertion as insertTempoEvent, counting type 88 events to find the timeSigs
   * index.
   */
  public void insertTimeSigEvent(TimeSigEvent tse, int dt){
    int pos = 0;
    int dtPos = 0;
    int ev_dt = 0;
    int index = 0;
    while(pos < metaEvents.size() && dtPos <= dt){

      ev_dt = metaEvents.elementAt(pos).getDeltaTime();
      dtPos += ev_dt;
      if(metaEvents.elementAt(pos).getEventType() == 88){
       if(dtPos <= dt){
         index++;
       }
      }
      pos++;
    }
    if(dtPos > dt){
      if(pos > 0){
        ev_dt = metaEvents.elementAt(pos - 1).getDeltaTime();
        dt = dt - (dtPos - ev_dt);
        metaEvents.elementAt(pos - 1).setDeltaTime(ev_dt - dt);
        pos--;	// the new event goes before the one that passed dt
      }else{
        dt = dt - dtPos;
      }
    }else{
      dt = dt - dtPos;
    }

    metaEvents.insertElementAt((new MetaEvent(dt, (byte)88)), pos);
    timeSigs.insertElementAt(tse, index);

  }

  /**
   * Same gap-splitting insertion as insertTempoEvent, counting type 89 events to find the keySigs
   * index.
   */
  public void insertKeySigEvent(KeySigEvent kse, int dt){
    int pos = 0;
    int dtPos = 0;
    int ev_dt = 0;
    int index = 0;
    while(pos < metaEvents.size() && dtPos <= dt){
      ev_dt = metaEvents.elementAt(pos).getDeltaTime();
      dtPos += ev_dt;
      if(metaEvents.elementAt(pos).getEventType() == 89){
       if(dtPos <= dt){
         index++;
       }
      }
      pos++;
    }
    if(dtPos > dt){
      if(pos > 0){
        ev_dt = metaEvents.elementAt(pos - 1).getDeltaTime();
        dt = dt - (dtPos - ev_dt);
        metaEvents.elementAt(pos - 1).setDeltaTime(ev_dt - dt);
        pos--;	// the new event goes before the one that passed dt
      }else{
        dt = dt - dtPos;
      }
    }else{
      dt = dt - dtPos;
    }

    metaEvents.insertElementAt((new MetaEvent(dt, (byte)89)), pos);
    keySigs.insertElementAt(kse, index);

  }

  /**
   * Loading path: deltaTime here is already a gap from the previous event, not an absolute tick,
   * and lastDt is left alone. For types other than 81, 88 and 89 the byte count and length bytes
   * are kept so the event can be written back.
   */
  public void addMetaEventFromBytes(int deltaTime, byte eventType, int byteCount, byte[] bytes,
                                  byte[] lengthBytes){
    System.out.println("addMetaEventFromBytes, dt = " + deltaTime + " type = " + eventType);
    metaEvents.addElement(new MetaEvent(deltaTime, eventType));
    if(eventType == 81){
      loadedTempo = true;
      tempos.addElement(new TempoEvent(bytes));
    }else if(eventType == 88){
      loadedTimeSig = true;
      timeSigs.addElement(new TimeSigEvent(bytes));
    }else if(eventType == 89){
      loadedKeySig = true;
      keySigs.addElement(new KeySigEvent(bytes));
    }else{
      //eventType is not Tempo, Time.Sig or KeySig - so it must be Other
      otherEvents.addElement(new OtherEvent(eventType, byteCount, bytes, lengthBytes));
    }
  }

  /**
   * Replays metaEvents from the start to absolute tick lastSetDT. It expects metaEvents to be
   * non-empty and a key and time signature to lie at or before lastSetDT, since those pointers
   * start at -1 and are read at the end.
   */
  public void setDeltaTime(int lastSetDT){
     lastSetDt = lastSetDT;
     deltaTimeSinceLastEvent = lastSetDT;

     tempoPointer = -1;
     timeSigPointer = -1;
     keySigPointer = -1;
     otherEventPointer = -1;
     barNumber = 1;
     mediaTime = 0;

     int ticks = theScore.getTicksPerCrotchet();

     keySigChanged = false;
     timeSigChanged = false;
     tempoChanged = false;
     otherEventChanged = false;
     metaEventPointer = 0;

     MetaEvent me = metaEvents.elementAt(metaEventPointer);
     int event_dt = me.getDeltaTime();

     int dt = 0;
     int barLength = 0;
     int dtInc = 0;
     int b = 0;
     int tempoTicks = 0;
     int tempoStartTime = 0;
     int tempoRate = 0;

     // First pass: events strictly before lastSetDT advance pointers without setting change flags.
     // dt holds the tick of the event just processed, and deltaTimeSinceLastEvent ends as
     // lastSetDT minus that tick.
     while(event_dt < lastSetDT){
       //tempos etc. are identified by their deltaTime - not just pointers
       deltaTimeSinceLastEvent = deltaTimeSinceLastEvent - me.getDeltaTime();
       dt = dt + me.getDeltaTime();

       tempoTicks = tempoTicks + me.getDeltaTime();

       // Bars are counted only once a time signature has set barLength; dtInc carries the ticks
       // into the current bar, using the length in force before this event.
       if(barLength > 0){
         barNumber = barNumber + ((dtInc + me.getDeltaTime()) / barLength);
         dtInc = (dtInc + me.getDeltaTime())%(barLength);
       }
       if(me.getEventType() == 81){
         tempoPointer++;
         if(tempoPointer > 0){
           // Closes the previous tempo span at its per-tick rate; that rate comes from integer
           // division, so fractions are dropped.
           mediaTime += (dt - tempoStartTime)*tempoRate;
         }

         tempoRate = (getCurrentTempo().getTempo())/ticks;
         tempoStartTime = dt;

       }else if(me.getEventType() == 88){
         timeSigPointer++;
         barLength = ((TimeSigEvent)timeSigs.elementAt(timeSigPointer)).getTicksPerBar(theScore.getTicksPerCrotchet());
         // tempoTicks sums every gap since the previous time signature, so b ends as the absolute
         // tick of the latest time signature passed.
         b += tempoTicks;
         tempoTicks = 0;
       }else if(me.getEventType() == 89){
         keySigPointer++;
       }else{
         otherEventPointer++;
       }
       metaEventPointer++;
       if(metaEventPointer >= metaEvents.size()){
         break;
       }
       me = metaEvents.elementAt(metaEventPointer);
       event_dt = event_dt + me.getDeltaTime();

     }
     // Finishes the bar count up to lastSetDT. With only a 4/4 event at tick 0, 480 ticks per
     // crotchet and lastSetDT 2500: barLength is 1920 and dt is 0, so barNumber becomes 1 +
     // 2500/1920 = 2.
     if(dtInc > 0){
       barNumber = barNumber + (dtInc/barLength);
       dt = dt - dtInc;	// back to the start of the bar
     }
     if((lastSetDT) > dt){
       barNumber = barNumber + ((lastSetDT - dt)/barLength);
     }

     //once the dt of the last meta event passed is reached...
     //need to can through and check if meta events with same dt follow
     //these need to be removed from any future meta event selection

     while(event_dt == lastSetDT){
       // Second pass: events exactly at lastSetDT are consumed now and flagged as changed, so
       // later lookups start after them.
       deltaTimeSinceLastEvent = 0;

       if(me.getEventType() == 81){
         tempoPointer++;
         tempoChanged = true;
       }else if(me.getEventType() == 88){
         timeSigPointer++;
         timeSigChanged = true;
       }else if(me.getEventType() == 89){
         keySigPointer++;
         keySigChanged = true;
       }else{
         otherEventPointer++;
       }
       metaEventPointer++;
       if(metaEventPointer >= metaEvents.size()){
         break;
       }
       me = metaEvents.elementAt(metaEventPointer);
       event_dt = event_dt + me.getDeltaTime();
     }

     theScore.keySigHandler.calculateInKey((KeySigEvent)keySigs.elementAt(keySigPointer));
     TimeSigEvent tse = (TimeSigEvent)timeSigs.elementAt(timeSigPointer);
     int ticksPerBar = tse.getTicksPerBar(theScore.getTicksPerCrotchet());
     int ticksPerBeat = tse.getTicksPerBeat(theScore.getTicksPerCrotchet());
     //to work out how far into the bar we are
     //we need to take the time at which the latest time signature takes effect
     //this can be found by taking the longest distance from the latest time sig
     //and a bar line based on the length of the bar. need to check that as well
     //as looping meta events. tempo of course need not be considered as we
     //just want the number of ticks
     int num_bars = (lastSetDT - b)/ticksPerBar;
     // Offset since the latest time signature, taken modulo the bar and then the beat. Continuing
     // the example: b is 0, barTicks = 2500 - 1*1920 = 580, and beatTicks = 580 - (580/960)*960 =
     // 580, since 4/4 gives 960 ticks per beat here.
     barTicks = (lastSetDT - b) - (num_bars*ticksPerBar);
     if(barTicks > 0){
       beatTicks = barTicks - ((barTicks/ticksPerBeat)*ticksPerBeat);
     }else{
       beatTicks = 0;
     }

    // Adds the still-open span from the last tempo change up to lastSetDT.
    mediaTime += (lastSetDT - tempoStartTime)*tempoRate;

  }

  //returns deltatime from the position set to the next event with given type, -1 if none found
  //moves meta event pointer to that event if one found.
  public int getDeltaTimeToNextEvent(byte type){
    // Starts negative by the ticks already elapsed since the last passed event, so with 100
    // elapsed, a matching event 300 ticks later returns 200. Skipped events do not advance their
    // type pointers, and with no match the pointer is left unchanged.
    int dt = -deltaTimeSinceLastEvent;
    int inc = 0;
    int v = -1;
    while(v == -1){
      if(metaEvents.size() > metaEventPointer + inc){
        //check for event of type
        MetaEvent me = metaEvents.get(metaEventPointer + inc);
        if(me.getEventType() == type){
          v = dt + me.getDeltaTime();
        }else{
          dt = dt + metaEvents.get(metaEventPointer + inc).getDeltaTime();
          inc++;
        }
      }else{
        break;
      }
    }
    if(v != -1){
      metaEventPointer = metaEventPointer + inc;
    }
    return v;
  }

  /**
   * Moves forward dt ticks, consuming each event whose gap is covered by the ticks elapsed since
   * the one before. With 100 elapsed, a step of 250 and a next gap of 300, elapsed becomes 350,
   * the event is consumed and 50 carries over. A zero step consumes nothing.
   */
  public void incrementDeltaTime(int dt){
    timeSigChanged = false;
    keySigChanged = false;

    lastSetDt = lastSetDt + dt;
    // Past the last event only the elapsed count grows; the key handler is still refreshed.
    if(metaEventPointer >= metaEvents.size()){
       theScore.keySigHandler.calculateInKey((KeySigEvent)keySigs.elementAt(keySigPointer));
      deltaTimeSinceLastEvent = deltaTimeSinceLastEvent + dt;
      return;
    }
    MetaEvent me = metaEvents.elementAt(metaEventPointer);

    deltaTimeSinceLastEvent = deltaTimeSinceLastEvent + dt;
    while(deltaTimeSinceLastEvent >= me.getDeltaTime() && dt != 0){

        if(me.getEventType() == 81){
          tempoPointer++;
          tempoChanged = true;
          System.out.println("tempo pointer inc...");
        }else if(me.getEventType() == 88){
          timeSigPointer++;
          timeSigChanged = true;
          System.out.println("time sig pointer inc");
        }else if(me.getEventType() == 89){
          keySigPointer++;
          theScore.keySigHandler.calculateInKey((KeySigEvent)keySigs.elementAt(keySigPointer));
          keySigChanged = true;
          System.out.println("key sig pointer inc");
        }else{
          otherEventPointer++;
          otherEventChanged = true;
          System.out.println("other event pointer inc...");
        }

      metaEventPointer++;
      if(metaEventPointer >= metaEvents.size()){
        break;
      }

      deltaTimeSinceLastEvent = deltaTimeSinceLastEvent - me.getDeltaTime();
      me = metaEvents.elementAt(metaEventPointer);

    }
    theScore.keySigHandler.calculateInKey((KeySigEvent)keySigs.elementAt(keySigPointer));
  }

  /**
   * Read-and-clear: a change is reported once, then false until a later move sets it again.
   */
  public boolean hasTimeSigChanged(){
    boolean b = timeSigChanged;
    timeSigChanged = false;
    return b;
  }

  public boolean hasKeySigChanged(){
    boolean b = keySigChanged;
    keySigChanged = false;
    return b;
  }

  public boolean hasTempoChanged(){
    boolean b = tempoChanged;
    tempoChanged = false;
    return b;
  }

  /**
   * Payload at the current position; if setDeltaTime found none of this type the pointer is -1 and
   * elementAt throws.
   */
  public TimeSigEvent getCurrentTimeSig(){
    return (TimeSigEvent)timeSigs.elementAt(timeSigPointer);
  }

  public KeySigEvent getCurrentKeySig(){
    return (KeySigEvent)keySigs.elementAt(keySigPointer);
  }

  public TempoEvent getCurrentTempo(){
    return (TempoEvent)tempos.elementAt(tempoPointer);
  }

  /**
   * Counts the events of each type up to and including eventIndex to find that event's index in
   * its own payload list; null when eventIndex is past the end. With types [88, 81, 88],
   * eventIndex 2 ends with timeSigIndex 1, the second time signature.
   */
  public byte[] getEventAsBytes(int eventIndex){
		if(eventIndex >= metaEvents.size()){
			return null;
		}
    tempoIndex = -1;
    timeSigIndex = -1;
    keySigIndex = -1;
    otherEventIndex = -1;
    for(metaIndex = 0; metaIndex <= eventIndex; metaIndex++){
      MetaEvent me = metaEvents.elementAt(metaIndex);
      System.out.println("writing meta event, me.type = " + me.getEventType() + "\n");
      if(me.getEventType() == 81){
        tempoIndex++;
      }else if(me.getEventType() == 88){
        timeSigIndex++;
      }else if(me.getEventType() == 89){
        keySigIndex++;
      }else{
        otherEventIndex++;
      }
		}
    MetaEvent me = metaEvents.elementAt(eventIndex);
    if(me.getEventType() == 81){
      return ((TempoEvent)tempos.elementAt(tempoIndex)).returnBytes();
    }else if(me.getEventType() == 88){
			return ((TimeSigEvent)timeSigs.elementAt(timeSigIndex)).returnBytes();
		}else if(me.getEventType() == 89){
			return ((KeySigEvent)keySigs.elementAt(keySigIndex)).returnBytes();
		}else{
			return ((OtherEvent)otherEvents.elementAt(otherEventIndex)).returnBytes();
		}
	}

	public int getBarNumber(){
		return barNumber;
	}

  /**
   * Scratch counters used only by getEventAsBytes.
   */
  private int tempoIndex;
  private int timeSigIndex;
  private int keySigIndex;
  private int otherEventIndex;
  private int metaIndex;

  /**
   * Empties every list and load flag so a new set can be loaded; the position pointers are left as
   * they are.
   */
  public void clearMetaEvents(){
    loadedKeySig = false;
    loadedTimeSig = false;
    loadedTempo = false;
    metaEvents.removeAllElements();
    keySigs.removeAllElements();
    timeSigs.removeAllElements();
    tempos.removeAllElements();
    otherEvents.removeAllElements();
    lastDt = 0;

  }

  //check all meta events loaded
  //and set to default if not
  public void checkMetaEventsLoaded(){
    // Defaults are inserted at tick 0, after any events already there: key signature bytes 0 and
    // 0, 120 BPM, and numerator 4 with denominator exponent 2, which is 4/4.
    if(!loadedKeySig){
      insertKeySigEvent(new KeySigEvent((byte)0,(byte)0), 0);
    }
    if(!loadedTempo){
       TempoEvent te = new TempoEvent();
       te.setBPM(120);
       insertTempoEvent(te, 0);
    }
    if(!loadedTimeSig){
      insertTimeSigEvent(
        new TimeSigEvent((byte)4,(byte)2), 0
      );
    }
  }

  /**
   * Access by payload index, independent of the current position.
   */
  public TempoEvent getTempo(int i){
    return (TempoEvent)tempos.elementAt(i);
  }

  public KeySigEvent getKeySig(int i){
    return (KeySigEvent)keySigs.elementAt(i);
  }

  public TimeSigEvent getTimeSig(int i){
    return (TimeSigEvent)timeSigs.elementAt(i);
  }

}
