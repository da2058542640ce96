/*
 * Handles GET requests for "61." followed by an asset id and answers with a 303 redirect to the
 * attachment URL that ManagedAssetsClientAPI builds for a branch and that asset. The branch comes
 * from snapshotId when it is non-empty, otherwise from branchId. If both are missing or empty, the
 * response is 400. Any exception is logged at SEVERE and returned as 400 for
 * IllegalArgumentException or 500 for anything else.
 */
package com.ibm.bpm.viewasset.jaxrs;

import com.ibm.bpm.logging.LoggerHelper;
import com.lombardisoftware.client.persistence.common.ID;
import com.lombardisoftware.client.persistence.common.POType;
import com.lombardisoftware.client.persistence.common.versioning.VersioningContext;
import com.lombardisoftware.logger.WLELoggerConstants;
import com.lombardisoftware.server.ejb.repositoryservices.ManagedAssetsClientAPI;

import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("/61.{assetId}")
public class FileAssetResource {

	private static Logger logger = Logger.getLogger(FileAssetResource.class.getName(), "WLEPIIMessages");
	
	static {
		// Runs once at class load, so the logger joins the linkage logger group before any request
		// is handled.
		LoggerHelper.addLoggerToGroup(logger, WLELoggerConstants.LINKAGE_LOGGER);
	}
	
	private static final String CLASS_NAME = FileAssetResource.class.getName();
	
	@GET
	public Response redirectFileAsset(@Context UriInfo requestInfo,
			@PathParam("assetId") String assetId,
			@QueryParam(value = "snapshotId") String snapshotId,
			@QueryParam(value = "branchId") String branchId) {

		String METHOD_NAME = "redirectFileAsset";
		if (logger.isLoggable(Level.FINE)) {
			logger.entering(CLASS_NAME, METHOD_NAME);
		}

		try {
			
			ID<POType.Branch> resolvedBranchId = null;
			
			if (snapshotId != null && snapshotId.length() > 0 ) {
				// A snapshot string gets "T" appended before parsing, and only the branch of the
				// resulting versioning context is kept.
				VersioningContext vc = VersioningContext.fromExternalString(snapshotId + "T");		
				resolvedBranchId = vc.getBranchId();
				
			} else if (branchId != null && branchId.length() > 0) {
				resolvedBranchId = POType.Branch.cast(ID.fromExternalString(branchId));
				
			} else {
				// Returns 400 without logging, since no exception was thrown.
				return Response.status(Response.Status.BAD_REQUEST).build();
			}
			
			// Puts back the "61." prefix that the @Path template consumed, so the whole external
			// ID is parsed; parse failures go to the catch block.
			ID<POType.ManagedAsset> resolvedAssetId = POType.ManagedAsset.cast(
					ID.fromExternalString("61." + assetId));			
			return Response.seeOther(new URI(
					ManagedAssetsClientAPI.getAttachmentAssetUrl(true, resolvedBranchId, resolvedAssetId))).build();
					
		} catch (final Exception e) {

			if (logger.isLoggable(Level.SEVERE)) {
				logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
			}
			// A URISyntaxException from the URI constructor is not an IllegalArgumentException, so
			// here it yields 500.
			return Response.status(e instanceof IllegalArgumentException
					? Response.Status.BAD_REQUEST : Response.Status.INTERNAL_SERVER_ERROR).build();
		} finally {
			if (logger.isLoggable(Level.FINE)) {
				logger.exiting(CLASS_NAME, METHOD_NAME);
			}
		}
	}
}
