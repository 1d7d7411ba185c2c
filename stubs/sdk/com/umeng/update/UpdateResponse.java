package com.umeng.update;

/** Stand-in for the umeng update SDK's answer; the stand-in agent never has an update to offer. */
public class UpdateResponse {
}
