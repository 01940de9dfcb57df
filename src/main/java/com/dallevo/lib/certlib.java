/*
 * Binds Java methods to functions in the native cmpcore library, which the static block loads when
 * the class is first initialized; each method returns the native result unchanged.
 */
package com.dallevo.lib;

public class certlib
{
	static
	{
		// Loading happens before any native method can run; without it every call would fail with
		// UnsatisfiedLinkError.
		System.loadLibrary("cmpcore");
	}
	
	//初始化参数：服务器IP$服务器端口$证书别名
	public native int cmpinit(String initParams);
	
	//username：用户名。  password：密码。
	public native int cmplogin(String userName,String password);

	//longitude：设备经度。  latitude：设备纬度。
	public native int cmpactivate(float longitude,float latitude);

	//licencesStr：输入的证书序列号。  pictrueCode：输入的证书图片编号。
	public native int cmpstart(String licencesStr,String pictrueCode);

	//	checkType：检验的类型。	 serialNumber：证书的序列号。
	public native int cmpuploaddata2(String checkType,String serialNumber);

	// certType：证书类型。 int certCode：证书码。 path：图片路径。
	public native int cmpuploadphoto2(String certType, int certCode,String path);

	public native int  cmpclearup();
	public native void  cmpsetautoreconnect(boolean autoReconnect);
	public native int  cmpisconnected();
	public native int  cmpreconnect();


}
