/*
 * Writes and reads vehicle maintenance lists as XML on Android. writeMaintenances emits one
 * MaintenanceInfo element per entry with VIID and VINAME attributes, and readMaintenances rebuilds
 * entries from those attributes on every start tag with the requested name.
 */
package com.yx.corelib.xmlio;

import android.os.Environment;
import android.util.Xml;

import com.yx.corelib.xml.model.VehicleMaintenance;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class VehicleMaintenanceXml {

	/**
	 * The stream is flushed and closed after the document is written, so the caller cannot reuse
	 * it.
	 */
	public static void writeMaintenances(List<VehicleMaintenance> maintenances, OutputStream outputStream) throws IOException{
		 XmlSerializer serializer = Xml.newSerializer();
         serializer.setOutput(outputStream, "UTF-8");
         serializer.startDocument("UTF-8", true);
         serializer.startTag(null, "VehicleMaintenances");
         for(VehicleMaintenance maintenance:maintenances){
        	 serializer.startTag(null, "MaintenanceInfo");
        	 serializer.attribute(null, "VIID", maintenance.getId());
        	 serializer.attribute(null, "VINAME", maintenance.getName());
        	 serializer.endTag(null, "MaintenanceInfo");
         }
         serializer.endTag(null, "VehicleMaintenances");
         serializer.endDocument();
         outputStream.flush();
         outputStream.close();
	}
	
	/**
	 * Returns an empty list when external storage is not mounted. On any exception it keeps the
	 * entries read before the failure. Pass "MaintenanceInfo" as sName to read what
	 * writeMaintenances produces.
	 */
	public List<VehicleMaintenance> readMaintenances(String filePath,String fName,String sName){
		VehicleMaintenance maintenance;
		List<VehicleMaintenance> maintenances=new ArrayList<VehicleMaintenance>();
		String sdPath = Environment.getExternalStorageState();
		File file=null;
		if (sdPath.equals(Environment.MEDIA_MOUNTED)) {
			file=new File(filePath,fName);
			XmlPullParser parser = Xml.newPullParser();
			FileInputStream fis=null;
			try {
				fis=new FileInputStream(file);
				parser.setInput(fis, "UTF-8");
				int cur=parser.getEventType();
				while(cur!=XmlPullParser.END_DOCUMENT){
					if(cur==XmlPullParser.START_TAG){
						// The match is exact and case-sensitive, and it applies at any nesting
						// depth.
						if(sName.equals(parser.getName())){
							maintenance=new VehicleMaintenance();
							maintenance.setName(parser.getAttributeValue(null,"VINAME"));
							maintenance.setId(parser.getAttributeValue(null,"VIID"));
							maintenances.add(maintenance);
						}
					}
					cur=parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(fis!=null){
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return maintenances;
	}
}
