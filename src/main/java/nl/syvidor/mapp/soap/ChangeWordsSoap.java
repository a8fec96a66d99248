/*
 * Fetches the change-word rows for one school from a SOAP web service and turns each row into a
 * ChangeWords object. The constructor takes the service address and namespace from string
 * resources. SelectChangeWordsBySchool builds the request, sends it and reads the reply row by
 * row. Any failure ends up as a shorter or empty list, never as a thrown error.
 */
package nl.syvidor.mapp.soap;

import android.content.Context;

import com.example.mapp.classes.ChangeWords;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import nl.syvidor.mapp.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ChangeWordsSoap {

	String WSDL_TARGET_NAMESPACE = "http://service.example/";
	String SOAP_ADDRESS = "http://ws.service.example/Service.asmx";
	
	/**
	 * The resource values replace both field defaults, so requests always go where the resources
	 * point.
	 */
	public ChangeWordsSoap(Context context){
		SOAP_ADDRESS = context.getResources().getString(R.string.SOAP_ADDRESS);
		WSDL_TARGET_NAMESPACE = context.getResources().getString(R.string.WSDL_TARGET_NAMESPACE);
	}
	public ArrayList<ChangeWords> SelectChangeWordsBySchool(int SchoolId) {
		ChangeWords l;
		SoapObject request, resultSOAP;
		String OPERATION_NAME;
		String SOAP_ACTION;
		ArrayList<ChangeWords> words = new ArrayList<ChangeWords>();

		OPERATION_NAME = "SelectChangeWordsBySchoolV12";
		// The namespace and operation name are joined with no separator, so the namespace must
		// already end with one, such as "/".
		SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPERATION_NAME;
		request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);


		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("SchoolId");
		pi3.setValue(SchoolId);
		pi3.setType(Integer.class);
		request.addProperty(pi3);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Makes ksoap2 write the request in the form ASP.NET services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

		try {
			httpTransport.call(SOAP_ACTION, envelope);
			resultSOAP = (SoapObject) envelope.getResponse();

			{
				int pointer = 0;

				// Read rows until the response has no property at the index
				while (pointer >= 0) {
					try {
						l = new ChangeWords();
						// Objecten uitlezen
						
						l.Id = Integer.parseInt(((SoapObject) resultSOAP
								.getProperty(pointer)).getProperty(0).toString());
						
						// Id and SchoolId have no guard of their own, so a value that fails to
						// parse stops the loop and drops this row and every later one.
						l.SchoolId = Integer.parseInt(((SoapObject) resultSOAP
								.getProperty(pointer)).getProperty(1).toString());
						// If an optional column fails to parse, its field keeps the value it had
						// after construction.
						try {
							l.Order = Integer.parseInt(((SoapObject) resultSOAP
									.getProperty(pointer)).getProperty(2).toString());
						} catch (Exception ex) {
							
						}
						try {
							l.FromText = ((SoapObject) resultSOAP
									.getProperty(pointer)).getProperty(3).toString();
						} catch (Exception ex) {
							
						}
						try {
							l.ToText = ((SoapObject) resultSOAP
									.getProperty(pointer)).getProperty(4).toString();
						} catch (Exception ex) {
							
						}
						
						try {
							l.Error = ((SoapObject) resultSOAP
									.getProperty(pointer)).getProperty(5).toString();
						} catch (Exception ex) {
							
						}
						// ksoap2 shows an empty element as "anyType{}", so it is turned into an
						// empty string here.
						if (l.Error.equals("anyType{}")) {
							l.Error	= "";
						}
						words.add(l);
						pointer++;
					} catch (Exception ex) {
						pointer = -1;
						break;
					}
				}
			}
		} catch (Exception exception) {
		}
		return words;
	}
	private Object getSOAPDateString(Date itemValue){
		//Create DateFormat object

		String lFormatTemplate = "yyyy-MM-dd'T'HH:mm:ss";
		// Uses the device time zone and writes no offset, so 14:05:09 local time becomes
		// "…T14:05:09".
		DateFormat lDateFormat = new SimpleDateFormat(lFormatTemplate);

		//Use DateFormat object to convert Date to String
		String lDate = lDateFormat.format(itemValue);

		return lDate;
	}
}
