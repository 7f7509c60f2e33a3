/*
 * Serializable entity carrying the fields uId, uCount and sDes, each initialized where it is
 * declared.
 */
package com.telsarel.babyting.database.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class WsdReport extends Entity implements Serializable{
	public int uId=0;	
	public int uCount=0;	
	public String sDes="";
}
