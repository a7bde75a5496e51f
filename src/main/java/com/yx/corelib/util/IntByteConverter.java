/*
 * Converts an int to four big-endian two's-complement bytes.
 */
package com.yx.corelib.util;

public class IntByteConverter {
	  public static byte[] intToBytes(int value) 
	  { 
	    byte[] src = value<0 ? new byte[]{-1,-1,-1,-1} : new byte[4];
	  int n = value<0 ? ~value : value;  
	  // y is the bit length of n divided by 8, plus 1. For 300, n has 9 bits, so y is 2 and the
	  // result is {0,0,1,44}. For -2, the prefilled -1 bytes stay and only src[3] becomes -2.
	  int y = (40 - Integer.numberOfLeadingZeros(n))/8;
	  
	  for(int i = 0;i<y;i++){
		   src[3-i] =  (byte)(value>>>8*i);
	  }
	  
	    return src;
	  }
}
