package com.belritro.corelibrary.http.depend;

/**
 * Callbacks for an upload's start, progress, returned text or failure.
 */
public interface HttpUploadHandle {
	
	void onStart();
	
	void onUpLoading(long totalProgress, long currentProgress);
	
	void onSuccess(String t);
	
	void onFailure(Exception e);
}
