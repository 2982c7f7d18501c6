/*
 * Provides a custom action bar view that inflates a layout holding an app icon, a title and three
 * buttons, and wires the buttons to navigate between the home, dive entry, log and settings
 * activities. The hosting activity is supplied later through initialize, and all four default
 * click handlers read it, so initialize must run before the first click. A shared flag decides
 * whether the current activity is finished before navigating. The setOn...ClickedListener methods
 * can replace the defaults, and invalidate passes redraws on to each child view.
 */
package com.ixririx.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixririx.android.R;
import com.ixririx.android.activity.DiveActivity;
import com.ixririx.android.activity.HomeActivity;
import com.ixririx.android.activity.LogActivity;
import com.ixririx.android.activity.SettingsActivity;
import com.zalvonex.android.Check;
import com.zalvonex.android.Views;

import java.util.concurrent.atomic.AtomicBoolean;

public class IxririxActionBar extends FrameLayout {

    /**
     * Read by the four default click handlers and written only by setFinishAfterClick; when true,
     * the current activity is finished before the navigation step.
     */
    private final AtomicBoolean finishAfterClick = new AtomicBoolean(false);

    private final ImageButton appIcon;
    private final TextView title;
    private final ImageButton addButton;
    private final ImageButton viewButton;
    private final ImageButton settingsButton;

    /**
     * Null until initialize is called; the default handlers pass it to Check.notNull, so a click
     * before initialize fails that check.
     */
    private Activity activity;

    public IxririxActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ixririx_action_bar, this);
        this.appIcon = (ImageButton) this.findViewById(R.id.appIcon);
        this.title = (TextView) this.findViewById(R.id.title);
        this.addButton = (ImageButton) this.findViewById(R.id.addButton);
        this.viewButton = (ImageButton) this.findViewById(R.id.viewButton);
        this.settingsButton = (ImageButton) this.findViewById(R.id.settingsButton);
        // Home navigation: when the host is already HomeActivity nothing is started, so with
        // finishAfterClick set, a click there only finishes the activity.
        this.setOnAppIconClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Check.notNull(activity);
                if(finishAfterClick.get()) activity.finish();
                if(!(activity instanceof HomeActivity)) {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
        // Unlike the other handlers this one has no instanceof guard, so it starts a new
        // DiveActivity even when the host is a DiveActivity.
        this.setOnAddClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Check.notNull(activity);
                if(finishAfterClick.get()) activity.finish();
                Intent intent = new Intent(activity, DiveActivity.class);
                activity.startActivity(intent);
            }
        });
        // The view button is never disabled by initialize, so this LogActivity guard is what keeps
        // the log from relaunching itself.
        this.setOnViewClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Check.notNull(activity);
                if(finishAfterClick.get()) activity.finish();
                if(!(activity instanceof LogActivity)) {
                    Intent intent = new Intent(activity, LogActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
        this.setOnSettingsClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Check.notNull(activity);
                if(finishAfterClick.get()) activity.finish();
                if(!(activity instanceof SettingsActivity)) {
                    Intent intent = new Intent(activity, SettingsActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Binds the host used for navigation and disables the buttons that would lead back to the host
     * itself: the app icon on HomeActivity and settings on SettingsActivity.
     */
    public void initialize(Activity activity) {
        Check.notNull(activity);
        this.activity = activity;
        this.appIcon.setEnabled(!(activity instanceof HomeActivity));
        this.settingsButton.setEnabled(!(activity instanceof SettingsActivity));
    }

    /**
     * Besides this view, each child control is passed to Views.safeInvalidate, so a redraw request
     * reaches them too.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        Views.safeInvalidate(appIcon);
        Views.safeInvalidate(title);
        Views.safeInvalidate(addButton);
        Views.safeInvalidate(viewButton);
        Views.safeInvalidate(settingsButton);
    }

    public void setFinishAfterClick(boolean finishAfterClick) {
        this.finishAfterClick.set(finishAfterClick);
    }

    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    public void setTitle(int title) {
        this.title.setText(title);
    }

    /**
     * Replaces the default navigation handler installed by the constructor; the listener must pass
     * Check.notNull. The other three setters apply the same rule to their buttons.
     */
    public void setOnAppIconClickedListener(OnClickListener listener) {
        Check.notNull(listener);
        this.appIcon.setOnClickListener(listener);
    }

    public void setOnAddClickedListener(OnClickListener listener) {
        Check.notNull(listener);
        this.addButton.setOnClickListener(listener);
    }

    public void setOnViewClickedListener(OnClickListener listener) {
        Check.notNull(listener);
        this.viewButton.setOnClickListener(listener);
    }

    public void setOnSettingsClickedListener(OnClickListener listener) {
        Check.notNull(listener);
        this.settingsButton.setOnClickListener(listener);
    }

}
