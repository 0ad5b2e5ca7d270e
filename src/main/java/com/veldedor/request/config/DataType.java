package com.veldedor.request.config;

/**
 * Where the data handed to OnRequestListener.onDone came from.
 */
public enum DataType {
    NETWORK_DATA
}
