/*
 * Calls a SOAP 1.1 web service to load students or student-lesson records for one lesson id or a
 * string of lesson ids, and to save one student-lesson record. Each public method builds a request
 * in the configured namespace, wraps it in a .NET-style envelope, posts it with HttpTransportSE to
 * the configured address, then copies the reply's child properties by position onto Student or
 * StudentLesson fields. The constructor replaces both endpoint fields with Android string
 * resources, so every call uses those values. List methods swallow failures and return whatever
 * records were read, possibly none; the save method reports failures through the returned object's
 * Error field.
 */
package nl.syvidor.mapp.soap;

import android.content.Context;

import com.example.mapp.classes.SoapGeneral;
import com.example.mapp.classes.Student;
import com.example.mapp.classes.StudentLesson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.syvidor.mapp.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class StudentSoap {

	/**
	 * Default namespace, replaced in the constructor; it prefixes every SOAPAction, so it needs
	 * its trailing slash for the action to join cleanly onto the operation name.
	 */
	String WSDL_TARGET_NAMESPACE = "http://service.example/";
	/**
	 * Default endpoint, replaced in the constructor before any call can use it.
	 */
	String SOAP_ADDRESS = "http://ws.service.example/MappService.asmx ";
  
	
    /**
     * Reads the endpoint address and namespace from the app's string resources, so they can change
     * without editing this class.
     */
    public StudentSoap(Context context) {
    	SOAP_ADDRESS = context.getResources().getString(R.string.SOAP_ADDRESS);
    	WSDL_TARGET_NAMESPACE = context.getResources().getString(R.string.WSDL_TARGET_NAMESPACE);
    }

	/**
	 * Requests the students of one lesson and turns each child of the reply into a Student,
	 * reading fields by their position from 0 to 20, so the order must match what the service
	 * returns.
	 */
	public List<Student> SelectStudentsByLesson(int LessonId) {
		SoapObject resultSOAP = null;
		List<Student> lessonlist = new ArrayList<Student>();
		
        String OPERATION_NAME = "SelectStudentsByLessonV11";
        String SOAP_ACTION    = WSDL_TARGET_NAMESPACE + OPERATION_NAME;
		
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

		
		PropertyInfo pi;
		pi = new PropertyInfo();	
		pi.setName("LessonId");
		pi.setValue(LessonId);
		pi.setType(Integer.class);		
		request.addProperty(pi);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Switches ksoap2 to the serialization style used for .NET ASMX services, which this
		// endpoint expects.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try {
			int i=0;		

			httpTransport.call(SOAP_ACTION, envelope);
			// The cast throws if the reply body is not a complex object; the outer catch then
			// swallows it and an empty list is returned.
			resultSOAP = (SoapObject)envelope.getResponse();
			
			
			// There is no count check: the loop ends only when reading child i throws, normally
			// once i passes the last child. With three records, i runs 0, 1 and 2, each adding a
			// Student; reading child 3 throws and i is set to -1. A bad Id or SchoolId in a middle
			// record also ends the loop, dropping every later record.
			while(i >=0){				
				try{
					Student s = new Student();
					
						
					// Parses local time with a literal T and no zone; parse accepts a prefix
					// match, so trailing text such as fractional seconds is ignored.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");				
					
					// Id and SchoolId sit outside their own try blocks, so if either is missing or
					// not an integer the whole record is skipped and the loop stops.
					s.Id =  Integer.parseInt(((SoapObject) resultSOAP.getProperty(i)).getProperty(0).toString());
					
					s.SchoolId =  Integer.parseInt(((SoapObject) resultSOAP.getProperty(i)).getProperty(1).toString());
					
					// Each optional field has its own try, so one missing or unparsable value
					// leaves that field at its default and the rest of the record is still read.
					try{ s.ExternalId = ((SoapObject) resultSOAP.getProperty(i)).getProperty(2).toString();}catch(Exception ex){ ; }

					try{ s.ClassId = Integer.parseInt(((SoapObject) resultSOAP.getProperty(i)).getProperty(3).toString());}catch(Exception ex){ ; }
					
					try{ s.ClassExternalId = ((SoapObject) resultSOAP.getProperty(i)).getProperty(4).toString();}catch(Exception ex){ ; }
				
					try{ s.ClassName = ((SoapObject) resultSOAP.getProperty(i)).getProperty(5).toString();}catch(Exception ex){ ; }
					
					try{ s.ClassCode = ((SoapObject) resultSOAP.getProperty(i)).getProperty(6).toString();}catch(Exception ex){ ; }
					
					try{ s.ClassDescription = ((SoapObject) resultSOAP.getProperty(i)).getProperty(7).toString();}catch(Exception ex){ ; }

					try{ s.Initials =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(8).toString(); }catch(Exception ex){ ; }

					try{ s.FirstName =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(9).toString(); }catch(Exception ex){ ; }

					try{ s.Insertion =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(10).toString(); }catch(Exception ex){ ; }

					try{ s.LastName =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(11).toString(); }catch(Exception ex){ ; }

					try { s.DateOfBirth =  format.parse(((SoapObject) resultSOAP.getProperty(i)).getProperty(12).toString()); }catch(Exception ex){ ; }

					try{ s.Password =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(13).toString(); }catch(Exception ex){ ; }

					try{ s.StudentName =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(14).toString(); }catch(Exception ex){ ; }

					try{ s.Information =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(15).toString(); }catch(Exception ex){ ; }
										
					// Stored as 1 or 0; parseBoolean yields true only for the text "true" in any
					// letter case, so any other value, such as "1", becomes 0.
					try{ s.Active = Boolean.parseBoolean(((SoapObject) resultSOAP.getProperty(i)).getProperty(16).toString()) ? 1 : 0;}catch(Exception ex){ ; }
					
					try{ s.InsertDate =  format.parse(((SoapObject) resultSOAP.getProperty(i)).getProperty(17).toString()); }catch(Exception ex){ ; }

					try { s.LastChangeDate =  format.parse(((SoapObject) resultSOAP.getProperty(i)).getProperty(18).toString()); }catch(Exception ex){ ; }

					try{ s.Source =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(19).toString(); }catch(Exception ex){ ; }

					try{ s.Error =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(20).toString(); }catch(Exception ex){ ; }
					
					// ksoap2 renders an empty element as the text "anyType{}", which is turned
					// into an empty string here.
					if (s.Error.equals("anyType{}")) 
						s.Error = "";
					
					
					lessonlist.add(s);
				i++;}
				catch(Exception parsexp){
					i=-1;
				}
			}
			
		} catch (Exception exception) {
		}
		
		return lessonlist;
	
	}
	
	/**
	 * Same flow and field positions as the single-lesson version, but sends the ids as one string
	 * parameter named LessonIds, passed through unchanged.
	 */
	public List<Student> SelectStudentsByLessonIds(String LessonIds) {
		SoapObject resultSOAP = null;
		List<Student> lessonlist = new ArrayList<Student>();
		
        String OPERATION_NAME = "SelectStudentsByLessonIdsV11";
        String SOAP_ACTION    = WSDL_TARGET_NAMESPACE + OPERATION_NAME;
		
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

		
		PropertyInfo pi;
		pi = new PropertyInfo();	
		pi.setName("LessonIds");
		pi.setValue(LessonIds);
		pi.setType(String.class);		
		request.addProperty(pi);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try {
			int i=0;		

			httpTransport.call(SOAP_ACTION, envelope);
			// A reply that is not a complex object makes this cast throw, and the outer catch
			// leaves the list empty.
			resultSOAP = (SoapObject)envelope.getResponse();			
			
			// Ends only when reading child i throws, either past the last record or at a record
			// whose Id or SchoolId cannot be parsed.
			while(i >=0){				
				try{
					Student s = new Student();
					
						
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");				
					
					s.Id =  Integer.parseInt(((SoapObject) resultSOAP.getProperty(i)).getProperty(0).toString());
					
					s.SchoolId =  Integer.parseInt(((SoapObject) resultSOAP.getProperty(i)).getProperty(1).toString());
					
					try{ s.ExternalId = ((SoapObject) resultSOAP.getProperty(i)).getProperty(2).toString();}catch(Exception ex){ ; }

					try{ s.ClassId = Integer.parseInt(((SoapObject) resultSOAP.getProperty(i)).getProperty(3).toString());}catch(Exception ex){ ; }
					
					try{ s.ClassExternalId = ((SoapObject) resultSOAP.getProperty(i)).getProperty(4).toString();}catch(Exception ex){ ; }
				
					try{ s.ClassName = ((SoapObject) resultSOAP.getProperty(i)).getProperty(5).toString();}catch(Exception ex){ ; }
					
					try{ s.ClassCode = ((SoapObject) resultSOAP.getProperty(i)).getProperty(6).toString();}catch(Exception ex){ ; }
					
					try{ s.ClassDescription = ((SoapObject) resultSOAP.getProperty(i)).getProperty(7).toString();}catch(Exception ex){ ; }

					try{ s.Initials =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(8).toString(); }catch(Exception ex){ ; }

					try{ s.FirstName =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(9).toString(); }catch(Exception ex){ ; }

					try{ s.Insertion =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(10).toString(); }catch(Exception ex){ ; }

					try{ s.LastName =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(11).toString(); }catch(Exception ex){ ; }

					try { s.DateOfBirth =  format.parse(((SoapObject) resultSOAP.getProperty(i)).getProperty(12).toString()); }catch(Exception ex){ ; }

					try{ s.Password =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(13).toString(); }catch(Exception ex){ ; }

					try{ s.StudentName =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(14).toString(); }catch(Exception ex){ ; }

					try{ s.Information =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(15).toString(); }catch(Exception ex){ ; }
										
					try{ s.Active = Boolean.parseBoolean(((SoapObject) resultSOAP.getProperty(i)).getProperty(16).toString()) ? 1 : 0;}catch(Exception ex){ ; }
					
					try{ s.InsertDate =  format.parse(((SoapObject) resultSOAP.getProperty(i)).getProperty(17).toString()); }catch(Exception ex){ ; }

					try { s.LastChangeDate =  format.parse(((SoapObject) resultSOAP.getProperty(i)).getProperty(18).toString()); }catch(Exception ex){ ; }

					try{ s.Source =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(19).toString(); }catch(Exception ex){ ; }

					try{ s.Error =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(20).toString(); }catch(Exception ex){ ; }
					
					if (s.Error.equals("anyType{}")) 
						s.Error = "";
					
					
					lessonlist.add(s);
				i++;}
				catch(Exception parsexp){
					i=-1;
				}
			}
			
		} catch (Exception exception) {
		}
		
		return lessonlist;
	
	}
	
	/**
	 * Loads attendance-style records for one lesson, reading ten fields per child by position from
	 * 0 to 9 into StudentLesson objects.
	 */
	public List<StudentLesson> SelectStudentsLessonsByLesson(int LessonId) {
		SoapObject resultSOAP = null;
		List<StudentLesson> studentlessonlist = new ArrayList<StudentLesson>();
		
        String OPERATION_NAME = "SelectStudentLessonsByLessonV11";
        String SOAP_ACTION    = WSDL_TARGET_NAMESPACE + OPERATION_NAME;
		
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

		
		PropertyInfo pi;
		pi = new PropertyInfo();	
		pi.setName("LessonId");
		pi.setValue(LessonId);
		pi.setType(Integer.class);		
		request.addProperty(pi);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try {
			int i=0;		

			httpTransport.call(SOAP_ACTION, envelope);
			resultSOAP = (SoapObject)envelope.getResponse();
			
			
			// Stops at the first child that cannot be read or whose Id or SchoolId is not an
			// integer; records before it are kept.
			while(i >=0){				
				try{
					StudentLesson s = new StudentLesson();
					
						
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");				
					
					s.Id =  Integer.parseInt(((SoapObject) resultSOAP.getProperty(i)).getProperty(0).toString());
					
					s.SchoolId =  Integer.parseInt(((SoapObject) resultSOAP.getProperty(i)).getProperty(1).toString());
					
					try{ s.StudentId = Integer.parseInt(((SoapObject) resultSOAP.getProperty(i)).getProperty(2).toString());}catch(Exception ex){ ; }

					try{ s.LessonId = Integer.parseInt(((SoapObject) resultSOAP.getProperty(i)).getProperty(3).toString());}catch(Exception ex){ ; }
					
					// Present is read here as boolean text mapped to 1 or 0, whereas the ids
					// variant and the save reply parse it as an integer.
					try{ s.Present = Boolean.parseBoolean(((SoapObject) resultSOAP.getProperty(i)).getProperty(4).toString()) ? 1 : 0;}catch(Exception ex){ ; }
				
					try{ s.PresentDescription = ((SoapObject) resultSOAP.getProperty(i)).getProperty(5).toString();}catch(Exception ex){ ; }
					
					try{ s.InsertDate =  format.parse(((SoapObject) resultSOAP.getProperty(i)).getProperty(6).toString()); }catch(Exception ex){ ; }

					try { s.LastChangeDate =  format.parse(((SoapObject) resultSOAP.getProperty(i)).getProperty(7).toString()); }catch(Exception ex){ ; }
					 
					try{ s.Source =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(8).toString(); }catch(Exception ex){ ; }

					try{ s.Error =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(9).toString(); }catch(Exception ex){ ; }
					
					// Normalizes ksoap2's "anyType{}" rendering of an empty Error element to an
					// empty string.
					if (s.Error.equals("anyType{}")) 
						s.Error = "";
					
					
					studentlessonlist.add(s);
				i++;}
				catch(Exception parsexp){
					i=-1;
				}
			}
			
		} catch (Exception exception) {
		}
		
		return studentlessonlist;
	
	}
	
	/**
	 * Same as the single-lesson record query but takes the ids as one string, and parses Present
	 * and PresentDescription differently.
	 */
	public List<StudentLesson> SelectStudentsLessonsByLessonIds(String LessonIds) {
		SoapObject resultSOAP = null;
		List<StudentLesson> studentlessonlist = new ArrayList<StudentLesson>();
		
        String OPERATION_NAME = "SelectStudentLessonsByLessonIdsV11";
        String SOAP_ACTION    = WSDL_TARGET_NAMESPACE + OPERATION_NAME;
		
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

		
		PropertyInfo pi;
		pi = new PropertyInfo();	
		pi.setName("LessonIds");
		pi.setValue(LessonIds);
		pi.setType(String.class);		
		request.addProperty(pi);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try {
			int i=0;		

			httpTransport.call(SOAP_ACTION, envelope);
			resultSOAP = (SoapObject)envelope.getResponse();
			
			
			while(i >=0){				
				try{
					StudentLesson s = new StudentLesson();
					
						
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");				
					
					s.Id =  Integer.parseInt(((SoapObject) resultSOAP.getProperty(i)).getProperty(0).toString());
					
					s.SchoolId =  Integer.parseInt(((SoapObject) resultSOAP.getProperty(i)).getProperty(1).toString());
					
					try{ s.StudentId = Integer.parseInt(((SoapObject) resultSOAP.getProperty(i)).getProperty(2).toString());}catch(Exception ex){ ; }

					try{ s.LessonId = Integer.parseInt(((SoapObject) resultSOAP.getProperty(i)).getProperty(3).toString());}catch(Exception ex){ ; }
					
					// An integer here; text such as "true" fails to parse and leaves Present at
					// its default.
					try{ s.Present = Integer.parseInt(((SoapObject) resultSOAP.getProperty(i)).getProperty(4).toString());}catch(Exception ex){ ; }
				
					// Reads position 5 through the shared helper instead of calling toString
					// directly.
					try{ s.PresentDescription = SoapGeneral.GetString((SoapObject) resultSOAP.getProperty(i) , 5);}catch(Exception ex){ ; }
					
					try{ s.InsertDate =  format.parse(((SoapObject) resultSOAP.getProperty(i)).getProperty(6).toString()); }catch(Exception ex){ ; }

					try { s.LastChangeDate =  format.parse(((SoapObject) resultSOAP.getProperty(i)).getProperty(7).toString()); }catch(Exception ex){ ; }
					 
					try{ s.Source =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(8).toString(); }catch(Exception ex){ ; }

					try{ s.Error =  ((SoapObject) resultSOAP.getProperty(i)).getProperty(9).toString(); }catch(Exception ex){ ; }
					
					if (s.Error.equals("anyType{}")) 
						s.Error = "";
					
					
					studentlessonlist.add(s);
				i++;}
				catch(Exception parsexp){
					i=-1;
				}
			}
			
		} catch (Exception exception) {
		}
		
		return studentlessonlist;
	
	}
	
	
	
	/**
	 * Sends eight fields of the record as named parameters and maps the reply, a single complex
	 * object, back into a new StudentLesson using the same positions 0 to 9 as the list queries.
	 * InsertDate and Error are not sent. The passed object is not updated; callers must use the
	 * returned one.
	 */
	public StudentLesson SaveStudentLesson(StudentLesson _studentlesson)
	{
		
		
		String OPERATION_NAME = "SaveStudentLesson";
		String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPERATION_NAME;		
		
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
		PropertyInfo pi;		

		pi = new PropertyInfo();
		pi.setName("Id");
		pi.setValue(_studentlesson.Id);
		pi.setType(Integer.class);		
		request.addProperty(pi);
		
		pi = new PropertyInfo();
		pi.setName("SchoolId");
		pi.setValue(_studentlesson.SchoolId);
		pi.setType(Integer.class);		
		request.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("StudentId");
		pi.setValue(_studentlesson.StudentId);
		pi.setType(Integer.class);		
		request.addProperty(pi);
		
		pi = new PropertyInfo();
		pi.setName("LessonId");
		pi.setValue(_studentlesson.LessonId);
		pi.setType(Integer.class);		
		request.addProperty(pi);
		
		pi = new PropertyInfo();
		pi.setName("Present");
		pi.setValue(_studentlesson.Present);
		pi.setType(Integer.class);		
		request.addProperty(pi);

		
		pi = new PropertyInfo();
		pi.setName("PresentDescription");
		pi.setValue(_studentlesson.PresentDescription);
		pi.setType(String.class);		
		request.addProperty(pi);
		
		// LastChangeDate must not be null: formatting happens before the try, so a null date
		// throws out of this method instead of coming back in Error.
		pi = new PropertyInfo();
		pi.setName("LastChangeDate");
		pi.setValue(getSOAPDateString(_studentlesson.LastChangeDate));
		// The value is already a formatted string, so the text is what gets serialized.
		pi.setType(Date.class);		
		request.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("Source");
		pi.setValue(_studentlesson.Source);
		pi.setType(String.class);		
		request.addProperty(pi);

		
		
		SoapObject resultSOAP = null;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);		
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try {
			httpTransport.call(SOAP_ACTION, envelope);
			resultSOAP = (SoapObject) envelope.getResponse();

			StudentLesson l = new StudentLesson();
				
				
			// If Id or SchoolId cannot be parsed, the fields read so far stay set and the
			// exception message is put into Error.
			try {
				
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");								
				// Unlike the list queries, the reply's own properties hold the fields directly
				// rather than one child per record.
				l.Id =  Integer.parseInt(resultSOAP.getProperty(0).toString());				
				l.SchoolId =  Integer.parseInt(resultSOAP.getProperty(1).toString());
				try{ l.StudentId = Integer.parseInt(resultSOAP.getProperty(2).toString());}catch(Exception ex){ ; }
				try{ l.LessonId = Integer.parseInt(resultSOAP.getProperty(3).toString());}catch(Exception ex){ ; }				
				try{ l.Present = Integer.parseInt(resultSOAP.getProperty(4).toString());}catch(Exception ex){ ; }
				try{ l.PresentDescription = resultSOAP.getProperty(5).toString();}catch(Exception ex){ ; }				
				try{ l.InsertDate =  format.parse(resultSOAP.getProperty(6).toString()); }catch(Exception ex){ ; }
				try { l.LastChangeDate =  format.parse(resultSOAP.getProperty(7).toString()); }catch(Exception ex){ ; }
				try{ l.Source =  resultSOAP.getProperty(8).toString(); }catch(Exception ex){ ; }
				try{ l.Error =  resultSOAP.getProperty(9).toString(); }catch(Exception ex){ ; }
				
				// Empty Error elements come back as "anyType{}" and are reduced to an empty
				// string, so callers can treat an empty Error as success.
				if (l.Error.equals("anyType{}")) 
					l.Error = "";
				
			} catch (Exception exp) {
				// getMessage can be null for some exceptions, so Error may be null rather than a
				// text.
				l.Error = exp.getMessage();
			}
			
			return l;
		} catch (Exception exception) {
			StudentLesson l = new StudentLesson();
			l.Error = exception.getMessage();
			return l;
		}		
				
	}	

	/**
	 * Formats with the same pattern the replies are parsed with, giving local time with no zone or
	 * fractions so the service reads back what the client stores.
	 */
	private Object getSOAPDateString(Date itemValue) {
		String lFormatTemplate = "yyyy-MM-dd'T'HH:mm:ss";
		DateFormat lDateFormat = new SimpleDateFormat(lFormatTemplate);
		String lDate = lDateFormat.format(itemValue);

		return lDate;
	}
	
	
	
}
