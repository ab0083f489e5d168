package com.teldatec.cache;

/**
 *
 * Callback that may receive errors.
 *
 */
public interface ErrorListener {

  /**
   * @param serviceError may reveal the actual reason of the error, only for developer.
   * @param failedRequest message related to the error
   * @param originalRequestSerial may be used as a reference.
   */
  void onError(ServiceError serviceError,  WireMessage failedRequest, int originalRequestSerial);
}
