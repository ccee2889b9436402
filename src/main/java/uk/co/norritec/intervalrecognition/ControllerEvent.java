/*
 * A MIDI control-change event holding a delta time, a controller number and a value; returnBytes
 * writes the status byte (0xB0 ORed with the channel) followed by the two data bytes.
 */
package uk.co.norritec.intervalrecognition;

public class ControllerEvent extends ControllerEventBase {
	private byte controllerType, controllerValue;
	
	public ControllerEvent(int dt, byte typ, byte val){
		deltaTime=dt;
		controllerType=typ;
		controllerValue=val;
		
	}
	
	public byte getControllerType(){
		return controllerType;
	}
	
	public int getControllerValue() {
		return controllerValue;
	}
	
	public byte[] returnBytes(byte channel){
		byte[] b=new byte[3];
		// The channel should be 0 to 15, so the OR changes only the low nibble of the status byte.
		b[0]=(byte)(0xB0|channel);
		b[1]=controllerType;
		b[2]=controllerValue;
		
		return b;
	}
	public String toString(){
		return "Controller Event - "+controllerType+" : "+controllerValue+".  dt = "+deltaTime;
	}
}
