/*
 * Turns a downloaded musical video into a local audio track and video copy: the audio is extracted
 * to a temporary m4a and copied under its content hash, the video is copied under a random name,
 * and both paths are stored on the service's track and on the musical.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.talnenia.musically.common.utils.ContextUtils;
import app.media.FileHelper;
import com.talnenia.musically.customview.itemview.MusicalDownloadTask;
import com.talnenia.musically.musmedia.trim.AvSplitter;
import com.talnenia.musically.musservice.ServiceHub;
import app.media.DownloadResult;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;

import java.io.File;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class NotificationTrackItem extends MusicalDownloadTask {

	public NotificationTrackItem(Context context, String refId, String fromType) {
		super(context, refId, fromType);
	}

	// Splits the audio out of the downloaded video and keeps both as local files of the musical's track.
	@Override
	protected Track saveTrack(DownloadResult result, Musical musical){		
		Track track=null;
		File apkDownload=result.file;		
		File targetLocalMovieFile=new File(ContextUtils.getLocalVideoDir(),UUID.randomUUID().toString()+ ".mp4");
		// Temporary extraction target, deleted in the finally block whether or not the later steps
		// succeed.
		File res=new File(ContextUtils.getTrackDownloadDir(),UUID.randomUUID().toString() + ".m4a");
		try{
			AvSplitter.extractAudio(apkDownload,res);			
			// Naming by hash gives identical audio the same file, which copyFile then overwrites.
			File file= new File(ContextUtils.getTrackDownloadDir(),FileHelper.getFileHash(res)+".m4a");
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			try{
				mmr.setDataSource(apkDownload.getAbsolutePath());
			}finally{
				mmr.release();
			}
			FileUtils.copyFile(res, file);
			FileUtils.copyFile(apkDownload, targetLocalMovieFile);
			// Reached only when extraction and both copies have succeeded.
			track = ServiceHub.getDownloadService().getTrack(musical.getTrackId());
			track.setLocalSongURL(file.getAbsolutePath());
			musical.setLocalMovieURL(targetLocalMovieFile.getAbsolutePath());
		}catch(Exception e){
			// Errors are only printed, so a failure before the track lookup makes the method
			// return null.
			e.printStackTrace();
		}finally{
			res.delete();
		}
		
		return track;		
	}
	
}
