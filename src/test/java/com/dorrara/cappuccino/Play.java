package com.dorrara.cappuccino;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The start: runs the game the way Android would, under Robolectric at 800x480 landscape, with the
 * stand-in servers on loopback. Reads a script of user input (-Dscript=FILE, a step a line: "tap X Y",
 * "drag X1 Y1 X2 Y2", "doubletap X Y", "type TEXT" into the edit field tapped last or else the first
 * one showing, "choose TEXT" in the dialog showing, "back", "wait MS", "restart", "reinstall"), and
 * after each step saves the screen, with the dialog showing on top, as target/screens/NN.png; the
 * game's log goes to standard output.
 * Run: mvn -q test -Dtest=Play -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Play extends RunningGame {
	/** Android grants what the manifest asks for when the app is installed, as it targets an SDK below 23. */
	@Override
	protected void start() throws Exception {
		// The game's log lines go to standard output along with the script's own.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		// This must come before super.start() builds the activity, so the game's first permission
		// check already finds everything the package asks for.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		super.start();
	}

	@Test
	public void script() throws Exception {
		// The -Dscreens property can override the folder; mkdirs lets the first save succeed on a
		// clean target.
		File dir = new File(System.getProperty("screens", "target/screens"));
		dir.mkdirs();
		String script = System.getProperty("script");
		int step = 0;
		// Screen 00 is the game after its first second, before any step has run.
		pause(1000);
		save(new File(dir, String.format("%02d.png", step)));
		// With no script, only 00.png is saved.
		for (String line : script == null ? new String[0] : Files.readAllLines(new File(script).toPath()).toArray(new String[0])) {
			// The limit of 2 keeps the rest of the line whole, so "type" and "choose" keep their
			// inner spaces; blank lines and lines starting with # take no screen.
			String[] word = line.trim().split("\\s+", 2);
			if (word[0].isEmpty() || word[0].startsWith("#"))
				continue;
			System.out.println("> " + line.trim());
			String[] arg = word.length > 1 ? word[1].split("\\s+") : new String[0];
			if (word[0].equals("tap")) {
				tap(Float.parseFloat(arg[0]), Float.parseFloat(arg[1]));
				pause(300);
			} else if (word[0].equals("drag")) {
				drag(Float.parseFloat(arg[0]), Float.parseFloat(arg[1]), Float.parseFloat(arg[2]), Float.parseFloat(arg[3]));
				pause(300);
			} else if (word[0].equals("doubletap")) {
				// Two taps 50 ms apart; each tap also holds the finger down for 100 ms.
				tap(Float.parseFloat(arg[0]), Float.parseFloat(arg[1]));
				pause(50);
				tap(Float.parseFloat(arg[0]), Float.parseFloat(arg[1]));
				pause(300);
			} else if (word[0].equals("type")) {
				View focus = window().findFocus();
				// The focused field counts only while it is shown; otherwise the first VISIBLE
				// field in the dialog, or in the game when no dialog shows.
				EditText edit = focus instanceof EditText && focus.isShown() ? (EditText) focus : visibleEdit(window());
				if (edit == null)
					System.out.println("no edit field is visible");
				else
					edit.setText(word.length > 1 ? word[1] : "");
			} else if (word[0].equals("choose")) {
				if (!choose(window(), word.length > 1 ? word[1] : ""))
					System.out.println("nothing showing reads: " + word[1]);
				pause(300);
			} else if (word[0].equals("back")) {
				KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
				// A showing dialog takes the back key, as it takes touches.
				Dialog d = dialog();
				if (d != null) {
					d.dispatchKeyEvent(down);
					d.dispatchKeyEvent(up);
				} else {
					m_game.dispatchKeyEvent(down);
					m_game.dispatchKeyEvent(up);
				}
				pause(300);
			} else if (word[0].equals("wait")) {
				pause(Long.parseLong(word[1]));
			} else if (word[0].equals("restart") || word[0].equals("reinstall")) {
				if (word[0].equals("reinstall")) {
					// Nulling the controller keeps start() from taking the destroyed activity
					// through pause, stop and destroy a second time.
					m_controller.pause().stop().destroy();
					m_controller = null;
					uninstall();
				}
				start();
				pause(1000);
			} else {
				System.out.println("unknown step: " + line);
				// An unknown step saves no screen and does not advance the numbering.
				continue;
			}
			// Screens are numbered by the steps taken: 01, 02 and so on, and from 100 they have
			// three digits.
			save(new File(dir, String.format("%02d.png", ++step)));
		}
	}

	/** Lets MS pass on the game's clock and on its looper together, while the network threads run for real. */
	private void pause(long ms) throws InterruptedException {
		long start = System.currentTimeMillis();
		// The looper advances by the real time that has passed, capped at MS, so the game's clock
		// never runs ahead of the network threads. For example, if 7 ms pass during a 5 ms sleep,
		// it idles 7 ms; the last slice is trimmed so the total is exactly MS.
		for (long done = 0; done < ms;) {
			Thread.sleep(5);
			long now = Math.min(ms, System.currentTimeMillis() - start);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - done));
			done = now;
		}
	}

	/** The app's own files and preferences go, as a second phone has none of them. */
	private void uninstall() {
		File prefs = new File(m_game.getApplicationInfo().dataDir, "shared_prefs");
		// Clearing through the API also empties the preferences already held in memory, which
		// deleting the files alone would leave.
		for (String name : prefs.list() == null ? new String[0] : prefs.list())
			m_game.getSharedPreferences(name.replaceFirst("\\.xml$", ""), 0).edit().clear().commit();
		for (File f : new File(m_game.getApplicationInfo().dataDir).listFiles())
			delete(f);
	}

	/**
	 * Children go first, as a directory must be empty before it can be deleted; listFiles is null
	 * for a plain file.
	 */
	private static void delete(File file) {
		for (File f : file.listFiles() == null ? new File[0] : file.listFiles())
			delete(f);
		file.delete();
	}

	/** The dialog showing over the game, if any: it takes the touches and keys, as on a phone. */
	private static Dialog dialog() {
		Dialog shown = null;
		// The last dialog that is shown and attached wins, so the newest one is treated as the one
		// on top.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.getWindow().getDecorView().isAttachedToWindow())
				shown = d;
		return shown;
	}

	private View window() {
		return dialog() != null ? dialog().getWindow().getDecorView() : m_game.getWindow().getDecorView();
	}

	/** Where the dialog's window stands on the screen, placed by its gravity. */
	private Rect frame(Dialog d) {
		View root = m_game.getWindow().getDecorView(), view = d.getWindow().getDecorView();
		Rect frame = new Rect();
		// Example: a 400x200 dialog with CENTER gravity on the 800x480 game gets left 200 and top
		// 140.
		Gravity.apply(d.getWindow().getAttributes().gravity, view.getWidth(), view.getHeight(), new Rect(0, 0, root.getWidth(), root.getHeight()), frame);
		return frame;
	}

	private void touch(int action, long down, float x, float y) {
		Dialog d = dialog();
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		if (d == null)
			m_game.dispatchTouchEvent(event);
		else {
			Rect frame = frame(d);
			// Script coordinates are screen coordinates; the dialog expects its own, so the event
			// moves by the frame's corner.
			event.offsetLocation(-frame.left, -frame.top);
			d.dispatchTouchEvent(event);
		}
	}

	private void tap(float x, float y) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, x, y);
		pause(100);
		touch(MotionEvent.ACTION_UP, down, x, y);
	}

	/** One finger down, moving 10 px a frame to the end, then up. */
	private void drag(float x1, float y1, float x2, float y2) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		// One move per 10 px of distance, at least one. Example: a drag from 0,0 to 300,400 covers
		// 500 px, so 50 moves of 33 ms each, then up.
		int steps = Math.max(1, (int) (Math.hypot(x2 - x1, y2 - y1) / 10));
		touch(MotionEvent.ACTION_DOWN, down, x1, y1);
		for (int i = 1; i <= steps; i++) {
			pause(33);
			touch(MotionEvent.ACTION_MOVE, down, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
		}
		pause(33);
		touch(MotionEvent.ACTION_UP, down, x2, y2);
	}

	/** Clicks the button showing the text, or the list row that holds it. */
	private static boolean choose(View view, String text) {
		if (!view.isShown())
			return false;
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
				if (v.isClickable())
					return v.performClick();
				if (v.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) v.getParent();
					int position = list.getPositionForView(v);
					return list.performItemClick(v, position, list.getItemIdAtPosition(position));
				}
			}
		// Depth first in child order; the first match is the one clicked.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (choose(((ViewGroup) view).getChildAt(i), text))
				return true;
		return false;
	}

	private static EditText visibleEdit(View view) {
		// Only the view's own visibility is checked; an INVISIBLE or GONE view hides its whole
		// subtree.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof EditText)
			return (EditText) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText edit = visibleEdit(((ViewGroup) view).getChildAt(i));
				if (edit != null)
					return edit;
			}
		return null;
	}

	private void save(File file) throws Exception {
		View root = m_game.getWindow().getDecorView();
		// At least 1x1, as createBitmap rejects a zero size before layout.
		Bitmap screen = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		root.draw(canvas);
		Dialog d = dialog();
		if (d != null) {
			// The game is dimmed to half under the dialog, which is then drawn at its frame.
			canvas.drawColor(Color.argb(128, 0, 0, 0));
			Rect frame = frame(d);
			canvas.translate(frame.left, frame.top);
			d.getWindow().getDecorView().draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
