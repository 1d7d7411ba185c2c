/*
 * Push response carrying only the inherited header and result fields.
 */
package com.tordefen.multiscreen.data;

public class PlayerPushDataRsp extends RspPackageHead
{
	private static final long serialVersionUID = 1L;
}
