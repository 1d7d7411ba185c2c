/*
 * Holds a single state String and has no other fields or methods.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class VoteState implements Serializable
{
    public String state;
}
