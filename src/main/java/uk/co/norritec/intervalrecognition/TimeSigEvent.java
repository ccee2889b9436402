/*
 * Holds one time signature in MIDI meta-event form, with the denominator as a power-of-two
 * exponent, and turns it into beat and bar lengths in ticks.
 */
package uk.co.norritec.intervalrecognition;

public class TimeSigEvent{

  private byte numerator;
  private byte denominator;
  private byte metronome;
  private byte demiSemiQuavers;

  public TimeSigEvent(byte num, byte denom){
        numerator = num;
        denominator = denom;
        metronome = 24;
        demiSemiQuavers = 8;
  }

  public TimeSigEvent(byte data[]){
    numerator = data[0];
    denominator = data[1];
    metronome = data[2];
    demiSemiQuavers = data[3];
  }

  public void setNumerator(byte num){
        numerator = num;
  }

  public int getNumerator(){
        return numerator;
  }

  /**
   * Stores the exponent of the smallest power of two not below denom: 8 gives 3, and 6 also rounds
   * up to 3.
   */
  public void setDenominator(int denom){
    int i = 0;
    int a = 1;
    while(a < denom){
      a = a * 2;
      i++;
    }
    denominator = (byte)i;
  }

  public int getDenominator(){
    int i = 0;
    int a = 1;
    while(i < this.denominator){
      a = a * 2;
      i++;
    }
    return a;
  }

  /**
   * With 480 ticks per crotchet: 4/4 gives 960, exponent 3 gives 720, exponent 1 gives 960, and
   * other cases give 1920 >> exponent, so 480 for x/4.
   */
  public int getTicksPerBeat(int crotchet){

    if((numerator == 4)&&(denominator == 2)){
      return crotchet*2;
    }else if(denominator == 3){
      return (int)(crotchet*1.5);
    }else if(denominator == 1){
      return crotchet*2;
    }else{
      return crotchet*4/(1<<denominator);	// a beat of one 1/2^denominator note
    }

  }

  /**
   * Exponent 3 groups beats in threes: 6/8 at 480 gives 720*6/3 = 1440, and 3/4 gives 480*3 =
   * 1440.
   */
  public int getTicksPerBar(int crotchet){
    int num = 0;

    if((numerator == 4)&&(denominator == 2)){
    return crotchet*4;
    }else if(denominator == 3){
      num = getTicksPerBeat(crotchet) * numerator/3;
    } else{
      num = getTicksPerBeat(crotchet) * numerator;
    }
    return num;
  }

  /**
   * MIDI time-signature meta event: FF 58, length 4, then the four stored bytes.
   */
  public byte[] returnBytes(){
    byte[] b =
		{(byte)255, (byte)88, (byte)4, numerator, denominator,
     metronome, demiSemiQuavers};
		return b;
	}

  public String toString(){
		return (String.valueOf(this.getNumerator()) + "/" +
						String.valueOf(this.getDenominator()));
	}

}
