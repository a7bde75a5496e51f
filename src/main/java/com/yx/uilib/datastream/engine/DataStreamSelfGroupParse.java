/*
 * Writes and reads a flat XML list of data stream IDs. saveGroup writes each string as a
 * DATA_STREAM_ID element under a root element. readDataStream collects the text of every
 * DATA_STREAM_ID element back into a list in document order. Both methods are static and share no
 * state.
 */
package com.yx.uilib.datastream.engine;

import android.util.Xml;

import com.yx.uilib.exception.DirNotExistsException;
import com.yx.uilib.exception.FileExistsException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DataStreamSelfGroupParse {
	
	public static List<String> readDataStream(File xmlFile) throws IOException, XmlPullParserException{
		// Only start tags named DATA_STREAM_ID are used, at any depth. nextText throws if such an
		// element holds child tags. A file without that tag yields an empty list.
		List<String> lstData = new ArrayList<String>();
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        FileInputStream fis = new FileInputStream(xmlFile);
        try {
        parser.setInput( fis, "UTF-8"); // 设置输入流 并指明编码方式

        int eventType = parser.getEventType();
        
        while(eventType !=  XmlPullParser.END_DOCUMENT){
            switch (eventType) {
                 
                case XmlPullParser.START_TAG: {
                    String name = parser.getName();
                    if("DATA_STREAM_ID".equals(name)) {
                    	lstData.add( parser.nextText());
                    }
                    break;
                }
                  
                case XmlPullParser.END_TAG: {
                    break;
                }
                  
            }
            eventType = parser.next();
        }
		return lstData;
        } finally {
        	// The stream is closed both on return and when parsing throws.
        	fis.close();
        }
		
	}
	
	
	public static boolean saveGroup(String xmlFile,String xmlFileName,List<String> lstData) throws DirNotExistsException, FileExistsException, IOException{
		File dir = new File(xmlFile);
		// Nothing is overwritten: a missing directory or an existing target file throws before any
		// file is opened.
		if(!dir.exists()){
			throw new DirNotExistsException(xmlFile + "not exists");
		}
		File saveFile = new File(dir,xmlFileName);
		if(saveFile.exists()){
			throw new FileExistsException(saveFile + "exists");
		}
		
		FileOutputStream fos = new FileOutputStream(saveFile);
		try {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(fos, "UTF-8");
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "root");
		for (String string : lstData) {
			serializer.startTag(null, "DATA_STREAM_ID");
			serializer.text(string);
			serializer.endTag(null, "DATA_STREAM_ID");
		}
		
		serializer.endTag(null, "root");
		
		serializer.endDocument();
		fos.flush();
		fos.close();
		} catch (IOException e) {
			// On a write failure the partial file is closed and deleted before the exception is
			// rethrown, so no half-written group file remains.
			try {
				fos.close();
			} catch (IOException ignored) {
			}
			saveFile.delete();
			throw e;
		}
		return true;
	}
	
}
