/*
 * Host Activity that stores the arguments of its latest onActivityResult in public fields for the
 * test to read.
 */
package example;

import android.app.Activity;
import android.content.Intent;

/** The host game's Activity: it calls the SDK and keeps the result that comes back. */
public class HostActivity extends Activity {

	/**
	 * Stays -1 until the first result arrives.
	 */
	public int requestCode = -1;
	public int resultCode;
	public Intent result;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.result = data;
	}
}
