package com.ixtanix.android.vdarsdk;

import android.util.Log;

import com.ixtanix.android.vdarsdk.jni.VDARModelImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

/**
 * A model of the database as seen by the application. It holds a copy of the data of the engine model,
 * so it stays valid after the engine model is released. It is the Observable of the updates it sends.
 */
public class VDARModel extends Observable {

	private static final String TAG = "VDARModel";

	private long id;
	private String name;
	private String remoteID;
	private String modelPath;
	
	/**
	 * Time of the last detection, in seconds since the epoch, or 0 if never detected.
	 */
	private long lastDetectedTime;

	/**
	 * Copy the data of the given engine model.
	 * @param m the engine model, which the caller may release afterwards.
	 */
	VDARModel(VDARModelImpl m){
		id = m.getModelID();
		name = m.getName();
		remoteID = m.getIsRemote() ? m.getRemoteID() : null;
		modelPath = m.getModelPath();
		updateRuntimeAttributes(m);
	}

	/**
	 * Copy again the attributes which change while the engine runs.
	 * @param m the engine model of this model.
	 */
	void updateRuntimeAttributes(VDARModelImpl m){
		lastDetectedTime = m.getLastDetectedTime();
	}

	/**
	 * @return the local ID of the model in the database.
	 */
	public long getID(){
		return id;
	}

	public String getName(){
		return name;
	}

	/**
	 * @return the ID of the model on the server, or null for a model which was not fetched from it.
	 */
	public String getRemoteID(){
		return remoteID;
	}

	/**
	 * @return the number of seconds since the model was last detected.
	 */
	long getTimeSinceLastDetection(){
		return Calendar.getInstance().getTime().getTime()/1000 - lastDetectedTime;
	}

	/**
	 * @return the file where the preview image of the model is kept.
	 */
	File getPreviewImagePath(){
		return new File(modelPath, "preview.jpg");
	}

	/**
	 * Get the preview image of the model, downloading it from the server if it is not there yet.
	 * @param observer notified with the image file, or with null if it could not be had.
	 */
	void getModelPreviewImageAsynchronously(final Observer observer){
		final File image = getPreviewImagePath();
		if(image.exists()){
			observer.update(VDARModel.this, image);
			return;
		}
		if(remoteID == null){
			observer.update(VDARModel.this, null);
			return;
		}
		VDARRemoteController.getInstance().fetchRemoteModelImageAsynchronously(remoteID, VDARRemoteController.VDARModelImageType.VDAR_IMAGE_NORMAL, new Observer(){
			@Override
			public void update(Observable observable, Object data) {
				VDARRemoteController.ObserverUpdateInfo info = (VDARRemoteController.ObserverUpdateInfo)data;
				if(!info.isCompleted()){
					return;
				}
				if(info.getError() != null || info.getResult() == null){
					observer.update(VDARModel.this, null);
					return;
				}
				try{
					FileOutputStream out = new FileOutputStream(image);
					try{
						out.write((byte[])info.getResult());
					}finally{
						out.close();
					}
					observer.update(VDARModel.this, image);
				}catch(IOException e){
					Log.e(TAG, "Unable to save the preview image of model "+id+":");
					Log.e(TAG, Log.getStackTraceString(e));
					image.delete();
					observer.update(VDARModel.this, null);
				}
			}
		});
	}

	/**
	 * Two objects are the same model if they have the same local ID.
	 */
	@Override
	public boolean equals(Object o) {
		return (o instanceof VDARModel) && ((VDARModel)o).id == id;
	}

	@Override
	public String toString() {
		return "<VDARModel "+id+": "+name+(remoteID != null ? " ("+remoteID+")" : "")+">";
	}
}
