/*
 * Fetches a teacher's lessons from a SOAP web service over HTTP with ksoap2 and saves single
 * lessons back to it. Each query method builds a request holding the teacher id (one also sends a
 * day), posts it to the endpoint and namespace that the constructor read from Android string
 * resources, then walks the response rows and copies columns by position into new Lesson objects.
 * SaveLesson sends the lesson's fields as named parameters and builds a fresh Lesson from the
 * single object the service returns. Failures come back as an empty list or as a message in
 * Lesson.Error, not as exceptions. Every call does blocking HTTP I/O on the calling thread.
 */
package nl.syvidor.mapp.soap;

import android.content.Context;

import com.example.mapp.classes.Lesson;
import com.example.mapp.classes.SoapGeneral;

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

/**
 * The only state is the two connection strings below, which every method reads and none changes
 * after construction.
 */
public class LessonSoap {
	/**
	 * Namespace of every operation, and also the prefix of every SOAP action, which is built by
	 * plain concatenation with the operation name.
	 */
	String 					WSDL_TARGET_NAMESPACE	= "http://lessons.example/"; 
	/**
	 * Endpoint that each HttpTransportSE posts to. The only constructor overwrites both
	 * initializers, so the values in use always come from resources.
	 */
	String 					SOAP_ADDRESS			= "http://ws.lessons.example/Service.asmx";	
	/**
	 * Reads the endpoint and namespace from string resources, so a build can point elsewhere
	 * without changing this class; the context is used only here and is not kept.
	 */
	public LessonSoap(Context context){
		SOAP_ADDRESS			= context.getResources().getString(R.string.SOAP_ADDRESS);
		WSDL_TARGET_NAMESPACE	= context.getResources().getString(R.string.WSDL_TARGET_NAMESPACE);
		
	}
	/**
	 * Fetches every lesson of one teacher through SelectLessonsByTeacherV12 and maps each response
	 * row to a Lesson. A failed call returns an empty list, so callers cannot tell a network error
	 * from a teacher with no lessons.
	 */
	public List<Lesson> SelectLessonsByTeacher(int TeacherId) {
		List<Lesson> lessonlist = new ArrayList<Lesson>();
		String OPERATION_NAME = "SelectLessonsByTeacherV12";
		// Nothing is inserted between the two parts, so the namespace resource must already end
		// with whatever separator the service expects in its action.
		String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPERATION_NAME;
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
		PropertyInfo   pi=new PropertyInfo();
		pi.setName("TeacherId");
		pi.setValue(TeacherId);
		// Typed as Integer so ksoap2 writes the value as an int element named TeacherId.
		pi.setType(Integer.class);
		request.addProperty(pi);


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Makes ksoap2 write the parameters in the form ASP.NET web services read.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		SoapObject resultSOAP = null;
		try {
			httpTransport.call(SOAP_ACTION, envelope);
			// If the response is not a SoapObject, the cast throws and the catch returns the still
			// empty list.
			resultSOAP = (SoapObject)envelope.getResponse();
		} catch (Exception e) {
			return lessonlist;
		}     
		// Index of the response child being read; each child is one lesson row whose own children
		// are columns read by position. There is no size check: the loop ends only when a step
		// throws and the catch sets index to -1, and reading past the last row throws in ksoap2,
		// which is the normal way out.
		int index=0;
		// reading stops at the first row that cannot be parsed
		while(index>=0){
			try{
				Lesson lesson= new Lesson();
				// Timestamp pattern for the date columns. DateFormat.parse(String) need not use
				// the whole text, so a trailing fraction of a second or zone suffix is ignored,
				// and the result is read in the device's default time zone.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				// Id and SchoolId have no inner try: a missing or non-numeric value here throws to
				// the outer catch, which drops this row and ends the loop, so every later row is
				// lost too.
				lesson.Id = Integer.parseInt(((SoapObject)resultSOAP.getProperty(index)).getProperty(0).toString());
				lesson.SchoolId = Integer.parseInt(((SoapObject)resultSOAP.getProperty(index)).getProperty(1).toString());
				// Every other column has its own try, so a bad or absent value leaves that field
				// as new Lesson() set it and the row is still kept; for example parseInt on the
				// text anyType{} throws and SectionId stays unchanged.
				try{lesson.SectionId = Integer.parseInt(((SoapObject)resultSOAP.getProperty(index)).getProperty(2).toString()) ;}catch(Exception ex){};
				try{lesson.SectionCode = ((SoapObject)resultSOAP.getProperty(index)).getProperty(3).toString() ;}catch(Exception ex){};
				try{lesson.SectionName = ((SoapObject)resultSOAP.getProperty(index)).getProperty(4).toString() ;}catch(Exception ex){};
				try{lesson.SectionDescription = ((SoapObject)resultSOAP.getProperty(index)).getProperty(5).toString() ;}catch(Exception ex){};
				// Column 6 is never read; TeacherId is taken from the argument, so every lesson in
				// the list carries the requested id.
				try{lesson.TeacherId = TeacherId;}catch(Exception ex){};
				try{lesson.LocationId = Integer.parseInt(((SoapObject)resultSOAP.getProperty(index)).getProperty(7).toString()) ;}catch(Exception ex){};
				try{lesson.LocationCode = ((SoapObject)resultSOAP.getProperty(index)).getProperty(8).toString() ;}catch(Exception ex){};
				try{lesson.LocationName = ((SoapObject)resultSOAP.getProperty(index)).getProperty(9).toString() ;}catch(Exception ex){};
				try{lesson.LocationDescription = ((SoapObject)resultSOAP.getProperty(index)).getProperty(10).toString() ;}catch(Exception ex){};
				try{lesson.ExternalId = ((SoapObject)resultSOAP.getProperty(index)).getProperty(11).toString() ;}catch(Exception ex){};
				try{lesson.Name = ((SoapObject)resultSOAP.getProperty(index)).getProperty(12).toString() ;}catch(Exception ex){};
				try{lesson.Code = ((SoapObject)resultSOAP.getProperty(index)).getProperty(13).toString() ;}catch(Exception ex){};
				try{lesson.Description = ((SoapObject)resultSOAP.getProperty(index)).getProperty(14).toString() ;}catch(Exception ex){};
				// An unparsable or absent date keeps the field as constructed rather than failing
				// the row.
				try{lesson.StartDate = df.parse(((SoapObject)resultSOAP.getProperty(index)).getProperty(15).toString()) ;}catch(Exception ex){};
				try{lesson.EndDate = df.parse(((SoapObject)resultSOAP.getProperty(index)).getProperty(16).toString()) ;}catch(Exception ex){};
				// Flags are stored as ints. parseBoolean ignores case and never throws, so "true"
				// or "True" gives 1, while "1", "yes" or anyType{} give 0; only a missing column
				// leaves the field untouched.
				try{lesson.StartedAsPlanned = Boolean.parseBoolean(((SoapObject)resultSOAP.getProperty(index)).getProperty(17).toString()) ? 1:0;}catch(Exception ex){};
				try{lesson.StartedAsPlanDescription = ((SoapObject)resultSOAP.getProperty(index)).getProperty(18).toString() ;}catch(Exception ex){};
				try{lesson.OnPlannedLocation = Boolean.parseBoolean(((SoapObject)resultSOAP.getProperty(index)).getProperty(19).toString()) ? 1:0;}catch(Exception ex){};			
				try{lesson.OnPlannedLocationDescription = ((SoapObject)resultSOAP.getProperty(index)).getProperty(20).toString() ;}catch(Exception ex){};
				try{lesson.FacilityInOrder = Boolean.parseBoolean(((SoapObject)resultSOAP.getProperty(index)).getProperty(21).toString()) ? 1:0;}catch(Exception ex){};
				try{lesson.FacilityOrderDescription = ((SoapObject)resultSOAP.getProperty(index)).getProperty(22).toString() ;}catch(Exception ex){};			
				try{lesson.NotableStudentAspectDescription = ((SoapObject)resultSOAP.getProperty(index)).getProperty(23).toString() ;}catch(Exception ex){};
				try{lesson.SatisfactionTeacher = Integer.parseInt(((SoapObject)resultSOAP.getProperty(index)).getProperty(24).toString()) ;}catch(Exception ex){};
				try{lesson.SatisfactionTeacherDescription = ((SoapObject)resultSOAP.getProperty(index)).getProperty(25).toString() ;}catch(Exception ex){};
				try{lesson.ContentNoRemarkDescription = ((SoapObject)resultSOAP.getProperty(index)).getProperty(26).toString() ;}catch(Exception ex){};
				try{lesson.Active = Boolean.parseBoolean(((SoapObject)resultSOAP.getProperty(index)).getProperty(27).toString()) ? 1:0;}catch(Exception ex){};
				try{lesson.InsertDate = df.parse(((SoapObject)resultSOAP.getProperty(index)).getProperty(28).toString()) ;}catch(Exception ex){};
				try{lesson.LastChangeDate = df.parse(((SoapObject)resultSOAP.getProperty(index)).getProperty(29).toString()) ;}catch(Exception ex){};
				try{lesson.Source = ((SoapObject)resultSOAP.getProperty(index)).getProperty(30).toString() ;}catch(Exception ex){};
				try{lesson.Note = ((SoapObject)resultSOAP.getProperty(index)).getProperty(31).toString() ;}catch(Exception ex){};
				try{lesson.LessonNumber = ((SoapObject)resultSOAP.getProperty(index)).getProperty(32).toString() ;}catch(Exception ex){};
				try{lesson.Error = ((SoapObject)resultSOAP.getProperty(index)).getProperty(33).toString() ;}catch(Exception ex){};
				// Only Error, ClassIds and ClassCodes have the empty-element text anyType{}
				// replaced; other string fields keep that text verbatim. These equals calls sit
				// outside any inner try, so if one throws, the outer catch drops this row and ends
				// the loop.
				if (lesson.Error.equals("anyType{}")) lesson.Error="";
				try{lesson.ClassIds = ((SoapObject)resultSOAP.getProperty(index)).getProperty(34).toString() ;}catch(Exception ex){};
				if (lesson.ClassIds.equals("anyType{}")) lesson.ClassIds="";
				try{lesson.ClassCodes = ((SoapObject)resultSOAP.getProperty(index)).getProperty(35).toString() ;}catch(Exception ex){};
				// An empty class list becomes the literal "geen" rather than an empty string as
				// ClassIds does, so code reading ClassCodes has to expect that literal.
				if (lesson.ClassCodes.equals("anyType{}")) lesson.ClassCodes="geen";
				// Reached only after every step above completed, so a row that throws midway never
				// enters the list.
				lessonlist.add(lesson);
				index++;
			} catch (Exception e) {
				index=-1;
			}; 
		}
		// Holds the rows read before the first failure, in response order; it is never null.
		return lessonlist;
	}
	/**
	 * Same request shape and row mapping as SelectLessonsByTeacher, against
	 * SelectLessonsByTeacherForTodayV12. Only TeacherId is sent, so choosing the day is left to
	 * the service.
	 */
	public List<Lesson> SelectLessonsByTeacherForToday(int TeacherId) {
		List<Lesson> lessonlist = new ArrayList<Lesson>();
		String OPERATION_NAME = "SelectLessonsByTeacherForTodayV12";
		String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPERATION_NAME;
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
		PropertyInfo   pi=new PropertyInfo();
		pi.setName("TeacherId");
		pi.setValue(TeacherId);
		pi.setType(Integer.class);
		request.addProperty(pi);


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		SoapObject resultSOAP = null;
		try {
			httpTransport.call(SOAP_ACTION, envelope);
			resultSOAP = (SoapObject)envelope.getResponse();
		} catch (Exception e) {
			return lessonlist;
		}     
		int index=0;
		// reading stops at the first row that cannot be parsed
		while(index>=0){
			try{
				Lesson lesson= new Lesson();
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				lesson.Id = Integer.parseInt(((SoapObject)resultSOAP.getProperty(index)).getProperty(0).toString());
				lesson.SchoolId = Integer.parseInt(((SoapObject)resultSOAP.getProperty(index)).getProperty(1).toString());
				try{lesson.SectionId = Integer.parseInt(((SoapObject)resultSOAP.getProperty(index)).getProperty(2).toString()) ;}catch(Exception ex){};
				try{lesson.SectionCode = ((SoapObject)resultSOAP.getProperty(index)).getProperty(3).toString() ;}catch(Exception ex){};
				try{lesson.SectionName = ((SoapObject)resultSOAP.getProperty(index)).getProperty(4).toString() ;}catch(Exception ex){};
				try{lesson.SectionDescription = ((SoapObject)resultSOAP.getProperty(index)).getProperty(5).toString() ;}catch(Exception ex){};
				try{lesson.TeacherId = TeacherId;}catch(Exception ex){};
				try{lesson.LocationId = Integer.parseInt(((SoapObject)resultSOAP.getProperty(index)).getProperty(7).toString()) ;}catch(Exception ex){};
				// LocationCode and LocationName are read through SoapGeneral.GetString instead of
				// toString; the anyType{} checks below still cover only Error, ClassIds and
				// ClassCodes.
				try{lesson.LocationCode = SoapGeneral.GetString((SoapObject)resultSOAP.getProperty(index),8) ;}catch(Exception ex){};
				try{lesson.LocationName = SoapGeneral.GetString((SoapObject)resultSOAP.getProperty(index),9) ;}catch(Exception ex){};
				try{lesson.LocationDescription = ((SoapObject)resultSOAP.getProperty(index)).getProperty(10).toString() ;}catch(Exception ex){};
				try{lesson.ExternalId = ((SoapObject)resultSOAP.getProperty(index)).getProperty(11).toString() ;}catch(Exception ex){};
				try{lesson.Name = ((SoapObject)resultSOAP.getProperty(index)).getProperty(12).toString() ;}catch(Exception ex){};
				try{lesson.Code = ((SoapObject)resultSOAP.getProperty(index)).getProperty(13).toString() ;}catch(Exception ex){};
				try{lesson.Description = ((SoapObject)resultSOAP.getProperty(index)).getProperty(14).toString() ;}catch(Exception ex){};
				try{lesson.StartDate = df.parse(((SoapObject)resultSOAP.getProperty(index)).getProperty(15).toString()) ;}catch(Exception ex){};
				try{lesson.EndDate = df.parse(((SoapObject)resultSOAP.getProperty(index)).getProperty(16).toString()) ;}catch(Exception ex){};
				try{lesson.StartedAsPlanned = Boolean.parseBoolean(((SoapObject)resultSOAP.getProperty(index)).getProperty(17).toString()) ? 1:0;}catch(Exception ex){};
				try{lesson.StartedAsPlanDescription = ((SoapObject)resultSOAP.getProperty(index)).getProperty(18).toString() ;}catch(Exception ex){};
				try{lesson.OnPlannedLocation = Boolean.parseBoolean(((SoapObject)resultSOAP.getProperty(index)).getProperty(19).toString()) ? 1:0;}catch(Exception ex){};			
				try{lesson.OnPlannedLocationDescription = ((SoapObject)resultSOAP.getProperty(index)).getProperty(20).toString() ;}catch(Exception ex){};
				try{lesson.FacilityInOrder = Boolean.parseBoolean(((SoapObject)resultSOAP.getProperty(index)).getProperty(21).toString()) ? 1:0;}catch(Exception ex){};
				try{lesson.FacilityOrderDescription = ((SoapObject)resultSOAP.getProperty(index)).getProperty(22).toString() ;}catch(Exception ex){};			
				try{lesson.NotableStudentAspectDescription = ((SoapObject)resultSOAP.getProperty(index)).getProperty(23).toString() ;}catch(Exception ex){};
				try{lesson.SatisfactionTeacher = Integer.parseInt(((SoapObject)resultSOAP.getProperty(index)).getProperty(24).toString()) ;}catch(Exception ex){};
				try{lesson.SatisfactionTeacherDescription = ((SoapObject)resultSOAP.getProperty(index)).getProperty(25).toString() ;}catch(Exception ex){};
				try{lesson.ContentNoRemarkDescription = ((SoapObject)resultSOAP.getProperty(index)).getProperty(26).toString() ;}catch(Exception ex){};
				try{lesson.Active = Boolean.parseBoolean(((SoapObject)resultSOAP.getProperty(index)).getProperty(27).toString()) ? 1:0;}catch(Exception ex){};
				try{lesson.InsertDate = df.parse(((SoapObject)resultSOAP.getProperty(index)).getProperty(28).toString()) ;}catch(Exception ex){};
				try{lesson.LastChangeDate = df.parse(((SoapObject)resultSOAP.getProperty(index)).getProperty(29).toString()) ;}catch(Exception ex){};
				try{lesson.Source = ((SoapObject)resultSOAP.getProperty(index)).getProperty(30).toString() ;}catch(Exception ex){};
				try{lesson.Note = ((SoapObject)resultSOAP.getProperty(index)).getProperty(31).toString() ;}catch(Exception ex){};
				try{lesson.LessonNumber = ((SoapObject)resultSOAP.getProperty(index)).getProperty(32).toString() ;}catch(Exception ex){};
				try{lesson.Error = ((SoapObject)resultSOAP.getProperty(index)).getProperty(33).toString() ;}catch(Exception ex){};
				if (lesson.Error.equals("anyType{}")) lesson.Error="";
				try{lesson.ClassIds = ((SoapObject)resultSOAP.getProperty(index)).getProperty(34).toString() ;}catch(Exception ex){};
				if (lesson.ClassIds.equals("anyType{}")) lesson.ClassIds="";
				try{lesson.ClassCodes = ((SoapObject)resultSOAP.getProperty(index)).getProperty(35).toString() ;}catch(Exception ex){};
				if (lesson.ClassCodes.equals("anyType{}")) lesson.ClassCodes="geen";
				lessonlist.add(lesson);
				index++;
			} catch (Exception e) {
				index=-1;
			}; 
		}
		return lessonlist;
	}
	/**
	 * Fetches one teacher's lessons for the calendar day of selDate through
	 * SelectLessonsByTeacherForSelectedDateV12; rows use the same column positions as the other
	 * two queries.
	 */
	public List<Lesson> SelectLessonsByTeacherForSelectedDate(int TeacherId, Date selDate) {
		// Only the day is sent: eight digits with no separators, year then month then day, taken
		// in the device's default time zone, with the time of day dropped. A null selDate throws
		// here, before any network call, and nothing catches it.
		SimpleDateFormat soapdateFormat = new SimpleDateFormat("yyyyMMdd");
		String date = soapdateFormat.format(selDate);
		List<Lesson> lessonlist = new ArrayList<Lesson>();
		String OPERATION_NAME = "SelectLessonsByTeacherForSelectedDateV12";
		String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPERATION_NAME;
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
		PropertyInfo   pi=new PropertyInfo();
		pi.setName("TeacherId");
		pi.setValue(TeacherId);
		pi.setType(Integer.class);
		request.addProperty(pi);
		PropertyInfo   pi1=new PropertyInfo();
		pi1.setName("SelectedDate");
		pi1.setValue(date);
		// Sent as text rather than as a date, so the service receives exactly the eight-digit
		// string.
		pi1.setType(String.class);
		request.addProperty(pi1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		SoapObject resultSOAP = null;
		try {
			httpTransport.call(SOAP_ACTION, envelope);
			resultSOAP = (SoapObject)envelope.getResponse();
		} catch (Exception e) {
			return lessonlist;
		}     
		int index=0;
		// reading stops at the first row that cannot be parsed
		while(index>=0){
			try{
				Lesson lesson= new Lesson();
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				lesson.Id = Integer.parseInt(((SoapObject)resultSOAP.getProperty(index)).getProperty(0).toString());
				lesson.SchoolId = Integer.parseInt(((SoapObject)resultSOAP.getProperty(index)).getProperty(1).toString());
				try{lesson.SectionId = Integer.parseInt(((SoapObject)resultSOAP.getProperty(index)).getProperty(2).toString()) ;}catch(Exception ex){};
				try{lesson.SectionCode = ((SoapObject)resultSOAP.getProperty(index)).getProperty(3).toString() ;}catch(Exception ex){};
				try{lesson.SectionName = ((SoapObject)resultSOAP.getProperty(index)).getProperty(4).toString() ;}catch(Exception ex){};
				try{lesson.SectionDescription = ((SoapObject)resultSOAP.getProperty(index)).getProperty(5).toString() ;}catch(Exception ex){};
				try{lesson.TeacherId = TeacherId;}catch(Exception ex){};
				try{lesson.LocationId = Integer.parseInt(((SoapObject)resultSOAP.getProperty(index)).getProperty(7).toString()) ;}catch(Exception ex){};
				try{lesson.LocationCode = SoapGeneral.GetString((SoapObject)resultSOAP.getProperty(index),8) ;}catch(Exception ex){};
				try{lesson.LocationName = SoapGeneral.GetString((SoapObject)resultSOAP.getProperty(index),9) ;}catch(Exception ex){};
				try{lesson.LocationDescription = ((SoapObject)resultSOAP.getProperty(index)).getProperty(10).toString() ;}catch(Exception ex){};
				try{lesson.ExternalId = ((SoapObject)resultSOAP.getProperty(index)).getProperty(11).toString() ;}catch(Exception ex){};
				// This method reads more text columns through SoapGeneral.GetString (12, 13, 18,
				// 20, 22, 23, 25, 26 and 31 besides 8 and 9); the other columns are read as in the
				// first query.
				try{lesson.Name = SoapGeneral.GetString((SoapObject)resultSOAP.getProperty(index),12);}catch(Exception ex){};
				try{lesson.Code = SoapGeneral.GetString((SoapObject)resultSOAP.getProperty(index),13) ;}catch(Exception ex){};
				try{lesson.Description = ((SoapObject)resultSOAP.getProperty(index)).getProperty(14).toString() ;}catch(Exception ex){};
				try{lesson.StartDate = df.parse(((SoapObject)resultSOAP.getProperty(index)).getProperty(15).toString()) ;}catch(Exception ex){};
				try{lesson.EndDate = df.parse(((SoapObject)resultSOAP.getProperty(index)).getProperty(16).toString()) ;}catch(Exception ex){};
				try{lesson.StartedAsPlanned = Boolean.parseBoolean(((SoapObject)resultSOAP.getProperty(index)).getProperty(17).toString()) ? 1:0;}catch(Exception ex){};
				try{lesson.StartedAsPlanDescription = SoapGeneral.GetString((SoapObject)resultSOAP.getProperty(index),18) ;}catch(Exception ex){};
				try{lesson.OnPlannedLocation = Boolean.parseBoolean(((SoapObject)resultSOAP.getProperty(index)).getProperty(19).toString()) ? 1:0;}catch(Exception ex){};			
				try{lesson.OnPlannedLocationDescription = SoapGeneral.GetString((SoapObject)resultSOAP.getProperty(index),20) ;}catch(Exception ex){};
				try{lesson.FacilityInOrder = Boolean.parseBoolean(((SoapObject)resultSOAP.getProperty(index)).getProperty(21).toString()) ? 1:0;}catch(Exception ex){};
				try{lesson.FacilityOrderDescription = SoapGeneral.GetString((SoapObject)resultSOAP.getProperty(index),22) ;}catch(Exception ex){};			
				try{lesson.NotableStudentAspectDescription = SoapGeneral.GetString((SoapObject)resultSOAP.getProperty(index),23) ;}catch(Exception ex){};
				try{lesson.SatisfactionTeacher = Integer.parseInt(((SoapObject)resultSOAP.getProperty(index)).getProperty(24).toString()) ;}catch(Exception ex){};
				try{lesson.SatisfactionTeacherDescription = SoapGeneral.GetString((SoapObject)resultSOAP.getProperty(index),25) ;}catch(Exception ex){};
				try{lesson.ContentNoRemarkDescription = SoapGeneral.GetString((SoapObject)resultSOAP.getProperty(index),26) ;}catch(Exception ex){};
				try{lesson.Active = Boolean.parseBoolean(((SoapObject)resultSOAP.getProperty(index)).getProperty(27).toString()) ? 1:0;}catch(Exception ex){};
				try{lesson.InsertDate = df.parse(((SoapObject)resultSOAP.getProperty(index)).getProperty(28).toString()) ;}catch(Exception ex){};
				try{lesson.LastChangeDate = df.parse(((SoapObject)resultSOAP.getProperty(index)).getProperty(29).toString()) ;}catch(Exception ex){};
				try{lesson.Source = ((SoapObject)resultSOAP.getProperty(index)).getProperty(30).toString() ;}catch(Exception ex){};
				try{lesson.Note = SoapGeneral.GetString((SoapObject)resultSOAP.getProperty(index),31) ;}catch(Exception ex){};
				try{lesson.LessonNumber = ((SoapObject)resultSOAP.getProperty(index)).getProperty(32).toString() ;}catch(Exception ex){};
				try{lesson.Error = ((SoapObject)resultSOAP.getProperty(index)).getProperty(33).toString() ;}catch(Exception ex){};
				if (lesson.Error.equals("anyType{}")) lesson.Error="";
				try{lesson.ClassIds = ((SoapObject)resultSOAP.getProperty(index)).getProperty(34).toString() ;}catch(Exception ex){};
				if (lesson.ClassIds.equals("anyType{}")) lesson.ClassIds="";
				try{lesson.ClassCodes = ((SoapObject)resultSOAP.getProperty(index)).getProperty(35).toString() ;}catch(Exception ex){};
				if (lesson.ClassCodes.equals("anyType{}")) lesson.ClassCodes="geen";
				lessonlist.add(lesson);
				index++;
			} catch (Exception e) {
				index=-1;
			}; 
		}
		return lessonlist;
	}
	/**
	 * Sends one lesson to SaveLessonV12 and returns a new Lesson built from the reply; _lesson
	 * itself is not changed. Transport errors and a bad Id or SchoolId in the reply do not throw
	 * but come back as a message in the returned object's Error.
	 */
	public Lesson SaveLesson(Lesson _lesson) {
		String OPERATION_NAME = "SaveLessonV12";
		String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPERATION_NAME;
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
		// Parses the reply's timestamps; outgoing dates are formatted by getSOAPDateString with
		// the same pattern.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		
		// Each PropertyInfo becomes one named child element of the request, added in the order
		// written below.
		PropertyInfo   pi=new PropertyInfo();

		pi.setName("Active");
		// Only exactly 1 becomes true, so a stored 2 or -1 is sent as false.
		pi.setValue(_lesson.Active == 1 ? true:false);
		pi.setType(Boolean.class);
		request.addProperty(pi);

		PropertyInfo   pi1=new PropertyInfo();

		pi1.setName("Code");
		pi1.setValue(_lesson.Code);
		pi1.setType(String.class);
		request.addProperty(pi1);

		PropertyInfo   pi2=new PropertyInfo();

		pi2.setName("ContentNoRemarkDescription");
		pi2.setValue(_lesson.ContentNoRemarkDescription);
		pi2.setType(String.class);
		request.addProperty(pi2);

		PropertyInfo   pi3=new PropertyInfo();

		pi3.setName("Description");
		pi3.setValue(_lesson.Description);
		pi3.setType(String.class);
		request.addProperty(pi3);

		PropertyInfo   pi4=new PropertyInfo();

		pi4.setName("EndDateTime");
		// The four dates are formatted here, before the try further down, so StartDate, EndDate,
		// InsertDate and LastChangeDate must all be non-null or this method throws instead of
		// filling Error.
		pi4.setValue(getSOAPDateString(_lesson.EndDate));
		pi4.setType(Date.class);
		request.addProperty(pi4);

		PropertyInfo   pi5=new PropertyInfo();

		pi5.setName("ExternalId");
		pi5.setValue(_lesson.ExternalId);
		pi5.setType(String.class);
		request.addProperty(pi5);

		PropertyInfo   pi6=new PropertyInfo();

		pi6.setName("FacilityInOrder");
		pi6.setValue(_lesson.FacilityInOrder == 1 ? true:false);
		pi6.setType(Boolean.class);
		request.addProperty(pi6);

		PropertyInfo   pi7=new PropertyInfo();

		pi7.setName("FacilityOrderDescription");
		pi7.setValue(_lesson.FacilityOrderDescription);
		pi7.setType(String.class);
		request.addProperty(pi7);

		PropertyInfo   pi8=new PropertyInfo();

		// Sent as it stands; the returned Lesson takes its Id from reply column 0, not from this
		// value.
		pi8.setName("Id");
		pi8.setValue(_lesson.Id);
		pi8.setType(Integer.class);
		request.addProperty(pi8);

		PropertyInfo   pi9=new PropertyInfo();

		pi9.setName("InsertDate");
		pi9.setValue(getSOAPDateString(_lesson.InsertDate));
		pi9.setType(Date.class);
		request.addProperty(pi9);

		PropertyInfo   pi10=new PropertyInfo();

		pi10.setName("LastChangeDate");
		pi10.setValue(getSOAPDateString(_lesson.LastChangeDate));
		pi10.setType(Date.class);
		request.addProperty(pi10);

		PropertyInfo   pi11=new PropertyInfo();

		pi11.setName("LocationId");
		pi11.setValue(_lesson.LocationId);
		pi11.setType(Integer.class);
		request.addProperty(pi11);

		PropertyInfo   pi12=new PropertyInfo();

		pi12.setName("Name");
		pi12.setValue(_lesson.Name);
		pi12.setType(String.class);
		request.addProperty(pi12);

		PropertyInfo   pi13=new PropertyInfo();

		pi13.setName("NotableStudentAspectDescription");
		pi13.setValue(_lesson.NotableStudentAspectDescription);
		pi13.setType(String.class);
		request.addProperty(pi13);

		PropertyInfo   pi14=new PropertyInfo();

		pi14.setName("Note");
		pi14.setValue(_lesson.Note);
		pi14.setType(String.class);
		request.addProperty(pi14);

		PropertyInfo   pi15=new PropertyInfo();

		pi15.setName("OnPlannedLocation");
		pi15.setValue(_lesson.OnPlannedLocation == 1 ? true:false);
		pi15.setType(Boolean.class);
		request.addProperty(pi15);

		PropertyInfo   pi16=new PropertyInfo();

		pi16.setName("OnPlannedLocationDescription");
		pi16.setValue(_lesson.OnPlannedLocationDescription);
		pi16.setType(String.class);
		request.addProperty(pi16);

		PropertyInfo   pi17=new PropertyInfo();

		pi17.setName("SatisfactionTeacher");
		pi17.setValue(_lesson.SatisfactionTeacher);
		pi17.setType(Integer.class);
		request.addProperty(pi17);

		PropertyInfo   pi18=new PropertyInfo();

		pi18.setName("SatisfactionTeacherDescription");
		pi18.setValue(_lesson.SatisfactionTeacherDescription);
		pi18.setType(String.class);
		request.addProperty(pi18);

		PropertyInfo   pi19=new PropertyInfo();

		pi19.setName("SchoolId");
		pi19.setValue(_lesson.SchoolId);
		pi19.setType(String.class);
		request.addProperty(pi19);

		PropertyInfo   pi20=new PropertyInfo();

		pi20.setName("SectionId");
		pi20.setValue(_lesson.SectionId);
		pi20.setType(Integer.class);
		request.addProperty(pi20);

		PropertyInfo   pi21=new PropertyInfo();

		pi21.setName("Source");
		pi21.setValue(_lesson.Source);
		pi21.setType(String.class);
		request.addProperty(pi21);

		PropertyInfo   pi22=new PropertyInfo();

		pi22.setName("StartDateTime");
		pi22.setValue(getSOAPDateString(_lesson.StartDate));
		pi22.setType(Date.class);
		request.addProperty(pi22);

		PropertyInfo   pi23=new PropertyInfo();

		pi23.setName("StartedAsPlanned");
		pi23.setValue(_lesson.StartedAsPlanned == 1 ? true:false);
		pi23.setType(Boolean.class);
		request.addProperty(pi23);

		PropertyInfo   pi24=new PropertyInfo();

		pi24.setName("StartedAsPlanDescription");
		pi24.setValue(_lesson.StartedAsPlanDescription);
		pi24.setType(String.class);
		request.addProperty(pi24);

		PropertyInfo   pi25=new PropertyInfo();

		pi25.setName("TeacherId");
		// Sent from the lesson, while the queries set TeacherId from their argument rather than
		// from the response.
		pi25.setValue(_lesson.TeacherId);
		pi25.setType(Integer.class);
		request.addProperty(pi25);

		PropertyInfo   pi26=new PropertyInfo();

		// Passed as text, matching how the queries store it from toString.
		pi26.setName("LessonNumber");
		pi26.setValue(_lesson.LessonNumber);
		pi26.setType(String.class);
		request.addProperty(pi26);



		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		SoapObject resultSOAP = null;
		// Created before the call so that every failure path below can still return it with Error
		// set.
		Lesson lesson= new Lesson();
		try {
			httpTransport.call(SOAP_ACTION, envelope);
			// The save reply is one flat object, not a list of rows, and its columns differ from
			// the query rows: it has no section or location code, name or description, and
			// TeacherId comes from column 3.
			resultSOAP = (SoapObject)envelope.getResponse();
			try{
				// Id and SchoolId are again required; if either fails, the catch further down puts
				// the message in Error and the fields already read stay as they are.
				lesson.Id = Integer.parseInt(resultSOAP.getProperty(0).toString());
				lesson.SchoolId = Integer.parseInt(resultSOAP.getProperty(1).toString());
				try{lesson.SectionId = Integer.parseInt(resultSOAP.getProperty(2).toString()) ;}catch(Exception ex){};
				try{lesson.TeacherId = Integer.parseInt(resultSOAP.getProperty(3).toString()) ;}catch(Exception ex){};
				try{lesson.LocationId = Integer.parseInt(resultSOAP.getProperty(4).toString()) ;}catch(Exception ex){};
				try{lesson.ExternalId = resultSOAP.getProperty(5).toString() ;}catch(Exception ex){};
				try{lesson.Name = resultSOAP.getProperty(6).toString() ;}catch(Exception ex){};
				try{lesson.Code = resultSOAP.getProperty(7).toString() ;}catch(Exception ex){};
				try{lesson.Description = resultSOAP.getProperty(8).toString() ;}catch(Exception ex){};
				// Dates that fail to parse keep their constructed value; the same DateFormat.parse
				// leniency about trailing text applies as in the queries.
				try{lesson.StartDate = format.parse(resultSOAP.getProperty(9).toString()) ;}catch(Exception ex){};
				try{lesson.EndDate = format.parse(resultSOAP.getProperty(10).toString()) ;}catch(Exception ex){};
				// Same flag rule as the queries: parseBoolean is case-insensitive, and anything
				// other than true becomes 0.
				try{lesson.StartedAsPlanned = Boolean.parseBoolean(resultSOAP.getProperty(11).toString()) ? 1:0;}catch(Exception ex){};
				try{lesson.StartedAsPlanDescription = resultSOAP.getProperty(12).toString() ;}catch(Exception ex){};
				try{lesson.OnPlannedLocation = Boolean.parseBoolean(resultSOAP.getProperty(13).toString()) ? 1:0;}catch(Exception ex){};			
				try{lesson.OnPlannedLocationDescription = resultSOAP.getProperty(14).toString() ;}catch(Exception ex){};
				try{lesson.FacilityInOrder = Boolean.parseBoolean(resultSOAP.getProperty(15).toString()) ? 1:0;}catch(Exception ex){};
				try{lesson.FacilityOrderDescription = resultSOAP.getProperty(16).toString() ;}catch(Exception ex){};			
				try{lesson.NotableStudentAspectDescription = resultSOAP.getProperty(17).toString() ;}catch(Exception ex){};
				try{lesson.SatisfactionTeacher = Integer.parseInt(resultSOAP.getProperty(18).toString()) ;}catch(Exception ex){};
				try{lesson.SatisfactionTeacherDescription = resultSOAP.getProperty(19).toString() ;}catch(Exception ex){};
				try{lesson.ContentNoRemarkDescription = resultSOAP.getProperty(20).toString() ;}catch(Exception ex){};
				try{lesson.Active = Boolean.parseBoolean(resultSOAP.getProperty(21).toString()) ? 1:0;}catch(Exception ex){};
				try{lesson.InsertDate = format.parse(resultSOAP.getProperty(22).toString()) ;}catch(Exception ex){};
				try{lesson.LastChangeDate = format.parse(resultSOAP.getProperty(23).toString()) ;}catch(Exception ex){};
				try{lesson.Source = resultSOAP.getProperty(24).toString() ;}catch(Exception ex){};
				try{lesson.Note = resultSOAP.getProperty(25).toString() ;}catch(Exception ex){};
				try{lesson.LessonNumber = resultSOAP.getProperty(26).toString() ;}catch(Exception ex){};
				try{lesson.Error = resultSOAP.getProperty(27).toString() ;}catch(Exception ex){};
				// Wraps the three equals checks: if one throws, Error is replaced by that
				// exception's message and the later class columns are not read.
				try{
					if (lesson.Error.equals("anyType{}")) lesson.Error="";
					try{lesson.ClassIds = resultSOAP.getProperty(28).toString() ;}catch(Exception ex){};
					if (lesson.ClassIds.equals("anyType{}")) lesson.ClassIds="";
					try{lesson.ClassCodes = resultSOAP.getProperty(29).toString() ;}catch(Exception ex){};
					if (lesson.ClassCodes.equals("anyType{}")) lesson.ClassCodes="geen";
				} catch (Exception ex) { lesson.Error=ex.getMessage(); }
			} catch (Exception ex) { lesson.Error=ex.getMessage();};

			// Returned whether or not parsing finished; Error is the only sign that something
			// inside failed.
			return lesson;

		} catch (Exception e) {
			// Transport and cast failures land here; getMessage can be null, so Error may be null
			// instead of text.
			lesson.Error=e.getMessage();
			return lesson;
		}     

	} 
	/**
	 * Formats a date with the same pattern used to parse replies, in the device's default time
	 * zone; a null itemValue throws. The declared type is Object only to fit setValue; the value
	 * is always a String.
	 */
	private Object getSOAPDateString(Date itemValue) {
		String lFormatTemplate = "yyyy-MM-dd'T'HH:mm:ss";
		DateFormat lDateFormat = new SimpleDateFormat(lFormatTemplate);
		String lDate = lDateFormat.format(itemValue);
		return lDate;
	}
}
