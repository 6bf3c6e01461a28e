package cn.pelderix.meetoftuhao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.pelderix.meetoftuhao.view.wheel.WheelView;
import server.BackendServer;

/**
 * The start command: plays the phone's part and no more. Starts the manifest's launcher (or -Dapp.activity=, with string
 * extras -Dapp.extras=key=value,...) in Robolectric with the backend replacement (stubs/server), runs the user steps of
 * -Dapp.steps= (separated by ';', listed in the README), prints after each step the toast shown since the last one and the
 * views of the top screen, of a showing dialog and of a showing popup, and writes a PNG of the last screen (-Dapp.png=).
 * As a phone does, it runs the services the app starts, keeps its screens in a back stack (launch flags and modes), pauses
 * and resumes them, hands intents and results on as copies made through a Parcel, reports the top screen as the running
 * task, answers an implicit intent with the app's own screen or a crop app, and holds three pictures in its media store.
 * Steps reach only views that are shown and enabled.
 */
public class RunApp {

	private static final String CROP = "com.android.camera.action.CROP";

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Phone.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public static class Phone {

		/** A screen in the back stack: who started it for which request, its state, the results it waits to get. */
		private static class Screen {
			ActivityController<? extends Activity> controller;
			Screen caller;
			Intent intent;
			int request;
			int state; // RESUMED, PAUSED, STOPPED or CREATED
			final List<Runnable> results = new ArrayList<>();

			Activity get() {
				return controller.get();
			}
		}

		private static final int RESUMED = 0, PAUSED = 1, STOPPED = 2, CREATED = 3;

		private final Application app = RuntimeEnvironment.getApplication();
		private final Deque<Screen> stack = new ArrayDeque<>();
		private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
		private final Map<String, String> inbox = new HashMap<>();
		private int toasts;
		private int startId;

		@Test
		public void run() throws Exception {
			// the SMS codes the backend replacement prints ("[sms] <phone> <code>") land in the phone's inbox
			System.setOut(new PrintStream(System.out, true) {
				@Override
				public void println(String line) {
					if (line != null && line.startsWith("[sms] ")) {
						inbox.put(line.split(" ")[1], line.split(" ")[2]);
					}
					super.println(line);
				}
			});
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			try {
				BackendServer.start(BackendServer.PORT);
			} catch (BindException e) {
				System.out.println("using the backend already on port " + BackendServer.PORT);
			}
			device();
			String name = System.getProperty("app.activity", "");
			Intent intent = name.isEmpty() ? launcher() : new Intent().setClassName(app, activity(name));
			start(extras(intent, System.getProperty("app.extras", "").split(",")), null, -1);
			settle();
			print("start");
			for (String step : System.getProperty("app.steps", "").split(";")) {
				if (!step.trim().isEmpty()) {
					step(step.trim());
					settle();
					print(step.trim());
				}
			}
			String png = System.getProperty("app.png", "");
			if (!png.isEmpty() && !stack.isEmpty()) {
				png(png);
				System.out.println("wrote " + png);
			}
		}

		/** The phone's own part: a crop app, and a media store holding three pictures in DCIM/Camera. */
		private void device() throws Exception {
			ComponentName crop = new ComponentName("com.android.camera", "com.android.camera.CropImage");
			IntentFilter filter = new IntentFilter(CROP);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addDataType("image/*");
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(crop);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(crop, filter);
			Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
			File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
			dir.mkdirs();
			for (int i = 1; i <= 3; i++) {
				Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
				for (int x = 0; x < 320; x++) {
					for (int y = 0; y < 320; y++) {
						picture.setPixel(x, y, Color.rgb(x * i * 7 % 256, (x * y / (i + 2)) % 256, (x ^ y) * i % 256));
					}
				}
				File file = new File(dir, "IMG_000" + i + ".jpg");
				try (FileOutputStream out = new FileOutputStream(file)) {
					picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
				}
				ContentValues row = new ContentValues();
				row.put(MediaStore.Images.Media.DATA, file.getPath());
				row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
				row.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000 + i);
				row.put(MediaStore.Images.Media.SIZE, file.length());
				row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
			}
		}

