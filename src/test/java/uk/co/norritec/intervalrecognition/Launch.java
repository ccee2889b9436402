/*
 * Finds the launcher activity through the package manager, not by a class name, so the run follows
 * the manifest. After setup it walks the view tree for texts and draws the whole window into a
 * bitmap for the PNG, with native graphics so that the drawing yields pixels.
 */
package uk.co.norritec.intervalrecognition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

// The start: Robolectric hosts the app as a device would. It starts the launcher activity,
// prints the texts on its screen and saves a picture of it as target/launch.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		// Every media data source reports a 1000 ms length and no preparation delay, so that media
		// playing started at launch finds info for its source.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		// asSubclass throws if the launcher component is not an Activity.
		Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();

		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getTitle());
		printTexts(screen);
		// The window's laid-out size after setup gives the picture its dimensions.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream("target/launch.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screen saved as target/launch.png");
	}

	private void printTexts(View v) {
		// A Button is also a TextView, so button labels print. A TextView's children are not
		// searched, and leaf views that show no text print nothing.
		if (v instanceof TextView)
			System.out.println("== " + ((TextView) v).getText());
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}
