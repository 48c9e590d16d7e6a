package com.ixtanix.android.vdarsdk;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.widget.VideoView;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * A VideoView which can also play a file opened by the application, such as a private file of the
 * application which the media server could not open by its path.
 */
public class CustomVideoView extends VideoView {

	/**
	 * A copy of the descriptor given, kept open while it is played.
	 */
	private ParcelFileDescriptor videoFD = null;

	public CustomVideoView(Context context) {
		super(context);
	}

	/**
	 * Play the file open on the given descriptor. The caller may close its own descriptor afterwards.
	 * @param fd the descriptor of the video file.
	 * @throws IOException if the descriptor cannot be duplicated.
	 */
	public void setVideoFD(FileDescriptor fd) throws IOException {
		closeVideoFD();
		videoFD = ParcelFileDescriptor.dup(fd);
		//The player opens the copy through its path in this process
		setVideoPath("/proc/self/fd/"+videoFD.getFd());
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		closeVideoFD();
	}

	private void closeVideoFD(){
		if(videoFD != null){
			try{
				videoFD.close();
			}catch(IOException e){
				//Nothing more to release
			}
			videoFD = null;
		}
	}
}
