/*
 * Base for timed events that holds their delta time; its returnBytes yields null unless a subclass
 * overrides it.
 */
package uk.co.norritec.intervalrecognition;

public class ControllerEventBase {
	public int getDeltaTime() {
		return deltaTime;
	}

	public void setDeltaTime(int deltaTime) {
		this.deltaTime = deltaTime;
	}

	protected int deltaTime;
	
	public ControllerEventBase(){
		deltaTime=0;
	}

	public byte[] returnBytes(byte channel){
		return null;
	}

}
