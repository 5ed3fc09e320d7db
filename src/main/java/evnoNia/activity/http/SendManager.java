/*
 * Builds request URLs: a main endpoint addressed by "?proc=" plus the procedure name and query
 * parameters, and card endpoints addressed by the procedure name followed by ".aspx/", whose form
 * body is built separately. Each URL string passes through Util.getServerUrl before parsing, and a
 * malformed result yields null rather than an exception.
 */
package evnoNia.activity.http;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import evnoNia.activity.common.Util;

public class SendManager
{
	private final static String HTTP_URL = "https://service.example/jjc/";
	
	public final static String CARD_HTTP_URL = "http://203.0.113.10:8011/sample/";
	
	private final static String CHARSET_NAME = "UTF-8";

	private static SendManager instance;

	public static SendManager getInstance() 
	{
		if (instance == null) 
		{
			instance = new SendManager();
			instance.init();
		}
		return instance;
	}

	public URL get(Procedure procedure, String... params) 
	{
		String formatted = format(procedure, params);

		try 
		{
			return new URL(formatted);
		}
		catch (MalformedURLException e) 
		{
			return null;
		}
	}
	
	public URL get(Procedure procedure, String http_url, String... params) 
	{
		String formatted = format(procedure, params , http_url);

		try 
		{
			return new URL(formatted);
		}
		catch (MalformedURLException e) 
		{
			return null;
		}
	}
	
	private void init() {}

	private String format(Procedure procedure, String[] params) 
	{
		String proc = String.format("?proc=%s" , procedure.name());
		
		String arguments = "";

		// Each param is a "key=value" pair; {"id=a b"} becomes "&id=a+b" appended after the base
		// and "?proc=NAME".
		for (String arg : params)
			arguments += "&" + encode(arg);

		String formatted = Util.getServerUrl(HTTP_URL + proc + arguments);	
		
		return formatted;
	}
	
	private String format(Procedure procedure, String[] params, String http_url) 
	{
		
		String arguments = "";

		for (String arg : params)
			arguments += "&" + encode(arg);

		// No proc parameter here, so the query begins "?&", for example "?&k=v".
		String formatted = Util.getServerUrl(http_url + "?" + arguments);
		
		return formatted;
	}
	
	
	public URL cardget(Procedure procedure) 
	{
		String formatted = cardformat(procedure);

		try 
		{
			return new URL(formatted);
		}
		catch (MalformedURLException e) 
		{
			return null;
		}
	}
	
	private String cardformat(Procedure procedure) 
	{
		String proc = String.format("%s" , procedure.name());
		
		String formatted = Util.getServerUrl(CARD_HTTP_URL + proc + ".aspx" + "/");
		
		return formatted;
		
	}
	
	public String CardBodyformat(String[] params) 
	{
		String arguments = "";

		// Values are joined unencoded with a leading '&': {"a=1","b=2"} gives "&a=1&b=2".
		for (String arg : params)
			arguments += "&" + arg;
		
		return arguments;
	}
	
	public String CardBodyNotformat(String[] params) 
	{
		String arguments = "";

		// Each value is encoded and the pairs are concatenated with no separator.
		for (String arg : params)
			arguments += encode(arg);
		
		return arguments;
	}
	
	private String encode(String param) 
	{
		String encoded = param;

		// The split stops at the first '=', so "k=a=b" keeps key k and encodes "a=b"; a param
		// without '=' is returned unchanged.
		String[] tokens = param.split("=", 2);

		if (tokens.length == 2) 
		{
			try 
			{				
				encoded = tokens[0] + "=" + URLEncoder.encode(tokens[1], CHARSET_NAME);
			}
			catch (UnsupportedEncodingException e) 
			{
				
			}
		}

		return encoded;
	}
}
