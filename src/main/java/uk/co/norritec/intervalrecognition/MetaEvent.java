/*
 * Holds a delta time, which can be changed later, and an event type byte, which is fixed once the
 * event is constructed.
 */
package uk.co.norritec.intervalrecognition;

public class MetaEvent {
	
	private int deltaTime;
	private byte eventType;

	public MetaEvent(int deltaTime, byte eventType) {
		this.deltaTime = deltaTime;
		this.eventType = eventType;
	}
	
	public int getDeltaTime() {
		return deltaTime;
	}
	
	public void setDeltaTime(int deltaTime) {
		this.deltaTime = deltaTime;
	}
	
	public byte getEventType() {
		return eventType;
	}

}
