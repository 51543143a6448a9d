/*
 * Reads a flag as true only when it is "1" or 1.
 */
package cn.weldetro.utils;

public class VerifyUtils {

	public static boolean isStringTrue(String result){
		return "1".equals(result);
	}
	
	public static boolean isNumberTrue(int result){
		return result == 1;
	}
	
}
