package com.selvovio.air;

/**
   ConnectionProfile for calculating upload and download rates and bandwidth measurements
*/
public class ConnectionProfile extends BaseObject
{
   String name;
   long speedUploadBps;
   long speedDownloadBps;
   long avgUploadBps;
   long avgDownloadBps;
   long maxAvgUploadBps;
   long maxAvgDownloadBps;
   double totalUpload;
   double totalDownload;

   /**
    * Each history maps the Time of a measurement to its byte count, stored as a decimal string
    * that recalc parses back with str2long.
    */
   ObjectDictionary uploadHistory = new ObjectDictionary();
   ObjectDictionary downloadHistory = new ObjectDictionary();

   /**
    * Upper bound on entries per history; addDataStat drops the oldest entries beyond it.
    */
   int maxConnectionHistory = 10;
   boolean isDirectlyConnected = false;

	/**
	 * Creates an empty connection profile
	 */
   public ConnectionProfile(String pname)
   {
      name=pname;
   }

  /**
    * Creates a ConnectionProfile from a XML structure
    * @param root XMLElement containing the ConnectionProfile structure
    */
   public ConnectionProfile(XMLElement root)
   {
      fromXML(root);
   }

   /**
    * Sets ConnectionProfile from XML structure
    * @param root XMLElement containing the ConnectionProfile structure
    * @return 'true' if setting from XML was successful
    */
   public boolean fromXML(XMLElement root)
   {
      if (root==null) return false;
      if (!root.getName().equalsIgnoreCase("connectionprofile")) return false;

      name=root.getStringAttribute("name");
      maxConnectionHistory=Utils.str2int(root.getStringAttribute("maxhistory"));
      isDirectlyConnected=root.getStringAttribute("direct").equalsIgnoreCase("yes");

      speedUploadBps=Utils.str2long(root.getStringAttribute("speeduploadbps"));
      speedDownloadBps=Utils.str2long(root.getStringAttribute("speeddownloadbps"));
      avgUploadBps=Utils.str2long(root.getStringAttribute("avguploadbps"));
      avgDownloadBps=Utils.str2long(root.getStringAttribute("avgdownloadbps"));
      maxAvgUploadBps=Utils.str2long(root.getStringAttribute("maxavguploadbps"));
      maxAvgDownloadBps=Utils.str2long(root.getStringAttribute("maxavgdownloadbps"));
      totalUpload=Utils.str2double(root.getStringAttribute("totalupload"));
      totalDownload=Utils.str2double(root.getStringAttribute("totaldownload"));

      return true;
   }

   /**
    * Writes ConnectionProfile to a XML structure
    * @return XML structure describing the ConnectionProfile
    */
   public String toXML()
   {
      // The two branches differ only in the direct attribute, "yes" or "no".
      if (isDirectlyConnected)
      {
         return "<connectionprofile name=\""+Utils.xmlStringEncode(name)+
                "\" speeduploadbps=\""+speedUploadBps+
                "\" speeddownloadbps=\""+speedDownloadBps+
                "\" avguploadbps=\""+avgUploadBps+
                "\" avgdownloadbps=\""+avgDownloadBps+
                "\" maxavguploadbps=\""+maxAvgUploadBps+
                "\" maxavgdownloadbps=\""+maxAvgDownloadBps+
                "\"  totalupload=\""+totalUpload+
                "\" totaldownload=\""+totalDownload+
                "\" maxhistory=\""+maxConnectionHistory+
                "\" direct=\"yes\" />";
      }

      return "<connectionprofile name=\""+Utils.xmlStringEncode(name)+
             "\" speeduploadbps=\""+speedUploadBps+
             "\" speeddownloadbps=\""+speedDownloadBps+
             "\" avguploadbps=\""+avgUploadBps+
             "\" avgdownloadbps=\""+avgDownloadBps+
             "\" maxavguploadbps=\""+maxAvgUploadBps+
             "\" maxavgdownloadbps=\""+maxAvgDownloadBps+
             "\"  totalupload=\""+totalUpload+
             "\" totaldownload=\""+totalDownload+
             "\" maxhistory=\""+maxConnectionHistory+
             "\" direct=\"no\" />";
   }

   /**
    * Resets (or sets) bandwidth speed.
    * @param setBpsUp Upload speed
    * @param setBpsDown Download speed
    * @return 'true' if speed was set successfully
    */
   public boolean setSpeed(long setBpsUp, long setBpsDown)
   {
   	speedUploadBps=setBpsUp;
   	speedDownloadBps=setBpsDown;
   	return true;
   }

   /**
    * Adds value for measured bandwidth. The passed values should be the number
    * of bytes uploaded or downloaded.
    * @param upBytes Number of bytes uploaded
    * @param downBytes Number of bytes downloaded
    * @param timestamp Time when measurement was taken
    * @return 'true' if function was successful
    */
   public boolean addDataStat(long upBytes, long downBytes, Time timestamp)
   {
   	// Zero or negative counts are ignored, but the totals still grow for positive ones. Both
   	// histories use the same timestamp as key.
   	if (upBytes>0)
      {
         totalUpload+=upBytes;
         uploadHistory.put(timestamp, ""+upBytes);
         while (uploadHistory.getCount()>maxConnectionHistory) uploadHistory.remove(0);
      }
   	if (downBytes>0)
      {
         totalDownload+=downBytes;
         downloadHistory.put(timestamp, ""+downBytes);
         while (downloadHistory.getCount()>maxConnectionHistory) downloadHistory.remove(0);
      }

      return true;
   }

