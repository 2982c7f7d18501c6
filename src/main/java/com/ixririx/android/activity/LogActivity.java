/*
 * Lists every stored dive and lets the user open, delete, view online or share one. refreshAdapter
 * reloads the dives from Dives on each resume and builds an adapter whose rows carry their Dive as
 * the view tag; item clicks and context-menu actions read the dive back from that tag.
 * Synchronization starts from pull-to-refresh or from an OK result for
 * REQUEST_BEFORE_SYNCHRONIZATION. Deletion goes through showDialog, with LogDialogs creating and
 * preparing the dialog using this activity's Gson.
 */
package com.ixririx.android.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixririx.android.R;
import com.ixririx.android.dialog.DeleteDialog;
import com.ixririx.android.dialog.LogDialogs;
import com.ixririx.android.storage.Accounts;
import com.ixririx.android.storage.Dive;
import com.ixririx.android.storage.Dives;
import com.ixririx.android.storage.Principal;
import com.ixririx.android.task.SynchronizationTask;
import com.ixririx.android.ui.IxririxActionBar;
import com.ixririx.android.utils.AnalyticsTracker;
import com.ixririx.android.utils.Log;
import com.ixririx.configuration.Configuration;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvonex.android.Check;
import com.zalvonex.android.Urls;
import com.zalvonex.android.ui.Toasts;
import com.zalvonex.ixririx.api.Api;
import com.zalvonex.ixririx.api.entity.ApiAccount;
import com.zalvonex.ixririx.api.enums.DatePreference;
import com.zalvonex.ixririx.api.enums.Measurement;

import java.util.List;

public class LogActivity extends ListActivity {

	public static final int REQUEST_BEFORE_SYNCHRONIZATION = 1;
	
    /**
     * Dialogs of the activity.
     */
    private final LogDialogs dialogs = new LogDialogs();
    
    /**
	 * JSON (de)serializer.
	 */
	private final Gson gson = Api.createGson();
	
	private IxririxActionBar actionBar;
	
