/*
 * Robolectric tests drive MyActivity through its lifecycle and check what it shows and saves.
 * Battery readings arrive as ACTION_BATTERY_CHANGED broadcasts with a temperature extra in tenths
 * of a degree. After each broadcast the main looper is drained, so the receiver has run before
 * anything is asserted. The settings panel is opened and closed through menu items and the back
 * key, and the looper clock is moved past its slide before the panel is read. Other tests cover
 * the saved unit, the screenshot file, market links and the about dialog.
 */
package com.valdavex.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * Native graphics mode gives real canvas drawing, font loading and JPEG encoding and decoding,
 * which the typeface-weight and screenshot checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyActivityTest {

	/**
	 * setup() runs create, start, postCreate, resume and visible, so the views and menu exist
	 * before a test touches them.
	 */
	private static MyActivity start() {
		return Robolectric.buildActivity(MyActivity.class).setup().get();
	}

	/**
	 * The receiver's onReceive is posted to the paused main looper, so without idle() the
	 * assertion would run before the reading arrives.
	 */
	private static void battery(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The value is in tenths of a degree, so 312 is shown as 31.2 in Celsius.
	 */
	private static void battery(int tenths) {
		battery(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", tenths));
	}

	/** Lets the settings panel's 500 ms slide finish. */
	private static void settle() {
		// Moves the looper clock 600 ms, 100 ms past the slide, and runs every task that falls due
		// in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private static void back(MyActivity activity) {
		// Both halves of a press are sent because Activity's default back handling tracks the key
		// on down and acts only on up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	private static String text(MyActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The graph's first and last y values, read from the GraphView stand-in's package-private fields. */
	private static double[] graph(MyActivity activity) throws Exception {
		// These fields are package-private in com.jjoe64.graphview, so reflection is needed;
		// myGraph is reachable directly because the test shares MyActivity's package.
		Field values = GraphViewSeries.class.getDeclaredField("values"), valueY = GraphViewData.class.getDeclaredField("valueY");
		values.setAccessible(true);
		valueY.setAccessible(true);
		List<?> points = (List<?>) values.get(activity.myGraph);
		// Needs at least one point; with a single point both ends are the same value.
		return new double[] {valueY.getDouble(points.get(0)), valueY.getDouble(points.get(points.size() - 1))};
	}

	private static int panel(MyActivity activity) {
		return activity.findViewById(R.id.calibrate_wrapper).getVisibility();
	}

	@Test
	public void startShowsThinReadingUnitAndBanner() {
		MyActivity activity = start();
		// 250 is the weight class that Roboto-Thin.ttf declares
		assertEquals(250, ((TextView) activity.findViewById(R.id.volumelevel)).getTypeface().getWeight());
		assertEquals("°C", text(activity, R.id.db));
		// Checks that the banner inflates as the ads library's AdView class.
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		assertEquals(View.GONE, panel(activity));
	}

	@Test
	public void batteryBroadcastsShowReadingAndFeedOneGraph() {
		MyActivity activity = start();
		battery(312);
		assertEquals("31.2", text(activity, R.id.volumelevel));
		battery(250);
		assertEquals("25.0", text(activity, R.id.volumelevel));
		// After two readings the FrameLayout still has one child, so the graph view is added once
		// rather than once per reading.
		assertEquals(1, ((FrameLayout) activity.findViewById(R.id.layout)).getChildCount());
	}

	@Test
	public void broadcastWithoutTemperatureReadsZeroAndStopEndsUpdates() {
		ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
		battery(new Intent(Intent.ACTION_BATTERY_CHANGED));
		// With no temperature extra, the value shown is 0.0, which is a reading of zero tenths.
		assertEquals("0.0", text(controller.get(), R.id.volumelevel));
		// The extra pause and resume come before stop, so the later reading of 400 checks that
		// updates stay off after a full cycle.
		controller.pause().resume().pause().stop();
		battery(400);
		assertEquals("0.0", text(controller.get(), R.id.volumelevel));
	}

	@Test
	public void fahrenheitShowsAtOnceAndOkSavesItForTheNextStart() throws Exception {
		MyActivity activity = start();
		battery(312);
		shadowOf(activity).clickMenuItem(R.id.settings);
		// The panel is VISIBLE as soon as the menu item is handled, before its slide finishes.
		assertEquals(View.VISIBLE, panel(activity));
		settle();
		activity.findViewById(R.id.F).performClick();
		// 31.2 × 9 / 5 + 32 = 88.16, shown to one decimal as 88.2.
		assertEquals("88.2", text(activity, R.id.volumelevel));
		assertEquals("°F", text(activity, R.id.db));
		// the same reading in the other unit keeps the graph flat
		double[] ends = graph(activity);
		// A delta of 0 requires the two ends to be exactly equal.
		assertEquals(ends[0], ends[1], 0);
		activity.findViewById(R.id.ok).performClick();
		settle();
		assertEquals(View.GONE, panel(activity));
		// The default is true, so a missing key fails this check; only a stored false, meaning
		// Fahrenheit, passes.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("tempC", true));
		// A second, fresh activity reads the stored unit when it starts.
		assertEquals("°F", text(start(), R.id.db));
	}

	@Test
	public void cancelGoesBackToTheSavedUnit() {
		MyActivity activity = start();
		battery(312);
		shadowOf(activity).clickMenuItem(R.id.settings);
		settle();
		activity.findViewById(R.id.F).performClick();
		// Cancel comes right after picking F, so the reading and unit return to 31.2 and °C.
		activity.findViewById(R.id.cancel).performClick();
		settle();
		assertEquals(View.GONE, panel(activity));
		assertEquals("31.2", text(activity, R.id.volumelevel));
		assertEquals("°C", text(activity, R.id.db));
	}

	@Test
	public void settingsAgainOrBackClosesThePanelThenBackLeaves() {
		MyActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.settings);
		settle();
		// Choosing settings again while the panel is open closes it.
		shadowOf(activity).clickMenuItem(R.id.settings);
		settle();
		assertEquals(View.GONE, panel(activity));
		shadowOf(activity).clickMenuItem(R.id.settings);
		settle();
		// The first back only closes the open panel; the second back, with the panel closed,
		// finishes the activity.
		back(activity);
		assertEquals(View.GONE, panel(activity));
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void screenshotWritesJpegOfTheScreenAndToasts() throws Exception {
		MyActivity activity = start();
		battery(312);
		battery(330);
		battery(301);
		shadowOf(activity).clickMenuItem(R.id.screenshot);
		File[] files = new File(Environment.getExternalStorageDirectory(), "PhoneTemperature").listFiles();
		// One capture must leave exactly one file in the PhoneTemperature folder.
		assertEquals(1, files.length);
		// The pattern is date, T, then hours, minutes and seconds joined by dashes, followed by
		// IMG.jpg.
		assertTrue(files[0].getName().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d-\\d\\d-\\d\\dIMG\\.jpg"));
		byte[] bytes = Files.readAllBytes(files[0].toPath());
		Bitmap jpeg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// A decoded width equal to mainlinear's shows that the JPEG holds that view at full width.
		assertEquals(activity.findViewById(R.id.mainlinear).getWidth(), jpeg.getWidth());
		assertEquals(activity.getString(R.string.toast_screenshot), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateOpensTheAppsMarketPage() {
		MyActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.rate);
		// getNextStartedActivity returns the intent the activity launched; its data must be the
		// market URI for this package.
		assertEquals("market://details?id=com.valdavex.thermometer", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void proOpensTheProVersionsMarketPage() {
		MyActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.pro);
		assertEquals("market://details?id=com.valdavex.thermometer_pro", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void aboutShowsDialogThatOkCloses() {
		MyActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.about);
		// Returns the AlertDialog that was shown most recently.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Phone Temperature", shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.about_text), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button posts its dismissal to the looper, so isShowing is false only after
		// idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
