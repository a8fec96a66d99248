/*
 * Stand-in for the ksoap2 library's org.ksoap2.SoapEnvelope, which no package registry here
 * serves. Only what the app calls: the SOAP 1.1 version constant.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
