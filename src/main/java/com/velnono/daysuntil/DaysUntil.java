/*
 * Shows the selected countdown events and refreshes them once a second from a Handler on the main
 * thread. onResume reloads the shared DataManager, rebuilds the CountDownViewUpdater, makes a tap
 * on the title or the countdown view open a popup of actions, and starts the timer; onPause stops
 * it. The popup and the options menu let the user choose the displayed events in a multi-choice
 * dialog, add an event, or open the management and settings screens. Changes made from dialogs are
 * posted to the same handler, so they run on the thread recorded in onCreate.
 */
package com.velnono.daysuntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdManager;
import com.flurry.android.FlurryAgent;

public class DaysUntil extends Activity implements View.OnClickListener{
    
	//first method to be called when application is entered
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Kept so that the assertions in the selection dialog's posted tasks can check they run on
        // this thread.
        threadId = Thread.currentThread().getId();
    }
    
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

	}
	  @Override
	  protected void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	  }
    
    DataManager dm;
    CountDownViewUpdater countDownViewUpdater;
    String userDisplayText = "";
 
    boolean wasNull = true;
    
    AlertDialog dialog = null;
    
    //timer stuff
    private Handler handler;
    
    long threadId;
    
    //reference to the timer go . . . go task
    private Runnable runnable = new Runnable() {
        // Each run posts itself again one second ahead, so the chain continues until
        // removeCallbacks drops the pending post, as onPause and handleViewSelection do.
        public void run() {
            update();  
            handler.postDelayed(runnable, 1000);
        }
    };
    
	@Override
	protected void onResume() {
		super.onResume();
		
		setContentView( R.layout.main );
		
		AdManager.setTestDevices( new String[] {"emulator"} );
		
		dm = DataManager.getInstance(this);
		// getInstance loads only on first use, so reload makes the file be read again on every
		// resume.
		dm.reload(this);
		
		countDownViewUpdater = new CountDownViewUpdater( this );
		
		
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPopUpClick();
			}
		};
		View text = findViewById( R.id.userText );
		text.setOnClickListener( l );		
		countDownViewUpdater.changeViewType( findViewById( R.id.countdown_display ), l );
		if (dm.isNewVersion()) {
			// Saving rewrites the file in the current format and clears the new-version flag.
			Toast.makeText(this, "Improved the UI!", Toast.LENGTH_LONG).show();
			DataManager.getInstance(this).save(this);
		}
		
		
		//setup the timer
        handler = new Handler();
        // A new Handler is made on each resume; the first tick comes after 10 ms and then one
        // follows every second.
        handler.postDelayed(runnable, 10);
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		handler.removeCallbacks(runnable);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu, menu );
		
		MenuItem countdownEditor = menu.getItem(0 );
		// onOptionsItemSelected returns false, so picking the items that carry intents starts
		// those activities.
		countdownEditor.setIntent(new Intent( this, CountDownManagerActivity.class) );
		
		MenuItem singleViewEditor = menu.getItem(1);
		singleViewEditor.setIntent(new Intent( this, BarPropertiesActivity.class ) );
		
		MenuItem addEvent = menu.getItem(2);
		addEvent.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Posting runs the work after the menu callback returns; returning false leaves
				// the item unconsumed.
				handler.post( new Runnable() {
					@Override
					public void run(){
						addEvent();
					}
				} );
				return false;
			} } );
		
		MenuItem selectDisplayed = menu.getItem( 3 );
		selectDisplayed.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				handler.post( new Runnable() {
					@Override
					public void run(){
						handleViewSelection();
					}
				} );
				return false;
			} } );
		return true;
	}
	
	
	private void onPopUpClick(){
		String []options = {"Select Events Displayed", "Add An Event", "Manage Events", "Edit Single View Settings" };
		final Activity until = this;
		new AlertDialog.Builder( this )
		.setTitle( "What would like to do?" )
		.setItems( options, 
	            new DialogInterface.OnClickListener() {
	        
	            public void onClick(DialogInterface  dialog,
	                         int  which)                  {
	            	switch( which )
	            	{
	            	case 0:
	            		handleViewSelection();
	            		break;
	            	case 1:
	            		addEvent();
	            		break;
	            	case 2:
	            		{
	            			Intent intent = new Intent( until, CountDownManagerActivity.class );
	            			startActivity(intent);
	            			break;
	            		}
	            	case 3:
	            		{
		            		Intent intent = new Intent( until, BarPropertiesActivity.class );
		            		startActivity(intent);
		            		break;
	            		}
	            	}
	            }
		}).show();
	}
	
	/**
	 * Adds and saves a default event, then opens its editor with propIdx set to the new last
	 * index, e.g. 3 when there were three events before.
	 */
	private void addEvent() {
		dm.addNewCountDown();
		dm.save( this );
		Intent intent = new Intent( this, EventSettingsActivity.class );
		intent.putExtra("propIdx", dm.getNumProps() - 1 );
		startActivity(intent);
	}

	/**
	 * Check marks come from the selection, since title positions equal property indexes, and the
	 * timer is paused. The dialog cannot be cancelled, so ok is the only way out, and that is
	 * where the timer restarts.
	 */
	private void handleViewSelection() {
		String[] items = dm.createEventTitleArray();
		boolean[] selectedItems = new boolean[items.length];  
		for( Integer i: dm.getSelected() )
		{
			selectedItems[i] = true;
		}
		
		//stop the periodic updates while the selection dialog is open
    	handler.removeCallbacks(runnable);
    	
    	final DaysUntil until = this;
    	dialog = new AlertDialog.Builder(this)
    	.setTitle("Select Event")
    	.setCancelable(false)
    	.setMultiChoiceItems(items, selectedItems, 
	            new DialogInterface.OnMultiChoiceClickListener() {
	        		public void onClick(DialogInterface dialog, 
	        						final int which, boolean isChecked) {
	        			if (isChecked) {
	        				handler.post( new Runnable() {
	        					@Override
	        					public void run()
	        					{
	        						assert( threadId == Thread.currentThread().getId() );
	        						
	        						// A size of 1 before adding means the display is going from
	        						// one event to two.
	        						if( dm.getSelected().size() == 1 )
	        							Toast.makeText(until, "Switching to multiple item display", Toast.LENGTH_SHORT  ).show( );
	        						dm.addSelectedEvent( which );
			            			countDownViewUpdater.notifyDataChanges(findViewById(R.id.countdown_display));
	        					}
	        							
	        				});
		            		
	        			}
	        			else {
	        				handler.post( new Runnable() {
	        					@Override
	        					public void run() {
	        						assert( threadId == Thread.currentThread().getId() );
	        						
	        						dm.removeSelectedEvent(which);
	        						countDownViewUpdater.notifyDataChanges(findViewById(R.id.countdown_display));
	        						
	        						// A size of 1 after removing means the display went from two
	        						// events to one.
	        						if( dm.getSelected().size() == 1 )
	        							Toast.makeText(until, "Switching to single item display", Toast.LENGTH_SHORT  ).show( );
	        					}
	        				});
		            			
	        			}
	        		}
	        	}
	        ).setPositiveButton("ok", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
					handler.post( new Runnable() {
						@Override
						public void run() {
							dm.save(getBaseContext());

		        			// Unchecking every item would leave update with no index to read, so
		        			// index 0 is selected again.
		        			if( dm.getSelected().size() == 0 ){
		        				dm.addSelectedEvent( 0 ) ;	
		        				countDownViewUpdater.notifyDataChanges(findViewById(R.id.countdown_display));
		        				Toast.makeText(until, "Auto selecting an event", Toast.LENGTH_SHORT ).show();
		        			}
		        			changeDisplayViewIfNeeded(  );
		        			handler.postDelayed(runnable, 10);
						}
					});
		        }
		    })
	        .show();
	}

	private void changeDisplayViewIfNeeded() //clean up the view if needed
	{
		View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				onPopUpClick();	
			}
		};
		countDownViewUpdater.changeViewType( findViewById( R.id.countdown_display ), l );
	}
	
	@Override
	public void onClick( View v )
	{
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false lets menu items fall through to their intents or click listeners.
		return false;
	}

	private void update()
	{		
		TextView userTextV = findViewById( R.id.userText );
		if( dm.isMultiEventDisplay())
		{
			userTextV.setText( "Days Until" );
		}
		else
		{
			// A single-event display is titled with the first, lowest selected event.
			Properties prop = dm.getProperty(dm.getSelected().get( 0 ));
			userTextV.setText( prop.getUserText() );
		}
		
		View countDownView = findViewById( R.id.countdown_display );
		countDownViewUpdater.update(countDownView);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismissing a dialog that is still on screen stops Android from reporting a leaked window
		// when the activity is destroyed.
		if( dialog != null && dialog.isShowing() )
			dialog.dismiss();
	}
}
