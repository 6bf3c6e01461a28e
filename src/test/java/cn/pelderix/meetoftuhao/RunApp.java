package cn.pelderix.meetoftuhao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.BindException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

/**
 * The start command: does the host's part and no more. Starts the manifest's launcher (or -Dapp.activity=, with string
 * extras -Dapp.extras=key=value,...) in Robolectric, runs the user steps of -Dapp.steps= (separated by ';'):
 * click:&lt;id&gt;, type:&lt;id&gt;=&lt;text&gt;, item:&lt;list id&gt;=&lt;position&gt;, back, wait:&lt;ms&gt;, prints the visible
 * view tree after each step and writes a PNG of the last screen (-Dapp.png=).
 */
public class RunApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Session.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public static class Session {

		private final Deque<Activity> stack = new ArrayDeque<>();

		@Test
		public void run() throws Exception {
			// the host's part: a device with its storage mounted, and the backend (stubs/server) unless one already runs
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			try {
				BackendServer.start(BackendServer.PORT);
			} catch (BindException e) {
				System.out.println("using the backend already on port " + BackendServer.PORT);
			}
			String name = System.getProperty("app.activity", "");
			Intent intent;
			if (name.isEmpty()) {
				intent = RuntimeEnvironment.getApplication().getPackageManager()
						.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			} else {
				intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
			}
			for (String pair : System.getProperty("app.extras", "").split(",")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			start(intent);
			print("start");
			for (String step : System.getProperty("app.steps", "").split(";")) {
				if (!step.trim().isEmpty()) {
					step(step.trim());
					print(step.trim());
				}
			}
			String png = System.getProperty("app.png", "");
			if (!png.isEmpty()) {
				View decor = top().getWindow().getDecorView();
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
						Bitmap.Config.ARGB_8888);
				decor.draw(new Canvas(bitmap));
				try (FileOutputStream out = new FileOutputStream(png)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("wrote " + png);
			}
		}

		private void start(Intent intent) throws ClassNotFoundException {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// as Android does, an activity that finishes in onCreate is neither started nor resumed
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
			if (!controller.get().isFinishing()) {
				controller.start().postCreate(null).resume().visible();
			}
			stack.push(controller.get());
			idle();
			followStarted(controller.get());
		}

		private void followStarted(Activity activity) throws ClassNotFoundException {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				start(next);
			}
		}

		private Activity top() {
			while (stack.size() > 1 && (stack.peek().isFinishing() || stack.peek().isDestroyed())) {
				stack.pop();
			}
			return stack.peek();
		}

		private void step(String step) throws Exception {
			Activity activity = top();
			int colon = step.indexOf(':');
			String verb = colon < 0 ? step : step.substring(0, colon);
			String arg = colon < 0 ? "" : step.substring(colon + 1);
			String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
			String id = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
			switch (verb) {
			case "click":
				find(activity, id).performClick();
				break;
			case "type":
				((TextView) find(activity, id)).setText(value);
				break;
			case "item":
				AdapterView<?> list = (AdapterView<?>) find(activity, id);
				int position = Integer.parseInt(value);
				list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
						list.getItemIdAtPosition(position));
				break;
			case "back":
				activity.onBackPressed();
				break;
			case "wait":
				ShadowLooper.idleMainLooper(Long.parseLong(arg), TimeUnit.MILLISECONDS);
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
			}
			idle();
			followStarted(activity);
		}

		private View find(Activity activity, String idName) {
			int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
			View view = id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
			if (view == null) {
				throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
			}
			return view;
		}

		private void idle() {
			ShadowLooper.idleMainLooper();
		}

		private void print(String step) {
			Activity activity = top();
			System.out.println("== after " + step + ": " + activity.getClass().getName());
			print(activity.getWindow().getDecorView(), "");
		}

		private void print(View view, String indent) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
			if (view.getId() != View.NO_ID) {
				try {
					line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
				} catch (RuntimeException e) {
					line.append(" #").append(view.getId());
				}
			}
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				line.append(" \"").append(((TextView) view).getText()).append('"');
			}
			System.out.println(line);
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					print(group.getChildAt(i), indent + "  ");
				}
			}
		}
	}
}
