/*
 * Holds a state and a reason, both as Strings, with no toString override.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class UserState implements Serializable
{
	public String state;
	public String reason;
}
