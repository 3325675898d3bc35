package com.dorrara.cappuccino;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrara.server.StandInServer;

/**
 * The start: runs the game the way Android would, under Robolectric at 800x480 landscape, with the
 * stand-in servers on loopback. Reads a script of user input (-Dscript=FILE, a step a line:
 * "tap X Y", "type TEXT" into the edit field tapped last or else the first one showing, "back",
 * "wait MS"), and after each step saves the screen as target/screens/NN.png; the game's log goes
 * to standard output.
 * Run: mvn -q test -Dtest=Play -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	private Cappuccino m_game;

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		StandInServer.start();
		m_game = Robolectric.buildActivity(Cappuccino.class).setup().get();
		File dir = new File(System.getProperty("screens", "target/screens"));
		dir.mkdirs();
		String script = System.getProperty("script");
		int step = 0;
		pause(1000);
		save(new File(dir, String.format("%02d.png", step)));
		for (String line : script == null ? new String[0] : Files.readAllLines(new File(script).toPath()).toArray(new String[0])) {
			String[] word = line.trim().split("\\s+", 2);
			if (word[0].isEmpty() || word[0].startsWith("#"))
				continue;
			System.out.println("> " + line.trim());
			if (word[0].equals("tap")) {
				String[] xy = word[1].split("\\s+");
				tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				pause(300);
			} else if (word[0].equals("type")) {
				View focus = m_game.getWindow().getDecorView().findFocus();
				EditText edit = focus instanceof EditText && focus.isShown() ? (EditText) focus : visibleEdit(m_game.getWindow().getDecorView());
				if (edit == null)
					System.out.println("no edit field is visible");
				else
					edit.setText(word.length > 1 ? word[1] : "");
			} else if (word[0].equals("back")) {
				m_game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				m_game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				pause(300);
			} else if (word[0].equals("wait")) {
				pause(Long.parseLong(word[1]));
			} else {
				System.out.println("unknown step: " + line);
				continue;
			}
			save(new File(dir, String.format("%02d.png", ++step)));
		}
	}

	/** Lets game time pass on the main looper while the network threads run for real. */
	private void pause(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 20) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private void tap(float x, float y) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		m_game.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		pause(100);
		m_game.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	private static EditText visibleEdit(View view) {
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
		Bitmap screen = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
