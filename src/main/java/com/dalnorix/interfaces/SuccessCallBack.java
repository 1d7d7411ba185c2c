/*
 * Callback that delivers a successful result whose type is chosen by the implementer.
 */
package com.dalnorix.interfaces;

public interface SuccessCallBack<Result> {
	public void getDataSuccess(Result result);
}
