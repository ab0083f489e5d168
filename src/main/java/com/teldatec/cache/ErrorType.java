package com.teldatec.cache;

/**
 * Broad error category carried by ServiceError.getType.
 */
public enum ErrorType {
    ErrorType_UNKNOWN,              ///< unspecified error
    ErrorType_CONNECTIVITY,         ///< connectivity error
    ErrorType_NETWORK,              ///< network error
    ErrorType_APP;                  ///< application-level error
}
