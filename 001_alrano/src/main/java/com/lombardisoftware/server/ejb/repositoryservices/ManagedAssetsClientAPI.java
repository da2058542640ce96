package com.lombardisoftware.server.ejb.repositoryservices;

import com.lombardisoftware.client.persistence.common.ID;
import com.lombardisoftware.client.persistence.common.POType;
import com.lombardisoftware.core.config.TWConfiguration;

import java.net.URI;

public class ManagedAssetsClientAPI
{
  /**
   * @param absolute false to leave the scheme and server out
   * @return the URL at which the process center gives the asset's file on the branch
   */
  public static String getAttachmentAssetUrl(boolean absolute, ID<POType.Branch> branchId, ID<POType.ManagedAsset> assetId)
  {
    // The URL has the form server/assets/branch/asset, built from the configured process center
    // URL with each ID in its external form.
    String url = TWConfiguration.getInstance().getServer().getProcessCenterUrl()
      + "/assets/" + branchId.toExternalString() + "/" + assetId.toExternalString();
    return absolute ? url : URI.create(url).getRawPath();
  }
}
