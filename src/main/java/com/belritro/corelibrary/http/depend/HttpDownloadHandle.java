/*
 * Callbacks for a file download's start, progress, finished file or failure.
 */
package com.belritro.corelibrary.http.depend;

import java.io.File;

public interface HttpDownloadHandle {
	
	void onStart(File file);

	void onDownLoading(long totalProgress, long currentProgress);
	
	void onSuccess(File t);
	
	void onFailure(Exception e);
}
