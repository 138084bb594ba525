/*
 * Calls SOAP 1.1 methods on a .NET-style service through ksoap2 and returns the single primitive
 * reply as text. The endpoint comes from the licence.service.url system property, with a default
 * when it is unset. Each call posts with the namespace plus the method name as its SOAP action.
 * Both call methods build the request the same way and differ only in what they return on failure.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService {

	private static String NAMESPACE = "http://tempuri.org/";
	private static String URL = System.getProperty("licence.service.url",
			"http://service.example/licenseservice.asmx");
	private static String  SOAP_ACTION = "http://tempuri.org/";

	public static String invokeHelloWorldWS(String webMethName,String[] Key,String[] value)  {

		String result=""; 
		String METHOD_NAME = webMethName;

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		// Key and value are paired by index, so value must be at least as long as Key or the loop
		// throws.
		for(int i=0;i<Key.length;i++)
		{
			request.addProperty(Key[i],value[i]); 
		}//Property which holds input parameters
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request); 
		//Web method call
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL); 
		try { 
			androidHttpTransport.call(SOAP_ACTION + METHOD_NAME, envelope); 
			SoapPrimitive resultsRequestSOAP = (SoapPrimitive) envelope.getResponse(); 

			result = resultsRequestSOAP.toString();
		} catch (Exception e) 
		{  
			// Any failure, including a reply that is not a SoapPrimitive, yields this fixed text
			// instead of an exception.
			result = "Error occured";
			e.printStackTrace();

		}
		return result;
	}

	public static String getResponseFromWeb(String webMethName, String[] Key, String[] value) 
	{
		String METHOD_NAME = webMethName;
		String resultt="";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		for(int i=0; i<Key.length; i++) {
			request.addProperty(Key[i], value[i]);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;

		try 
		{

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION + METHOD_NAME, envelope);

			SoapObject bodyIn = (SoapObject) envelope.bodyIn;

			SoapPrimitive resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();

			resultt = resultsRequestSOAP.toString();

		} catch (Exception e) {
			// Unlike invokeHelloWorldWS, this method returns an empty string on failure.
			e.printStackTrace();
		}
		return resultt;
	}
	/**
	 * Performs the same check as Utility.isNetworkAvailable.
	 */
	public static boolean isNetworkAvailable(Context cont) {

		ConnectivityManager conMgr = (ConnectivityManager)cont.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

		boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

		return isConnected;
	}
}
