/*
 * Keeps the countdown events and the list of displayed event indexes in one shared instance, and
 * reads and writes them as JSON in the app's private file. getInstance builds the instance once
 * and loads the file. reload replaces the events from the file and falls back to one default event
 * when the file is missing or unreadable. The nested DataIO reads three stored layouts, chosen by
 * the file's version number, and writes only the newest one. Selection entries are property
 * indexes, so removeProperty renumbers them whenever an event is removed.
 */
package com.velnono.daysuntil;

import android.app.AlertDialog;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager
{
    /**
     * Events in display order; list positions are the indexes held by selected and written to
     * selectedTargets.
     */
    ArrayList<Properties> properties = new ArrayList<Properties>();
    /**
     * Indexes of the events shown, seeded with 0. addSelectedEvent keeps this list ascending and
     * without duplicates, so its first entry is the lowest selected index.
     */
    LinkedList<Integer> selected = new LinkedList<Integer>( );
    
    private static DataManager instance = null;
    /**
     * Set when no file existed or the file's version is below DataIO.version; only a save that
     * completes without an exception clears it.
     */
    boolean newVersion = false;

    
    protected DataManager(Context context)
    {
    	selected.add( 0 );
    	reload( context );
    }
    
    public void reload( Context context )
    {
        boolean fileError = false;//assume no errors
        try
        {
        	// Cleared first so that a second reload, as DaysUntil.onResume does after getInstance,
        	// does not append to the events already loaded.
        	properties.clear();
        	FileInputStream fin = context.openFileInput( "DaysUntil.json" );
            DataIO.loadData(fin,this);
            fin.close();
        }
        catch (FileNotFoundException e)
        {
            //File Not Found means a fresh install
            setupFreshInstall();
            setIsNewVersion( true );
        }
        catch (IOException e)
        {
            fileError = true;
        }
        catch (JSONException e)
        {
        	//unknown reason file is broken
        	fileError = true;
		}
        
        // A failed read or bad JSON may have left some events loaded, so the list is reset to one
        // default event; the file itself is not rewritten here.
        if( fileError == true )
        {
            new AlertDialog.Builder( context )
            .setTitle( "Oops - An Error" )
            .setMessage( "Some sort of IO error while loading property file. Switching to default" )
            .setPositiveButton("ok", null)
            .show();
            
            //try setting up a fresh install
            setupFreshInstall( );
        }
        
        //the file may have held no events
        if( properties.isEmpty() )
        	addNewCountDown();
    }
    
    public void setIsNewVersion( boolean v )
    {
    	newVersion = v;

    }
    public boolean isNewVersion()
    {
    	return newVersion;
    }

	private void setupFreshInstall() {
		properties.clear();
		properties.add( new Properties() );
	}
    
    /**
     * Creates the single instance lazily. The context is used only on the first call, which loads
     * the file; later calls return the same object as it stands.
     */
    public static DataManager getInstance( Context context )
    {
    	if( instance == null )
    	{
    		assert( context != null );
    		instance = new DataManager(context);
    	}
    	return instance;
    }

    /**
     * Adds idx only if it is absent, then re-sorts: [0, 3] plus 2 becomes [0, 2, 3], and adding 3
     * again changes nothing.
     */
    public void addSelectedEvent( int idx )
    {
    	if( selected.contains( idx ) == false )
    	{
    		selected.add( idx );
    		Collections.sort( selected );
    	}
    }
    public void removeSelectedEvent( int idx )
    {
    	// Boxing selects remove(Object), so the value idx is removed rather than the element at
    	// position idx: with [0, 3], removing 3 leaves [0]. The list can end up empty.
    	selected.remove( new Integer( idx ) );
    	selected.removeAll( Collections.singleton(null));
    	
    }
    
    /**
     * Returns the internal list itself, so callers see later changes.
     */
    public List<Integer> getSelected( )
    {
    	return selected;
    }
    
    /**
     * Returns the lowest selected index; LinkedList.get(0) throws IndexOutOfBoundsException when
     * nothing is selected.
     */
    public int getCurrentIdx( )
    {
    	return selected.get( 0 );
    }
    
    int getNumProps( )
    {
    	return properties.size( );
    }
    
    public Properties getProperty( int idx )
    {
    	return properties.get( idx );
    }

    /**
     * Overwrites the private file. Any IO or JSON error is caught and ignored, and newVersion is
     * then left unchanged.
     */
    public void save( Context context )
    {
		try (FileOutputStream fout = context.openFileOutput( "DaysUntil.json", Context.MODE_PRIVATE )) {
	    	DataIO.saveData(fout,this);
	        newVersion = false;
		} catch (IOException e) {
		} catch (JSONException e) {
		}
    }
	public void addNewCountDown() {
		
		properties.add( new Properties() );
		
	}
	/**
	 * Renumbers the selection to match the removal: with selected [1, 4], removing idx 2 gives [1,
	 * 3], and removing idx 1 gives [3]. If the last event goes, a default event replaces it so
	 * that index 0 stays valid.
	 */
	public void removeProperty(int idx) {
		
		if( selected.contains( idx ) )
		{
			selected.remove( new Integer( idx) );//to resolve to the correct remove
		}
		//shift selections after the removed event down by one
		for( int i = 0; i < selected.size(); ++i )
		{
			if( selected.get(i) > idx )
				selected.set( i, selected.get(i) - 1 );
		}
		if( selected.isEmpty() )
		{
			//oops, we deleted out last event
			//put this in a state that can be happily saved
			selected.add( 0 );
		}
		
		properties.remove( idx );

		if( properties.isEmpty() )
			addNewCountDown();
	}
	
	/**
	 * Titles are placed by property index, so a position in this array is the event index the
	 * selection dialog reports.
	 */
	public String[] createEventTitleArray()
	{
		String[] titles = new String[getNumProps()];
		for( int i = 0; i < getNumProps(); ++i )
		{
			titles[i] = getProperty( i ).getUserText();
		}
		return titles;
	}
	/**
	 * Read by DaysUntil.update; not written to the file.
	 */
	private boolean multiEventDisplay = false;
	public void setMultiEventDisplay(boolean b ) {
		multiEventDisplay = b;
	}
	public boolean isMultiEventDisplay( )
	{
		return multiEventDisplay;
	}
	
	static class DataIO
	{
		/**
		 * Written into every saved file; a loaded file with a lower number counts as an older
		 * layout.
		 */
		final static int version = 10;
		
		/**
		 * Joins the lines with their line breaks dropped; closing the reader also closes fin.
		 */
		static String readFile( FileInputStream fin ) throws IOException
		{
			BufferedReader reader = new BufferedReader( new InputStreamReader( fin ) );
			String file = "";
			while(true)
			{
				try
				{
					String line = reader.readLine();
					if( line == null )
						break;
					file += line;
				}
				catch (IOException e)
				{
					e.printStackTrace();
					throw e;
				}
			}
			reader.close();
			return file;
		}
		
		/**
		 * Layouts at version 5 or below hold a single event under "current" and go to LoadV4;
		 * every higher version goes to load. A file at version 7, for example, is parsed by load
		 * and, being below 10, marks the manager as a new version.
		 */
		static void loadData( FileInputStream fin, DataManager dm ) throws JSONException, IOException
		{
			String buf = readFile(fin);
			JSONObject obj = new JSONObject( buf );
			int versionNum = obj.getInt( "version" );
			if( versionNum <= 5 )
			{
				LoadV4( obj, dm );
			}
			else
				load( obj, dm );
			
			//force to say we had a new version
			if( version > versionNum ) {
				dm.setIsNewVersion(true);
			}
		}
		/**
		 * Root holds version, targetTimes (one object per event with its date, time, text,
		 * duration and a nested displayFormat of four flags) and selectedTargets. Closing the
		 * writer flushes the text and closes fout.
		 */
		static void saveData( FileOutputStream fout, DataManager dm ) throws JSONException, IOException
		{
			OutputStreamWriter osw = new OutputStreamWriter( fout );
			int idx = 0;
			
			JSONArray  targetTimes = new JSONArray();
			for( ; idx < dm.getNumProps(); ++idx )
			{
				Properties prop = dm.getProperty( idx );
				
				JSONObject  targetDate = new JSONObject();
				targetDate.put( "minutes", prop.getMinute() );
				targetDate.put( "hours", prop.getHour() );
				targetDate.put( "day", prop.getDay() );
	            targetDate.put( "month", prop.getMonth() );
	            targetDate.put( "year", prop.getYear() );
	            targetDate.put( "text", prop.getUserText() );
	            targetDate.put( "eventDuration", prop.getEventDuration() );
	            
	            JSONObject displayFormat = new JSONObject( );
	            displayFormat.put( "days",  prop.isDisplayDays() );
	            displayFormat.put( "hours", prop.isDisplayHours() );
	            displayFormat.put( "minutes", prop.isDisplayMinutes() );
	            displayFormat.put( "seconds", prop.isDisplaySeconds() );
	            	            
	            targetDate.put( "displayFormat", displayFormat );
	            
	            targetTimes.put( targetDate );
			}
			
			JSONObject root = new JSONObject();
            root.put( "version", version );
            root.put( "targetTimes", targetTimes );
            
            JSONArray selectedArray = new JSONArray();
            for( Integer sel : dm.selected )
            {
            	selectedArray.put( sel );
            }
            root.put( "selectedTargets", selectedArray );
            
            osw.write( root.toString() );
            osw.close();
            
        }
		
		
		/**
		 * Reads versions 6 and up. Each targetTimes entry needs every date, time, text and
		 * duration field, or getInt/getString throws; a displayFormat on each event is optional. A
		 * displayFormat at root level, when present, is applied afterwards and overrides the
		 * format of every event.
		 */
		private static void load( JSONObject obj, DataManager dm ) throws JSONException
		{
			dm.setupFreshInstall();
		
			JSONArray  targetTimes = obj.getJSONArray( "targetTimes" );
			dm.properties.clear( );
			for( int idx = 0; idx < targetTimes.length(); ++idx )
			{
				Properties prop = new Properties( );
				dm.properties.add( prop );
				
				JSONObject  targetDate = targetTimes.getJSONObject( idx );
		        prop.setDate( targetDate.getInt( "day" ),
		        			targetDate.getInt( "month" ),
		        			targetDate.getInt( "year" ) );
		        
		        prop.setTime( targetDate.getInt( "hours" ),
		       			targetDate.getInt( "minutes" ) );
		                  
		        prop.setUserText( targetDate.getString( "text" ) );
		        prop.setEventDuration( targetDate.getInt( "eventDuration" ) );
		        
		        if( targetDate.has( "displayFormat" ) ) {
		        	JSONObject displayFormat = targetDate.getJSONObject( "displayFormat" );
		        	boolean displayDays = displayFormat.getBoolean( "days" );
		            boolean displayHours = displayFormat.getBoolean( "hours" );
		            boolean displayMinutes = displayFormat.getBoolean( "minutes" );
		            boolean displaySeconds = displayFormat.getBoolean( "seconds" );
		            prop.setDisplayFormat(displayDays, displayHours, displayMinutes, displaySeconds);
		        }
			}
			
			if( obj.has( "displayFormat" ) ) {
				JSONObject displayFormat = obj.getJSONObject( "displayFormat" );
		        boolean displayDays =  displayFormat.getBoolean( "days" );
		        boolean displayHours =  displayFormat.getBoolean( "hours" );
		        boolean displayMinutes =  displayFormat.getBoolean( "minutes" );
		        boolean displaySeconds =  displayFormat.getBoolean( "seconds" );
		        for( int i = 0; i < dm.properties.size();++i ) {
		        	Properties prop = dm.properties.get(i);
		        	prop.setDisplayFormat( displayDays, displayHours, displayMinutes, displaySeconds );
		        }
			}
			// Version 7 and later store a list, and an empty list falls back to [0]; version 6
			// stores one index under selectedTarget.
			dm.selected.clear( );
			if( obj.getInt( "version" ) >= 7 ) {
				JSONArray selArr = obj.getJSONArray( "selectedTargets" );
				for( int idx = 0; idx < selArr.length(); ++idx ) {
					dm.selected.add( selArr.getInt( idx ) );
				}
				if( dm.selected.isEmpty() ) {
					dm.selected.add( 0 );
				}
			}
			else
				dm.selected.add( obj.getInt( "selectedTarget" ) );
		}//load
		
		/**
		 * Fills the default event from setupFreshInstall. Date and text are required, while hours,
		 * minutes and eventDuration are optional. The time is set only when hours or minutes is
		 * nonzero, so a stored 00:00 keeps the default time of a new Properties.
		 */
		private static void LoadV4( JSONObject obj, DataManager dm ) throws JSONException
		{
			dm.setupFreshInstall( );
			
			Properties props = dm.getProperty( 0 );
			
			JSONObject  current = obj.getJSONObject( "current" );
			int day = current.getInt( "day" );
            int month = current.getInt( "month" );
            int year = current.getInt( "year" );
            props.setDate( day, month, year );
            
            String message = current.getString( "text" );
            props.setUserText( message );
            
            int minutes = 0, hours = 0;
            if( current.has( "minutes" ) )
            	minutes = current.getInt( "minutes" );
            if( current.has( "hours" ) )
            	hours = current.getInt( "hours" );
            
            if( minutes != 0 || hours != 0 )
            	props.setTime( hours, minutes );
            
            if( current.has( "eventDuration" ) )
            {
            	int eventDuration = current.getInt( "eventDuration" );
            	props.setEventDuration( eventDuration );
            }
            
            if( obj.has( "displayFormat" ) ) {
		        JSONObject displayFormat = obj.getJSONObject( "displayFormat" );
		        boolean displayDays = displayFormat.getBoolean( "days" );
		        boolean displayHours = displayFormat.getBoolean( "hours" );
		        boolean displayMinutes = displayFormat.getBoolean( "minutes" );
		        boolean displaySeconds = displayFormat.getBoolean( "seconds" );
		        props.setDisplayFormat( displayDays, displayHours, displayMinutes, displaySeconds );
            }
            
            //all events are now stored as separete events
            dm.selected.clear( );
            dm.selected.add( 0 ); //select the only event
            
		}// LoadV4
	}//DataIO
	
}
