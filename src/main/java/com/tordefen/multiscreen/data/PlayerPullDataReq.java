/*
 * Pull request that adds nothing to the common header fields.
 */
package com.tordefen.multiscreen.data;


public class PlayerPullDataReq extends PackageHead
{
	private static final long serialVersionUID = 1L;
}
