/*
 * Names one metadata group by id and name and holds its list of N3A3_GroupPage entries;
 * N3A3_RootInfos.metaData collects these groups.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class N3A3_MetaDataGroup implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String  id;
	public String  name;
	public ArrayList<N3A3_GroupPage> groupPage;
	@Override
	public String toString() {
		return "N3A3_MetaDataGroup [id=" + id + ", name=" + name
				+ ", groupPage=" + groupPage + "]";
	}
	
	
	
}
