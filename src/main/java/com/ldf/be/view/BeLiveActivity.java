package com.ldf.be.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ldf.be.view.utils.AnalyticsUtils;
import com.ldf.be.view.statistic.StatisticTag;
import com.ixtanix.android.vdarsdk.DeviceCameraImageSender;
import com.ixtanix.android.vdarsdk.VDARAnnotationView;
import com.ixtanix.android.vdarsdk.VDARCode;
import com.ixtanix.android.vdarsdk.VDARLocalizationManagerEventReceiver;
import com.ixtanix.android.vdarsdk.VDARLocalizationPrior;
import com.ixtanix.android.vdarsdk.VDARModel;
import com.ixtanix.android.vdarsdk.VDARModelManager;
import com.ixtanix.android.vdarsdk.VDARModelManagerEventReceiver;
import com.ixtanix.android.vdarsdk.VDARPrior;
import com.ixtanix.android.vdarsdk.VDARRemoteController;
import com.ixtanix.android.vdarsdk.VDARTagPrior;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class BeLiveActivity extends Activity implements
		VDARModelManagerEventReceiver, VDARLocalizationManagerEventReceiver {

	private static final String TAG = "BeLiveActivity";

	// Sends the device camera images to the recognition engine
	private DeviceCameraImageSender imageSender = null;

	private VDARAnnotationView annotationView = null;

	/** Overlaid top view over the annotation view */
	private RelativeLayout top;

	/** Progress bar in the overlaid top view */
	private ProgressBar progressBar;

	/** Scan is using the tag prior of the magazine */
	final String[] tags = { "Be Magazine" };

	/** Handler used to update UI from other threads */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// We start the Ixtanix engine by pointing to a local
		// directory that serves as a cache
		String modelPath = getApplicationContext().getFilesDir()
				.getAbsolutePath() + "/models";
		// The manager must be started before any getInstance() call below. Downloaded models are
		// cached under the app's private files directory in "models".
		VDARModelManager.startManager(this, modelPath, R.raw.visiondata,
				VDARModelManager.FeatureRights.STANDARD_FEATURES,
				getString(R.string.license_key));
		VDARModelManager.getInstance().setActivity(this);
		VDARModelManager.getInstance().setEnableCodesRecognition(true);

		// This code initializes the annotation view and the camera capture
		setupAnnotationView();

		/*
		 * Start the object synchronization when the activity starts.
		 */
		synchronize(null);

		AnalyticsUtils.screenView(StatisticTag.BE_LIVE_PREVIEW, StatisticTag.BE_LIVE, getApplication());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageSender != null) {
			imageSender.destroyDeviceCamera();
		}

	}

	/**
	 * Each call queues a new synchronization. onCreate and onResume both call this on first start,
	 * and every localization update calls it too. The priors are one tag prior per entry in tags,
	 * plus locPrior when it is not null.
	 */
	private void synchronize(final VDARLocalizationPrior locPrior) {

		/*
		 * When synchronization starts, the manager is still in loading state.
		 * We therefore enqueue the synchronization task to the manager so that
		 * the execution starts when the manager enters in the running state.
		 */
		VDARModelManager.getInstance().addNewAfterLoadingTask(new Runnable() {
			@Override
			public void run() {

				ArrayList<VDARPrior> priors = new ArrayList<VDARPrior>();

				// Add the prior for the tags
				for (String s : tags) {
					priors.add(new VDARTagPrior(s));
				}

				// Also add the location prior given as a parameter, if any
				if (locPrior != null) {
					priors.add(locPrior);
				}

				// Starts the object synchronization
				VDARRemoteController
						.getInstance()
						.sycnRemoteModelsAsynchronouslyWithPriors(priors,
								new Observer() {
									@Override
									public void update(Observable observable,
											Object data) {
										// This assumes the remote controller always passes an
										// ObserverUpdateInfo as data. Anything else throws
										// ClassCastException.
										VDARRemoteController.ObserverUpdateInfo info = (VDARRemoteController.ObserverUpdateInfo) data;
										// We test here to listen when the
										// synchronization is over
										if (info.isCompleted()) {

											// Hide the progress bar
											handler.post(new Runnable() {
												public void run() {
													progressBar
															.setVisibility(View.GONE);
													top.invalidate();
												}
											});

											// Log the list of downloaded models
											Log.v(TAG,
													"Done syncing. Synced "
															+ info.getFetchedModels()
																	.size()
															+ " models:");
											// Only the completed update is logged. Intermediate
											// progress updates are ignored.
											for (VDARModel m : info
													.getFetchedModels()) {
												Log.v(TAG, m.getName());
											}
										}
									}
								});
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();

		// Stop the preview
		if (imageSender != null) {
			imageSender.stopImageStream();
		}
		// The image stream is stopped before the annotation view is paused. onResume does the
		// reverse: it resumes the view, then restarts the stream.
		annotationView.onPause();

		VDARModelManager.getInstance().getLocalizationManager()
				.stopLocalization();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();

		annotationView.onResume();
		if (imageSender != null) {
			imageSender.startImageStream();
		}
		VDARModelManager.getInstance().getLocalizationManager()
				.startLocalization();

		// Synchronize again when resuming so that the localization and the
		// image recognition keep working.
		synchronize(null);
	}

	/**
	 * Initializes the annotation (AR overlay) view.
	 */
	private void setupAnnotationView() {
		try {
			// This replaces the layout set in onCreate. R.id.be_live_main and R.id.surface_view
			// must exist in this layout, or the lookups below return null.
			setContentView(R.layout.be_live_scaner);

			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_view);
			// Without direct rendering support, we must set manually that
			// we provide the buffers to the surface view.
			if (!DeviceCameraImageSender.doesSupportDirectRendering()) {
				surfaceView.getHolder().setType(
						SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}

			// Create the image capture from the device camera.
			// This call may throw an IOException, so we must use try..catch.
			// Once set, we store this object in the VDARModelManager to
			// set it running with the manager.

			imageSender = new DeviceCameraImageSender(surfaceView);
		} catch (IOException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}

		// Now that we have the preview surface, we must overlay the annotation
		// view to display the augmentation

		annotationView = new VDARAnnotationView(this);

		FrameLayout main = (FrameLayout) findViewById(R.id.be_live_main);
		main.addView(annotationView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Add the view that displays the progress bar and the close button
		top = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.be_live_scan_top, null);
		progressBar = (ProgressBar) top.findViewById(R.id.model_progress_bar);
		View closeButton = top.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		main.addView(top);

		// Results from the image capture are now sent to the VDARModelManager
		// which recognizes the model and calls the callback
		// onModelRecognized() if a model was successfully recognized
		VDARModelManager.getInstance().setImageSender(imageSender);
	}

	/**
	 * Called when the system is running low on memory.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();

		if (VDARModelManager.getInstance() != null) {
			// Release memory held in the framework caches.
			VDARModelManager.getInstance().releaseMemory();
		}
	}

	/*
	 * VDARModelManagerEventReceiver implementations
	 */

	/**
	 * Called when the specified model is recognized.
	 */
	@Override
	public void onModelRecognized(final VDARModel m) {
		Log.v(TAG, "VDARModel recognized: " + m);
	}

	/**
	 * Called when the VDARModel specified is not visible anymore.
	 */
	@Override
	public void onModelLost(final VDARModel m) {
		Log.v(TAG, "VDARModel lost: " + m);
	}

	/**
	 * Notifies the receiver that QR codes have been recognized in the camera
	 * image.
	 * 
	 * @param codes
	 *            An array of VDARCode that gathers all recognized QR codes from
	 *            the device camera image.
	 */
	@Override
	public void onCodesRecognized(ArrayList<VDARCode> codes) {
		Log.v(TAG, "Code recongized:");
		Log.v(TAG, "" + codes);
		for (final VDARCode c : codes) {
			// Special codes are skipped. Every other code's data is treated as a URI and opened
			// with ACTION_VIEW.
			if (!c.isSpecialCode()) {
				final Uri u = Uri.parse(c.getCodeData());
				if (u != null) {
					// Recognition callbacks may arrive on another thread. Starting the activity is
					// posted to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW, u);
								VDARModelManager.getAndroidActivity()
										.startActivity(browserIntent);
							} catch (Exception e) {
								Log.e(TAG,
										"Invalid URL in recognized QR Code: "
												+ c.getCodeData());
							}
						}
					});
				}
			}
		}
	}

	/**
	 * If a fatal error occurred, you'll get notified here.
	 */
	@Override
	public void onFatalError(String errorDescription) {
		Log.e(TAG, errorDescription);
	}

	/*
	 * VDARLocalizationManagerEventReceiver implementation
	 */

	/**
	 * When the localization of the mobile device is updated, this
	 * method gets called.
	 */
	@Override
	public void onLocalizationUpdate(float latitude, float longitude,
			float searchDistance) {
		VDARLocalizationPrior localizationPrior = new VDARLocalizationPrior(
				latitude, longitude, searchDistance);
		// Each location update triggers a full synchronization with both the tag prior and this
		// location prior.
		synchronize(localizationPrior);
	}
}
