/*
 * Reads one SOAP response property by index as text, turning the trimmed value anyType{} into an
 * empty string.
 */
package com.example.mapp.classes;

import org.ksoap2.serialization.SoapObject;

public class SoapGeneral {
	public static String GetString(SoapObject response,Integer number){
		String ret = response.getProperty(number).toString();
		if (ret.trim().equals("anyType{}")) ret="";
		return ret;
	}

}