	private PullToRefreshListView pullToRefreshView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_log);
        
        actionBar = (IxririxActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle(R.string.action_title_log);
        actionBar.initialize(this);
        
        pullToRefreshView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        pullToRefreshView.setShowIndicator(false);
        pullToRefreshView.setLastUpdatedLabel(getString(R.string.pull_to_refresh_last_updated));
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull starts a new SynchronizationTask; the refresh indicator stays until
				// onSynchronizationComplete calls onRefreshComplete.
				new SynchronizationTask(LogActivity.this, gson).execute();
			}
        });
        // A zero, transparent, cache color hint stops ListView painting a solid color behind rows
        // while scrolling over the layout background.
        getListView().setCacheColorHint(0);
        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(getListView());
    }
    
    @Override
    protected void onStart() {
		super.onStart();
		AnalyticsTracker.trackScreen(getClass().getName());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
    
    @Override
    protected void onResume() {
        super.onResume();
		try {
			// Runs on each resume, so dives created or edited in DiveActivity appear on return.
			refreshAdapter();
		} catch(Exception e) {
			AnalyticsTracker.trackEvent("LogActivity.onResume", e.getMessage(), e.getClass().toString());
		}
    }

    /**
     * Called by synchronization tasks. Just calls onRefreshComplete
     * on the pull-to-refresh view.
     */
	public void onSynchronizationComplete() {
		// Make sync UI go away
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted with runOnUiThread so callers on any thread can use it; on the UI thread
				// it runs at once.
				pullToRefreshView.onRefreshComplete();
			}
		});
	}

    /**
     * Load dives from the database and display them in
     * a list.
     */
    public void refreshAdapter() {
        // The whole reload, including reading dives and the account, runs on the UI thread, so
        // this method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        		final List<Dive> dives = Dives.findAll(LogActivity.this, gson);
        		
                // The date and measurement settings are read once per refresh and captured by the
                // adapter, so rows use the values current at that refresh.
                ApiAccount account = Accounts.load(LogActivity.this);
                final DatePreference datePreference = Accounts.getDatePreference(account);
                final Measurement measurement = Accounts.getMeasurement(account);
                
                // Resource id 0 is never inflated because getView is overridden; the array sets
                // the adapter's count while getView reads the captured list at the same position.
                ArrayAdapter<Dive> adapter = new ArrayAdapter<Dive>(LogActivity.this, 0, dives.toArray(new Dive[0])) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // A new row is inflated on every call; convertView is not reused.
                        View view = getLayoutInflater().inflate(R.layout.item_dive, parent, false);
                        TextView caption = (TextView) view.findViewById(R.id.caption);
                        TextView createDate = (TextView) view.findViewById(R.id.createDate);
                        Dive dive = dives.get(position);
                        caption.setText(dive.getCaption(measurement, datePreference));
                        createDate.setText(dive.formatDay(datePreference));
                        // The dive is kept as the row's tag so the click and context-menu handlers
                        // read it from the view instead of from a position.
                        view.setTag(dive);
                        return view;
                    }
                };
                setListAdapter(adapter);
            }
        });
    }
    
    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        try {
            // Any failure reading the tag or starting the editor is only tracked.
            Dive dive = (Dive) view.getTag();
            open(dive);
        } catch(Exception e) {
            AnalyticsTracker.trackEvent("LogActivity.onListItemClick", e.getMessage(), e.getClass().toString());
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Inflated before the try, so the menu still appears with its default items if reading the
        // account or dive fails.
        getMenuInflater().inflate(R.menu.log_context, menu);
        try {
            ApiAccount account = Accounts.load(this);
            DatePreference datePreference = Accounts.getDatePreference(account);
            Measurement measurement = Accounts.getMeasurement(account);
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Dive dive = (Dive) info.targetView.getTag();
            menu.setHeaderTitle(dive.getCaption(measurement, datePreference));
            
            MenuItem openItem = menu.findItem(R.id.menu_open_online);
            MenuItem shareItem = menu.findItem(R.id.menu_share);
            // Viewing online and sharing need a remote id; dives without one show only the other
            // items.
            openItem.setVisible(dive.remoteId != null);
            shareItem.setVisible(dive.remoteId != null);
        } catch(Exception e) {
            Log.error("Could not initialize the log context menu after creation.", e);
            AnalyticsTracker.trackEvent("LogActivity.onCreateContextMenu", e.getMessage(), e.getClass().toString());
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Dive dive = (Dive) info.targetView.getTag();
            switch(item.getItemId()) {
            case R.id.menu_edit:
                open(dive);
                break;
            case R.id.menu_delete:
				// The local id goes into the dialog's argument bundle, which onPrepareDialog
				// receives each time the dialog is shown.
				showDialog(R.id.dialog_delete, DeleteDialog.createBundle(dive.localId));
            	break;
            case R.id.menu_open_online:
                // Rechecked before Configuration.getDiveUrl builds the address.
                if(dive.remoteId != null) {
                    String url = Configuration.getDiveUrl(dive.remoteId);
                    Urls.openUrl(this, url);
                }
                break;
            case R.id.menu_share:
            	if(dive.remoteId != null) {
                    String url = Configuration.getDiveUrl(dive.remoteId);
                    boolean shared = Urls.shareUrl(this, url, R.string.log_context_share);
                    // Only a share that reports success is tracked.
                    if(shared) {
                    	AnalyticsTracker.trackEvent("Dive.share", null, null);
                    }
            	}
            	break;
            }
        } catch(Exception e) {
            AnalyticsTracker.trackEvent("LogActivity.onContextItemSelected", e.getMessage(), e.getClass().toString());
        }
        // Returns true for every item, unknown ids and failures included, so the selection always
        // counts as handled.
        return true;
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        try {
            // LogDialogs resolves the id; on an exception the error is logged and tracked and null
            // is returned.
            dialog = dialogs.onCreateDialog(this, id);
        } catch(Exception e) {
            Log.error("Could not create a dialog.", e);
            AnalyticsTracker.trackEvent("LogActivity.onCreateDialog", e.getMessage(), e.getClass().toString());
            dialog = null;
        }
        return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        try {
            // Unlike creation, preparation also receives the Gson; failures are logged and tracked
            // instead of thrown.
            dialogs.onPrepareDialog(this, gson, id, dialog, args);
        } catch(Exception e) {
            Log.error("Could not prepare a dialog.", e);
            AnalyticsTracker.trackEvent("LogActivity.onPrepareDialog", e.getMessage(), e.getClass().toString());
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch(requestCode) {
    	case REQUEST_BEFORE_SYNCHRONIZATION:
    		if(resultCode == RESULT_OK) {
    			try {
				// The principal is reloaded after the result; a sync starts only if one is stored,
				// otherwise an error toast is shown.
				Principal principal = Principal.load(this);
				if(principal == null) {
					Toasts.showShort(this, R.string.toast_error);
				} else {
					new SynchronizationTask(this, gson).execute();
				}
    			} catch(Exception e) {
    				AnalyticsTracker.trackEvent("LogActivity.onActivityResult", e.getMessage(), e.getClass().toString());
    			}
    		}
    		break;
    	}
    }
    
    private void open(Dive dive) {
        Check.notNull(dive);
        Intent intent = new Intent();
        intent.setClass(this, DiveActivity.class);
        // DiveActivity reads this "id" extra to open the dive for editing, and treats zero or less
        // as a bug.
        intent.putExtra("id", dive.localId);
        startActivity(intent);
    }
    
}
