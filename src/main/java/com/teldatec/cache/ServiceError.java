package com.teldatec.cache;

/**
 * The error object is as follows:
 *
 * - type (`ErrorType`): type of error
 * - message: error message
 * - code: error code
 *
 */
public class ServiceError {
  ErrorType type;

  String message;

  /**
   * Defaults to 0 when a constructor does not set it.
   */
  int code;

  /**
   * Sets an unknown type with an empty message, so getMessage returns "" rather than null.
   */
  public ServiceError() {
    this.type= ErrorType.ErrorType_UNKNOWN;
    this.message="";
  }

  public ServiceError(ErrorType type, String message) {
    this.type = type;
    this.message = message;
  }

  ServiceError(ErrorType type, String message, int code) {
    this.type = type;
    this.message = message;
    this.code = code;
  }

  ServiceError(ErrorType type, int code) {
    this.type = type;
    this.message="";
    this.code = code;
  }

  public ErrorType getType() {
    return type;
  }

  public String getMessage() {
    return message;
  }
}
