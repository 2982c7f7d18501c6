/*
 * Edits one dive through a four-tab form, creating a new dive or changing a stored one whose local
 * id arrives in the launching intent under "id". The four tab views are inflated once and handed
 * to DiveForm, then swapped in and out of a single container, so the same field views live across
 * tab switches. The submit button reads the form into a Dive, sets it dirty and stores it through
 * Dives, choosing create or update by whether localId is null. Dialog creation is delegated to
 * DiveDialogs, and a returned location result is pushed into the form.
 */
package com.ixririx.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.ixririx.android.DiveForm;
import com.ixririx.android.R;
import com.ixririx.android.dialog.DiveDialogs;
import com.ixririx.android.storage.Dive;
import com.ixririx.android.storage.Dives;
import com.ixririx.android.ui.IxririxActionBar;
import com.ixririx.android.utils.AnalyticsTracker;
import com.ixririx.android.utils.Log;
import com.google.gson.Gson;
import com.zalvonex.android.Check;
import com.zalvonex.android.ui.Toasts;
import com.zalvonex.ixririx.api.Api;

public class DiveActivity extends Activity {

    /**
     * Static, so one Gson built by Api.createGson is shared by every instance of this activity and
     * passed to Dives when storing.
     */
    private static final Gson gson = Api.createGson();

    /**
     * The dive being edited. Null means a new dive is being created.
     */
    private Integer localId;

    private IxririxActionBar actionBar;

    private Button submitButton;

    private DiveForm form;

    /**
     * changeTab walks this array to mark exactly the matching button selected; an id passed to
     * changeTab that is missing here leaves every button unselected.
     */
    private int[] tabButtonIds = new int[]{R.id.basicsButton, R.id.circumstancesButton, R.id.equipmentButton, R.id.commentsButton};

    private final DiveDialogs dialogs = new DiveDialogs();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.prepareTracker(getApplicationContext());
        // Runs before setContentView because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dive);
        
        actionBar = (IxririxActionBar) findViewById(R.id.actionBar);
        actionBar.initialize(this);
        
        ViewGroup tabContent = (ViewGroup) findViewById(R.id.tabContent);
        
        // Inflated with attachToRoot false so each tab stays detached until changeTab adds it; the
        // views live for the whole activity, which lets DiveForm keep using their fields whichever
        // tab is showing.
        View basicsTab = getLayoutInflater().inflate(R.layout.tab_1_basics, tabContent, false);
        View circumstancesTab = getLayoutInflater().inflate(R.layout.tab_2_circumstances, tabContent, false);
        View equipmentTab = getLayoutInflater().inflate(R.layout.tab_3_equipment, tabContent, false);
        View commentsTab = getLayoutInflater().inflate(R.layout.tab_4_comments, tabContent, false);
        
        // Set on-click listeners on tab selection buttons
        setTabListener(R.id.basicsButton, basicsTab, tabContent);
        setTabListener(R.id.circumstancesButton, circumstancesTab, tabContent);
        setTabListener(R.id.equipmentButton, equipmentTab, tabContent);
        setTabListener(R.id.commentsButton, commentsTab, tabContent);
        
        // Show first tab by default
        changeTab(R.id.basicsButton, basicsTab, tabContent);
        