   /**
    * Gets current upload bandwidth speed
    * @return Bandwidth speed in bps
    */
   public long getSpeedUpload()
   {
      // Every getter below except getSpeedString and getTotalString calls recalc first, so
      // averages reflect the time elapsed up to the call.
      recalc();
      return speedUploadBps;
   }

   /**
    * Gets current download bandwidth speed
    * @return Bandwidth speed in bps
    */
   public long getSpeedDownload()
   {
      recalc();
      return speedDownloadBps;
   }

   /**
    * Gets average upload bandwidth
    * @return Bandwidth in bps
    */
   public long getAvgUpload() {recalc();return avgUploadBps;}

   /**
    * Gets average download bandwidth
    * @return Bandwidth in bps
    */
   public long getAvgDownload() {recalc();return avgDownloadBps;}

   /**
    * Gets current maximum of average upload bandwidth
    * @return Bandwidth in bps
    */
   public long getMaxAvgUpload() {recalc();return maxAvgUploadBps;}

   /**
    * Gets current maximum of average download bandwidth
    * @return Bandwidth in bps
    */
   public long getMaxAvgDownload() {recalc();return maxAvgDownloadBps;}

   /**
    * Gets total number of bytes uploaded
    * @return Total number of bytes uploaded
    */
   public double getTotalUpload() {recalc();return totalUpload;}

   /**
    * Gets total number of bytes downloaded
    * @return Total number of bytes downloaded
    */
   public double getTotalDownload() {recalc();return totalDownload;}

   /**
    * Gets a textual speed for up- and download
    * @return String describing up- and download speed
    */
   String getSpeedString() {return Utils.bytifyRates(speedUploadBps, speedDownloadBps);}

   /**
    * Gets a textual rate for up- and download
    * @return String describing up- and download rate
    */
   String getRateString() {recalc();return Utils.bytifyRates(avgUploadBps, avgDownloadBps);}

   /**
    * Gets the current maximum rate for up- and download.
    * @return String describing up- and download rate
    */
   String getMaxRateString() {recalc();return Utils.bytifyRates(maxAvgUploadBps, maxAvgDownloadBps);}

   /**
    * Gets a textual description of the total number of bytes uploaded and
    * downloaded.
    * @return String describing up- and download totals
    */
   String getTotalString() {return Utils.bytifySizes(totalUpload, totalDownload);}

   /**
    * Get latest activity on this connection. This information is produced by
    * statistics.
    * @return Last activity on connection.
    */
   public Time getLastActivity()
   {
      Time time1=(Time)uploadHistory.getLastKey();
      Time time2=(Time)downloadHistory.getLastKey();

      // Returns the later of the last upload and last download key, or null when both histories
      // are empty.
      if (time1==null && time2==null)
      {
         return null;
      }
      else if (time1==null)
      {
         return time2;
      }
      else if (time2==null)
      {
         return time1;
      }
      else if (time1.difference(time2)>0)
      {
         return time1;
      }

      return time2;
   }


   /**
    * Function to calculate rates and speeds from source values. Should be called
    * automatically.
    * @return 'true' if successful
    */
   public boolean recalc()
   {
   	Time now = new Time();
      double sum;
      double temp;

   	// Calculate a moving average for the number of bytes uploaded/downloaded
      if (uploadHistory.getCount()>0)
      {
         // Moving average: sum of all byte counts in the history divided by now.difference(oldest
         // key)/1000000.0. For example, entries of 1000, 2000 and 3000 with a divisor of 2.0 give
         // 3000.
         temp=(now.difference((Time)uploadHistory.getKey(0)))/1000000.0;
   	   sum=0;
         // A divisor of zero or less skips the update, avoiding division by zero; the previous
         // average is kept.
         if (temp>0.0)
         {
            for (int i=0; i<uploadHistory.getCount(); i++)
            {
            	sum+=Utils.str2long((String)uploadHistory.get(i));
            }

            // The cast truncates toward zero. The maximum below only ever grows.
            avgUploadBps=(long)(sum/temp);
   	      if (avgUploadBps>maxAvgUploadBps) maxAvgUploadBps=avgUploadBps;
         }
      }

      if (downloadHistory.getCount()>0)
      {
         // Same calculation as for upload, over the download history.
         temp=(now.difference((Time)downloadHistory.getKey(0)))/1000000.0;
   	   sum=0;
         if (temp>0.0)
         {
            for (int i=0; i<downloadHistory.getCount(); i++)
            {
            	sum+=Utils.str2long((String)downloadHistory.get(i));
            }

            avgDownloadBps=(long)(sum/temp);
   	      if (avgDownloadBps>maxAvgDownloadBps) maxAvgDownloadBps=avgDownloadBps;
         }
      }

   	return true;
	}
}
