/*
 * A GET request that can carry a body, because it extends the entity-enclosing base.
 */
package main.java.jsonclient.net;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class ExtendedHttpGet extends HttpEntityEnclosingRequestBase {
	
	public static final String METHOD_NAME = "GET";
    
    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
