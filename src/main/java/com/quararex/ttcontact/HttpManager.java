/*
 * Holds one shared Apache HttpClient, built with a thread-safe connection pool and an
 * idle-connection monitor thread. The static execute and download methods use the client that the
 * constructor stores, so getInstance must run first. execute fills a BaseResponse with either the
 * parsed body or an error code. download writes the body to a file and returns its bytes.
 * shutdown2 stops the monitor, closes the pool and clears the instance so the next getInstance
 * builds a fresh client.
 */
package com.quararex.ttcontact;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

import com.quararex.ttcontact.api.response.BaseResponse;

public class HttpManager {

    private static HttpManager instance;
    private static HttpClient client;
    private static IdleConnectionMonitor clientThread;

    public static HttpClient getHttpClient(){
    	return client;
    }

    /**
     * Each construction replaces the static client and starts another monitor thread, so building
     * goes through getInstance.
     */
    public HttpManager(){
    	
    	HttpParams params = new BasicHttpParams();

    	// Connecting fails after 7 s. A read waiting over 20 s for data throws an IOException,
    	// which execute reports as code 1.
    	HttpConnectionParams.setConnectionTimeout(params, 7000);
    	HttpConnectionParams.setSoTimeout(params, 20000);

    	SchemeRegistry schemeRegistry = new SchemeRegistry();
    	schemeRegistry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(),80));
    	schemeRegistry.register(new Scheme("https",SSLSocketFactory.getSocketFactory(),443));
    	// The pooled manager lets several threads call execute on the one client at the same time.
    	ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
    	
    	client = new DefaultHttpClient(cm, params);
    	
    	ClientConnectionManager cmc = client.getConnectionManager();
		clientThread = new IdleConnectionMonitor(cmc);
		clientThread.start();
    	
    }

    public static HttpManager getInstance(){
    	synchronized(HttpManager.class){
    		if(instance == null){
    			instance = new HttpManager();
    		}
    		return instance;
    	}
    }

    public static void execute(HttpUriRequest request,BaseResponse response){
    	try {
			HttpResponse res = client.execute(request);
			final int statusCode = res.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
            	// A non-200 status is stored as the error code itself, for example 404, with no
            	// message, and the body is not read.
            	response.setError(statusCode, null);
            }
            else{
            	response.rawBody = EntityUtils.toString(res.getEntity(),"utf-8");
            	// rawBody is set before parse, so it is kept even when parse throws a
            	// JSONException, which becomes code 3.
            	response.parse(response.rawBody);
            }
		} catch (ClientProtocolException e) {
			// ClientProtocolException must be caught before IOException, its superclass. Protocol
			// errors give code 2, other I/O errors 1 and unparsable bodies 3.
			response.setError(2, e.toString());
		} catch (IOException e) {
			response.setError(1, e.toString());
		} catch (JSONException e) {
			response.setError(3, e.toString());
		}finally{
			// Runs on every outcome, so this request holds no connection afterwards.
			request.abort();
		}
    }
    
    public static byte[] download(HttpUriRequest request,File file){
    	// A null file returns null before any request is made.
    	if(file == null ) return null;
    	byte[] buffer = null;
    	try {
			HttpResponse res = client.execute(request);
			int sc = res.getStatusLine().getStatusCode();
            // Only a 200 response writes the file. Any other status returns null and leaves the
            // file untouched.
            if (sc == HttpStatus.SC_OK) {
            	buffer = EntityUtils.toByteArray(res.getEntity());
            	
            	AppLog.info("size:"+buffer.length);
            	
            	FileOutputStream fos = new FileOutputStream(file);
            	fos.write(buffer);
            	fos.close();
            	
            }
		} catch (ClientProtocolException e) {
			buffer = null;
		} catch (IOException e) {
			buffer = null;
		}finally{
			request.abort();
		}
		
		// Null means no file, a non-200 status or an I/O failure. Otherwise this is the full body,
		// which was also written to the file.
		return buffer;
    }
    
    public static synchronized void shutdown2(){
    	// Being static synchronized, this takes the same class lock as getInstance, so a rebuild
    	// cannot interleave with shutdown.
    	clientThread.shutdown();
		client.getConnectionManager().shutdown();
		// the next getInstance builds a new client instead of handing out the closed one
		instance = null;
    }

}
