/*
 * Replays a script of engine calls against the manifest's launcher activity and prints each call,
 * its return value and every message sent to Unity, so a run reads like a log. run() parses each
 * line and hands it to call(). call() resolves the method with find() and its arguments with
 * convert(). flush() runs after setup and after every line, and uses the shown counter so each
 * message is printed once.
 */
package com.ralnomex.boong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android (here Robolectric) launches the manifest's launcher activity, then this plays
 * the game's part. Each line of the calls file (-Dcalls, default example-calls.txt) is
 * "Class | method | arg | ..." and is invoked by name as the engine does; "idle | ms" lets time pass.
 * Lines starting with # are skipped. Run: mvn -q test -Dtest=GameStart [-Dcalls=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	/**
	 * Package prefixes tried in order for a bare class name. A name that contains a dot is loaded
	 * as given on every try.
	 */
	private static final String[] PACKAGES = { "com.ralnomex.boong.", "net.zalvovan.", "com.zalvovan.splash." };
	/**
	 * Index of the first Unity log entry that flush() has not printed yet.
	 */
	private int shown = 0;

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the launch intent, so the test starts whichever activity the
		// manifest declares as launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("launch " + launcher.getName());
		Robolectric.buildActivity(launcher, launch).setup();
		flush();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example-calls.txt")))) {
			if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
			// The -1 limit keeps trailing empty fields. For example, "C | m | " splits into C, m
			// and an empty string, which becomes a one-argument call with "".
			String[] parts = line.split("\\|", -1);
			for (int i = 0; i < parts.length; i++) parts[i] = parts[i].trim();
			if (parts[0].equals("idle")) {
				System.out.println("idle " + parts[1] + " ms");
				// A line such as "idle | 500" advances the main looper by 500 ms, running anything
				// due in that time.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(parts[1])));
			} else {
				call(parts);
			}
			flush();
		}
	}

	private void call(String[] parts) throws Exception {
		// The arity is the number of fields after the class and method. Whichever public method
		// with that name and count getMethods lists first is used, so overloads of equal arity are
		// not told apart.
		Method method = find(parts[0], parts[1], parts.length - 2);
		Class<?>[] types = method.getParameterTypes();
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++) args[i] = convert(types[i], parts[i + 2]);
		System.out.println("call " + method.getDeclaringClass().getSimpleName() + "." + method.getName() + "(" + String.join(", ", List.of(parts).subList(2, parts.length)) + ")");
		// Methods are invoked with no receiver, so only static methods can be called.
		Object result = method.invoke(null, args);
		// Each call gets 100 ms of main-looper time, so work it posts runs before flush() prints
		// the resulting messages.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		if (method.getReturnType() != void.class) System.out.println("  returned " + result);
	}

	private static Method find(String className, String name, int count) throws ClassNotFoundException {
		for (String prefix : PACKAGES) {
			try {
				// When the class cannot be loaded under one prefix, the exception is caught and
				// the next prefix is tried.
				for (Method method : Class.forName(className.contains(".") ? className : prefix + className).getMethods()) {
					if (method.getName().equals(name) && method.getParameterCount() == count) return method;
				}
			} catch (ClassNotFoundException e) {
				// Try the next package.
			}
		}
		// Reached when no prefix yields a loadable class or no method matches the name and count.
		throw new IllegalArgumentException("no static method " + className + "." + name + " with " + count + " arguments");
	}

	private static Object convert(Class<?> type, String text) {
		if (type == int.class) return Integer.parseInt(text);
		if (type == long.class) return Long.parseLong(text);
		if (type == boolean.class) return Boolean.parseBoolean(text);
		// Any other parameter type gets the text itself, and the literal word null becomes a null
		// argument. Boolean fields other than "true" become false, and non-numeric int or long
		// fields throw NumberFormatException.
		return text.equals("null") ? null : text;
	}

	/** Prints each UnitySendMessage that arrived since the last call. */
	private void flush() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(UnityPlayer.TAG);
		for (; shown < logs.size(); shown++) {
			// Each Unity log entry is object, method and param separated by tabs. The limit of 3
			// keeps any tabs inside the param.
			String[] message = logs.get(shown).msg.split("\t", 3);
			System.out.println("  UnitySendMessage(" + message[0] + ", " + message[1] + ", " + message[2] + ")");
		}
	}
}
