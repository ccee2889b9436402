// Stand-in for Firebase Crashlytics, the crash-reporting service, which no registry here serves.
// It reports nothing anywhere: it prints the recorded exception.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
	private static FirebaseCrashlytics instance = new FirebaseCrashlytics();
	
	public static FirebaseCrashlytics getInstance() {
		return instance;
	}
	
	public void recordException(Throwable e) {
		System.out.println("Crashlytics stand-in - recorded exception: " + e);
		e.printStackTrace(System.out);
	}
}
