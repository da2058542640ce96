/*
 * Tells the JAX-RS runtime which resource classes to serve, returning a new set holding the
 * file-asset and web-viewer resources on each call.
 */
package com.ibm.bpm.viewasset.jaxrs;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * Registers the view-asset resources.
 */
public class ViewAssetApplication extends Application {

	@Override
	public Set<Class<?>> getClasses() {
		Set<Class<?>> classes = new HashSet<Class<?>>();
		classes.add(FileAssetResource.class);
		classes.add(WebViewerSupportedAssetResource.class);
		return classes;
	}
}
