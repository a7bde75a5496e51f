/*
 * Pairs two ProtocolBody objects, one reached through the ID accessors and one through the State
 * accessors; both are null until set and are stored as the given references.
 */
package com.yx.corelib.model;

public class ProtocolTwoBody
{
	private ProtocolBody pbID;
	
	private ProtocolBody pbState;
	
	public ProtocolTwoBody()
	{
		
	}

	public ProtocolBody getIDData()
	{
		return pbID;
	}

	public ProtocolBody getStateData()
	{
		return pbState;
	}


	public void setIDData(ProtocolBody pbID)
	{
		this.pbID = pbID;
	}

	public void setStateData(ProtocolBody pbState)
	{
		this.pbState = pbState;
	}
	
	
}
