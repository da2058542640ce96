/*
 * Handles GET requests whose path is a numeric asset type, a dot and an asset id, and answers with
 * a 303 redirect to the configured Process Center URL. The redirect carries documentId plus either
 * snapshotId or branchId. The parsed type of the supplied ID, not the query parameter it came in,
 * decides which of those two names is sent. A request with no non-empty ID gets 400, bad input
 * gets 400, and other failures get 500, all logged at SEVERE.
 */
package com.ibm.bpm.viewasset.jaxrs;

import com.ibm.bpm.logging.LoggerHelper;
import com.lombardisoftware.client.persistence.common.ID;
import com.lombardisoftware.client.persistence.common.POType;
import com.lombardisoftware.core.config.TWConfiguration;
import com.lombardisoftware.logger.WLELoggerConstants;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

/**
 * assetType matches digits only and is bound to an int; everything after the dot up to the next
 * slash becomes assetId.
 */
@Path("/{assetType:[0-9]*}.{assetId}")
public class WebViewerSupportedAssetResource {
    
	private static Logger logger = Logger.getLogger(WebViewerSupportedAssetResource.class.getName(), "WLEPIIMessages");
	
	static {
		LoggerHelper.addLoggerToGroup(logger, WLELoggerConstants.LINKAGE_LOGGER);
	}
	
	private static final String CLASS_NAME = WebViewerSupportedAssetResource.class.getName();
	
	/*
	 * Redirects to the web viewer client.
	 */
    @GET
    public Response redirectToWebViewer(@PathParam("assetType") int assetType, 
    		@PathParam("assetId") String assetId,
			@QueryParam(value = "snapshotId") String snapshotId,
			@QueryParam(value = "branchId") String branchId) {

		String METHOD_NAME = "redirectToWebViewer";
		if (logger.isLoggable(Level.FINE)) {
			logger.entering(CLASS_NAME, METHOD_NAME);
		}

		try {
			// For type 12 and id abc, the URL becomes the Process Center URL followed by
			// "?documentId=12.abc".
			StringBuffer urlBuffer = new StringBuffer(TWConfiguration.getInstance().getServer()
					.getProcessCenterUrl());

			//Add the Document ID
			urlBuffer.append("?documentId=" + assetType + "." + assetId);
			
			//Add the Snapshot or Branch ID
			if (snapshotId != null && snapshotId.length() > 0) {					
				// snapshotId is checked first and wins when both are given. An ID whose type is
				// Snapshot is sent as snapshotId, and any other type is sent as branchId.
				if (ID.fromExternalString(snapshotId).getType() == POType.Snapshot)	{
					urlBuffer.append("&snapshotId=" + snapshotId);
				} else {
					urlBuffer.append("&branchId=" + snapshotId);
				}
			} else if (branchId != null && branchId.length() > 0) {				
				// The same rule applies here, so a snapshot ID passed as branchId is still
				// forwarded as snapshotId.
				if (ID.fromExternalString(branchId).getType() == POType.Snapshot) {
					urlBuffer.append("&snapshotId=" + branchId);
				} else {
					urlBuffer.append("&branchId=" + branchId);
				}
			} else {
				return Response.status(Response.Status.BAD_REQUEST).build();
			}
			
			//Redirect
			return Response.seeOther(new URI(urlBuffer.toString())).build();
			
		} catch (final Exception e) {
	
			if (logger.isLoggable(Level.SEVERE)) {
				logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
			}
			// Unlike the file asset redirect, an assembled string that is not a valid URI maps to
			// 400.
			return Response.status(e instanceof IllegalArgumentException || e instanceof URISyntaxException
					? Response.Status.BAD_REQUEST : Response.Status.INTERNAL_SERVER_ERROR).build();
		} finally {
			if (logger.isLoggable(Level.FINE)) {
				logger.exiting(CLASS_NAME, METHOD_NAME);
			}
		}
	}

}
