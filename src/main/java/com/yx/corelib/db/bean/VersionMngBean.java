/*
 * Describes one system package for version management: name, id, storage path, major version,
 * description, size, MD5, resource type, delete flag, update type and a permission number. These
 * are public fields with accessors, plus an all-field constructor and an empty one.
 */
package com.yx.corelib.db.bean;

public class VersionMngBean {
	/** 系统车型 */
	public String DiagnosisName;
	/** 系统编号 */
	public String DiagnosisID;
	/** 系统存放路径 */
	public String DestPath;
	/** 系统大版本 */
	public String Version;
	/** 系统描述说明 */
	public String Description;
	/** 系统大小 */
	public String FileSize;
	/** 系统md5 */
	public String Md5;
	/**
	 * 资源类型
	 */
	public int ResType;
	/**
	 * 删除标志
	 */
	public int DelFlag;
	/**
	 * 版本类型
	 */
	public int Updatetype;
	/**
	 * 权限编号
	 */
	public String Number;

	/**
	 * DelFlag, ResType and Updatetype are plain ints whose meanings are not defined in this class;
	 * all three read 0 after the no-argument constructor.
	 */
	public int getDelFlag() {
		return DelFlag;
	}

	public String getDescription() {
		return Description;
	}

	public String getDestPath() {
		return DestPath;
	}

	public String getDiagnosisID() {
		return DiagnosisID;
	}

	public String getDiagnosisName() {
		return DiagnosisName;
	}
	/**
	 * Size and MD5 are stored as text exactly as given; nothing here parses or checks them.
	 */
	public String getFileSize() {
		return FileSize;
	}
	public String getMd5() {
		return Md5;
	}
	public String getNumber() {
		return Number;
	}
	public int getResType() {
		return ResType;
	}
	public int getUpdatetype() {
		return Updatetype;
	}
	public String getVersion() {
		return Version;
	}
	public void setDelFlag(int delFlag) {
		DelFlag = delFlag;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public void setDestPath(String destPath) {
		DestPath = destPath;
	}
	public void setDiagnosisID(String diagnosisID) {
		DiagnosisID = diagnosisID;
	}
	public void setDiagnosisName(String diagnosisName) {
		DiagnosisName = diagnosisName;
	}
	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}
	public void setMd5(String md5) {
		Md5 = md5;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public void setResType(int resType) {
		ResType = resType;
	}
	public void setUpdatetype(int updatetype) {
		Updatetype = updatetype;
	}
	public void setVersion(String version) {
		Version = version;
	}
	/**
	 * The eleven parameters follow field declaration order: seven strings, then three ints, then
	 * the Number string. A positional call that swaps two of the strings therefore compiles
	 * without any error.
	 */
	public VersionMngBean(String DiagnosisName, String DiagnosisID,
			String DestPath, String Version, String Description,
			String FileSize, String Md5, int ResType, int DelFlag,
			int Updatetype, String Number) {
		this.DiagnosisName = DiagnosisName;
		this.DiagnosisID = DiagnosisID;
		this.DestPath = DestPath;
		this.Version = Version;
		this.Description = Description;
		this.FileSize = FileSize;
		this.Md5 = Md5;
		this.ResType = ResType;
		this.DelFlag = DelFlag;
		this.Updatetype = Updatetype;
		this.Number = Number;
	}
	/**
	 * Every string starts null and every int starts at 0.
	 */
	public VersionMngBean() {
	}
}