        // Initialize form
        form = new DiveForm(this, basicsTab, circumstancesTab, equipmentTab, commentsTab);
        
        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Activity activity = DiveActivity.this;
                try {
                    // A null localId selects creation; form.get(null) builds a dive with no local
                    // id, and only a successful create closes the activity.
                    if(localId == null) {
                        Dive dive = form.get(null);
                        // Both branches set dirty on the dive returned by the form just before
                        // storing it.
                        dive.dirty = true;
                        boolean created = Dives.create(dive, DiveActivity.this, gson);
                        if(created) {
                            Toasts.showShort(activity, R.string.toast_dive_created);
                            activity.finish();
                        } else {
                            Toasts.showShort(activity, R.string.toast_dive_create_error);
                            AnalyticsTracker.trackEvent("DiveActivity.create", "create returned false", null);
                        }
                    } else {
                        // On the edit path the activity stays open after a successful save; only a
                        // toast is shown.
                        Dive dive = form.get(localId);
                        dive.dirty = true;
                        boolean updated = Dives.updateByLocalId(localId, dive, DiveActivity.this, gson);
                        if(updated) {
                            Toasts.showShort(activity, R.string.toast_dive_saved);
                        } else {
                            Toasts.showShort(activity, R.string.toast_dive_save_error);
                            AnalyticsTracker.trackEvent("DiveActivity.update", "updateByLocalId returned false", null);
                        }
                    }
                } catch(Exception e) {
                    // Any exception from reading the form or storing the dive lands here, shows
                    // one combined error toast, and is logged and tracked with its message and
                    // class.
                    Toasts.showShort(activity, R.string.toast_dive_create_or_update_error);
                    Log.error("Could not create or update the dive", e);
                    AnalyticsTracker.trackEvent("DiveActivity.createUpdate", e.getMessage(), e.getClass().toString());
                }
            }
            
        });

        // LogActivity.open puts the dive's localId under "id"; the key's presence switches the
        // screen into edit mode.
        Bundle extras = getIntent().getExtras();
        if(extras != null && extras.containsKey("id")) {
            // Edit an existing dive
            localId = extras.getInt("id");
            // Valid local ids are positive; zero or less is logged and tracked as a bug and
            // finish() is requested.
            if(localId <= 0) {
                AnalyticsTracker.trackEvent("BUG", "DiveActivity got a negative id", null);
                Log.error("BUG: got a negative id: " + localId);
                finish();
            }
            form.update(localId);
            submitButton.setText(R.string.save_dive);
            actionBar.setTitle(R.string.action_title_edit_dive);
        } else {
            // Create a new dive
            submitButton.setText(R.string.create_dive);
            actionBar.setTitle(R.string.action_title_create_dive);
            // Set to null explicitly so the submit listener takes the create branch.
            localId = null;
        }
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
    
    private void setTabListener(int buttonId, View tab, ViewGroup tabContent) {
        Check.notNull(tab);
        Check.notNull(tabContent);
        // Each tab button id must name an ImageButton in activity_dive, or this cast fails.
        ImageButton button = (ImageButton) findViewById(buttonId);
        button.setOnClickListener(new TabListener(buttonId, tab, tabContent));
    }
    
    private void changeTab(int buttonId, View tab, ViewGroup tabContent) {
        Check.notNull(tab);
        Check.notNull(tabContent);
        // A view can have only one parent, so the container is emptied before the chosen tab is
        // added; this also detaches the tab when its own button is clicked again, so re-adding it
        // does not throw.
        tabContent.removeAllViews();
        tabContent.addView(tab);
        
        // Example: clicking equipmentButton marks it selected and the other three unselected,
        // whatever was selected before.
        for(int i = 0; i < tabButtonIds.length; i++) {
            ImageButton button = (ImageButton) findViewById(tabButtonIds[i]);
            if(tabButtonIds[i] == buttonId ) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }
        }
    }
    
    /**
     * Changes the currently visible tab.
     */
    private class TabListener implements View.OnClickListener {

        private View tab;
        private int buttonId;
        private ViewGroup tabContent;
        
        public TabListener(int buttonId, View tab, ViewGroup tabContent) {
            this.tab = tab;
            this.buttonId = buttonId;
            this.tabContent = tabContent;
        }
        
        @Override
        public void onClick(View v) {
            changeTab(buttonId, tab, tabContent);
        }
        
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        try {
            // DiveDialogs resolves the id; if it throws, the error is logged and tracked and null
            // is returned as the dialog.
            dialog = dialogs.onCreateDialog(this, id);
        } catch(Exception e) {
            Log.error("Could not create a dialog.", e);
            AnalyticsTracker.trackEvent("DiveActivity.onCreateDialog", e.getMessage(), e.getClass().toString());
            dialog = null;
        }
        return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        try {
            // Preparation errors are logged and tracked instead of reaching the framework.
            dialogs.onPrepareDialog(this, id, dialog, args);
        } catch(Exception e) {
            Log.error("Could not prepare a dialog.", e);
            AnalyticsTracker.trackEvent("DiveActivity.onPrepareDialog", e.getMessage(), e.getClass().toString());
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every RESULT_OK result is read as a picked location, whatever its request code; a
        // missing latitude or longitude extra becomes 0.0 before it reaches the form.
        if (resultCode == RESULT_OK) {
            Double latitude = data.getDoubleExtra("latitude", 0.0);
            Double longitude = data.getDoubleExtra("longitude", 0.0);
            String locationName = data.getStringExtra("locationName");
            form.updateLocation(latitude, longitude, locationName);
        }
    }
    
}
