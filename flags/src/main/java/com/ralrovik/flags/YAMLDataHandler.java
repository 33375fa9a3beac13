/*
 * Saves custom WorldGuard region flags to a YAML file for each world and loads them back onto
 * regions. Saving goes through every region in a world's region manager. It writes a "regions"
 * list, and each entry holds the region id plus a map from flag name to the flag's string value.
 * Loading reads that list, finds each region by id and sets each custom flag whose name appears.
 * Both directions use FlagManager's custom flag list, so a flag must be registered there before a
 * load or save to be handled.
 */
package com.ralrovik.flags;

import com.sk89q.util.yaml.YAMLFormat;
import com.sk89q.util.yaml.YAMLNode;
import com.sk89q.util.yaml.YAMLProcessor;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bukkit.World;

public class YAMLDataHandler
{

	/**
	 * Used only to reach the server's list of loaded worlds.
	 */
	private CDWorldGuardFlags plugin;

	/**
	 * Supplies the data folder for the YAML files and the region manager of each world.
	 */
	private WorldGuardPlugin wgPlugin;
    
    public YAMLDataHandler(CDWorldGuardFlags plugin, WorldGuardPlugin wgPlugin)
    {
    	this.plugin = plugin;
    	this.wgPlugin = wgPlugin;
    }
	
    /**
     * Loads every world the server currently has loaded, one after another, through
     * loadFlagsIntoWorld.
     */
    public void loadFlagsIntoAllWorlds()
    {
		Iterator<World> itr = plugin.getServer().getWorlds().iterator();
		
		while(itr.hasNext())
		{
			loadFlagsIntoWorld(itr.next());
		}
    }
    
    @SuppressWarnings("unchecked")
	public void loadFlagsIntoWorld(World world)
    {
    	// The path is relative to the WorldGuard data folder, so a world named "world" reads
    	// worlds/world/cuztomFlagz.yml.
    	YAMLProcessor worldConfig = new YAMLProcessor(new File(wgPlugin.getDataFolder(), 
    			"worlds/" + world.getName() + "/cuztomFlagz.yml"), true, YAMLFormat.EXTENDED);	
    	
    	
    	try 
    	{
			worldConfig.load();
		} 
    	catch (IOException ex) 
    	{
			// A file that cannot be read is skipped silently, and the world keeps whatever flags
			// its regions already had.
			return;
		}

 	    RegionManager regionManager = wgPlugin.getRegionManager(world);
 	    
 	    // A world with no region manager has no regions to apply flags to.
 	    if (regionManager == null)
 	    {
 	    	return;
 	    }
 	    
 	    List<YAMLNode> nodeList = worldConfig.getNodeList("regions", null);
 	    
 	    if (nodeList != null && !nodeList.isEmpty())
 	    {
 	        for (int i = 0; i < nodeList.size(); i++)
 	        {
 	        	 YAMLNode node = nodeList.get(i);
 	        	 
 	        	 String regionName = node.getString("region", null);
 	        	 ProtectedRegion region = regionManager.getRegion(regionName);
 	        	 
 	        	 // Skip regions that no longer exist
 	        	 if (region == null)
 	        	 {
 	        		 continue;
 	        	 }
 	        	 
 	        	 // Entries are expected to have the shape written by saveFlagsToWorld: a "region"
 	        	 // id and a "flags" map keyed by flag name.
 	        	 YAMLNode flags = node.getNode("flags");

 	        	 for (int i1 = 0; i1 < FlagManager.getCustomFlags().size(); i1++)
 	             {
 	        		 Flag checkingFlag = FlagManager.getCustomFlags().get(i1);
 	                 
 	                 if (flags.getProperty(checkingFlag.getName()) != null)
 	                 {
 	                	 // The stored value is the string written at save time, and getValue turns
 	                	 // it back into a flag value before it is set on the region.
 	                	 Object flagState = getValue(checkingFlag, flags.getProperty(checkingFlag.getName()));
 	                	 region.setFlag(checkingFlag, flagState);
 	                 }
 	             }
 	        }
 	    }
    }
    
    /**
     * Runs saveFlagsToWorld for each loaded world. Each world writes its own file.
     */
    public void saveFlagsToAllWorlds()
    {
		Iterator<World> itr = plugin.getServer().getWorlds().iterator();
		
		while(itr.hasNext())
		{
			World world = itr.next();
			saveFlagsToWorld(world);
		}
    }
    
    public void saveFlagsToWorld(World world)
    {
    	YAMLProcessor worldConfig = new YAMLProcessor(new File(wgPlugin.getDataFolder(), 
    			"worlds/" + world.getName() + "/cuztomFlagz.yml"), true, YAMLFormat.EXTENDED);
    	
    	RegionManager regionManager = wgPlugin.getRegionManager(world);
    	
    	if (regionManager == null)
    	{
    		return;
    	}
    	
    	// Holds one map per region that has at least one custom flag set. This list becomes the
    	// whole "regions" property.
    	ArrayList<Object> savingRegionlist = new ArrayList<Object>();
 	    ArrayList<ProtectedRegion> regions = new ArrayList<ProtectedRegion>(regionManager.getRegions().values());

 	    for (int i = 0; i < regions.size(); i++)
 	    {
 	    	HashMap<String, Object> regionMapping = new HashMap<String, Object>();
			HashMap<String, Object> flagMapping = new HashMap<String, Object>();
 	        ProtectedRegion region = regions.get(i);
 	       		boolean flag = false;
 	    	 for (int i1 = 0; i1 < FlagManager.getCustomFlags().size(); i1++)
 	 	    {
 	    		Flag checkingFlag = FlagManager.getCustomFlags().get(i1);
 	    		
 	    	       if (region.getFlags().containsKey(checkingFlag))
 	               {
				    	// Values are stored through toString, so a state flag set to ALLOW is
				    	// saved as the string "ALLOW".
				    	Object flagValue = region.getFlags().get(checkingFlag).toString();
     					flagMapping.put(checkingFlag.getName(), flagValue);
             			flag = true;
 	               }   
 	 	    }
 	    	 regionMapping.put("region", region.getId());
			 regionMapping.put("flags", flagMapping);
 	    	 // Regions with no custom flags are left out, which keeps the file limited to regions
 	    	 // that need restoring.
 	    	 if (flag)
 	    	 {
 	    		 savingRegionlist.add(regionMapping);
 	    	 }
 	    } 	    
 	   
 	    worldConfig.setProperty("regions", savingRegionlist);
 	
 		worldConfig.save();
    }  
    
	// Only state flags can be restored from their saved string form
	private Object getValue(Flag flag, Object value) 
	{	
		if (flag instanceof StateFlag)
		{
			// Turns the saved enum name back into a state, for example "DENY" becomes State.DENY.
			// A string that matches no state makes valueOf throw IllegalArgumentException.
			return StateFlag.State.valueOf((String) value);
		}
	    return null;
	}
	
	/**
	 * Returns the registered custom flag with exactly this name, or null if no flag has that name.
	 */
	public Flag getFlagFromName(String flagName)
	{
		if (FlagManager.customFlags.containsKey(flagName))
		{
			return FlagManager.customFlags.get(flagName);
		}
		return null;
	}
}
