/*
 * Shows the battery temperature as a large number and as a scrolling line graph, with a slide-in
 * settings panel for choosing Celsius or Fahrenheit. A battery-change receiver registered in
 * onResume passes each Celsius reading to updateDisplay, which stores it in celsiusTemp, converts
 * only the displayed number when Fahrenheit is chosen, builds the graph on its first call and
 * appends the Celsius value on every call. The unit flag cels is shared by the radio group, the
 * graph's label formatter and the OK and Cancel buttons, and it is saved under "tempC" only when
 * OK is pressed. toggleSettings runs paired slide and fade animators to open or close the panel,
 * and the options menu saves a screenshot, opens store pages or shows an about dialog.
 */
package com.valdavex.thermometer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewStyle;
import com.jjoe64.graphview.LineGraphView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyActivity extends ActionBarActivity {
	private RadioGroup radioGroup;
	private View settingsWrapper, fadeView, settingsView;
	private ObjectAnimator settingsFadeIn, settingsFadeOut, fadeAppear, fadeDisappear, settingsExit, settingsEnter;
	private NumberPicker mypicker;
	/**
	 * Screen height in pixels, used as the off-screen y position that the settings panel slides
	 * from and to.
	 */
	private int screenHeight;
	private int oldcalibr;
	private RadioButton fButton, cButton;
	public TextView  mStatusView;
	private TextView mCurrentDb;

	public GraphView graphView;
	public GraphViewSeries myGraph;

	private SoundMeter mSensor;
	private boolean mRunning = false;
	private static final int POLL_INTERVAL = 300;

	private Handler mHandler = new Handler();

	private double db = 0;
	/**
	 * first stays true until updateDisplay has built the graph; cels true means values are shown
	 * in Celsius.
	 */
	private boolean first, cels;
	/**
	 * X index counter shared by the seeding loop and appends; after the loop it holds 100, which
	 * the first appended point takes as its x before the counter advances.
	 */
	private int i;
	/**
	 * Last reading, always kept in Celsius so a unit switch can re-render without converting back.
	 */
	private double celsiusTemp;

	/**
	 * Non-null only while registered; onResume checks it so the receiver is never registered
	 * twice.
	 */
	private BroadcastReceiver myReceiver;

	/**
	 * Duration in milliseconds shared by all six settings animators, so slides and fades finish
	 * together.
	 */
	private final int ANIM_DURATION = 500;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");


		// Makes the first updateDisplay call create and attach the graph.
		first=true;
		mStatusView = (TextView) findViewById(R.id.volumelevel);
		mStatusView.setTypeface(myTypeface);
		((TextView) findViewById(R.id.db)).setTypeface(myTypeface);

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// With nothing saved, the default true selects Celsius.
		cels=preferences.getBoolean("tempC", true);

		cButton=(RadioButton) findViewById(R.id.C);
		fButton=(RadioButton) findViewById(R.id.F);

		if (cels) {
			cButton.setChecked(true);
			((TextView) findViewById(R.id.db)).setText(R.string.Cdisp);
		} else {
			fButton.setChecked(true);
			((TextView) findViewById(R.id.db)).setText(R.string.Fdisp);
		}


		radioGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
		// Switching the radio takes effect at once but is not persisted until OK; each
		// updateDisplay call here also appends a graph point with the stored Celsius value.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (checkedId==R.id.C) {

					cels=true;
					updateDisplay(celsiusTemp);
					((TextView) findViewById(R.id.db)).setText(R.string.Cdisp);

				} else {

					cels = false;

					updateDisplay(celsiusTemp);
					((TextView) findViewById(R.id.db)).setText(R.string.Fdisp);

				}

			}
		});

		//handle ok and cancel button input
		Button okButton = (Button) findViewById(R.id.ok);
		okButton.setFocusable(true);
		okButton.requestFocus();
		okButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// commit writes the choice synchronously, so Cancel can later reload exactly what
				// was saved.
				preferences.edit().putBoolean("tempC", cels).commit();

				toggleSettings();
				updateDisplay(celsiusTemp);

			}

		});
		Button closeButton = (Button) findViewById(R.id.cancel);
		closeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// Cancel only acts while the panel is open; it restores the saved unit and
				// re-checks the matching radio, which runs the group listener again if the checked
				// button changes.
				if (settingsWrapper.getVisibility() == View.VISIBLE) {
					toggleSettings();

					cels=preferences.getBoolean("tempC", true);

					updateDisplay(celsiusTemp);
					if (cels) {
						cButton.setChecked(true);
						((TextView) findViewById(R.id.db)).setText(R.string.Cdisp);
					} else {
						fButton.setChecked(true);
						((TextView) findViewById(R.id.db)).setText(R.string.Fdisp);
					}
				}
			}
		});

		//get display size
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		screenHeight = size.y;

		//initialize some views
		settingsWrapper = findViewById(R.id.calibrate_wrapper);
		settingsView = findViewById(R.id.calibrate);
		fadeView = findViewById(R.id.fade);

		//animations for faded background
		fadeAppear = ObjectAnimator.ofFloat(fadeView, "alpha", 0, 1);
		fadeAppear.setDuration(ANIM_DURATION);

		fadeDisappear = ObjectAnimator.ofFloat(fadeView, "alpha", 1, 0);
		fadeDisappear.setDuration(ANIM_DURATION);

		//menu show/hide animations
		settingsFadeIn = ObjectAnimator.ofFloat(settingsView, "alpha", 0, 1);
		settingsFadeIn.setDuration(ANIM_DURATION);
		// An accelerate factor of 5 keeps the panel nearly transparent until late in the slide;
		// the exit fade below decelerates, so it disappears early instead.
		settingsFadeIn.setInterpolator(new AccelerateInterpolator(5));

		settingsFadeOut = ObjectAnimator.ofFloat(settingsView, "alpha", 1, 0);
		settingsFadeOut.setDuration(ANIM_DURATION);
		settingsFadeOut.setInterpolator(new DecelerateInterpolator(5));


		//mechanism for animating in/out settings
		settingsExit = ObjectAnimator.ofFloat(settingsWrapper, "y", 0, screenHeight);
		settingsExit.setDuration(ANIM_DURATION);
		settingsExit.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(final Animator animation) {
				settingsFadeOut.start();
				fadeDisappear.start();
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				settingsWrapper.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(final Animator animation) {
				settingsFadeOut.cancel();
				fadeDisappear.cancel();
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}
		});

		// The enter slide makes the wrapper visible at its start so it is drawn during the whole
		// movement.
		settingsEnter = ObjectAnimator.ofFloat(settingsWrapper, "y", screenHeight, 0);
		settingsEnter.setDuration(ANIM_DURATION);
		settingsEnter.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(final Animator animation) {
				settingsWrapper.setVisibility(View.VISIBLE);
				settingsFadeIn.start();
				fadeAppear.start();
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
			}

			@Override
			public void onAnimationCancel(final Animator animation) {
				settingsFadeIn.cancel();
				fadeAppear.cancel();
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}
		});
		// Loads a banner ad into the layout's ad view.
		AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);
	}

	private void toggleSettings() {
		// Calls are ignored while either slide is running, which stops a quick second tap from
		// starting opposite animations; direction comes from visibility, which turns VISIBLE when
		// the enter slide starts and GONE only when the exit slide ends.
		if (!settingsEnter.isRunning() && !settingsExit.isRunning()) {
			if (settingsWrapper.getVisibility() == View.VISIBLE) {
				settingsExit.start();

			} else {
				settingsEnter.start();

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (myReceiver != null) {
			return;
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		myReceiver = new MyReceiver(this);
		registerReceiver(myReceiver, intentFilter);

	}

	@Override
	public void onStop() {
		super.onStop();

		// Clearing the field after unregistering lets the next onResume register a fresh receiver.
		unregisterReceiver(myReceiver);
		myReceiver = null;
		stop();

	}
	private void start() {

	}

	private void stop() {
		Log.i("Noise", "==== Stop Noise Monitoring===");

	}



	@SuppressLint("SimpleDateFormat")
	public void updateDisplay(double myTemp) {
	    celsiusTemp=myTemp;

		if (!cels) {
			// Only the local copy is converted; for example 25 °C becomes 25*9/5+32 = 77 for the
			// number, while the graph still receives 25.
			myTemp=myTemp*9/5+32;
		}

		if (first) {

			// Seeds 100 points, x 1 to 100, with the current reading so the graph starts as a flat
			// line.
			GraphViewData[] graphData = new GraphViewData[100];

			for (i=0; i<100; i++) {
				graphData[i] = new GraphViewData(i + 1, celsiusTemp);
			}

			myGraph=new GraphViewSeries(graphData);

			myGraph.getStyle().color= Color.RED;

			graphView = new LineGraphView(this, "") {
				@Override
				protected String formatLabel(double value, boolean isValueX) {

					NumberFormat numberFormat = NumberFormat.getNumberInstance();
					numberFormat.setMinimumFractionDigits(0);
					numberFormat.setMaximumFractionDigits(2);

					// Vertical labels are converted when drawn, so changing the unit relabels the
					// axis without altering the stored Celsius data; x values pass through
					// unchanged.
					return numberFormat.format(isValueX || cels ? value : value*9/5+32);

				}

			};

			graphView.addSeries(myGraph);

			graphView.getGraphViewStyle().setGridStyle(GraphViewStyle.GridStyle.HORIZONTAL);
			graphView.setShowHorizontalLabels(false);
			graphView.getGraphViewStyle().setNumVerticalLabels(5);
			graphView.getGraphViewStyle().setVerticalLabelsWidth(90);

			FrameLayout layout = (FrameLayout) findViewById(R.id.layout);
			layout.addView(graphView);

			first=false;

		}

		// One fixed decimal, so 77 is shown as "77.0".
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMinimumFractionDigits(1);
		numberFormat.setMaximumFractionDigits(1);

		mStatusView.setText(numberFormat.format(myTemp));

		// The cap of 100 drops the oldest point once the series is full, keeping a moving window
		// of readings.
		myGraph.appendData(new GraphViewData(i++, celsiusTemp),false, 100);

		graphView.redrawAll();

	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();


		if (id == R.id.screenshot) {


			File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "PhoneTemperature");


			// Hyphens replace colons in the time part so the timestamp works in a file name.
			@SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss");
			String timeStamp = df.format(new Date());

			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdirs();
			}
			File mediaFile = new File(mediaStorageDir.getPath() + "/" + timeStamp + "IMG.jpg");

			View rootView = findViewById(R.id.mainlinear);
			// The drawing cache is enabled just long enough to capture the layout, and the bitmap
			// is copied so the image survives disabling the cache.
			rootView.setDrawingCacheEnabled(true);
			Bitmap backBitmap = rootView.getDrawingCache();
			Bitmap bmOverlay = Bitmap.createBitmap(backBitmap);
			rootView.setDrawingCacheEnabled(false);

			try {

				OutputStream fout = new FileOutputStream(mediaFile);

				// JPEG at quality 90; the toast is shown only when writing succeeds, and failures
				// are only printed.
				bmOverlay.compress(Bitmap.CompressFormat.JPEG, 90, fout);
				fout.flush();
				fout.close();

				Toast toast = Toast.makeText(getApplicationContext(), R.string.toast_screenshot, Toast.LENGTH_LONG);
				toast.show();

			} catch (FileNotFoundException e) {

				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return true;
		} else if (id == R.id.settings) {

			if (settingsWrapper.getVisibility() == View.GONE) {

			}

			toggleSettings();
			return true;

		} else if (id == R.id.rate) {

			// Opens this app's store page through the market URI scheme.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valdavex.thermometer"));
			startActivity(intent);

			return true;
		} else if (id == R.id.about) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setMessage(R.string.about_text)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.cancel();
						}
					})
					.setIcon(R.drawable.ic_launcher)
					.show();
			return true;
		} else if (id == R.id.pro) {

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valdavex.thermometer_pro"));
			startActivity(intent);

			return true;
		}
		return super.onOptionsItemSelected(item);
	}







	@Override
	public void onBackPressed() {

		// Make sure if back is pressed then we close our menu option first.

		if (settingsWrapper.getVisibility() == View.VISIBLE) {

			// Unlike Cancel, closing the panel this way does not reload the saved unit, so an
			// unsaved radio choice stays in effect.
			toggleSettings();

		} else {

			super.onBackPressed();

		}
	}

}
