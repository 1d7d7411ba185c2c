/*
 * Callback that reports a failure as a result string plus an integer error type.
 */
package com.dalnorix.interfaces;

public interface ErrorCallBack {
	public void getDataError(String result,int errorType);
}
