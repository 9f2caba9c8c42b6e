package com.quameto.libfriapkrecord.read;

import com.quameto.libfriapkrecord.filing.RecordNumberReader;
import com.quameto.libfriapkrecord.filing.SignRecordChecker;

/** 
 * 读取签名证书中的备案编号
 */  
public class SignRecordTools {
    /**
    * @Description : 获取电子备案号(包括测试和正式备案号)<br/>
    * @Param : certInString 签名证书字符串<br/>
    * @Return : 返回电子备案号<br/> 
    */
    public static String readNumbers(String certInString){
            // Only type 1 takes the mapped reader; every other value, including unknown ones,
            // falls through to the plain reader.
            int type = SignRecordChecker.getSignType(certInString);
            //正式版签名
            if(1 == type){
                return RecordNumberReader.readRecordNumberMapped(certInString);
            }
            //测试版签名
            else{
                return RecordNumberReader.readRecordNumber(certInString);
            }
	}
}
