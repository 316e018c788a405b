/*
 * Tracks address lists for two kinds of data center, transcode and storage, each split by service
 * (hls or download). getBestDataCenterByName takes lists from mapDataCenter, caches each one found
 * in the matching field, and falls back to built-in defaults. The hls lists are also persisted and
 * reloaded through DataManager queries. pkBestDataCenter starts one PickDataCenter per service
 * over the same map.
 */
package fm.qingting.qtradio.model;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataCenter {
    /**
     * Keyed by center names such as transcodeCenterList and storageCenterList, as looked up by
     * getBestDataCenterByName.
     */
    public Map<String, DataCenterInfo> mapDataCenter;
    public List<String> lstTranscodeHls;
    public List<String> lstTranscodeDownLoad;
    public List<String> lstStorageHls;
    public List<String> lstStorageDownLoad;
    private boolean needToSave = false;
    public void saveToDB()
    {
        // Clears stored rows first, so a save replaces rather than merges; only the two hls lists
        // are written, each only when non-null.
        deleteDB();
        if(lstTranscodeHls!=null)
        {
            Map<String,Object> param=new HashMap<String,Object>();
            param.put("datacentername","transcode");
            param.put("service", "hls");
            param.put("datacenters",lstTranscodeHls);
            DataManager.getInstance().getData("insertdb_data_center", null, param);
        }
        if(lstStorageHls!=null)
        {
            Map<String,Object> param=new HashMap<String,Object>();
            param.put("datacentername","storage");
            param.put("service", "hls");
            param.put("datacenters",lstStorageHls);
            DataManager.getInstance().getData("insertdb_data_center",null,param);
        }
    }
    private void deleteDB()
    {
        Map<String,Object> param=new HashMap<String,Object>();
        DataManager.getInstance().getData("deletedb_data_center", null, param);
    }
    public void restoreFromDB()
    {
        Map<String,Object> param=new HashMap<String,Object>();
        param.put("datacenter", "transcode");
        param.put("service", "hls");
        // The same param map serves both queries, and the second pass overwrites its keys. Each
        // result is read at once, and a failed query leaves the field as it was.
        IResultToken t1=DataManager.getInstance().getData("getdb_data_center", null, param);
        Result r1= t1.getResult();
        if(r1.getSuccess())
        {
            lstTranscodeHls=(List<String>)r1.getData();
        }
        param.put("datacenter","storage");
        param.put("service", "hls");
        IResultToken t2=DataManager.getInstance().getData("getdb_data_center",null,param);
        Result r2=t2.getResult();
        if(r2.getSuccess())
        {
            lstStorageHls=(List<String>)r2.getData();
        }
    }
    public List<String>  getBestDataCenterByName(String datacentername,String serviceName)
    {
        List<String> lstResult=null;
        // Null arguments return null before any lookup or fallback.
        if(datacentername==null || serviceName==null)
            return lstResult;
        try
        {
            if(mapDataCenter!=null)
            {
                if(mapDataCenter.containsKey(datacentername) )
                {
                    DataCenterInfo dcInfo=mapDataCenter.get(datacentername);
                    if(dcInfo!=null)
                    {
                        // A found list is also cached in the field for that center and service, so
                        // a later call whose lookup fails falls back to it instead of the
                        // defaults.
                        lstResult=dcInfo.getBestDataCenterByName(serviceName);
                    }
                    if(lstResult!=null && datacentername.equalsIgnoreCase("transcodeCenterList") )
                    {
                        if(serviceName.equalsIgnoreCase("hls"))
                            lstTranscodeHls=lstResult;
                        else if (serviceName.equalsIgnoreCase("download"))
                            lstTranscodeDownLoad=lstResult;
                    }
                    else if(lstResult!=null && datacentername.equalsIgnoreCase("storageCenterList") )
                    {
                        if(serviceName.equalsIgnoreCase("hls"))
                            lstStorageHls=lstResult;
                        else if(serviceName.equalsIgnoreCase("download"))
                            lstStorageDownLoad=lstResult;
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        // Lookup errors are swallowed so this fallback still runs; for a center name matching
        // neither branch, the result stays null or empty.
        if(lstResult==null || lstResult.size()==0 )
        {
            if(datacentername.equalsIgnoreCase("transcodeCenterList"))
            {
                // Each fallback list gets two default entries only when it is empty, so cached or
                // restored entries take precedence. The hls list is filled first, and for any
                // non-hls service the download list as well. A service name other than hls or
                // download still returns the null or empty result.
                if (lstTranscodeHls==null)
                    lstTranscodeHls=new ArrayList<String>();
                if(lstTranscodeHls.size()==0)
                {
                    lstTranscodeHls.add("203.0.113.1");
                    lstTranscodeHls.add("203.0.113.2");
                }
                if(serviceName.equalsIgnoreCase("hls"))
                    lstResult=lstTranscodeHls;
                else{
                    if (lstTranscodeDownLoad==null)
                        lstTranscodeDownLoad=new ArrayList<String>();
                    if(lstTranscodeDownLoad.size()==0)
                    {
                        lstTranscodeDownLoad.add("203.0.113.3");
                        lstTranscodeDownLoad.add("203.0.113.4");
                    }
                    if(serviceName.equalsIgnoreCase("download"))
                        lstResult=lstTranscodeDownLoad;
                }
            }
            else if(datacentername.equalsIgnoreCase("storageCenterList"))
            {
                // Example: for (storageCenterList, download) with no map entry, both storage lists
                // are filled with defaults and lstStorageDownLoad is returned.
                if (lstStorageHls==null)
                    lstStorageHls=new ArrayList<String>();
                if(lstStorageHls.size()==0)
                {
                    lstStorageHls.add("203.0.113.1");
                    lstStorageHls.add("203.0.113.2");
                }
                if(serviceName.equalsIgnoreCase("hls"))
                    lstResult=lstStorageHls;
                else {
                    if(lstStorageDownLoad==null)
                        lstStorageDownLoad=new ArrayList<String>();
                    if(lstStorageDownLoad.size()==0)
                    {
                        lstStorageDownLoad.add("203.0.113.4");
                        lstStorageDownLoad.add("203.0.113.3");
                    }
                    if(serviceName.equalsIgnoreCase("download"))
                        lstResult=lstStorageDownLoad;
                }
            }
        }
        return lstResult;
    }
    public void pkBestDataCenter()
    {
        // Does nothing without mapDataCenter; otherwise it starts two pickers, one for hls and one
        // for download, sharing the same map.
        if(mapDataCenter!=null)
        {
            PickDataCenter temp=new PickDataCenter();
            temp.setDataCenterInfo(mapDataCenter);
            temp.setServiceKey("hls");
            temp.start();

            PickDataCenter temp1=new PickDataCenter();
            temp1.setDataCenterInfo(mapDataCenter);
            temp1.setServiceKey("download");
            temp1.start();
        }
    }
}
