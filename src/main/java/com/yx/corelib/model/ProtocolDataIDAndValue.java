/*
 * Collects IDAndValue entries in insertion order in a Vector; GetDatas returns that live list, so
 * callers see later additions and can modify it.
 */
package com.yx.corelib.model;

import java.util.List;
import java.util.Vector;

public class ProtocolDataIDAndValue 

	{
		
		private List<IDAndValue> vDatas;
		
		public ProtocolDataIDAndValue()
		{
			vDatas = new Vector<IDAndValue>();
			
		}
		
		public void AddData(IDAndValue  obj)
		{
			vDatas.add(obj);
		}
		
		public List<IDAndValue> GetDatas()
		{
			return vDatas;
		}
	
}
