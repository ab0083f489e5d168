/*
 * Process-wide singleton that holds the SDK license and a per-install user id and builds the
 * resolver request URLs from them. Construction reads the stored user id and license from the
 * app's files directory, falling back to the built-in default license, then precomputes the
 * resolver URL root and base query. actvateLicense sends an activation request through the shared
 * NetworkModule with this object as listener. receiveResponse parses the reply, replaces and saves
 * the license if it passes the checks, reports the outcome to the SDKListener and unregisters. The
 * mTmpXmlDoc field carries the last parsed document from parseLicXML to updateLicense.
 */
package com.MeltaRa.coresdk;

import android.content.ContextWrapper;
import android.content.pm.PackageInfo;

import com.MeltaRa.BarcodeScanner.SLLocationManager;
import com.MeltaRa.language.LanguageManager;
import com.MeltaRa.language.XMLHelper;
import com.MeltaRa.network.NetworkModule;
import com.MeltaRa.network.NetworkModuleListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SDKManager implements NetworkModuleListener {
   
   /**
    * DOM of the last license accepted from the network; stays null until updateLicense succeeds
    * and is what saveLicXmlToDat writes out.
    */
   private Document mXmlDoc;
   private String mPackageName = "";
   /**
    * Overwritten by every parseLicXML call, including the one at startup, so updateLicense must
    * copy it right after its own parse with no other parse in between.
    */
   private Document mTmpXmlDoc;
   
   private static final String KEY_BOOLEAN_TRUE = "true";
   
   private static final String USEID_FILE = "tempuid";
   private static final String LICENSE_FILE = "lic.dat2";
   
   private static final String XML_TAG_ENVELOPE = "envelope";
   private static final String XML_TAG_LIC_ID	= "license_id";
   private static final String XML_TAG_LIC_SDKID = "sdk_id";
   private static final String XML_TAG_LIC_ACTIVATED = "activated";
   private static final String XML_TAG_LIC_EXPIRYDATE = "expiry_date";
   private static final String XML_TAG_LIC_SB_RESURL = "sb_resolution_url";
   private static final String XML_TAG_SIGNATURE = "signature";
   private static final String XML_TAG_RAW_DATA_FLAG = "raw_data_flag";	   
   private LanguageManager  mLanguageManager = null;
   
   /**
    * Replaced by loadLicense during construction and later by updateLicense.
    */
   private License mLicense = new License();
   
   public static final String SCAN_SOURCE_PENDING = "pending";
   
   private String mUserID;
   private SDKListener mSDKListener;
   
   //members for internal use.
   private String mAppid;
   /**
    * Root is the license resolver URL lowercased and trimmed plus "?"; the base adds license id,
    * SDK id, user id and app id. Both are built once in the constructor, so a later license update
    * does not change them.
    */
   private String mSBResolverURLRoot;
   private String mSBResolverURLBase;
   
   /**
    * Order matters: the package name must be known before the file paths are built, and the user
    * id and license must be loaded before the URL base embeds their values.
    */
   private SDKManager(ContextWrapper contextWrapper) {
      try {
         // A failed package lookup or an empty name both fall back to "com.MeltaRa", which also
         // sets the files directory used for the stored data.
         PackageInfo packageInfo = contextWrapper.getPackageManager().getPackageInfo(contextWrapper.getPackageName(), 0);
         mPackageName = packageInfo.packageName;
      } catch (Exception e) {
         mPackageName = "com.MeltaRa";
      }
      
      if(mPackageName.length()==0)
         mPackageName = "com.MeltaRa";
      
      mLanguageManager = LanguageManager.getInstance(contextWrapper);
         
      readUserIDFromFile();
      loadLicense();
      
      mAppid = AppIdHelper.getAppID();
      mSBResolverURLRoot = mLicense.getResolverURL_SB().toLowerCase().trim()+"?";
      // getUserId creates and saves a new id here when none was read from the file.
      mSBResolverURLBase = mSBResolverURLRoot+"licenseid="+mLicense.getLicId()
            +"&"+"sdkid="+mLicense.getSDKId()+"&userid="+getUserId()+"&appid="+mAppid;
   }
   
   public String getAppId(){
      return mAppid;
   }

   
   public String getPackageName() {return mPackageName;}
   
   
   private static SDKManager mInstance = null;
   /**
    * The context is used only by the first call; later calls return the same instance and ignore
    * their argument.
    */
   public static synchronized SDKManager getInstance(ContextWrapper contextWrapper) {
      if(mInstance == null)
         mInstance = new SDKManager(contextWrapper);
      
      return mInstance;
   }
   
   public static SDKManager getExistingInstance() {
      // Null until getInstance has been called once.
      return mInstance;
   }
    
    public boolean isActivated()  {
       boolean isActivated = mLicense.isActivitated();
       // Expiry is checked against the current time on each call, so a license can stop being
       // active while the app runs.
       if(isActivated && !checkLicExpiryDate(mLicense))
          isActivated = false;
       
       return isActivated;
    }
   
    /**
     * The listener is kept for the asynchronous result; status 2 is reported before the request
     * goes out, then 1 or 0 from receiveResponse.
     */
    public void actvateLicense(SDKListener listener) {
       mSDKListener = listener;
       String resolverUrl = getActivationUrl();
        
       NetworkModule networkModule = NetworkModule.getInstance();
       networkModule.setListener(this);
       
       if(mSDKListener!=null)
    	   mSDKListener.licenseAcvationUpdate(2, "activate request sent!");
        networkModule.sendRequest(resolverUrl);

    }
    
	/**
	 * A response code of -1 with an exception counts as a network failure; every other case goes
	 * to updateLicense, which treats null content as a failed update.
	 */
	@Override
	public void receiveResponse(InputStream content, Exception exception, int responseCode) {

	    if(responseCode == -1 && exception!=null){
	    	
	    	 updateSDKListnerStatus(1, "activate fail due to network error, try later!");  
	    	
	    }else {
	        boolean isUpdated = updateLicense(content);
	        if(!isUpdated)
	        	updateSDKListnerStatus(1, "activate fail! not a validate licenese received!");
	        else
	        	updateSDKListnerStatus(0,"Done!,lic has been successfully updated!");
	    }
	    
	    NetworkModule networkModule = NetworkModule.getInstance();
	    // The listener is removed after every response, so each activation registers it again.
	    networkModule.unregListener(this);
	}
	
   /**
    * Built from the current license on every call, unlike mSBResolverURLBase, and without the app
    * id.
    */
   public String getResolverUrlSB() {
      
      return mLicense.getResolverURL_SB().toLowerCase().trim() +
            "?" +
            "licenseid="+mLicense.getLicId() +
            "&sdkid="+mLicense.getSDKId() +
            "&userid="+getUserId();
   }
   
   public String getSBResolverURLNoPara()
   {
	   return this.mSBResolverURLRoot;
   }
   
   public String getSBResolverURLBasePara()
   {
	   return this.mSBResolverURLBase;
   }
   
   /**
    * Adds source (when given), URL-encoded barcode, type, current language and the location string
    * to the precomputed base; barcodeType and scanSource are appended without encoding.
    */
   public String getBarcodeResolverUrl(String barcode, String barcodeType, SLLocationManager slLocManager, String scanSource ) {
      
      String sbResolverUrl = new String(mSBResolverURLBase);
      
      if(scanSource!=null)
    	  sbResolverUrl += "&source="+scanSource;
       
      //add location 
      String locationStr = "";
      if(slLocManager!=null)
    	  locationStr = slLocManager.getCurrentLocationString();
      
      return sbResolverUrl +
            "&barcode=" + URLEncoder.encode(new String(barcode)) +
      		"&btype=" + barcodeType +
      		"&language="+mLanguageManager.getLanguage() +
      		locationStr;
   }
   
   /**
    * History requests reuse the precomputed base, so they carry the app id and the user id from
    * construction time.
    */
   public String getHistListUrl() {
      return mSBResolverURLBase + "&action=history" 
    		  +"&language="+mLanguageManager.getLanguage();
   }
   
   /**
    * Built from the current license fields on every call and used as the target of actvateLicense.
    */
   public String getActivationUrl() {
      return mLicense.getResolverURL_SB().toLowerCase().trim() + "?licenseid="+mLicense.getLicId() +
            "&sdkid="+mLicense.getSDKId() + "&userid="+getUserId() + 
            "&action=activate";
   }
   
   public String getUserId() {
      // An empty id read from the file is treated like a missing one.
      if(mUserID != null && mUserID.length() > 0)
         return mUserID;
      
      // The id is generated and written to disk only once per install, as long as the write
      // succeeds.
      mUserID = getRandomUserId();
      saveUserIdToFile();
      
      return mUserID;
   }
   
   /**
    * Builds "A_" plus six random digits plus the current time in milliseconds, for example digits
    * 041827 at time 1700000000000 give "A_0418271700000000000".
    */
   private String getRandomUserId() {
      String randomStr = "A_";
      Random random = new Random();
      for(int i=0; i<6; i++) {
         int rField = random.nextInt(10);
         rField = rField % 10; 
          if(rField < 0)
             rField = -1 * rField;
          
          randomStr += String.valueOf(rField);
      }
      
       Date date = new Date();
       randomStr += String.valueOf(date.getTime());
       
       return randomStr;
   }
   
   private void readUserIDFromFile() {
      try {
         File file = new File(getUserIDFileName(mPackageName));
         InputStream fileInputStream = new FileInputStream(file);
         // available() is used as the file size so the whole file is read in one call.
         byte[] barr = new byte[fileInputStream.available()];
         fileInputStream.read(barr);
         fileInputStream.close();
         
         mUserID = new String(barr, "UTF-8");
      } catch (Exception e) {
          // Any failure, such as the file not existing on first run, leaves the id null so
          // getUserId generates one.
          mUserID = null;
      }
   }
   
   private void saveUserIdToFile() {
      try {
          File folder = new File(getUserIDFolderName(mPackageName));
          if(!folder.exists())
             folder.mkdir();
         
         // create the file in the location just specified
          File file = new File(getUserIDFileName(mPackageName));
          if(file.exists())
             file.delete();
         
          file.createNewFile();
         
         // attach a file to FileOutputStream
          FileOutputStream fileOutputStream = new FileOutputStream(file);
          fileOutputStream.write(mUserID.getBytes());
          fileOutputStream.close();
      } catch (Exception e) {
         
      }
   }
   
  private void saveLicToFile(String packageName) {
      if(mLicense != null) {
          saveLicXmlToDat(packageName);
      }
   }
   
   private boolean checkLicSignature(License lic) {
      return true;
   }
   
   private boolean checkLicExpiryDate(License lic) {
       boolean isOK = true;
       
       Date expDate = lic.getExpirationDate();
       // Missing or zero expiry means no expiry; an expiry time equal to the current time already
       // counts as expired.
       if(expDate != null && expDate.getTime() != 0 ) {
          Date now = new Date();
          if(expDate.getTime() <= now.getTime())
             isOK = false;
       }
       
       return isOK;
   }
   
    private static String getNodeValue( Node node ) {
      
       // Returns null for a missing node or an element with no children, for example
       // <license_id/>.
       if(node == null || !node.hasChildNodes())
          return null;
      
        NodeList childNodes = node.getChildNodes();
        
        int length = childNodes.getLength();
        
        StringBuffer sb = new StringBuffer();
        // Joins the values of all child nodes, so text split across several child nodes is
        // returned as one string.
        for ( int loopIndex = 0; loopIndex < length; loopIndex++ ) {
          Node data = childNodes.item( loopIndex );
        sb.append(data.getNodeValue());
        }
        return sb.toString();
     }
      
   /**
    * Returns a License filled from the first envelope element, or null when parsing or reading any
    * field throws.
    */
   private License parseLicXML(InputStream licStr) {
      
      License lic = new License();
      try {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         // Parsers that do not support this feature throw, which is ignored so parsing still goes
         // ahead.
         try {
            // refuse document type declarations where the parser supports it
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
         } catch (Exception e) { }
         factory.setExpandEntityReferences(false);
         DocumentBuilder builder = factory.newDocumentBuilder();
         
         mTmpXmlDoc = builder.parse(licStr);
         
         NodeList licNodeList = mTmpXmlDoc.getElementsByTagName(XML_TAG_ENVELOPE);
         Node rootNode = licNodeList.item(0);
         NodeList subItems = rootNode.getChildNodes();
         
        // Whitespace text nodes between elements match no tag and are skipped; unknown elements
        // are ignored as well.
        for (int loop = 0; loop < subItems.getLength(); loop++) {
          Node tempNode = subItems.item(loop);
          
          String nodeName = tempNode.getNodeName();
          String nodeValue =  getNodeValue(tempNode);
            
          if(XML_TAG_LIC_ID.equals(nodeName)) {
             lic.setLicId(nodeValue);
          } else if(XML_TAG_LIC_SDKID.equals(nodeName)) {
             lic.setSDKId(nodeValue);
          } else if(XML_TAG_LIC_ACTIVATED.equals(nodeName)) {
             // Compared in lower case, so "TRUE" also activates; an empty activated element gives
             // a null value and fails the whole parse.
             lic.setActivitated(KEY_BOOLEAN_TRUE.equals(nodeValue.toLowerCase()));
          } else if(XML_TAG_LIC_EXPIRYDATE.equals(nodeName)) {
             if(nodeValue.length() > 0){
                try{
                Date expDate = new Date();
                // The value is taken as milliseconds since the epoch; text that is not a number
                // leaves the expiry unset, which means no expiry.
                expDate.setTime(Long.parseLong(nodeValue));
                lic.setExpirationDate(expDate);
                
                } catch (Exception e) { }
             }
          } else if(XML_TAG_LIC_SB_RESURL.equals(nodeName)) {
             lic.setResolverURL_SB(nodeValue);
          } else if(XML_TAG_RAW_DATA_FLAG.equals(nodeName)) {
             lic.setRawDataFlag(nodeValue);
          } else if(XML_TAG_SIGNATURE.equals(nodeName)) { 
             lic.setDigitalSignature(nodeValue);
          }
            
        }
     } catch (Exception e) {
          lic = null;
     }
     
     return lic;
   }
      

  private String getCurrentLicStr() {
     String licStr = "";
     
     if(mXmlDoc!=null)
     {
	      Element root = mXmlDoc.getDocumentElement();
	      // Serializes the root of the last accepted license document, or returns "" when none has
	      // been accepted.
	      licStr = XMLHelper.xmltoStr(root);
     }
      
    return licStr;
  }
   
   /**
    * Replaces the license file with the current accepted document; I/O errors are swallowed, so
    * the new license then lives only in memory.
    */
   private void saveLicXmlToDat(String packageName) {
      try {
          File folder = new File(getLicFolderName(packageName));
          if(!folder.exists())
             folder.mkdir();
         
         // create the file in the location just specified
          File file = new File(getLicFileName(packageName));
          if(file.exists())
             file.delete();
         
          file.createNewFile();
         
         // attach a file to FileOutputStream
          FileOutputStream fileOutputStream = new FileOutputStream(file);
          String writeStr = getCurrentLicStr();
          fileOutputStream.write(writeStr.getBytes());
          fileOutputStream.close();
      } catch (Exception e) {}
   }
   
   private String getLicFileName(String packageName) {
       // Both stored files sit directly under the app's fixed /data/data/<package>/files/
       // directory.
       return "/data/data/" + packageName + "/files/"+LICENSE_FILE;
    }
   
   private String getLicFolderName(String packageName) {
       return "/data/data/" + packageName + "/files/";
    }
   
   private String getUserIDFileName(String packageName) {
       return "/data/data/" + packageName + "/files/"+USEID_FILE;
    }
   
   private String getUserIDFolderName(String packageName) {
       return "/data/data/" + packageName + "/files/";
    }
   
   
   private License parseLicXML(String licStr) {
       // Converts the string with the platform default charset before parsing.
       ByteArrayInputStream licInputStream = new ByteArrayInputStream(licStr.getBytes());  
       return parseLicXML(licInputStream);
   }
   
   private void updateSDKListnerStatus(int status, String info)
   {
	   // Status updates are dropped when no listener was given to actvateLicense.
	   if(mSDKListener==null)
		   return;
	   
	   mSDKListener.licenseAcvationUpdate(status, info);
   }
   
   private void loadLicense() {
      File file = new File(getLicFileName(mPackageName));
      
      FileInputStream fileInputStream = null;
      try {
         fileInputStream = new FileInputStream(file);
      } catch (Exception e) {}
      
      // A file that cannot be opened falls back to the built-in default; a stored file goes
      // through the same parser.
      if(fileInputStream == null) {
          mLicense = parseLicXML(License.getDefaultLicense());
      } else {
          mLicense = parseLicXML(fileInputStream);
      }
   }
   
   private boolean updateLicense(InputStream xmlStream) {
	      boolean isUpdated = false;
	      if(xmlStream != null) {
	          License newLic = parseLicXML(xmlStream);
	          // A license replaces the current one only if it passes both checks; its document is
	          // taken from mTmpXmlDoc set by the parse just above and then saved to disk.
	          if(checkLicSignature(newLic) && checkLicExpiryDate(newLic)) {
	             isUpdated = true;
	             mLicense = newLic;
	             mXmlDoc = mTmpXmlDoc;
	             saveLicToFile(mPackageName);
	          }
	      }
	      
	      return isUpdated;
	   }

}
