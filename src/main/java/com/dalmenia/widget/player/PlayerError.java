/*
 * Error categories a player reports through MediaEventListener.onError.
 */
package com.dalmenia.widget.player;

public enum PlayerError {
	ERR_EX_URI, ERR_IO_EXCEPTION, ERR_ILLEGAL_EX, ERR_UNKNOW
}
