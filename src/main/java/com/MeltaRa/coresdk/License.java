/*
 * Plain holder for the fields of an SDK license, filled field by field by SDKManager.parseLicXML
 * and read back through the getters. It also carries a built-in default license document, which
 * SDKManager parses when no stored license file can be opened.
 */
package com.MeltaRa.coresdk;

import java.util.Date;

public class License {
   
   public static final String SB_CODE_PUBLICKEY_MOD = "bb3c85c9dfcad773";
   public static final String SB_CODE_PUBLICKEY_EXP = "3";
   
   /**
    * Read by SDKManager.loadLicense only when the license file is missing; parseLicXML reads its
    * expiry_date text as milliseconds since the epoch and its sb_resolution_url becomes the root
    * of every resolver URL.
    */
   private static final String def_lic = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><envelope><license_id>YOUR_LICENSE_ID</license_id><sdk_id>YOUR_SDK_ID</sdk_id><activated>true</activated><expiry_date>30001231</expiry_date><sb_resolution_url>http://resolver.example/resolver/barcoderesolver</sb_resolution_url><signature>YOUR_SIGNATURE</signature><raw_data_flag>false</raw_data_flag></envelope>";
   
   private String	mLic_id;
   private String	mSdk_id;
   /**
    * Only the flag from the license XML; SDKManager.isActivated also checks the expiry date before
    * reporting the license as active.
    */
   private boolean 	mActivated;
   /**
    * Null or a time of 0 means the license never expires in SDKManager.checkLicExpiryDate.
    */
   private Date		mExpirydate;
   private String   mSBResolvUrl;
   private String	mSigNature;
   /**
    * Kept as the raw element text, not converted to a boolean.
    */
   private String	mRawDataFlag;
   
   public static String getDefaultLicense() {
      return def_lic;
   }
   
   public String getLicId() {return mLic_id;}
   public void setLicId(String id) {mLic_id = id;}
   public String getSDKId() {return mSdk_id;}
   public void setSDKId(String id) {mSdk_id = id;}
   public boolean isActivitated() {return mActivated;}
   public void setActivitated(boolean activted) {mActivated = activted;}
   public Date getExpirationDate() {return mExpirydate;}
   public void setExpirationDate(Date exp) {mExpirydate = exp;}
   public String getResolverURL_SB() {return mSBResolvUrl;}
   public void setResolverURL_SB(String url) {mSBResolvUrl = url;}
   public String getDigitalSignature() {return mSigNature;}
   public void setDigitalSignature(String sig) {mSigNature = sig;}
   public String getRawDataFlag() {return mRawDataFlag;}
   public void setRawDataFlag(String rawDataFlag) {mRawDataFlag = rawDataFlag;}
}
