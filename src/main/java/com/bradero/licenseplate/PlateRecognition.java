/*
 * Loads the LicensePlate native library once, when the class is initialized, and declares its
 * native entry points; initPlateRecognizer returns a long that both recognize methods and
 * releasePlateRecognizer take as their handler argument.
 */
package com.bradero.licenseplate;

import android.graphics.Bitmap;

/**
 * 车牌识别JavaApi
 */
public class PlateRecognition {
	
	static {
		System.loadLibrary("LicensePlate");
	}

	static native long initPlateRecognizer(String coeff_path, String detmodel_filename, String detproto_filename, String segmodel_filename, String segproto_filename, String panoramaCharModel_filename, String panoramaCharParm_filename, String blueCharModel_filename, String blueCharParm_filename);

	public static native String recognize(byte[] data, int imgWidth, int imgHeight, long handler);

	public static native String recognizeBmp(Bitmap bitmap, long handler);

	static native void releasePlateRecognizer(long handler);
}
