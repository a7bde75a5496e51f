/*
 * Saves lists of objects to an XML file on external storage and reads single records back.
 * saveToXml writes a root element holding one child per object, with each declared field written
 * as an attribute by reflection. loadFromXml walks the file to the first element with the
 * requested name and builds a VehicleInfo or MaintainInfo from its attributes. Each returns its
 * failure value, false or null, when external storage is not mounted or an exception is raised.
 */
package com.yx.corelib.xmlio;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Xml;

import com.yx.corelib.model.VehicleInfo;
import com.yx.corelib.xml.model.MaintainInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Xml文件的输入输出
 * 
 */
@SuppressLint("SimpleDateFormat")
public class XmlStorage {

	/**
	 * 保存数据到xml文件，每个对象的字段写成一个标签的属性
	 */
	public static boolean saveToXml(List<?> savemodel,String path,String filename,String mrootTag) {
		// Child elements take the simple class name of the first object, so a.b.Car becomes Car,
		// and every object shares that name. An empty list throws IndexOutOfBoundsException here,
		// before any other check.
		String modelname =  savemodel.get(0).getClass().getName();
		String[] name = modelname.split("\\.");
		modelname = name[name.length-1];
		System.out.println(path +filename);
		//格式化系统当前时间
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String currentDate = simpleDateFormat.format(new Date());
		
		// Returns false before touching the file system when external storage is not mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		File file = new File(path);
		if (file.isDirectory()) {
			System.out.println("Folder is Exists.");
		} else {
			file.mkdirs();
			System.out.println("Create Folder successful.");
		}
		
		// An existing file with this name is overwritten.
		File test = new File(path, filename);

		/* 创建序列化引擎 */
		XmlSerializer serializer = Xml.newSerializer();
		try {
			// 使用OutputStream方式写入Xml文件
			FileOutputStream fOut = new FileOutputStream(test);
			serializer.setOutput(fOut, "UTF-8");//设置编码
			serializer.startDocument("UTF-8", true);//设置起始
			serializer.startTag("", mrootTag);

			/* 循环 */
			for (Object model : savemodel) {
				/* 每个对象创建一个以类名命名的标签 */
				serializer.startTag("", modelname);

				// 生成属性
				Field[] fields=model.getClass().getDeclaredFields();
				// getDeclaredFields covers only the fields declared in the object's own class, not
				// inherited ones. setAccessible lets private fields be read, and a null value is
				// written as an empty attribute.
				for (int i = 0; i < fields.length; i++) {
				  // 获取属性的名字
				  String fieldName = fields[i].getName();
				  fields[i].setAccessible(true);
				  Object value =  fields[i].get(model);
				  String string;
				  if (value == null) {
				       string = "";
				   } else {
				       string =   value.toString();
				    }
				  serializer.attribute("", fieldName, string);
				}
				/* 结束对象标签 */
				serializer.endTag("", modelname);
			}

			/* 结束根标签 */
			serializer.endTag("", mrootTag);
			serializer.endDocument();
			fOut.flush();
			fOut.close();
			return true;
		} catch (Exception e) {
			// Any failure while writing or reflecting ends the save with false after the stack
			// trace is printed.
			e.printStackTrace();
			return false;
		} 
	}
	
	
	/**
	 * 从Xml文件读取
	 */
	public Object loadFromXml(String path,String filename,String mtag) {
		// Returns a record for the first element whose name equals mtag. Tags containing Vehicle
		// build a VehicleInfo; otherwise tags containing Maintain build a MaintainInfo; a matching
		// tag that contains neither is skipped. The result is null when storage is unmounted,
		// nothing matches, or parsing fails.
		VehicleInfo myvehicle = null;
		MaintainInfo mymaintain = null;
		
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		File file = new File(path, filename);
		/* 取得Xml解析器 */
		XmlPullParser xmlPullParser = Xml.newPullParser();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			/* 读取Xml */
			xmlPullParser.setInput(fis, "UTF-8");
			/* 获取标签类型 */
			int eventType = xmlPullParser.getEventType();
			/* 判断是否到文档结束 */
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					/* 判断标签的名字 */
					String name = xmlPullParser.getName();
					/* 找到目标标签后按类型读取属性并返回 */
					if (mtag.equals(name)) {
						if (mtag.contains("Vehicle")) {
							myvehicle = new VehicleInfo();
							myvehicle.setContact_persion(xmlPullParser.getAttributeValue(null,
									"contact_person"));
							myvehicle.setTelephone(xmlPullParser.getAttributeValue(null,
									"telephone"));
							myvehicle.setAddress(xmlPullParser.getAttributeValue(null,
									"address"));
							myvehicle.setLicense_no(xmlPullParser.getAttributeValue(null,
									"license_no"));
							myvehicle.setVin_no(xmlPullParser.getAttributeValue(null, "vin_no"));
							myvehicle.setBrand(xmlPullParser.getAttributeValue(null, "brand"));
							myvehicle.setYear(xmlPullParser.getAttributeValue(null, "year"));
							myvehicle.setEngine_volume(xmlPullParser.getAttributeValue(null,
									"engine_volume"));
							myvehicle.setColor(xmlPullParser.getAttributeValue(null, "color"));
							myvehicle.setVehicle_image(xmlPullParser.getAttributeValue(null,
									"vehicle_image"));
							// A Boolean built from a string is true only for "true" in any letter
							// case, so a missing attribute gives false.
							boolean isdelete = new Boolean(xmlPullParser.getAttributeValue(
									null, "delete_flag"));
							myvehicle.setDelete_flag(isdelete);
							return myvehicle;
						} else if (mtag.contains("Maintain")) {
							mymaintain = new MaintainInfo();
							mymaintain.setEngineer(xmlPullParser.getAttributeValue(null,
									"engineer"));
							mymaintain.setDate(xmlPullParser.getAttributeValue(null, "date"));
							mymaintain.setMiles(xmlPullParser.getAttributeValue(null, "miles"));
							mymaintain
									.setRecords(xmlPullParser.getAttributeValue(null, "records"));
							return mymaintain;
						}
					}
					break;
				}
				}
				/* 如果xml没有结束，则导航到下一个节点 */
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the stream on every path, including the early returns
			// inside the loop.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		return null;
	}
	
	
	
	
}
