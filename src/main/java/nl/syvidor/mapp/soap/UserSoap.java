/*
 * Wraps the four user operations of a remote SOAP 1.1 web service with the ksoap2 library, one
 * blocking HTTP call per method. Each method builds a request named after its operation, attaches
 * named parameters, posts it to the configured endpoint and converts the reply. The endpoint and
 * namespace are shared fields that the constructor fills from string resources. Failures are
 * swallowed: the methods fall back to a fixed text, an empty User, an unchanged User or the
 * exception message.
 */
package nl.syvidor.mapp.soap;

import android.content.Context;

import com.example.mapp.classes.User;

import java.text.SimpleDateFormat;

import nl.syvidor.mapp.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Houdt zich bezig met de User SOAP calls
 */

public class UserSoap {

    /**
     * Field initializers run before this body, so the resource values always replace the
     * hard-coded defaults below for any instance.
     */
    public UserSoap(Context context){
        SOAP_ADDRESS = context.getResources().getString(R.string.SOAP_ADDRESS);
        WSDL_TARGET_NAMESPACE = context.getResources().getString(R.string.WSDL_TARGET_NAMESPACE);
    }

    /**
     * Only a fallback for code that reads these fields before the constructor body has run.
     */
    String WSDL_TARGET_NAMESPACE = "http://mapp.example/";
    String SOAP_ADDRESS = "http://ws.mapp.example/MappService.asmx ";

    public String Login(String username,String password) {
        String OPERATION_NAME = "Login";
        // The action is built by plain concatenation, so the namespace must already end with its
        // separator, which the namespace above does.
        String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPERATION_NAME;

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

        PropertyInfo pi = new PropertyInfo();
        pi.setName("username");
        pi.setValue(username);
        pi.setType(String.class);
        request.addProperty(pi);

        PropertyInfo pi1 = new PropertyInfo();
        pi1.setName("password");
        pi1.setValue(password);
        pi1.setType(String.class);
        request.addProperty(pi1);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true; // Needed to connect to a .NET service
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

        // Stays as this fixed text when the call throws or the reply cannot be cast, so callers
        // cannot tell a network failure from a rejected login except by this value.
        Object response = "Network Issue";
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // A reply that is a primitive rather than a complex object fails this cast, and the
            // catch below leaves the fallback text in place.
            SoapObject resultSOAP = (SoapObject) envelope.getResponse();
            response=resultSOAP.toString();
        }catch (Exception exception) {
        }

        return response.toString();
    }

    /**
     * Returns a User in every case; if the call fails, the object is left with its default field
     * values.
     */
    public User GetUserByUserName(String userName) {
        User u = new User();

        String OPERATION_NAME = "GetUserByUserName";
        String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPERATION_NAME;

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

        PropertyInfo pi = new PropertyInfo();
        pi.setName("username");
        pi.setValue(userName);
        pi.setType(String.class);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true; // Needed to connect to a .NET service
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

        SoapObject resultSOAP;
        // Service dates arrive as local date-time text without a zone, so they are read in the
        // device's default time zone; parse(String) ignores trailing characters such as fractional
        // seconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            resultSOAP = (SoapObject) envelope.getResponse();
        } catch (Exception exception) {
            return u;
        }

        // Fields are mapped by position in the reply, not by name, so the service must keep this
        // order; each field has its own try so one missing or malformed value leaves only that
        // field at its default.
        try { u.Id = Integer.parseInt(resultSOAP.getProperty(0).toString()); } catch (Exception exception) { }
        try { u.SchoolId = Integer.parseInt(resultSOAP.getProperty(1).toString()); } catch (Exception exception) { }
        try { u.Initials = resultSOAP.getProperty(2).toString(); } catch (Exception exception) { }
        try { u.FirstName = resultSOAP.getProperty(3).toString(); } catch (Exception exception) { }
        try { u.Insertion = resultSOAP.getProperty(4).toString(); } catch (Exception exception) { }
        try { u.LastName = resultSOAP.getProperty(5).toString(); } catch (Exception exception) { }
        try { u.DateOfBirth = dateFormat.parse(resultSOAP.getProperty(6).toString()); } catch (Exception exception) { }
        try { u.Password = resultSOAP.getProperty(7).toString(); } catch (Exception exception) { }
        try { u.UserName = resultSOAP.getProperty(8).toString(); } catch (Exception exception) { }
        try { u.Information = resultSOAP.getProperty(9).toString(); } catch (Exception exception) { }
        // Boolean.parseBoolean ignores case, so "true" or "True" gives 1, and any other text,
        // including "false", gives 0.
        try { u.Active = Boolean.parseBoolean(resultSOAP.getProperty(10).toString()) ? 1 : 0; } catch (Exception exception) { }
        try { u.InsertDate = dateFormat.parse(resultSOAP.getProperty(11).toString()); } catch (Exception exception) { }
        try { u.LastChangeDate = dateFormat.parse(resultSOAP.getProperty(12).toString()); } catch (Exception exception) { }
        try { u.Source = resultSOAP.getProperty(13).toString(); } catch (Exception exception) { }
        try { u.RoleId = Integer.parseInt(resultSOAP.getProperty(14).toString()); } catch (Exception exception) { }
        try { u.Error = resultSOAP.getProperty(15).toString(); } catch (Exception exception) { }

        return u;
    }

    /**
     * Fills the teacher fields of the given user in place, so that user should already hold its
     * Id, for example from GetUserByUserName.
     */
    public void GetTeacherByUser(User user) {

        String OPERATION_NAME = "GetTeacherByUser";
        String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPERATION_NAME;

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

        PropertyInfo pi = new PropertyInfo();
        pi.setName("userid");
        // Sends the numeric user Id under the parameter name "userid", which the service operation
        // expects.
        pi.setValue(user.Id);
        pi.setType(Integer.class);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true; // Needed to connect to a .NET service
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

        SoapObject resultSOAP;

        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            resultSOAP = (SoapObject) envelope.getResponse();
        } catch (Exception exception) {
            // On failure the user is returned untouched, so its teacher fields keep whatever
            // values they had before.
            return;
        }

        // Reads positions 0 and 2 of the reply only; position 1 is not copied to the user.
        try { user.TeacherId = Integer.parseInt(resultSOAP.getProperty(0).toString()); } catch (Exception exception) { }
        try { user.TeacherExternalId = resultSOAP.getProperty(2).toString(); } catch (Exception exception) { }
    }

    public String GetNewPassword(String userName) {
        String OPERATION_NAME = "GetNewPassword";
        String SOAP_ACTION = WSDL_TARGET_NAMESPACE + OPERATION_NAME;

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

        PropertyInfo pi = new PropertyInfo();
        pi.setName("username");
        pi.setValue(userName);
        pi.setType(String.class);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true; // Needed to connect to a .NET service
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

        String response;

        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject resultSOAP  = (SoapObject) envelope.getResponse();
            response = resultSOAP.toString();
        } catch (Exception exception) {
            // The error text is returned in place of a reply, and getMessage() may return null, so
            // callers can receive null here.
            response = exception.getMessage();
        }
        return response;
    }
}