		private Intent launcher() {
			return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		}

		/** The activity's class name; a simple name is looked up among the manifest's activities. */
		private String activity(String name) throws Exception {
			for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_ACTIVITIES).activities) {
				if (info.name.equals(name) || info.name.endsWith("." + name)) {
					return info.name;
				}
			}
			throw new IllegalArgumentException("no activity " + name + " in the manifest");
		}

		private static Intent extras(Intent intent, String[] pairs) {
			for (String pair : pairs) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			return intent;
		}

		/**
		 * Starts a screen as the phone does: an implicit intent goes to the app's activity that answers it (or to the
		 * crop app); FLAG_ACTIVITY_CLEAR_TASK, CLEAR_TOP, SINGLE_TOP, REORDER_TO_FRONT and the manifest's launch mode
		 * decide between a new screen and onNewIntent to the existing one.
		 */
		private void start(Intent intent, Screen caller, int request) throws Exception {
			Intent explicit = intent;
			if (intent.getComponent() == null) {
				ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
				if (info != null && CROP.equals(intent.getAction()) && caller != null) {
					crop(intent, caller);
					return;
				}
				if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
					System.out.println("no app on the phone answers " + intent);
					return;
				}
				explicit = new Intent(intent).setClassName(app, info.activityInfo.name);
			}
			int flags = explicit.getFlags();
			int mode = app.getPackageManager().getActivityInfo(explicit.getComponent(), 0).launchMode;
			boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
			Screen old = null;
			for (Screen screen : stack) {
				if (old == null && screen.get().getComponentName().equals(explicit.getComponent())) {
					old = screen;
				}
				if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
					screen.get().finish();
				}
			}
			if (old != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TASK)) {
				for (Screen screen : stack) {
					if (screen == old) {
						break;
					}
					screen.get().finish();
				}
				if (!singleTop && mode != ActivityInfo.LAUNCH_SINGLE_TASK) {
					old.get().finish();
				}
			} else if (old != null && (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == 0 && !(old == stack.peek() && singleTop)) {
				old = null;
			}
			if (old != null && !old.get().isFinishing()) {
				// the existing screen comes to the top and gets the intent
				Screen covered = stack.peek();
				if (covered != old) {
					pause(covered);
					stack.remove(old);
					stack.push(old);
				}
				if (old.state == STOPPED) {
					old.controller.restart();
					old.state = PAUSED;
				}
				pause(old);
				old.controller.newIntent(parcel(explicit));
				show(old);
				if (covered != old) {
					stop(covered);
				}
				return;
			}
			Screen covered = stack.peek();
			pause(covered);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(explicit.getComponent().getClassName());
			Screen screen = new Screen();
			screen.caller = caller;
			screen.intent = intent;
			screen.request = request;
			screen.state = CREATED;
			screen.controller = Robolectric.buildActivity(cls, parcel(explicit)).create();
			stack.push(screen);
			tasks();
			// as Android does, an activity that finishes in onCreate is neither started nor resumed
			if (!screen.get().isFinishing()) {
				screen.controller.start().postCreate(null).resume().visible();
				screen.state = RESUMED;
				stop(covered);
			}
		}

		/** The intent as the receiving screen gets it on a phone: a copy made through a Parcel, extras and all. */
		private static Intent parcel(Intent intent) {
			if (intent == null) {
				return null;
			}
			Parcel parcel = Parcel.obtain();
			try {
				intent.writeToParcel(parcel, 0);
				parcel.setDataPosition(0);
				return Intent.CREATOR.createFromParcel(parcel);
			} finally {
				parcel.recycle();
			}
		}

		/** The crop app: writes the picked picture where the request asks and answers RESULT_OK. */
		private void crop(Intent request, Screen caller) throws Exception {
			Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Files.copy(new File(request.getData().getPath()).toPath(), new File(output.getPath()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			stop(caller);
			caller.results.add(() -> shadowOf(caller.get()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(output)));
		}

		private void pause(Screen screen) {
			if (screen != null && screen.state == RESUMED) {
				screen.controller.pause();
				screen.state = PAUSED;
			}
		}

		private void stop(Screen screen) {
			pause(screen);
			if (screen != null && screen.state == PAUSED) {
				screen.controller.stop();
				screen.state = STOPPED;
			}
		}

		/** Brings the screen back to the front: onRestart, onActivityResult for what it waits for, onResume. */
		private void show(Screen screen) {
			if (screen == null || screen.state == CREATED) {
				return;
			}
			tasks(); // as on a phone, the screen is the task's top before it restarts and resumes
			if (screen.state == STOPPED) {
				screen.controller.restart();
			}
			screen.results.forEach(Runnable::run);
			screen.results.clear();
			if (screen.state != RESUMED) {
				screen.controller.resume();
				screen.state = RESUMED;
			}
		}

		/** Takes the finished screens off the stack, hands their results to their callers and shows the new top. */
		private boolean reap() {
			List<Screen> finished = new ArrayList<>();
			for (Screen screen : stack) {
				if (screen.get().isFinishing()) {
					pause(screen);
					finished.add(screen);
				}
			}
			stack.removeAll(finished);
			for (Screen screen : finished) {
				if (screen.request >= 0 && stack.contains(screen.caller)) {
					int code = shadowOf(screen.get()).getResultCode();
					Intent data = parcel(shadowOf(screen.get()).getResultIntent());
					screen.caller.results.add(() -> shadowOf(screen.caller.get()).receiveResult(screen.intent, code, data));
				}
			}
			show(stack.peek());
			for (Screen screen : finished) {
				stop(screen);
				screen.controller.destroy();
			}
			return !finished.isEmpty();
		}

		/** The running task the activity manager reports: the top screen over the bottom one. */
		private void tasks() {
			if (!stack.isEmpty()) {
				ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
				task.topActivity = stack.peek().get().getComponentName();
				task.baseActivity = stack.peekLast().get().getComponentName();
				task.numActivities = stack.size();
				shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
			}
		}

		/** Runs the services the app started or stopped; answers whether there were any. */
		private boolean services() throws Exception {
			boolean any = false;
			for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; any = true) {
				ServiceController<? extends Service> service = services.get(intent.getComponent());
				if (service == null) {
					@SuppressWarnings("unchecked")
					Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
					service = Robolectric.buildService(cls, intent).create();
					services.put(intent.getComponent(), service);
				}
				service.withIntent(intent).startCommand(0, ++startId);
			}
			for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; any = true) {
				ServiceController<? extends Service> service = services.remove(intent.getComponent());
				if (service != null) {
					service.destroy();
				}
			}
			return any;
		}

		/** After a step: lets requests answer, runs started services, follows started screens and reaps finished ones. */
		private void settle() throws Exception {
			for (boolean busy = true; busy;) {
				Thread.sleep(50); // the app's own threads (a photo query, a file) besides its requests
				Session.awaitMain();
				busy = services();
				List<IntentForResult> started = new ArrayList<>();
				for (IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null;) {
					started.add(0, next);
				}
				Screen caller = stack.peek();
				for (IntentForResult next : started) {
					start(next.intent, caller, next.requestCode);
					busy = true;
				}
				busy |= reap();
			}
			for (View window : stack.isEmpty() ? List.<View>of() : windows().values()) {
				// a layout pass, as the next frame would do
				window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
				window.layout(window.getLeft(), window.getTop(), window.getRight(), window.getBottom());
			}
		}

		private Activity top() {
			if (stack.isEmpty()) {
				throw new IllegalStateException("the app has no screen left");
			}
			return stack.peek().get();
		}

		private void step(String step) throws Exception {
			int colon = step.indexOf(':');
			String verb = colon < 0 ? step : step.substring(0, colon);
			String arg = colon < 0 ? "" : step.substring(colon + 1);
			String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
			String id = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
			// a user reaches only a view that is shown and enabled
			View view = verb.matches("row|longrow") ? tappable(row(find(id), Integer.parseInt(value)), verb.equals("row"))
					: verb.matches("click|longclick|type|code|item|wheel") ? find(id) : null;
			if (view != null && !(view.isShown() && view.isEnabled())) {
				System.out.println("== " + step + ": can't be tapped, the view is " + (view.isShown() ? "disabled" : "not shown"));
				return;
			}
			switch (verb) {
			case "click":
			case "row":
				view.performClick();
				break;
			case "longclick":
			case "longrow":
				view.performLongClick();
				break;
			case "type":
				((TextView) view).setText(value);
				break;
			case "code":
				if (!inbox.containsKey(value)) {
					throw new IllegalArgumentException("no SMS code was sent to " + value);
				}
				((TextView) view).setText(inbox.get(value));
				break;
			case "item":
				AdapterView<?> list = (AdapterView<?>) view;
				int position = Integer.parseInt(value);
				list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
						list.getItemIdAtPosition(position));
				break;
			case "wheel":
				wheel((WheelView) view, Integer.parseInt(value));
				break;
			case "scroll":
				((AdapterView<?>) find(id)).setSelection(Integer.parseInt(value));
				break;
			case "back":
				// the key goes to the top window: a showing popup or dialog first
				View window = windows().values().iterator().next();
				window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			case "wait":
				// real time passes, the main looper's clock with it, and the phone goes on as after a step
				long end = System.currentTimeMillis() + Long.parseLong(arg);
				for (long last = System.currentTimeMillis(), now; last < end; last = now) {
					settle();
					now = Math.min(System.currentTimeMillis(), end);
					ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
				}
				break;
			case "relaunch":
				// as the app's icon after the app was closed: the screens go, the app's data stays
				stack.forEach(screen -> screen.get().finish());
				reap();
				start(launcher(), null, -1);
				break;
			case "open":
				String[] target = arg.split("\\?", 2);
				Intent intent = new Intent().setClassName(app, activity(target[0]));
				start(extras(intent, target.length > 1 ? target[1].split("&") : new String[0]), stack.peek(), -1);
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
			}
		}

		/** The n-th row of a list (its adapter position) or the n-th child of another view group. */
		private static View row(View list, int n) {
			View row = list instanceof AdapterView ? ((ViewGroup) list).getChildAt(n - ((AdapterView<?>) list).getFirstVisiblePosition())
					: ((ViewGroup) list).getChildAt(n);
			if (row == null) {
				throw new IllegalArgumentException("row " + n + " is not on the screen (scroll: to it first)");
			}
			return row;
		}

		/** The first shown view of the row that takes a click (or a long click); the row itself where none does. */
		private static View tappable(View row, boolean click) {
			Deque<View> views = new ArrayDeque<>(List.of(row));
			while (!views.isEmpty()) {
				View view = views.poll();
				if (view.getVisibility() == View.VISIBLE) {
					if (click ? view.hasOnClickListeners() : view.isLongClickable()) {
						return view;
					}
					for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
						views.add(((ViewGroup) view).getChildAt(i));
					}
				}
			}
			return row;
		}

		/** Turns the wheel to item n as a finger does: strokes over it (down, moves, up) until item n stands in the middle. */
		private static void wheel(WheelView wheel, int n) {
			int[] at = new int[2];
			wheel.getLocationInWindow(at);
			float x = at[0] + wheel.getWidth() / 2f;
			for (int before = -1; wheel.getCurrentItem() != n && wheel.getCurrentItem() != before;) {
				before = wheel.getCurrentItem();
				int way = Integer.signum(n - before); // the finger goes up the screen (-y) for a later item
				float y = at[1] + (way > 0 ? wheel.getHeight() - 1 : 0);
				long down = SystemClock.uptimeMillis();
				touch(wheel, down, MotionEvent.ACTION_DOWN, x, y);
				for (int moved = 0; wheel.getCurrentItem() != n && moved + 4 < wheel.getHeight(); moved += 4) {
					touch(wheel, down, MotionEvent.ACTION_MOVE, x, y -= 4 * way);
				}
				touch(wheel, down, MotionEvent.ACTION_UP, x, y);
			}
			if (wheel.getCurrentItem() != n) {
				System.out.println("== the wheel has no item " + n + ": it stays on item " + wheel.getCurrentItem());
			}
		}

		/** A touch event at (x, y) of the view's window, dispatched to the window as the screen does. */
		private static void touch(View view, long down, int action, float x, float y) {
			MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
			view.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}

		/** The view of the id (the app's, else the framework's) in the top windows: a shown one where several carry it. */
		private View find(String idName) {
			int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
			if (id == 0) {
				id = app.getResources().getIdentifier(idName, "id", "android");
			}
			List<View> views = new ArrayList<>();
			for (View window : windows().values()) {
				Deque<View> left = new ArrayDeque<>(List.of(window));
				while (id != 0 && !left.isEmpty()) {
					View view = left.pop();
					if (view.getId() == id) {
						views.add(view);
					}
					for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
						left.push(((ViewGroup) view).getChildAt(i));
					}
				}
			}
			if (views.isEmpty()) {
				throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
			}
			return views.stream().filter(View::isShown).findFirst().orElse(views.get(0));
		}

		/** The windows of the top screen, the top one first: a showing popup, a showing dialog, the activity's. */
		private Map<String, View> windows() {
			Map<String, View> windows = new LinkedHashMap<>();
			PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			if (popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) == top()) {
				windows.put("popup", popup.getContentView().getRootView());
			}
			List<Dialog> dialogs = ShadowDialog.getShownDialogs();
			for (int i = dialogs.size() - 1; i >= 0; i--) {
				if (dialogs.get(i).isShowing() && owner(dialogs.get(i).getContext()) == top()) {
					windows.put("dialog " + dialogs.get(i).getClass().getName(), dialogs.get(i).getWindow().getDecorView());
					break;
				}
			}
			windows.put("activity", top().getWindow().getDecorView());
			return windows;
		}

		private static Context owner(Context context) {
			while (context instanceof ContextWrapper && !(context instanceof Activity)) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			return context;
		}

		private void print(String step) {
			System.out.println("== after " + step + ": " + (stack.isEmpty() ? "the app has no screen left" : top().getClass().getName()));
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("== toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
			}
			if (stack.isEmpty()) {
				return;
			}
			List<Map.Entry<String, View>> windows = new ArrayList<>(windows().entrySet());
			for (int i = windows.size() - 1; i >= 0; i--) {
				if (i < windows.size() - 1) {
					System.out.println("== " + windows.get(i).getKey());
				}
				print(windows.get(i).getValue(), "");
			}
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

		/** The screen as the phone shows it: the activity's window, a showing dialog (dimming what is behind) and popup. */
		private void png(String path) throws Exception {
			View decor = top().getWindow().getDecorView();
			Rect screen = new Rect(0, 0, Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()));
			Bitmap bitmap = Bitmap.createBitmap(screen.width(), screen.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// as a phone shows it a moment later: delayed work done and answered, what fades or slides in (Fresco's fade-in, a
			// view animation, each starting at a first frame) ended
			for (int i = 0; i < 2; i++) {
				windows().values().forEach(window -> frame(window, canvas));
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				settle();
			}
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			List<View> windows = new ArrayList<>(windows().values());
			for (int i = windows.size() - 1; i >= 0; i--) {
				View window = windows.get(i);
				WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
				if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
					canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
				}
				Rect frame = new Rect();
				Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), screen, params.x, params.y, frame);
				canvas.save();
				canvas.translate(frame.left, frame.top);
				frame(window, canvas);
				canvas.restore();
			}
			try (FileOutputStream out = new FileOutputStream(path)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}

		/** Draws the window as a frame at the looper's time, the drawing time its view animations run by. */
		private static void frame(View window, Canvas canvas) {
			ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			window.draw(canvas);
		}
	}

	/** The phone's media store: the rows inserted under a table's uri, listed (every column asked) by a query of it. */
	public static class MediaStoreProvider extends ContentProvider {

		private final Map<Uri, List<ContentValues>> tables = new HashMap<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			List<ContentValues> rows = tables.computeIfAbsent(uri, u -> new ArrayList<>());
			values.put(MediaStore.MediaColumns._ID, rows.size() + 1);
			rows.add(values);
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			List<ContentValues> rows = tables.getOrDefault(uri, List.of());
			String[] columns = projection != null ? projection
					: rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
			MatrixCursor cursor = new MatrixCursor(columns);
			for (ContentValues row : rows) {
				Object[] values = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					values[i] = row.get(columns[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
