/*
 * Reads an APK's record number, choosing the reader from the signature type reported for the APK
 * path.
 */
package com.quameto.libfriapkrecord.read;

import com.quameto.libfriapkrecord.filing.RecordNumberReader;
import com.quameto.libfriapkrecord.filing.SignRecordChecker;

/** 
 * 读取签名证书中的备案编号
 */  
public class SignRecordTools {
    /**
    * @Description : 获取电子备案号(包括测试和正式备案号)<br/>
    * @Param : apkPath 安装包路径<br/>
    * @Return : 返回电子备案号<br/> 
    */
    public static String readNumbers(String apkPath){
            // Only type 1 uses the mapped reader. Any other value falls through to the plain
            // reader.
            int type = SignRecordChecker.getSignType(apkPath);
            //正式版签名
            if(1 == type){
                return RecordNumberReader.readRecordNumberMapped(apkPath);
            }
            //测试版签名
            else{
                return RecordNumberReader.readRecordNumber(apkPath);
            }
	}
}
