package com.belritro.corelibrary.http.depend;

/**
 * Callbacks for a response's body text and status code, a timeout, or a failure.
 */
public interface HttpResponseHandle {

    void   onSuccess(String json, int code);

    void   onTimeOut();

    void   onFailure(Exception e);

  }
