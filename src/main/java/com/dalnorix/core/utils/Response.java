/*
 * Holder pairing a response's input stream with its result code.
 */
package com.dalnorix.core.utils;

import java.io.InputStream;

class Response {
    InputStream in;
    int resultCode;
}
