/*
 * Reads a version string from the first line of a text file. It returns a fixed default string
 * when the file is missing, empty or cannot be read.
 */
package com.yx.uilib.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class GetSysResVersionUtil {
	
	public static String getVersion(String fileName){
		File f = new File(fileName);
		String str = "000000000";
		if (f.exists()) {
			String line = null;
			BufferedReader reader = null;
			try {
				 reader = new BufferedReader(new FileReader(f)) ;
				// Only the first line is read. An empty file leaves the default in place.
				if((line = reader.readLine()) != null){
					str = line;
				}
				// Returning inside try still runs the finally block, so the reader is closed on
				// this path as well.
				return str;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return str;
	}
}
